/*
 * Ties the app to the WearableManager library. A lazily created singleton keeps the Application,
 * starts the library and its MainService, manages the NotiLService notification-listener
 * component, and reconnects the watch when a classic or LE device shows up. Connection news comes
 * from three places: profile-proxy callbacks, a system broadcast receiver and a WearableListener.
 * Each passes it on to WearableManager or to DevBt_Mgr recovery, after checking DevBt_Mgr.BT_STN
 * flags and the manual-disconnect flag. It also drives a find-device image button from
 * proximity-profile status through a Handler, and exchanges text commands over EXCDController,
 * turning "SET,14,n" replies into remote camera events.
 */
package com.evdeno.tjdAstrum.ctrls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.mediatek.leprofiles.PxpFmStatusChangeListener;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.mediatek.wearableProfiles.WearableClientProfile;
import com.mtk.app.applist.ApplistActivity;
import com.mtk.app.thirdparty.EXCDController;
import com.mtk.bluetoothle.AlertSettingPreference;
import com.mtk.bluetoothle.LocalPxpFmpController;
import com.mtk.ipc.IPCControllerFactory;
import com.mtk.main.MTKContext;
import com.mtk.main.MainService;
import com.evdeno.comm.views.Vw_Dialog_MakeSure;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.services.NotiLService;
import com.evdeno.tjdAstrum.utils.PermissionUtil;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.UUID;

public class BTMTK_Ctr
{
    /**
     * The one shared instance, created on the first getInstance or getMe call; both accessors fill
     * and return this same field.
     */
    public static BTMTK_Ctr me_Ins;

    /**
     * Set only by SetApplication and null before that, so methods that read it (SetNotiLisenner,
     * the toggle and check methods, initBTProxy(), unInit_mtk, Mtk_onResume_Ask_BTNotiPermission)
     * throw NullPointerException if called earlier.
     */
    public static Application mApp;
    /**
     * Handler messages definition
     * MESSAGE_UPDATE: update display.
     */
    private static final int MESSAGE_UPDATE = 1;

    /**
     * isEnabledNLS and isEnabledXF hold the latest isEnabled result; isEnabledNLSF and
     * isEnabledXFC become true once a prompt has been handled, so each prompt is offered at most
     * once for the life of this instance.
     */
    boolean isEnabledNLS;
    boolean isEnabledXF;
    boolean isEnabledNLSF;
    boolean isEnabledXFC;

    private static final String TAG = "BT_Ctr";
    /**
     * Secure-settings key whose value is a colon-separated list of flattened component names of
     * the notification listeners the user has allowed.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * Shown by MTK_ApplistActivity while a background install runs; its polling timer dismisses
     * it.
     */
    private ProgressDialog mInstallingDialog;

    /**
     * Package-private, so code outside this package gets the object through getInstance or getMe.
     */
    BTMTK_Ctr()
    {
        Init_Default();
    }
    private void Init_Default()
    {
    }
    /**
     * getInstance and getMe behave the same: each creates the instance on first use and then
     * returns the stored one.
     */
    public static BTMTK_Ctr getInstance()
    {
        if(me_Ins==null)
        {
            me_Ins = new BTMTK_Ctr();
        }
        return me_Ins;
    }
    public static BTMTK_Ctr getMe()
    {
        if(me_Ins==null)
        {
            me_Ins = new BTMTK_Ctr();
        }
        return me_Ins;
    }

    /**
     * Stores the Application first, because initReciever registers against it, then installs the
     * EXCD receive callback; this does not call MTK_Init, which is a separate step.
     */
    public void SetApplication(Application aApplication)
    {
        mApp = aApplication;
        initReciever(mApp);
        EXCE_Init();
    }
    @SuppressLint("WrongConstant")
    public void MTK_Init(Application application)
    {
        MTKContext.initContext(application.getApplicationContext());
        IPCControllerFactory.getInstance().init();
        LocalPxpFmpController.initPxpFmpFunctions(application);
        // The boolean result is only logged; a failed init does not stop the steps that follow.
        boolean ret = WearableManager.getInstance().init(true, application.getApplicationContext(),
                "we had", R.xml.wearable_config);
        Log.d("BT_Ctr", "WearableManager init " + ret);

        if (!MainService.isMainServiceActive())
        {
            Log.i("BT_Ctr",  "start MainService!");
            application.getApplicationContext().startService(new Intent(application
                    .getApplicationContext(), MainService.class));
        }

        String strListener = Settings.Secure.getString(application.getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        Log.i("BT_Ctr", "strListener = " + strListener);
        // Disabling and then re-enabling the listener component makes the system rebind
        // NotiLService; DONT_KILL_APP keeps the app process running while the state changes.
        if (strListener != null && strListener.contains("com.evdeno.tjdAstrum/com.evdeno.tjdAstrum.services.NotiLService"))
        {
            ComponentName component = new ComponentName(application, NotiLService.class);
            PackageManager pm = application.getPackageManager();
            pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            Log.i("BT_Ctr", "setComponentEnabledSetting");
        }

        initBTProxy(application);
    }
    /**
     * Stops the service that MTK_Init started; the Intent is built from mApp, so SetApplication
     * must have run.
     */
    public void unInit_mtk(Context context)
    {
        context.stopService(new Intent(mApp.getApplicationContext(), MainService.class));
    }
    @SuppressLint("WrongConstant")
    public void SetNotiLisenner()
    {
        String strListener = Settings.Secure.getString(mApp.getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        Log.i("BT_Ctr", "strListener = " + strListener);
        if (strListener != null && strListener.contains("com.evdeno.tjdAstrum/com.evdeno.tjdAstrum.services.NotiLService"))
        {
            ComponentName component = new ComponentName(mApp, NotiLService.class);
            PackageManager pm = mApp.getPackageManager();
            pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            Log.i("BT_Ctr", "setComponentEnabledSetting");
        }
    }
    /**
     * Rebinds unconditionally, whether or not the user has granted listener access.
     */
    public void toggleNotificationListenerService()
    {
        final PackageManager pm = mApp.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(mApp, NotiLService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(mApp, NotiLService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
    /**
     * Plain substring test against the full component name, unlike isEnabled, which parses entries
     * and matches the package only; a null setting gives false.
     */
    public boolean isNotificationListenerServiceEnabled()
    {
        final String strListener = Settings.Secure.getString(mApp.getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        Log.i("BT_Ctr", "strListener = " + strListener);
        return strListener != null && strListener.contains("com.evdeno.tjdAstrum/com.evdeno.tjdAstrum.services.NotiLService");
    }

    /**
     * Asks for a proxy only for an A2DP or HEADSET profile that is connected or connecting. The
     * proxy arrives asynchronously in mProxyListener, so nothing is connected before this method
     * returns.
     */
    public void initBTProxy(Application application){
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED || adapter.getProfileConnectionState(BluetoothProfile.A2DP) ==
                BluetoothProfile.STATE_CONNECTING) {
            adapter.getProfileProxy(application, mProxyListener, BluetoothProfile.A2DP);
        }

        if(adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED || adapter.getProfileConnectionState(BluetoothProfile.HEADSET) ==
                BluetoothProfile.STATE_CONNECTING) {
            adapter.getProfileProxy(application, mProxyListener, BluetoothProfile.HEADSET);
        }
    }
    /**
     * Uses the stored mApp, so SetApplication must have been called first.
     */
    public void initBTProxy()
    {
        initBTProxy(mApp);
    }
    /**
     * When a profile proxy arrives, its connected-device list decides whether the watch is
     * attached and whether recovery starts.
     */
    private BluetoothProfile.ServiceListener mProxyListener = new BluetoothProfile.ServiceListener()
    {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy)
        {
            if (proxy != null)
            {
                List<BluetoothDevice> mList = proxy.getConnectedDevices();
                // The device list has already been read, so the proxy is closed at once and not
                // held.
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
                // Only working mode 0 is handled. The first connected device becomes the
                // WearableManager remote. Connect_flag 2 stops here. Otherwise connect() runs
                // unless the user disconnected by hand. For example, Connect_flag 0, manual false,
                // Connect_Step 0 and ReConnect_ErrType 0 gives connect(), then recovery with type
                // 11.
                if (WearableManager.getInstance().getWorkingMode() == 0)
                {
                    if (mList != null && mList.size() > 0)
                    {
                        BluetoothDevice device = mList.get(0);
                        WearableManager.getInstance().setRemoteDevice(device);

                        if (DevBt_Mgr.BT_STN.Connect_flag == 2)
                            return;

                        if (! DevBt_Mgr.getMe().ManualDisconn_Get())
                        {
                            Log.d("BT_Ctr", "[wearable][onCreate], BTNoticationApplication WearableManager connect!");
                            WearableManager.getInstance().connect();
                        }

                        if (DevBt_Mgr.BT_STN.Connect_Step != 2 && DevBt_Mgr.BT_STN.ReConnect_ErrType == 0 && ! DevBt_Mgr.getMe().ManualDisconn_Get())
                        {
                            DevBt_Mgr.getMe().Connection_Recovery_SetType(11);
                            DevBt_Mgr.getMe().Connection_Recovery(null);
                        }
                    }
                }
            }
        }
        @Override
        public void onServiceDisconnected(int profile)
        {
        }
    };

    /**
     * Updated by getMtkRemote_BForCntBLE: 1 when WearableManager's working mode is 1, otherwise 0.
     */
    public int MtkBt_Mode = 0;
    /**
     * Returns WearableManager's current remote device, which may be null, and refreshes MtkBt_Mode
     * as a side effect.
     */
    public BluetoothDevice getMtkRemote_BForCntBLE()
    {
        BluetoothDevice mtkRemote_B = WearableManager.getInstance().getRemoteDevice();
        if(null != mtkRemote_B && null != mtkRemote_B.getName())
        {
            mtkRemote_B.getAddress();
        }

        MtkBt_Mode = 0;
        if(WearableManager.getInstance().getWorkingMode() == 1)
            MtkBt_Mode =1;

        return mtkRemote_B;
    }
    public void getMtkRemote_Disconnect()
    {
        WearableManager.getInstance().disconnect();

    }
    public void getMtkRemote_Connect()
    {
        // Connects only when the manager is not available and its connect state is not 3; for
        // example, unavailable with state 0 leads to connect().
        if((WearableManager.getInstance().isAvailable() == false) && (WearableManager.getInstance().getConnectState() != 3))
        {
            WearableManager.getInstance().connect();
        }


    }

    /**
     * Opens the listener settings screen only when access is missing, but rebinds the component
     * either way.
     */
    public void Mtk_DirectOpen_BTNotiPermission(Activity iActivity)
    {
        if (! BTMTK_Ctr.getMe().isNotificationListenerServiceEnabled())
        {
            iActivity.startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
        BTMTK_Ctr.getMe().toggleNotificationListenerService();
    }

    public void Mtk_onResume_Ask_BTNotiPermission(final Activity iActivity)
    {
        // isEnabled accepts any allowed listener from this app's package. The dialog is shown
        // once, because isEnabledNLSF is set as soon as it appears, whether or not the user taps
        // OK.
        isEnabledNLS = isEnabled(iActivity);
        if(!isEnabledNLS && !isEnabledNLSF) {
            Vw_Dialog_MakeSure dlg = new Vw_Dialog_MakeSure(iActivity,
                    R.string.Str_NUll, iActivity.getResources().getString(R.string.strId_tongzhi));

            dlg.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener()
            {
                @Override
                public void click() {
                    iActivity.startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
            });
            dlg.show();
            isEnabledNLSF = true;
        }

        // Runs on every call, whatever the permission result, and uses mApp; it is skipped while
        // WearableManager is still connecting.
        if(!WearableManager.getInstance().isConnecting()) {
            BTMTK_Ctr.getMe().initBTProxy();
        }
    }

    public void TJD_onResume_XFC_BTNotiPermission(Activity iActivity)
    {
        // isEnabledXF comes from the same notification-listener check as isEnabledNLS; the overlay
        // permission itself is tested by PermissionUtil.getAppOps.
        isEnabledXF = isEnabled(iActivity);
        // isEnabledXFC is set even when no dialog is needed, so the overlay check runs only once
        // per instance while the listener check is false.
        if(!isEnabledXF&& !isEnabledXFC){
            if(!PermissionUtil.getAppOps(iActivity)) {

                Vw_Dialog_MakeSure dlg = new Vw_Dialog_MakeSure(iActivity,
                        R.string.Str_NUll, iActivity.getResources().getString(R.string.strId_xuanfu));

                dlg.setOnOKClickListener(new Vw_Dialog_MakeSure.OnOKClickListener() {
                    @Override
                    public void click() {
                        Intent localIntent = new Intent();
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Up to API 22 the app details screen is opened; later versions open the
                        // overlay-permission screen for this package, and the package Uri is
                        // attached in both cases.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        } else  {
                            localIntent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        }
                        localIntent.setData(Uri.fromParts("package", iActivity.getPackageName(), null));
                        iActivity.startActivity(localIntent);
                    }
                });
                dlg.show();
            }
            isEnabledXFC = true;
        }

    }
    /**
     * Splits the secure setting on ':' and unflattens each entry, stopping at the first entry
     * whose package equals this app's. Entries that fail to parse are skipped. A null or empty
     * setting gives false. Example:
     * "a/b.C:com.evdeno.tjdAstrum/com.evdeno.tjdAstrum.services.NotiLService" matches on the
     * second entry.
     */
    private boolean isEnabled(Context context)
    {
        String pkgName = context.getPackageName();
        boolean isEnabled = false;
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)){
            String[] nameList = flat.split(":");
            for(int i=0;i<nameList.length;i++){
                ComponentName componentName = ComponentName.unflattenFromString(nameList[i]);
                if (componentName != null){
                    if(TextUtils.equals(pkgName,componentName.getPackageName())){
                        isEnabled = true;
                        break;
                    }
                }
            }
        }
        return isEnabled;
    }

    public void MTK_ApplistActivity(final Activity iActivity)
    {
        // A nonzero status means an install is running in the background: a dialog that cannot be
        // cancelled is shown, and a daemon Timer polls the status every 1000 ms, starting after
        // 1000 ms.
        if (ApplistActivity.mGetStautsState != 0x0) {
            Log.d("BT_Ctr", "[wearable][MainActivity] vxp install background, show dialog after 1s, state = " + ApplistActivity.mGetStautsState);
            mInstallingDialog = new ProgressDialog(iActivity);
            mInstallingDialog.setTitle(R.string.install_application);
            mInstallingDialog.setMessage(iActivity.getString(R.string.install_background));
            mInstallingDialog.setCancelable(false);
            mInstallingDialog.show();

            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run() {
                    // Once the status is 0 again the task cancels itself, so polling stops; the
                    // dialog is then dismissed only if the activity is still alive.
                    if (ApplistActivity.mGetStautsState == 0x0) {
                        this.cancel();
                        // Activity.isDestroyed exists only from API 17, so older versions check
                        // isFinishing alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (iActivity.isDestroyed() || iActivity.isFinishing()) {
                                return;
                            }
                        } else {
                            if (iActivity.isFinishing()) {
                                return;
                            }
                        }

                        if (mInstallingDialog != null && mInstallingDialog.isShowing()) {
                            mInstallingDialog.dismiss();
                        }
                    }
                }
            }, 1000, 1000);
        }
    }

    public void MTK_startActivity_AlertSettingPreference(Activity iActivity)
    {
        iActivity.startActivity(new Intent(iActivity, AlertSettingPreference.class));
    }

    public void MTK_startActivity_ApplistActivity(final Activity iActivity)
    {
       iActivity.startActivity(new Intent(iActivity, ApplistActivity.class));
    }


    public void Init_FindeDevice_config()
    {
        // Without this registration, status changes never reach the button; refreshes also need
        // Init_FindeDevice_view to have set the button.
        PxpFmStatusRegister.getInstance().registerFmListener(mStatusListener);
    }

    /**
     * Removing pending updates before sending a new one merges a burst of status changes into one
     * refresh.
     */
    private PxpFmStatusChangeListener mStatusListener = new PxpFmStatusChangeListener() {
        @Override
        public void onStatusChange() {
            /** Update immediately on status change. */
            mFindMeHandler.removeMessages(MESSAGE_UPDATE);
            mFindMeHandler.obtainMessage(MESSAGE_UPDATE).sendToTarget();
        }
    };

    private Activity mActivity = null;
    /**
     * Set by Init_FindeDevice_view and null until then; FindeDevice_updatePreference skips its
     * work while this is null.
     */
    private ImageView imgbtn_findD = null;
    private int imgId0 = 0;
    private int imgId1 = 0;
    /**
     * The activity is cast to View.OnClickListener, so it must implement that interface or a
     * ClassCastException is thrown; the button is drawn from the current status right away.
     */
    public void Init_FindeDevice_view(Activity iActivity, int id, int iImgId0, int iImgId1)
    {
        mActivity = iActivity;
        imgId0 = iImgId0;
        imgId1 = iImgId1;

        imgbtn_findD = (ImageView) mActivity.findViewById(id);
        imgbtn_findD.setOnClickListener((View.OnClickListener) iActivity);

        FindeDevice_updatePreference();
    }
    private void FindeDevice_updatePreference()
    {
        // Status 0 gives a disabled button with imgId0; 1 gives an enabled button with imgId0; 2
        // gives an enabled button with imgId1. Any other nonzero value enables the button and
        // leaves its image unchanged.
        int status = PxpFmStatusRegister.getInstance().getFindMeStatus();
        Log.d("BT_Ctr", "FindeDevice_updatePreference, status: " + status);

        if(imgbtn_findD != null) {
            if (status == 0) {
                imgbtn_findD.setEnabled(false);
                imgbtn_findD.setImageResource(imgId0);

            } else {
                imgbtn_findD.setEnabled(true);
                imgbtn_findD.setClickable(true);

                if (status == 1) {
                    imgbtn_findD.setImageResource(imgId0);
                } else if (status == 2) {
                    imgbtn_findD.setImageResource(imgId1);
                }
            }
        }
    }
    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so the
     * first getInstance/getMe call must happen on a thread that has one, normally the main thread.
     */
    private Handler mFindMeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("BT_Ctr", "mFindMeHandler handleMessage, msg.what = " + msg.what);
            if(msg.what == MESSAGE_UPDATE){
                FindeDevice_updatePreference();
            }
        }
    };

    public void FindeDevice_onClick(View iView)
    {
        // Clicks stay off until the next refresh calls setClickable(true) for a nonzero status;
        // the button must already be set by Init_FindeDevice_view.
        imgbtn_findD.setClickable(false);
        int status = PxpFmStatusRegister.getInstance().getFindMeStatus();
        // while alerting, stop the alert; otherwise start it
        if (status == 2) {
            LocalPxpFmpController.findTargetDevice(0);
        } else {
             LocalPxpFmpController.findTargetDevice(2);
        }
        // Posts a refresh right away, without waiting for the status listener.
        mFindMeHandler.removeMessages(MESSAGE_UPDATE);
        mFindMeHandler.obtainMessage(MESSAGE_UPDATE).sendToTarget();
    }

    //=======================================================================//

    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        // Bluetooth on/off and bond changes are only logged; ACTION_CONNECTION_STATE_CHANGED can
        // switch the watch over to a classic connection.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d("BT_Ctr", "Action ---> " + intent.getAction());
            String action = intent.getAction();
            switch (action)
            {
                // 蓝牙打开，关闭
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    // 打开
                    if (BluetoothAdapter.STATE_ON == state)
                    {
                        Log.d("BT_Ctr", "STATE_ON：");
                    }
                    // 关闭
                    else if (BluetoothAdapter.STATE_OFF == state)
                    {
                        Log.d("BT_Ctr", "STATE_OFF：");
                    }
                    break;
                // 配对状态改变
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    BluetoothDevice device_bond = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int bondState = device_bond.getBondState();
                    if (bondState == BluetoothDevice.BOND_BONDED)
                    {
                        // 配对成功
                        Log.d("BT_Ctr", "BOND_BONDED：" + device_bond.getName());
                    } else if (bondState == BluetoothDevice.BOND_BONDING)
                    {
                        // 配对...
                        Log.d("BT_Ctr", "BOND_BONDING：" + device_bond.getName());
                    } else if (bondState == BluetoothDevice.BOND_NONE)
                    {
                        // 配对失败
                        Log.d("BT_Ctr", "BOND_NONE：" + device_bond.getName());
                    }
                    break;
                // 连接状态
                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                    BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // When the extra is missing, ERROR is returned, which matches no case below,
                    // so nothing happens.
                    int AdapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
                    switch (AdapterState)
                    {
                        case BluetoothAdapter.STATE_CONNECTED:
                            Log.d("BT_Ctr", "STATE_CONNECTED：" + mDevice.getName() + " " + mDevice.getAddress());

                            // Only when DevBt_Mgr reports remote type 0. The method returns when
                            // there is no adapter, when the bonded set is empty, or when no bonded
                            // device has the connected address. Otherwise WearableManager is
                            // disconnected and moved out of working mode 1, and a reconnect to
                            // this device is scheduled.
                            if(DevBt_Mgr.getMe().GetRemoteType() == 0)
                            {
                                BluetoothAdapter BTA = BluetoothAdapter.getDefaultAdapter();
                                if (BTA == null)
                                {
                                    Log.d("BT_Ctr", "STATE_CONNECTED  not in bondedList");
                                    return;
                                }

                                Set<BluetoothDevice> bondedDevices = BTA.getBondedDevices();
                                if (bondedDevices == null || bondedDevices.isEmpty())
                                {
                                    return;
                                }

                                // Returns when no bonded device has the connected device's
                                // address.
                                boolean inBonded = false;
                                for (BluetoothDevice tmp : bondedDevices)
                                {
                                    if (tmp.getAddress().equals(mDevice.getAddress()))
                                    {
                                        inBonded = true;
                                        break;
                                    }
                                }
                                if (!inBonded)
                                {
                                    return;
                                }
                                BluetoothDevice finalMDevice = mDevice;
                                WearableManager.getInstance().disconnect();
                                if (WearableManager.getInstance().getWorkingMode() == 1)
                                {
                                    WearableManager.getInstance().switchMode();
                                }
                                // Clears any earlier pending reconnect first, so of several
                                // connections within 3000 ms only the last one is used: a device
                                // at t=0 and another at t=1000 ms lead to one connect, to the
                                // second device, at t=4000 ms.
                                mMtkReConnectHandler.removeCallbacksAndMessages(null);
                                mMtkReConnectHandler.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        WearableManager.getInstance().setRemoteDevice(finalMDevice);
                                        WearableManager.getInstance().connect();
                                    }
                                }, 3000);
                            }

                            break;
                        case BluetoothAdapter.STATE_CONNECTING:
                            Log.d("BT_Ctr", "STATE_CONNECTING：" + mDevice.getName() + " " + mDevice.getAddress());
                            break;
                        case BluetoothAdapter.STATE_DISCONNECTED:
                            Log.d("BT_Ctr", "STATE_DISCONNECTED：" + mDevice.getName() + " " + mDevice.getAddress());
                            break;
                        case BluetoothAdapter.STATE_DISCONNECTING:
                            Log.d("BT_Ctr", "STATE_DISCONNECTING：" + mDevice.getName() + " " + mDevice.getAddress());
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Holds only the classic reconnect delay; like mFindMeHandler, it binds to the Looper of the
     * thread that creates the instance.
     */
    private Handler mMtkReConnectHandler = new Handler();

    /**
     * Registers mReceiver for the three actions handled in onReceive, then adds a WearableListener
     * whose device changes start BLE recovery.
     */
    private void initReciever(Context iContest)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        iContest.registerReceiver(mReceiver, filter);


        WearableManager.getInstance().registerWearableListener(new WearableListener()
        {
            @Override
            public void onConnectChange(int oldState, int newState)
            {
                Log.d("BT_Ctr", "WearableListener  onConnectChange " + oldState + " " + newState);



                // Connection state changes are only logged, together with the LE device address
                // when there is one.
                BluetoothDevice leRemoteDevice = WearableManager.getInstance().getLERemoteDevice();
                if(null != leRemoteDevice)
                {
                    Log.d("BT_Ctr", "WearableListener  onConnectChange--" + leRemoteDevice.getAddress());
                }
            }

            @Override
            public void onDeviceChange(BluetoothDevice device)
            {
                Log.d("BT_Ctr", "WearableListener  onDeviceChange " + device.getAddress());

                // Nothing is scheduled without an LE remote device; the device is captured now and
                // used when the delayed task runs.
                BluetoothDevice leRemoteDevice = WearableManager.getInstance().getLERemoteDevice();
                if(null == leRemoteDevice)
                {
                    return;
                }
                Log.d("BT_Ctr", "WearableListener  onDeviceChange--" + leRemoteDevice.getAddress());

                // Debounces device changes: each one replaces the pending task, so recovery starts
                // 2000 ms after the last change. It is skipped when Connect_flag is 2 or the user
                // disconnected by hand; otherwise the LE address and name are saved before
                // Connection_Recovery reads the saved values.
                mMtkReConnectHandler_Ble.removeCallbacksAndMessages(null);
                mMtkReConnectHandler_Ble.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (DevBt_Mgr.BT_STN.Connect_flag == 2)
                            return;

                        if (! DevBt_Mgr.getMe().ManualDisconn_Get())
                        {
                            DevBt_Mgr.SaveConnectedAddr(leRemoteDevice.getAddress());

                            DevBt_Mgr.SaveConnectedName(leRemoteDevice.getName());
                            DevBt_Mgr.getMe().Connection_Recovery(null);
                        }
                    }
                }, 2000);
            }

            @Override
            public void onDeviceScan(BluetoothDevice device)
            {
                Log.d("BT_Ctr", "WearableListener  onDeviceScan " + device.getAddress());
            }

            @Override
            public void onModeSwitch(int workingMode)
            {
                Log.d("BT_Ctr", "WearableListener  onModeSwitch " + workingMode);
            }
        });
    }

    /**
     * Kept separate from mMtkReConnectHandler because removeCallbacksAndMessages(null) clears
     * every task on a handler; one shared handler would let the BLE debounce cancel a pending
     * classic reconnect.
     */
    private Handler mMtkReConnectHandler_Ble = new Handler();
    //=======================================================================//

    public static class BleClient extends WearableClientProfile {
        private static final String TAG = "CustomizedBleClient";
        private static final UUID INTRESTING_CHAR_UUID_1 = UUID.fromString("00001111-0000-1000-8000-00805f9b34fb");
        private static final UUID INTRESTING_CHAR_UUID_2 = UUID.fromString("00002222-0000-1000-8000-00805f9b34fb");
        private static final UUID INTRESTING_DESC_UUID_1 = UUID.fromString("00003333-0000-1000-8000-00805f9b34fb");

        private static final boolean NEED_READ_RSSI = true;

        /**
         * Registers the three UUIDs with the profile through a TreeSet, which sorts them and drops
         * duplicates, and turns RSSI reading on; the overridden callbacks are empty, so their
         * events cause no action.
         */
        public BleClient() {
            TreeSet<UUID> mUuids = new TreeSet<UUID>();
            mUuids.add(INTRESTING_CHAR_UUID_1);
            mUuids.add(INTRESTING_CHAR_UUID_2);
            mUuids.add(INTRESTING_DESC_UUID_1);
            addUuids(mUuids);
            enableRssi(NEED_READ_RSSI);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        }
    }
    //=======================================================================//

    public  EXCDController.EXCDControllercCB EXCD_OnRecCB = new EXCDController.EXCDControllercCB() {
        @Override
        public void onReceived(String address, String msg) {

            Log.d("BT_Ctr", "EXCD rec= " + msg);
            if(MainService.getInstance() == null) return;

            String contents = "SET,14";
           if(msg.contains(contents))
           {

               String content = msg.split("SET,14,")[1];
               if(content != null)
               {
                   if(content.equals("0")){
                       MainService.getInstance().mRemoteCameraService.
                               notifyRemoteCameraEvent(3);
                   }else if(content.equals("1")){
                       MainService.getInstance().mRemoteCameraService.
                               notifyRemoteCameraEvent(1);
                   }else if(content.equals("2")){
                       MainService.getInstance().mRemoteCameraService.
                               notifyRemoteCameraEvent(2);
                   }
               }

           }
        }
    };
    /**
     * Called from SetApplication, so replies are handled from then on.
     */
    public void EXCE_Init()
    {
        EXCDController.getInstance().SetCtrCb(EXCD_OnRecCB);
    }
    /**
     * Builds a header ending in the command's length: "GET,0" has 5 characters, so the header is
     * "TJD_PEDOMETER tjd_pedometer 0 0 5 ", sent with the command's bytes in the platform default
     * charset.
     */
    public void Send(String s)
    {
        String mCmd = "GET,0";
        String incomeHeader =  "TJD_PEDOMETER tjd_pedometer 0 0 "+ mCmd.length() + " ";
        EXCDController.getInstance().send(incomeHeader, mCmd.getBytes(), false, false, 0);
    }
    public void SendTest()
    {
        // Installs the receive callback again before sending, so a reply is handled even if
        // EXCE_Init has not run.
        EXCDController.getInstance().SetCtrCb(EXCD_OnRecCB);

        String mCmd = "GET,0";
        String incomeHeader =  "TJD_PEDOMETER tjd_pedometer 0 0 "+ mCmd.length() + " ";
        EXCDController.getInstance().send(incomeHeader, mCmd.getBytes(), false, false, 0);

    }

    public void connect_mtk(BluetoothDevice bluetoothDevice)
    {
        // Working mode 1 is set before the device is assigned and connect() is called, the reverse
        // of the classic path in onReceive, which leaves mode 1 before reconnecting.
        if (WearableManager.getInstance().getWorkingMode() != 1) {
            WearableManager.getInstance().switchMode();
        }
        WearableManager.getInstance().setRemoteDevice(bluetoothDevice);
        WearableManager.getInstance().connect();
    }
}
