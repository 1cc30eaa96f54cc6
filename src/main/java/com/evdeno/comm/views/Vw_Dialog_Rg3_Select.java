/*
 * Builds its views in onCreate from the title, labels and checked number kept by the constructor,
 * then waits for one of its two buttons. Both buttons dismiss the dialog; only btn_b reports
 * first, and it reads the RadioGroup at click time, so the id passed is whatever the user left
 * checked.
 */
package com.evdeno.comm.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;

/**
 * One-of-three dialog. checkedNo counts from 1: 1 checks rbtn_a, 2 rbtn_b, 3 rbtn_c; an empty third label hides it.
 * btn_a cancels; btn_b hands the checked button's id to the listener.
 */
public class Vw_Dialog_Rg3_Select extends Dialog implements View.OnClickListener {
    private String title;
    /**
     * Only 1, 2 and 3 match a button; any other number leaves none checked at start.
     */
    private int checkedNo;
    private String[] labels;
    private RadioGroup rg;
    private OnOKClickListener mOnOKClickListener;

    public interface OnOKClickListener {
        void click(int rbtnID);
    }

    public Vw_Dialog_Rg3_Select(Activity context, String title, int checkedNo, String labelA, String labelB, String labelC) {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = title;
        this.checkedNo = checkedNo;
        this.labels = new String[]{labelA, labelB, labelC};
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        this.mOnOKClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vw_dialog_rg3_select);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        rg = (RadioGroup) findViewById(R.id.rg);
        int[] ids = {R.id.rbtn_a, R.id.rbtn_b, R.id.rbtn_c};
        // Each button whose label is empty is hidden, not only the third; a hidden button is still
        // checked if checkedNo points at it.
        for (int i = 0; i < 3; i++) {
            RadioButton rbtn = (RadioButton) findViewById(ids[i]);
            rbtn.setText(labels[i]);
            rbtn.setVisibility(labels[i].isEmpty() ? View.GONE : View.VISIBLE);
            rbtn.setChecked(checkedNo == i + 1);
        }
        findViewById(R.id.btn_a).setOnClickListener(this);
        findViewById(R.id.btn_b).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_b && mOnOKClickListener != null) {
            // getCheckedRadioButtonId gives the view id (rbtn_a, rbtn_b or rbtn_c), not the
            // 1-based number, and -1 when nothing is checked.
            mOnOKClickListener.click(rg.getCheckedRadioButtonId());
        }
        this.dismiss();
    }
}
