/*
 * Shows a full-screen splash layout without a title bar for two seconds, then opens MainActivity
 * and closes itself. onCreate posts timeOutTask with a 2000 ms delay. When it runs, it sends
 * MSG_INIT_OK to mHandler, whose handleMessage starts MainActivity with a push-from-bottom
 * animation and finishes this screen. onResume restarts the countdown and onPause cancels it, so
 * the switch only happens while the screen stays in front.
 */
package com.evdeno.tjdAstrum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.evdeno.tjdAstrum.ui_page.BaseActivity;

public class Loading extends BaseActivity {

    protected static final int MSG_INIT_OK=0;

    /**
     * handleMessage never checks msg.what, so any message delivered to this handler triggers the
     * switch to MainActivity.
     */
    public Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            intent.setClass( mContext,MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_push_bottom_in,
                    R.anim.anim_push_bottom_out);
            finish();
        }
    };

    /**
     * Set in onCreate before the first post, so handleMessage always has a context when it builds
     * the intent.
     */
    private Loading mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loading);
        mContext =this;
        mHandler.postDelayed(timeOutTask, 2*1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before reposting keeps only one pending task, and the two seconds count again
        // from each resume.
        mHandler.removeCallbacks(timeOutTask);
        mHandler.postDelayed(timeOutTask, 2*1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(timeOutTask);
        // Clears a message the task may already have queued, so a pause right at the deadline
        // cannot still launch MainActivity.
        mHandler.removeMessages(MSG_INIT_OK);
    }

    Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            Message msg =Message.obtain();
            msg.what=MSG_INIT_OK;
            mHandler.sendMessage(msg);
        }
    };



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
