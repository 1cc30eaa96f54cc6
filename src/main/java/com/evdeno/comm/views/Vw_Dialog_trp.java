/*
 * Shows a count-down in tv_tick_cnt once onCreate runs, driven by an Android CountDownTimer
 * started there, and calls the callback with 0 after dismissing. The dialog ignores back and
 * outside touches, so the timer's finish is what closes it and the only place the callback is
 * called.
 */
package com.evdeno.comm.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdAstrum.R;

/**
 * Full-screen see-through count-down before a workout. The seconds are the sport setting's countdown (default 3);
 * at the end it closes and calls endcbFunc.
 */
public class Vw_Dialog_trp extends Dialog {
    private Activity context;
    private Itf_EndCB mEndCB;

    public interface Itf_EndCB {
        void endcbFunc(int rett);
    }

    public Vw_Dialog_trp(Activity context) {
        super(context, R.style.transparentFrameWindowStyles);
        this.context = context;
    }

    public void set_EndCB(Itf_EndCB cb) {
        mEndCB = cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vw_dlg_tickon);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        final TextView tv_tick_cnt = (TextView) findViewById(R.id.tv_tick_cnt);
        String reciprocal = new SharedPreferenceUtil(context).getReciprocal();
        // The stored countdown is text; missing or empty means 3 seconds, and text that is not a
        // whole number makes parseInt throw NumberFormatException.
        int seconds = TextUtils.isEmpty(reciprocal) ? 3 : Integer.parseInt(reciprocal);
        new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 2400 ms shows 3 and 400 ms shows
                // 1.
                tv_tick_cnt.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                dismiss();
                if (mEndCB != null) {
                    mEndCB.endcbFunc(0);
                }
            }
        }.start();
    }
}
