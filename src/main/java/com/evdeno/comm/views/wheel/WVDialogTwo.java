package com.evdeno.comm.views.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;

/**
 * Two-column wheel dialog (height, weight): wv_col0 holds min0..max0, starting at item cur0; wv_col1 the units,
 * starting at item cur1. OK calls click(value, unit).
 */
public class WVDialogTwo extends Dialog implements View.OnClickListener {
    private NumberPicker wv_col0, wv_col1;
    private String[] units;
    private OnOKClickListener mOnOKClickListener;

    public interface OnOKClickListener {
        void click(int val, String unit);
    }

    /**
     * Callers pass titleId -1 (the title is the String) and min1 = max1 = 0: column 1 is always the units.
     */
    public WVDialogTwo(Activity context, String title, int titleId, int min0, int max0, int min1, int max1, int cur0, int cur1, String[] units) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(R.layout.vw_dialog_wheel_two);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        this.units = units;
        wv_col0 = (NumberPicker) findViewById(R.id.wv_col0);
        wv_col1 = (NumberPicker) findViewById(R.id.wv_col1);
        WVDialogThree.SetColumn(wv_col0, min0, max0, min0 + cur0, null);
        WVDialogThree.SetColumn(wv_col1, 0, units.length - 1, cur1, units);
        findViewById(R.id.btn_a).setOnClickListener(this);
        findViewById(R.id.btn_b).setOnClickListener(this);
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        this.mOnOKClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_b && mOnOKClickListener != null) {
            mOnOKClickListener.click(wv_col0.getValue(), units[wv_col1.getValue()]);
        }
        this.dismiss();
    }
}
