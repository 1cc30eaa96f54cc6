/*
 * Builds the layout and finds the four pickers in the constructor, so the SetCl methods can be
 * called before show. Callers fill the columns through SetColumn, which WVDialogTwo also uses; on
 * OK the listener gets the raw values of wv_col0, wv_col1 and wv_col2, where wv_col2's value is an
 * index into its list and wv_coft's value is not reported.
 */
package com.evdeno.comm.views.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;

/**
 * Three-column wheel dialog (height in feet and inches): wv_col0 and wv_col1 are numbers, wv_coft the fixed label
 * between them, wv_col2 the unit list. OK calls click(column 0 value, column 1 value, unit index).
 */
public class WVDialogThree extends Dialog implements View.OnClickListener {
    private NumberPicker wv_col0, wv_coft, wv_col1, wv_col2;
    private OnOKClickListener mOnOKClickListener;

    public interface OnOKClickListener {
        void click(int clt0, int clt1, int clt2);
    }

    public WVDialogThree(Activity context, String title) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(R.layout.vw_dialog_wheel_three);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        wv_col0 = (NumberPicker) findViewById(R.id.wv_col0);
        wv_coft = (NumberPicker) findViewById(R.id.wv_coft);
        wv_col1 = (NumberPicker) findViewById(R.id.wv_col1);
        wv_col2 = (NumberPicker) findViewById(R.id.wv_col2);
        findViewById(R.id.btn_a).setOnClickListener(this);
        findViewById(R.id.btn_b).setOnClickListener(this);
    }

    // One column of values min..max, showing the texts of items when given.
    static void SetColumn(NumberPicker wv, int min, int max, int value, String[] items) {
        // The range is set before the displayed values and the value, so setValue applies to the
        // new range; items needs one entry per value in min..max, and null shows plain numbers.
        wv.setMinValue(min);
        wv.setMaxValue(max);
        wv.setDisplayedValues(items);
        wv.setValue(value);
    }

    public void SetCl0(int min, int max, int cur) {
        SetColumn(wv_col0, min, max, cur, null);
    }

    public void SetCl1(int min, int max, int cur) {
        SetColumn(wv_col1, min, max, cur, null);
    }

    public void SetCl2_List(int cur, String[] items) {
        // cur is an item index: three items give values 0..2, and that index is what OK reports
        // for column 2.
        SetColumn(wv_col2, 0, items.length - 1, cur, items);
    }

    public void SetCl2_ListFt(int cur, String[] items) {
        // Fills the label column between the two number columns; its choice is only shown.
        SetColumn(wv_coft, 0, items.length - 1, cur, items);
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        this.mOnOKClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_b && mOnOKClickListener != null) {
            // Reports the pickers as they stand at the click; btn_a and btn_b both dismiss.
            mOnOKClickListener.click(wv_col0.getValue(), wv_col1.getValue(), wv_col2.getValue());
        }
        this.dismiss();
    }
}
