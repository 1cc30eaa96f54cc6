/*
 * Forwards the phone's status-bar notifications, incoming calls and incoming SMS to a Bluetooth
 * device as frames, through DevBt_Mgr. Each notification callback branches on
 * DevBt_Mgr.BT_STN.RemoteDeviceType. When it is 1, PostNotification builds count and content
 * frames with BtPP_CH for two specific packages. For any other value, the notification goes to
 * NotificationDataManager. The call and SMS receivers are registered in onCreate, unregistered in
 * onDestroy, and act only for device type 1. Start commands are queued to ServiceHandler on the
 * main looper, which cancels the matching NotificationSyncList entry. Counts and the last posted
 * and removed notifications live in static fields shared by every instance.
 */
package com.evdeno.tjdAstrum.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.mediatek.ctrl.notification.NotificationData;
import com.mtk.app.notification.NotificationDataManager;
import com.mtk.app.notification.NotificationSyncList;
import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BroadcastSender;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.util.ArrayList;
import java.util.List;

public class NotiLService extends NotificationListenerService {
    /**
     * Prefix that logNLS puts before each message, giving "[NotiLService] ".
     */
    private static final String TAG_PRE = "[" + NotiLService.class.getSimpleName() + "] ";
    /**
     * Action of the broadcast handled by CancelNotificationReceiver; its "command" extra selects
     * cancel_last or cancel_all.
     */
    public static final String ACTION_NLS_CONTROL = "NotiLService";
    private static  final  String TAG = "NotiLService";
    /**
     * The only message code mMonitorHandler reacts to; onCreate posts it once.
     */
    private static final int EVENT_UPDATE_CURRENT_NOS = 0;



    /**
     * Created in onCreate and used by both notification callbacks only when RemoteDeviceType is
     * not 1.
     */
    private NotificationDataManager notificationDataManager = null;

    /**
     * Static so other code can read the latest events without a service reference; each new event
     * overwrites them, and both are set only on the device type 1 branch.
     */
    public static StatusBarNotification mPostedNotification;
    public static StatusBarNotification mRemovedNotification;

    /**
     * Last counts parsed by GetQQCount and GetWeiXinCount; each parse overwrites them and falls
     * back to 1.
     */
    public static int QQCounts = 0;
    public static int WeChatCounts = 0;

    /**
     * CancelNotificationReceiver treats this as the length of the first array in
     * mCurrentNotifications and indexes that array with this value minus one.
     */
    public static int mCurrentNotificationsCounts = 0;
    public static List<StatusBarNotification[]> mCurrentNotifications = new ArrayList<StatusBarNotification[]>();
    private CancelNotificationReceiver mReceiver = new CancelNotificationReceiver();
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    /**
     * Handler bound to the looper of the thread that constructs the service; messages other than
     * EVENT_UPDATE_CURRENT_NOS are ignored.
     */
    private Handler mMonitorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_UPDATE_CURRENT_NOS: {
                    updateCurrentNotifications();
                    break;
                }
            }
        }
    };


    /**
     * On a phone-state change with a non-empty number, picks a display string and pushes it to the
     * device only while the phone is ringing and setting pushMsg_call is 1.
     */
    private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                // Device types other than 1 return before any contact lookup.
                if (DevBt_Mgr.BT_STN.RemoteDeviceType != 1) {
                    return;
                }
                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                String name = "";
                try {
                    // An IllegalArgumentException from the lookup is printed and leaves name as
                    // the empty string.
                    name = getContactNameFromPhoneBook(number);                //获取来电名字
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // With a null or empty number, nothing is logged or sent.
                if (!TextUtils.isEmpty(number)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The state comes from TelephonyManager, not from the intent's state extra.
                    int state = telephonyManager.getCallState();

                    String FrameName_inputstr = "";
                    // Falls back to the number when the contact name is null or empty, so an
                    // unknown caller shows as digits; whichever text is chosen is encoded with
                    // Hex.SUcs2toHexStrUTF8.
                    if (name == null) {
                        FrameName_inputstr = Hex.SUcs2toHexStrUTF8(number);
                    } else {
                        if (name.equals("")) {
                            FrameName_inputstr = Hex.SUcs2toHexStrUTF8(number);
                        } else {
                            FrameName_inputstr = Hex.SUcs2toHexStrUTF8(name);
                        }
                    }

                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            Log.i(TAG, "[Broadcast]电话挂断=" + number);
                            break;

                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            Log.i(TAG, "[Broadcast]通话中=" + number);
                            break;

                        case TelephonyManager.CALL_STATE_RINGING:
                            Log.i(TAG, "[Broadcast]等待接电话=" + number);
                            break;
                        default:
                            break;
                    }

                    // Only the ringing state sends a frame, while idle and off-hook are just
                    // logged; the command is the part of CMD_Brlt_PushContent before its first
                    // "@".
                    if (state == TelephonyManager.CALL_STATE_RINGING && ICC_APPData.GetInstance().getIntData("pushMsg_call") == 1) {
                        String[] FrameTmp = BtPP_CH.Build_BrltFrameDivPkg("AB", BtPP_CH.CMD_Brlt_PushContent.split("@")[0], Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{1, 0, 0, 0, 0, 0, 0, 0})), FrameName_inputstr);
                        DevBt_Mgr.getMe().OCmd(0, "", FrameTmp, 3000);
                    }
                }

            }
        }
    };

    /**
     * For device type 1, and only when setting pushMsg_Sms is 1, an incoming SMS makes
     * getSmsFromPhone send the newest unread message.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("smsReceiver");
            if (action.equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {

                if (DevBt_Mgr.BT_STN.RemoteDeviceType != 1) {
                    return;
                }
                int msgCount = getNewSmsCount();
                if (msgCount < 99) {
                    String MeCount = Integer.toHexString(getNewSmsCount());
                    if (MeCount.length() == 1) {
                        MeCount = "0" + MeCount;
                    }
                }

                if (ICC_APPData.GetInstance().getIntData("pushMsg_Sms") == 1) {
                    getSmsFromPhone();
                }
            }

        }
    };

    /**
     * Registers the in-app cancel receiver, queues an initial EVENT_UPDATE_CURRENT_NOS and
     * registers the call and SMS receivers. It then creates ServiceHandler and
     * NotificationDataManager, which onStartCommand and the callbacks rely on.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        logNLS("onCreate...................................");
        System.out.println("onCreate...................................");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NLS_CONTROL);
        BroadcastSender.registerInApp(this, mReceiver, filter);
        mMonitorHandler.sendMessage(mMonitorHandler.obtainMessage(EVENT_UPDATE_CURRENT_NOS));
        //注册一个来电监听的广播 和 信息监听的广播
        Config_Reciever_PhCall_SMS();

        // ServiceHandler runs on the main looper, so start-command cancellations run on the main
        // thread.
        mServiceLooper = Looper.getMainLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

        notificationDataManager = new NotificationDataManager(this);

    }

    /**
     * Device type 1 gets PostNotification's frames. Any other type goes through
     * NotificationDataManager unless setting NotiApp_off_<package> is 1. On that branch only
     * NullPointerException is caught, and it is only printed.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (DevBt_Mgr.BT_STN.RemoteDeviceType == 1) {
            updateCurrentNotifications();
            logNLS("onNotificationPosted..." + sbn.getPackageName());
            logNLS("have " + mCurrentNotificationsCounts + " active notifications");
            PostNotification(sbn);
        } else {
            try {
                Log.i(TAG, "Notification Posted, ID: " + sbn.getId() + ", Package: " + sbn.getPackageName());
                // 推送应用列表中关闭的应用不推送
                if (ICC_APPData.GetInstance().getIntData("NotiApp_off_" + sbn.getPackageName()) == 1) return;
                Log.d(TAG, "sdk version is " + Build.VERSION.SDK_INT);
                // Returns below API 18, the level where NotificationListenerService was added.
                if (Build.VERSION.SDK_INT < 18) {
                    Log.i(TAG, "Android platform version is lower than 18.");
                    return;
                }
                Notification notifi = sbn.getNotification();
                if (notifi == null) {
                    Log.e(TAG, "Notification is null, return");
                    return;
                }
                Log.i(TAG, "packagename = " + sbn.getPackageName() + "tag = " + sbn.getTag() + "Id = " + sbn.getId());
                // Builds NotificationData from the notification, package, tag and id, and hands it
                // to sendNotificationData in the same call sequence.
                NotificationData data = notificationDataManager.getNotificationData(notifi, sbn.getPackageName(), sbn.getTag(), sbn.getId());
                notificationDataManager.sendNotificationData(data);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * For device type 1, the removed notification is stored in mRemovedNotification; this method
     * sends no frame to the device.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (DevBt_Mgr.BT_STN.RemoteDeviceType == 1) {
            updateCurrentNotifications();
            logNLS("removed...");
            logNLS("have " + mCurrentNotificationsCounts + " active notifications");
            mRemovedNotification = sbn;
        } else {
            try {
                Log.i(TAG, "Notification Removed, ID: " + sbn.getId() + ", Package: " + sbn.getPackageName());


                if (Build.VERSION.SDK_INT < 18) {
                    Log.i(TAG, "Android platform version is lower than 18.");
                    return;
                }
                Notification notification = sbn.getNotification();
                if (notification == null) {
                    Log.e(TAG, "Notification is null, return");
                    return;
                }
                NotificationData notiData = notificationDataManager.getNotificationData(notification, sbn.getPackageName(), sbn.getTag(), sbn.getId());

                ArrayList<NotificationData> notiList = NotificationSyncList.getInstance().getSyncList();

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues the intent, with startId in arg1, to ServiceHandler, which looks up the "msgid"
     * extra; the return value is the superclass's.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Returning false means onRebind is not called when a client binds again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind()");
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mReceiver);
        unConfig_Reciever_PhCall_SMS();
    }

    @Override
    public IBinder onBind(Intent intent) {
        logNLS("onBind...");
        return super.onBind(intent);
    }

    /**
     * For its two known packages, builds a count frame with O_PP_Brlt and CMD_Brlt_NotiInfo, adds
     * content frames from the notification text, and sends them in one OCmd call. Other packages
     * are ignored. The count is parsed before the pushMsg_ setting is checked, so the static
     * counts update even when pushing is off.
     */
    @SuppressLint("NewApi")
    private void PostNotification(StatusBarNotification sbn) {
        mPostedNotification = sbn;
        Notification noti = sbn.getNotification();
        Bundle extras = noti.extras;
        String pkg = sbn.getPackageName();
        // Bundle.getString returns null when the extra is a non-String CharSequence such as a
        // Spannable; a null Text then skips the content frames.
        String Title = extras.getString(Notification.EXTRA_TITLE);
        String Text = extras.getString(Notification.EXTRA_TEXT);

        Log.i(TAG, "PostNotification " + Title + " & " + Text);

        if (sbn.getPackageName().equals("com.tencent.mobileqq")) {
            String QQ_count = GetQQCount(extras);
            if (ICC_APPData.GetInstance().getIntData("pushMsg_QQ") == 1) {
                String[] tmpCountFrame = new String[0];
                // The count hex returned by GetQQCount is appended to the flag-byte hex; when
                // content frames follow, only element 0 of the result is kept.
                tmpCountFrame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 1, 0, 0, 0, 0, 0})) + QQ_count);
                String FrameName_inputstr = Text;
                if (!TextUtils.isEmpty(FrameName_inputstr)) {
                    // Text is cut to at most 8 characters before hex encoding: a 20-character
                    // message keeps its first 8, and a 5-character one stays whole.
                    int nameLen = 8;
                    if (FrameName_inputstr.length() <= nameLen) {
                        nameLen = FrameName_inputstr.length();
                    }
                    FrameName_inputstr = FrameName_inputstr.substring(0, nameLen);
                    FrameName_inputstr = Hex.SUcs2toHexStrUTF8(FrameName_inputstr);
                    String[] FrameTmp = BtPP_CH.Build_BrltFrameDivPkg("AB",
                            BtPP_CH.CMD_Brlt_PushContent.split("@")[0],
                            Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 1, 0, 0, 0, 0, 0})),
                            FrameName_inputstr);
                    // Index 0 holds the count frame and indexes 1 to n hold the content frames, in
                    // order.
                    String[] tmpall = new String[FrameTmp.length + 1];
                    tmpall[0] = tmpCountFrame[0];
                    for (int x = 0; x < FrameTmp.length; x++) {
                        tmpall[x + 1] = FrameTmp[x];
                    }
                    tmpCountFrame = tmpall;
                }
                // With an empty Text, every frame from O_PP_Brlt is sent as is.
                DevBt_Mgr.getMe().OCmd(0, "", tmpCountFrame, 3000);
            }

        } else if (sbn.getPackageName().equals("com.tencent.mm")) {
            // Same flow as the first package, using GetWeiXinCount, setting pushMsg_Wx and its own
            // flag bytes.
            String Wechat_count = GetWeiXinCount(extras);
            if (ICC_APPData.GetInstance().getIntData("pushMsg_Wx") == 1) {
                String[] tmpCountFrame = new String[0];
                tmpCountFrame = BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo, Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 1, 0, 0, 0, 0})) + Wechat_count);
                String FrameName_inputstr = Text;
                if (!TextUtils.isEmpty(FrameName_inputstr)) {
                    int nameLen = 8;
                    if (FrameName_inputstr.length() <= nameLen) {
                        nameLen = FrameName_inputstr.length();
                    }
                    FrameName_inputstr = FrameName_inputstr.substring(0, nameLen);
                    FrameName_inputstr = Hex.SUcs2toHexStrUTF8(FrameName_inputstr);
                    String[] FrameTmp = BtPP_CH.Build_BrltFrameDivPkg("AB",
                            BtPP_CH.CMD_Brlt_PushContent.split("@")[0],
                            Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 0, 0, 1, 0, 0, 0, 0})),
                            FrameName_inputstr);
                    String[] tmpall = new String[FrameTmp.length + 1];
                    tmpall[0] = tmpCountFrame[0];
                    for (int x = 0; x < FrameTmp.length; x++) {
                        tmpall[x + 1] = FrameTmp[x];
                    }
                    tmpCountFrame = tmpall;
                }
                DevBt_Mgr.getMe().OCmd(0, "", tmpCountFrame, 3000);
            }
        }
    }

    /**
     * Parses a count from the title or, failing that, the text, stores it in QQCounts and returns
     * it as lowercase hex. Counts of 99 or more give "63", the same digits Integer.toHexString
     * gives for 99. A missing count or a parse error gives 1, so 12 returns "0c" and 150 returns
     * "63".
     */
    String GetQQCount(Bundle Info) {
        String pString = String.valueOf(Info.getCharSequence(Notification.EXTRA_TITLE));
        try {
            if (pString.contains(getString(R.string.noti_key_a))) {
                // Title branch: removes noti_key_a followed by ")" and takes what follows the
                // first "(". A title of Name (5 plus the key and ")" leaves "5"; with no "(",
                // index 1 throws and the catch sets 1.
                pString = pString.replace(getString(R.string.noti_key_a) + ")", "");
                String countStr = pString.split("\\(")[1];
                if (!TextUtils.isEmpty(countStr)) {
                    // Integer.valueOf throws NumberFormatException if anything other than digits
                    // remains, such as a space, and the catch turns that into 1.
                    QQCounts = Integer.valueOf(countStr);
                } else {
                    QQCounts = 1;
                }
            } else {
                pString = String.valueOf(Info.getCharSequence(Notification.EXTRA_TEXT));
                if (pString.contains(getString(R.string.noti_key_a))) {
                    pString = pString.replace(getString(R.string.noti_key_a), "");
                    // Text branch: drops noti_key_a, then takes what follows the first match of
                    // noti_key_c; split reads that key as a regular expression.
                    String countStr = pString.split(getString(R.string.noti_key_c))[1];
                    if (!TextUtils.isEmpty(countStr)) {
                        QQCounts = Integer.valueOf(countStr);
                    } else {
                        QQCounts = 1;
                    }
                } else {
                    QQCounts = 1;
                }
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // no count in the expected form: one message
            QQCounts = 1;
        }
        String MeCount = "";
        // Values below 99 are zero-padded when one hex digit long, so 10 becomes "0a".
        if (QQCounts >= 99) {
            MeCount = "63";
        } else {
            MeCount = Integer.toHexString(QQCounts);
            if (MeCount.length() == 1) {
                MeCount = "0" + MeCount;
            }
        }
        return MeCount;
    }

    /**
     * Reads a count from EXTRA_TEXT: the text before noti_key_b if present, otherwise before the
     * first "]", with "[" removed. "[3]hi" without noti_key_b gives 3, and no marker or a parse
     * error gives 1. Stores it in WeChatCounts and encodes it as GetQQCount does.
     */
    String GetWeiXinCount(Bundle Info) {
        String pString = String.valueOf(Info.getCharSequence(Notification.EXTRA_TEXT));
        try {
            if (pString.contains(getString(R.string.noti_key_b))) {
                // noti_key_b is a regular expression to split; text that starts with the key
                // yields an empty first part or no parts, and both give a count of 1.
                pString = pString.split(getString(R.string.noti_key_b))[0].replace("[", "");
                if (!TextUtils.isEmpty(pString)) {
                    WeChatCounts = Integer.valueOf(pString);
                } else {
                    WeChatCounts = 1;
                }
            } else if (pString.contains("]")) {
                pString = pString.split("]")[0].replace("[", "");
                if (!TextUtils.isEmpty(pString)) {
                    WeChatCounts = Integer.valueOf(pString);
                } else {
                    WeChatCounts = 1;
                }
            } else {
                WeChatCounts = 1;
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // no count in the expected form: one message
            WeChatCounts = 1;
        }
        String MeCount = "";

        // Same cap at "63" and zero padding as GetQQCount.
        if (WeChatCounts >= 99) {
            MeCount = "63";
        } else {
            MeCount = Integer.toHexString(WeChatCounts);
            if (MeCount.length() == 1) {
                MeCount = "0" + MeCount;
            }
        }
        return MeCount;
    }

    private void updateCurrentNotifications() {
    }

    /**
     * Returns the first array in mCurrentNotifications, or null when the list is empty.
     */
    public static StatusBarNotification[] getCurrentNotifications() {
        if (mCurrentNotifications.size() == 0) {
            logNLS("mCurrentNotifications size is ZERO!!");
            return null;
        } else {
            return mCurrentNotifications.get(0);
        }
    }

    private static void logNLS(Object object) {
        Log.i("NotiLService", TAG_PRE + object);
    }

    /**
     * command "cancel_last" cancels the entry at index mCurrentNotificationsCounts minus one of
     * getCurrentNotifications, and "cancel_all" cancels every notification; a null intent, null
     * action or other command does nothing.
     */
    class CancelNotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(ACTION_NLS_CONTROL)) {

                String command = intent.getStringExtra("command");
                if (TextUtils.equals(command, "cancel_last")) {
                    // Returning below a count of 1 keeps the index count minus one from going
                    // negative.
                    if (mCurrentNotifications == null || mCurrentNotificationsCounts < 1) {
                        return;
                    }
                    StatusBarNotification lastNotification = getCurrentNotifications()[mCurrentNotificationsCounts - 1];
                    cancelNotification(lastNotification.getPackageName(), lastNotification.getTag(), lastNotification.getId());

                } else if (TextUtils.equals(command, "cancel_all")) {
                    cancelAllNotifications();
                }
            }
        }
    }

    // Cancels the synced notification whose id arrives with a start command
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        /**
         * Without an intent or a "msgid" extra, the id stays -1 and is still compared against each
         * entry's getMsgId. The first match is removed by its id as a string, the list is saved,
         * and the notification is cancelled; the break limits this to one entry per message.
         */
        @Override
        public void handleMessage(Message msg) {
            int id = -1;
            Intent intent = (Intent) msg.obj;
            if (intent != null) {
                id = intent.getIntExtra("msgid", -1);
                Log.e(TAG, "handleMessage,id = " + id);
            }
            ArrayList<NotificationData> syncList = NotificationSyncList.getInstance().getSyncList();
            for (NotificationData nData : syncList){
                if(nData.getMsgId() == id){
                    Log.e(TAG, "handleMessage,cancel notificaiton : " + nData);
                    NotificationSyncList.getInstance().removeNotificationData(String.valueOf(id));
                    NotificationSyncList.getInstance().saveSyncList();
                    cancelNotification(nData.getPackageName(), nData.getTag(), nData.getMsgId());
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Registers both receivers at the highest priority. It pairs with
     * unConfig_Reciever_PhCall_SMS, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void Config_Reciever_PhCall_SMS() {
        //注册一个广播 监听来电
        IntentFilter intentFilterPhone = new IntentFilter();
        intentFilterPhone.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilterPhone.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(phoneReceiver, intentFilterPhone);
        //注册一个广播 监听信息
        IntentFilter intentFilterSMS = new IntentFilter();
        intentFilterSMS.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intentFilterSMS.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(smsReceiver, intentFilterSMS);
    }

    public void unConfig_Reciever_PhCall_SMS() {
        unregisterReceiver(phoneReceiver);
        unregisterReceiver(smsReceiver);
    }

    //根据电话号码取得联系人姓名
    public String getContactNameFromPhoneBook(String phoneNum) {
        // Queries PhoneLookup.CONTENT_FILTER_URI with the number appended as a path segment and
        // returns the first row's DISPLAY_NAME, or "" when no row matches.
        String contactName = "";
        ContentResolver cr = getContentResolver();
        Uri pCURi = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
        Cursor pCur = cr.query(pCURi.buildUpon().appendPath(phoneNum).build(),
                null, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{phoneNum}, null);
        if (pCur.moveToFirst()) {
            contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        pCur.close();
        return contactName;
    }

    public String getDisplayNameByNumber(Context context, String number) {
        try {
            context.getContentResolver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Counts SMS rows with type 1 (inbox) and read 0; returns 0 when the query gives no cursor.
     */
    public int getNewSmsCount() {
        int count = 0;
        ContentResolver resolver = this.getContentResolver();
        Cursor cursor = resolver.query(Uri.parse("content://sms"), null,
                "type = 1 and read = 0", null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Takes the newest unread inbox message from the last ten minutes, ordered by date descending
     * with only the first row read. Its body is cut to 8 characters, hex-encoded and sent as one
     * push-content frame; no matching row sends nothing.
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[] { "body", "address", "person" };
        // The cutoff is now minus 600000 ms: at a clock of 1,000,000,000 ms, only rows with date
        // above 999,400,000 qualify.
        String where = " type = 1 AND read = 0 AND date >  "
                + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(Uri.parse("content://sms"), projection, where, null, "date desc");
        if (null == cur)
            return;
        if (cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("address"));//手机号
            String name = cur.getString(cur.getColumnIndex("person"));//联系人姓名列表
            String body = cur.getString(cur.getColumnIndex("body"));//短信内容

            // Math.min keeps substring in range, so a 3-character body stays whole.
            int bodyLen = Math.min(8, body.length());
            body = body.substring(0, bodyLen);
            String FrameContent_tmp = Hex.SUcs2toHexStrUTF8(body);
            String[] FrameTmp = BtPP_CH.Build_BrltFrameDivPkg("AB", BtPP_CH.CMD_Brlt_PushContent.split("@")[0], Hex.GetOneValueHexStr(Hex.SetByte8G(new byte[]{0, 1, 0, 0, 0, 0, 0, 0})), FrameContent_tmp);
            DevBt_Mgr.getMe().OCmd(0, "", FrameTmp, 3000);
        }
        cur.close();
    }
}
