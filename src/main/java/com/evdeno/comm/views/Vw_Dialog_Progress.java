/*
 * Keeps at most one busy dialog and its count-down timer in static fields shared by every caller.
 * Start and Stop both go through onMain, and each run begins with close, which cancels the timer
 * and dismisses the dialog, so a new Start replaces any dialog still showing. The timer's finish
 * listener closes the dialog before it calls the caller's onEnd.
 */
package com.evdeno.comm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.evdeno.comm.utils.CDownTimer;
import com.evdeno.tjdAstrum.R;

/**
 * Busy dialog: Start shows a spinning dialog that closes after the timeout and then calls OnEnd; Stop closes it
 * early without OnEnd. Bluetooth callback threads call these too, so the work runs on the main thread.
 */
public class Vw_Dialog_Progress {
    /**
     * Static, so the dialog keeps the context of the last Start until close clears the field.
     */
    private static Dialog mDialog;
    private static CDownTimer mTimer;

    public static void Start(Context ctx, String msg, long timeoutMs) {
        Start(ctx, msg, timeoutMs, null);
    }

    public static void Start(final Context ctx, final String msg, final long timeoutMs, final CDownTimer.OnFinishListener onEnd) {
        onMain(new Runnable() {
            @Override
            public void run() {
                close();
                mDialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
                mDialog.setContentView(R.layout.vw_dlg_progress);
                TextView tv = (TextView) mDialog.findViewById(R.id.tv_dlg_progress);
                // A null msg shows the default progress string resource instead.
                tv.setText(msg != null ? msg : ctx.getString(R.string.Vw_ProgressStr_Id));
                View iv = mDialog.findViewById(R.id.iv_dlg_progress);
                iv.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.anim_dlg_progress_round));
                mDialog.show();
                mTimer = new CDownTimer(timeoutMs, 1000);
                mTimer.setOnFinishListener(new CDownTimer.OnFinishListener() {
                    @Override
                    public void OnEnd() {
                        // Closing first clears both fields, so an onEnd that calls Start on the
                        // main thread gets a new dialog that this old timer's cleanup will not
                        // dismiss.
                        close();
                        if (onEnd != null) {
                            onEnd.OnEnd();
                        }
                    }
                });
                mTimer.start();
            }
        });
    }

    public static void Stop(Context ctx, String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    private static void close() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * On the main thread the work runs at once, inside the call; from any other thread it is
     * posted to the main looper and the call returns before it runs. Posts from one thread run in
     * order, so a Start followed by a Stop from the same thread ends with the dialog closed.
     */
    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
