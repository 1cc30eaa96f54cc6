/*
 * Runs as a bound Android service that listens for in-app "tjdsmart.ToUi" broadcasts. When one
 * carries "FindPhone_Ring" in its "ToUi_d1" extra, it shows a non-cancelable overlay dialog and
 * starts a looping alarm tone with repeating vibration. onCreate sets this up through initReceiver
 * and init_Alert, which opens the ringtone asset, listens to call state and builds the dialog
 * once; onDestroy undoes each of these steps. Any dismissal of the dialog stops the sound through
 * its dismiss listener. Separately, loopWeather runs a timer thread that posts message 0x00 to
 * weatherHandler, which calls RefreshWeather on the main thread at once and then every three
 * hours.
 */
package com.evdeno.tjdAstrum.services;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.ctrls.RefreshWeather;
import com.evdeno.tjdmain.icentre.BroadcastSender;

import java.io.IOException;

public class IMainService extends Service{

    private static final String TAG = "[IMainService]";
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("---------------xyxyxy","onCreate() MainService");
        // The static mContext is what weatherHandler passes to RefreshWeather, so it is set before
        // any timer can fire.
        mContext = this;
        mIsMServiceActive = true;

        //关于广播数据的监听
        initReceiver();

        // Creates everything update_AlertDialog relies on: mTM, mAlertDialog with its text views,
        // and mRingtoneDescriptor.
        init_Alert();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("---------------xyxyxy","onDestroy() MainService");

        unReceiver();

        // Clearing weatherThread makes the timer thread leave its loop, and removeMessages drops a
        // refresh that is already queued so it cannot run after teardown.
        loopWeather(false);
        weatherHandler.removeMessages(0x00);

        // LISTEN_NONE detaches the call-state listener that init_Alert registered.
        mTM.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        if ((mAlertDialog != null) && (mAlertDialog.isShowing()))
            mAlertDialog.dismiss();
        // Stopped directly as well, so any player or vibration still active is released whether or
        // not the dialog was showing.
        stopRingAndVib();

        // Every MediaPlayer built by applyRingAndVib reads from this one descriptor, so it is
        // closed only here, after the player has been released.
        if (mRingtoneDescriptor != null) {
            try {
                mRingtoneDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mRingtoneDescriptor = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    //定义一个内部类，继承Binder
    public class MyServiceBinder extends Binder
    {
        /**
         * A client bound in the same process can use this to call public methods such as
         * loopWeather directly.
         */
        public IMainService getService()
        {
            return IMainService.this;
        }
    }
    //创建Binder对象，返回给client使用
    private MyServiceBinder mBinder = new MyServiceBinder();
    private static IMainService mContext;

    //为了管理定时器，必须要有Handler
    Handler weatherHandler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            // The handler was created with no Looper argument during service construction, so this
            // runs on the main thread and the timer thread never calls RefreshWeather itself.
            if (msg.what == 0x00)
            {
                //填写定时触发的内容
                new RefreshWeather(mContext).turnON(true);
            }
        }
    };

    /**
     * Volatile so the timer thread sees replacement or clearing at once, since each thread keeps
     * looping only while this field still refers to itself.
     */
    private volatile Thread weatherThread;

    /**
     * 开启或关闭一个定时器
     * @param isStart
     */
    public void loopWeather(boolean isStart)
    {
        //开始
        if (isStart){
            // This first message triggers an immediate refresh; the thread then waits three hours
            // before each later one.
            Message message = new Message();
            message.what = 0x00;
            if(weatherHandler != null)
                weatherHandler.sendMessage(message);

            // The old thread is captured before the field is overwritten and is interrupted after
            // the new one starts. Because the field no longer points at it, it exits, so two calls
            // with true leave one timer running, though each call sends its own immediate refresh.
            Thread oldThread = weatherThread;
            weatherThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop tests the field, not the interrupt flag. An interrupt only cuts the
                    // current sleep short, and the loop stops once weatherThread no longer refers
                    // to this thread, as after loopWeather(false) or a restart.
                    while(weatherThread == Thread.currentThread())//线程已经开始，并且没有中断，循环这个定时任务
                    {
                        try {
                            // 1000 * 60 * 60 * 3 = 10,800,000 ms, which fits in an int.
                            Thread.sleep(1000 * 60 * 60 * 3);//休眠三小时
                            Message message = new Message();
                            message.what = 0x00;
                            if(weatherHandler != null)
                                weatherHandler.sendMessage(message);
                        } catch (InterruptedException e) {
                            // After an interrupt the loop re-tests the field; if this thread is
                            // still current, it sleeps another full three hours without sending a
                            // refresh.
                            e.printStackTrace();
                        }
                    }
                }
            });
            weatherThread.start();
            if (oldThread != null)
                oldThread.interrupt();
        }
        else{
            Thread oldThread = weatherThread;
            // The field is cleared before the interrupt, so the loop condition already fails when
            // the cut-short sleep returns.
            weatherThread = null;
            if (oldThread != null)
                oldThread.interrupt();//线程中断
        }
    }

    private static boolean mIsMServiceActive = false;

    private BroadcastReceiver DataReceiver = new BroadcastReceiver(){ //定义广播接收器
        @Override
        public void onReceive(Context context, Intent intent){
            try {
                String extra = intent.getStringExtra("ToUi_d1");
                // Intents without this extra are ignored, and any value that merely contains
                // "FindPhone_Ring" triggers the alert.
                if (extra == null)
                    return;

                if (extra != null && extra.contains("FindPhone_Ring")){
                    // Any non-null address lets update_AlertDialog show or refresh the dialog and
                    // ring, unless a call is ringing; the broadcast's own content never changes
                    // the address used.
                    update_AlertDialog(true, "00:00:00:00:00:00");
                }

            }catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void initReceiver(){ //注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("tjdsmart.ToUi");
        BroadcastSender.registerInApp(this, DataReceiver, filter);
    }

    private void unReceiver(){
        try {
            // Any exception from unregistering is swallowed so the rest of onDestroy still runs.
            unregisterReceiver(DataReceiver); //删除广播接收器
        } catch (Exception e) { }
    }

	/*
		提醒功能
	 */
    private static final int RING_TONE_VOLUMN = 10;
    //半秒一震，循环
    private static final long[] VIBRATE_PATTERN = {500, 500};
    private static final String RINGTONE_NAME = "music/Alarm_Beep_03.ogg";
    private static final long DIALOG_TIMEOUT_DURATION = 30000;
    private TelephonyManager mTM = null;
    private MediaPlayer mMediaPlayer = null;
    private Vibrator mVibrator = null;
    private AssetFileDescriptor mRingtoneDescriptor = null;


    void init_Alert (){
        AssetManager assets = getAssets();

        try {
            // The descriptor is opened once here and reused for every ring until onDestroy closes
            // it.
            mRingtoneDescriptor = assets.openFd(RINGTONE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mTM = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE);
        // Registering this lets an incoming ringing call dismiss the alert, which in turn stops
        // the sound.
        mTM.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        init_AlertDialog();
    }

    AudioManager.OnAudioFocusChangeListener mAudioListener
            = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // GAIN resumes the player and restarts vibration, either kind of loss pauses both, and
            // NONE or GAIN_TRANSIENT stops and releases everything.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    replayRingAndVib();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    pauseRingAndVib();
                    break;

                case AudioManager.AUDIOFOCUS_NONE:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    stopRingAndVib();
                    break;
            } //end switch (focusChange)
        } //end onAudioFocusChange
    };

    private void stopRingAndVib() {
        if (mMediaPlayer != null) {
            // Focus is abandoned between stop and release, so the focus requested in
            // applyRingAndVib is returned whenever a player existed.
            mMediaPlayer.stop();
            AudioManager am = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
            am.abandonAudioFocus(mAudioListener);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    private void pauseRingAndVib() {
        if (mMediaPlayer != null)
            mMediaPlayer.pause();

        // The Vibrator reference is dropped, so replayRingAndVib fetches it again before
        // vibrating.
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    private void replayRingAndVib() {

        // Vibration restarts even when there is no player to resume.
        if (mMediaPlayer != null)
            mMediaPlayer.start();

        //在指定震动模式下震动，repeat = 0表示重复震动模式，直到明确取消。repeat=-1, 只执行一次
        // delay:0, vibe: 500,sleep:500
        mVibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
        mVibrator.vibrate(VIBRATE_PATTERN, 0);
    }

    private void applyRingAndVib(String address) {

        // Stopping first releases any previous player and vibration, so a repeated trigger never
        // leaves two tones playing.
        stopRingAndVib();

        mMediaPlayer = new MediaPlayer();
        try {

            mMediaPlayer.setDataSource(
                    mRingtoneDescriptor.getFileDescriptor(),
                    mRingtoneDescriptor.getStartOffset(),
                    mRingtoneDescriptor.getLength());
            mMediaPlayer.setLooping(true);

            AudioManager am = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
            // Sets the alarm stream to index 10 with flags 0, so no volume UI is shown; the valid
            // range depends on the device.
            am.setStreamVolume(AudioManager.STREAM_ALARM, RING_TONE_VOLUMN, 0);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    // A playback error releases the player and stops vibration, so the alert
                    // continues silent until dismissed.
                    stopRingAndVib();
                    return false;
                }
            });

            // prepare() is synchronous, so focus is requested only once the tone is ready to
            // start.
            mMediaPlayer.prepare();
            am.requestAudioFocus(mAudioListener,
                    AudioManager.STREAM_ALARM,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Media Player IllegalStateException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "Media Player IOException");
            e.printStackTrace();
        }
        // Vibration starts even if player setup threw one of the caught exceptions, so the phone
        // still buzzes without sound.
        mVibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
        // With repeat index 0 the pattern loops until cancelled: wait 500 ms, vibrate 500 ms,
        // again and again.
        mVibrator.vibrate(VIBRATE_PATTERN, 0);

    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.i(TAG, "PhoneStateListener, new state=" + state);
            // Acts only on RINGING while the dialog is showing; the dialog's dismiss listener then
            // stops sound and vibration.
            if ((state == TelephonyManager.CALL_STATE_RINGING)
                    && (mAlertDialog != null)
                    && (mAlertDialog.isShowing())) {
                // Incoming call: Simply dismiss the alert dialog
                mAlertDialog.dismiss();

            }

        }
    };

    /*
  找回设备弹窗
 	*/
    private AlertDialog mAlertDialog = null;
    private View mContentView = null;
    private TextView mDeviceNameView = null;
    private TextView mDeviceStatusView = null;
    private String mDeviceAddress = null;
    private int mDeviceStatus;

    private void init_AlertDialog() {
        mContentView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text_view, null);
        mDeviceNameView = (TextView)mContentView.findViewById(R.id.device_name);
        mDeviceStatusView = (TextView)mContentView.findViewById(R.id.device_status);

        DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Dismiss the dialog and clear the device address
                if ((mAlertDialog != null) && (mAlertDialog.isShowing()))
                    mAlertDialog.dismiss();

                // The negative button is the user's way to end the alert, and it also clears the
                // stored address.
                mDeviceAddress = null;
            }
        };


        // Non-cancelable, so back presses and outside touches do not close it; only the button, an
        // incoming call or update_AlertDialog dismiss it.
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.strId_Find_Alert)
                .setCancelable(false)

                .setView(mContentView)

                .setNegativeButton(R.string.strId_Find_End, dialogOnClickListener)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Stop the ringtone/vibrator
                        stopRingAndVib();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey (DialogInterface dialog,
                                          int keyCode,
                                          KeyEvent event) {
                            // Both volume keys are consumed so the alarm cannot be turned down
                            // from the dialog; all other keys pass through.
                            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                                return true; //Disable Volume Down Key

                            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
                                return true; //Disable Volume Up Key
                        return false;
                    }
                }).create();


        // A service has no activity window, so the dialog needs a system window type;
        // TYPE_APPLICATION_OVERLAY is used from API 26 (O) on, TYPE_SYSTEM_ERROR before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        }
        // These flags let the dialog appear over the lock screen, turn the screen on and keep it
        // on while showing.
        mAlertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /*
     *  Update Device Status
     */
    private boolean update_AlertDialog(boolean show, String address) {
        // A ringing call blocks showing and ringing.
        boolean bIsActiveCall = (mTM.getCallState() == TelephonyManager.CALL_STATE_RINGING);
        Log.d(TAG, "updateDialog isInCalling=" + bIsActiveCall);

        mDeviceAddress = address;
        // Outcomes: showing and no call resets the text, restarts ringing and returns true; not
        // showing, show true and no call shows the dialog, rings and returns true; anything else
        // dismisses the dialog and returns false. For example, a trigger during an incoming call
        // sets bIsActiveCall true, so the dialog is dismissed.
        if (mDeviceAddress != null) {

            if (mAlertDialog.isShowing()
                    && (bIsActiveCall == false)) {

                mDeviceNameView.setText(" ");
                mDeviceStatusView.setText(R.string.strId_Find_phone);

                if (mDeviceAddress != null)
                    applyRingAndVib(mDeviceAddress);

                return true;
            }

            if (show && (bIsActiveCall == false)) {

                mAlertDialog.show();

                mDeviceNameView.setText(" ");
                mDeviceStatusView.setText(R.string.strId_Find_phone);

                if (mDeviceAddress != null)
                    applyRingAndVib(mDeviceAddress);

                return true;
            } else {
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
                return false;
            }

        } else {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
            return false;
        }
    }
}
