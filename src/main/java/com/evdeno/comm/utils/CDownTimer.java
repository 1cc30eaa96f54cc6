/*
 * Runs a countdown that does nothing on each tick and, once the full time has elapsed, calls the
 * registered OnFinishListener if one has been set by then.
 */
package com.evdeno.comm.utils;

import android.os.CountDownTimer;

/**
 * 倒计时, 结束时通知 OnFinishListener
 */
public class CDownTimer extends CountDownTimer {

    public interface OnFinishListener {
        void OnEnd();
    }

    private OnFinishListener listener;

    public CDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setOnFinishListener(OnFinishListener l) {
        listener = l;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (listener != null) listener.OnEnd();
    }
}
