/*
 * Keeps one BLE link to a remembered device through a lazily created singleton. Init registers the
 * broadcast receivers and the sync worker's link hooks. connect, LookIn and the
 * Connection_Recovery variants resolve the saved address to a BluetoothDevice and start a fresh
 * LeAEDevice. handleMessage turns status strings from MSwitcher_Receiver into ConnectState values,
 * UI broadcasts and retries; after ConnectConstants.maxReconnect retries, reconnect hands over to
 * BTLookService's find loop, whose FOUND event connects again. ConnectState is static and shared
 * with the once-started TickThread, which drives periodic sync while connected; Init must run
 * first because every connect path passes appContext.
 */
package com.evdeno.tjdmain.devices.btv2;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.evdeno.comm.utils.LogUtil;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.BroadcastSender;

import java.util.List;
import java.util.UUID;

public class BTManager {

    private static final String logTag = "BTManager";
    /**
     * Set only by Init, and passed to every device lookup, connect and broadcast registration, so
     * connect paths called before Init receive a null context.
     */
    private static Context appContext;
    private static BTManager instance = null;
    /**
     * The current device wrapper; reconnect paths never reuse a wrapper that is not connected but
     * reset it, disable its broadcast and build a new one for connectedDevice.
     */
    public LeAEDevice mRemoteLeAEDev = null;
    public LeBTMod leBTMod = null;
    public BTLookService lookService = null;
    /**
     * Last resolved or connected device; resolveDevice compares its address with the address saved
     * in DevicePara to choose between keeping, replacing or failing.
     */
    public BluetoothDevice connectedDevice;
    public BtvReserved connectHelper = null;
    /**
     * Within this class only EN_STRun reads and sets this, as the guard that starts tickThread
     * once.
     */
    public static boolean isNewDevice;
    public static String chache_DevCode;
    public static String chache_Addr;
    public static String chache_Name;
    private ConnectObserver observer = null;
    private BTMGattCallback gattCallback = null;
    private BTMIOCallback ioCallback = null;
    private BTMDataNotifyCallback dataNotifyCallback = null;
    private BTM_RSISICallsback rssiCallback = null;
    private LeDeviceEventHandler leCallback = new LeDeviceEventHandler();
    private LookEventHandler lookCallback = new LookEventHandler();
    private Context context = null;//最好让其为applicationContext，避免activity无法释放
    private boolean autoConnect = false;
    /**
     * Static, so one registered callback is told "NewDevice" or "SameDevice" on every
     * connect(String) that finds its device.
     */
    private static DeviceConnectCB newDeviceCallback;
    private MSwitcher_Receiver msgReceiver = null;
    /**
     * Set to 1 when a find is requested before BTLookService is bound; onServiceConnected then
     * starts the find loop and clears it.
     */
    private int pendingConnect = 0;
    private ServiceConnection lookServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            lookService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Completes a find deferred by connectLookServiceOrDefer, so a search requested before
            // binding finished is not lost.
            lookService = ((BTLookService.LookBinder) service).getService();
            if (pendingConnect == 1 && lookService != null) {
                pendingConnect = 0;
                lookService.startFindLoop();
            }
        }
    };
    /**
     * Created on the constructing thread's Looper; used only for the delayed rebuild in
     * Connection_Recovery, whose removeCallbacksAndMessages(null) clears every pending post.
     */
    private Handler handler = new Handler();
    /**
     * Previous connectStep seen by TickThread, used to restart stateHoldCount when the step
     * changes.
     */
    private int lastStep = 0;


    BTManager() {
        initialize();
    }

    public static BTManager getInstance() {
        // Lazily creates the single instance on first use; Me returns the same object.
        if (instance == null) instance = new BTManager();
        return instance;
    }

    public static BTManager Me() {
        if (instance == null) instance = new BTManager();
        return instance;
    }

    //同步后数据存储DB的方式
    public void PreInit_Set_SaveExtMode(int mode) {
        BtPP_CH.setSaveMode(mode);
    }

    //BLE连接同步数据的方式
    public void PreInit_Set_AutoSync(int mode) {
        BTPP_WKR.setFetchMode(mode);
    }


    public void Init(Application app) {
        // Order matters: the context must be stored before setup registers receivers with it and
        // before any connect path looks devices up with it.
        appContext = app;
        registerPPListeners();
        setup(appContext, true);

        BTPP_WKR.setTransport(1);

    }

    //返回 1 connectedDevice变量初始化
    //返回 0 connect同一设备, 返回 2 connect不同设备
    //返回-1出错，没有找到上次连接设备地址
    //返回-2 GetConnectedAddr为空
    public int resolveDevice() {
        // Example: with saved address "A" and connectedDevice null, the lookup yields 1, or -1
        // with connectedDevice left null; with connectedDevice at "B" it yields 2 or -1; with
        // connectedDevice at "A" it yields 0. An empty saved address skips both lookups and gives
        // -2.
        String addr = GetConnectedAddr();
        if (!TextUtils.isEmpty(addr) && connectedDevice == null) {
            connectedDevice = LeBTMod.Me().findDevice(appContext, addr);
            if (connectedDevice == null) {
                return -1;
            } else {
                return 1;
            }
        }
        if (!TextUtils.isEmpty(addr) && !connectedDevice.getAddress().equals(addr)) {
            connectedDevice = LeBTMod.Me().findDevice(appContext, addr);
            if (connectedDevice == null) {
                return -1;
            } else {
                return 2;
            }
        }

        if (TextUtils.isEmpty(addr)) {
            return -2;
        }
        return 0;
    }

    //connectedDevice的地址是否和addr相同
    public boolean isConnectedTo(String addr) {
        if (connectedDevice != null)
            return (connectedDevice.getAddress().equals(addr));
        return false;
    }

    public static void SetNewDeviceConnectCB(DeviceConnectCB callback) {
        newDeviceCallback = callback;

    }

    public void connect(String addr) {
        // Returns silently when the address cannot be resolved, before any callback is told or any
        // state changes.
        BluetoothDevice btDevice = LeBTMod.Me().findDevice(appContext, addr);
        LogUtil.d(logTag, "connect:" + addr);
        if (btDevice == null) return;
        if (newDeviceCallback != null) {

            // consumeNewDevice clears the flag, so only the first connect after saving a different
            // address reports "NewDevice"; later calls report "SameDevice".
            if (consumeNewDevice()) {
                newDeviceCallback.ConnectResult("NewDevice", addr);
            } else {
                newDeviceCallback.ConnectResult("SameDevice", addr);

            }
        }
        // Captured before connectedDevice is replaced, so it reflects the device in use before
        // this call.
        boolean wasConnectedTo = isConnectedTo(btDevice.getAddress());
        if (connectedDevice == null) connectedDevice = btDevice;
        if (mRemoteLeAEDev == null) {
            mRemoteLeAEDev = new LeAEDevice(btDevice);
            LogUtil.d(logTag, "connect  000");
        } else {
            // Connecting or connected wrappers are left alone and the call returns; idle, closed,
            // disconnecting and timed-out wrappers fall through to be torn down and recreated for
            // btDevice.
            if (mRemoteLeAEDev.GetConnectSt() == LeAEDevice.CONN_STATE_IDLE) {
                LogUtil.d(logTag, "connect  111");
            } else if (mRemoteLeAEDev.GetConnectSt() == LeAEDevice.CONN_STATE_CONNECTING) {
                if (isConnectedTo(btDevice.getAddress())) {
                    LogUtil.d(logTag, "connect  222 again");
                    return;
                } else {
                    LogUtil.d(logTag, "connect  333 ");
                    return;
                }
            } else if (mRemoteLeAEDev.GetConnectSt() == LeAEDevice.CONN_STATE_CONNECTED) {
                LogUtil.d(logTag, "connect  444");
                return;
            } else if (mRemoteLeAEDev.GetConnectSt() == LeAEDevice.CONN_STATE_CLOSED) {
                LogUtil.d(logTag, "connect  555");
            } else if (mRemoteLeAEDev.GetConnectSt() == LeAEDevice.CONN_STATE_DISCONNECTING) {
                LogUtil.d(logTag, "connect  666");
            } else if (mRemoteLeAEDev.GetConnectSt() == LeAEDevice.CONN_STATE_CONNECT_TMO) {
                LogUtil.d(logTag, "connect  777");
            }
            mRemoteLeAEDev.reset();
            mRemoteLeAEDev.disableBroadcast();
            mRemoteLeAEDev = null;
            mRemoteLeAEDev = new LeAEDevice(btDevice);
        }

        if (leCallback == null) {
            leCallback = new LeDeviceEventHandler();
        }
        // The callback and broadcast are attached before connect so that events raised by the
        // connect attempt reach LeDeviceEventHandler.
        mRemoteLeAEDev.setCallback(leCallback);
        mRemoteLeAEDev.enableBroadcast(appContext, true);
        mRemoteLeAEDev.connect(appContext);
        // When the target differs from the previous device, the sync worker's link and step
        // counters restart from 0 so its sequence begins again for the new device.
        if (!wasConnectedTo) {
            BTPP_WKR.refreshUi();
            BTPP_WKR.DatLink_Ok = 0;
            BTPP_WKR.SyS_Step = 0;
        }
        connectedDevice = btDevice;
    }

    /*****
     * 关闭连接并销毁mRemoteLeAEDev
     */
    public void close_force() {
        // Unlike releaseDevice, closes the client first, then resets and drops the wrapper; a
        // later connect must build a new LeAEDevice.
        if (mRemoteLeAEDev != null) {
            mRemoteLeAEDev.closeClient();
            mRemoteLeAEDev.reset();
            mRemoteLeAEDev.disableBroadcast();
            mRemoteLeAEDev = null;
        }
    }

    /*****
     * 释放mRemoteLeAEDev，不调用closeClient
     */
    public void releaseDevice() {
        // Drops the wrapper without closeClient; handleMessage calls this on a "close" message.
        if (mRemoteLeAEDev != null) {
            mRemoteLeAEDev.reset();
            mRemoteLeAEDev.disableBroadcast();
            mRemoteLeAEDev = null;
        }
    }

    public int SendData_direct(byte[] data) {
        // Returns 1 once the bytes are handed to the device and -1 when there is no wrapper or it
        // is not connected; the send's own outcome is not reported.
        if (mRemoteLeAEDev != null && mRemoteLeAEDev.isConnected()) {
            mRemoteLeAEDev.sendBytes(data);
        } else {
            return -1;
        }
        return 1;
    }

    public int SendData_direct(String stateStr) {
        if (mRemoteLeAEDev != null && mRemoteLeAEDev.isConnected()) {
            mRemoteLeAEDev.sendString(stateStr);
        } else {
            return -1;
        }
        return 1;
    }

    //底层数据传输方法
    public int sendData(String[] data_str_array) {
        // Same contract as SendData_direct: 1 after handing the strings to sendMultiMessages, -1
        // when not connected.
        if (mRemoteLeAEDev != null && mRemoteLeAEDev.isConnected()) {
            mRemoteLeAEDev.sendMultiMessages(data_str_array);
        } else {
            return -1;
        }

        return 1;
    }

    public void SetOnBTMGattCallback(BTMGattCallback callback) {
        gattCallback = callback;
    }

    public void SetOnIOCallback(int connectCount, String devType, BTMIOCallback callback) {
        // Only the callback is kept, replacing any earlier one; connectCount and devType play no
        // part, as in the two setters below.
        ioCallback = callback;
    }

    public void SetOnDataNotifyCallback(int connectCount, String devType, BTMDataNotifyCallback callback) {
        dataNotifyCallback = callback;
    }

    public void SetOnRSISICallsback(int connectCount, String devType, BTM_RSISICallsback callback) {
        rssiCallback = callback;
    }

    //没有保存地址时弹出选择设备界面，然后尝试连接上次的设备
    public int LookIn(Activity activity, Class<?> activityClz, int resultCode) {
        // With no saved address the picker activity is started, and resolveDevice then returns -2,
        // so this call returns 0 without connecting. Returns 1 only when the wrapper is already
        // connected, and 0 otherwise, even after starting a connect.
        if (TextUtils.isEmpty(GetConnectedAddr())) {
            Intent intent = new Intent(activity, activityClz);
            activity.startActivityForResult(intent, resultCode);
        }
        if (mRemoteLeAEDev == null) {

            int result = resolveDevice();
            if (result == -1) {
                // A saved address that cannot be resolved starts a search through BTLookService
                // instead of a direct connect.
                connectLookServiceOrDefer();
                return 0;
            } else if (result == -2) {
                return 0;
            } else {
                mRemoteLeAEDev = new LeAEDevice(connectedDevice);
            }

            if (leCallback == null) {
                leCallback = new LeDeviceEventHandler();
            }
            mRemoteLeAEDev.setCallback(leCallback);
            mRemoteLeAEDev.enableBroadcast(appContext, true);
            mRemoteLeAEDev.connect(appContext);
        } else if (mRemoteLeAEDev.isConnected()) {
            LogUtil.d(logTag, "Connection_Recovery  isConnected");
            return 1;
        } else {
            int result = resolveDevice();
            if (result == -1) {
                connectLookServiceOrDefer();
                return 0;
            } else if (result == -2) {
                return 0;
            } else {
                mRemoteLeAEDev.reset();
                mRemoteLeAEDev.disableBroadcast();
                mRemoteLeAEDev = null;
                mRemoteLeAEDev = new LeAEDevice(connectedDevice);
            }

            if (leCallback == null) {
                leCallback = new LeDeviceEventHandler();
            }
            mRemoteLeAEDev.setCallback(leCallback);
            mRemoteLeAEDev.enableBroadcast(appContext, true);
            mRemoteLeAEDev.connect(appContext);
        }
        LogUtil.d(logTag, "Connection_Recovery=" + ConnectState.connectCount);
        return 0;
    }

    //服务未绑定时，记下待处理的查找请求
    private void connectLookServiceOrDefer() {
        // Starts the find loop now if the service is bound, otherwise marks it pending for
        // onServiceConnected.
        if (lookService != null) {
            lookService.startFindLoop();
        } else {
            pendingConnect = 1;
        }
    }

    public void BTLookService_Init() {
        // BIND_AUTO_CREATE creates the service if needed; the find listener is set statically on
        // the service class, not through the binding.
        Intent lookIntent = new Intent(appContext, BTLookService.class);
        appContext.bindService(lookIntent, lookServiceConnection, Context.BIND_AUTO_CREATE);
        BTLookService.setListener(lookCallback);
    }

    public int Get_Connect_flag() {
        return ConnectState.connectFlag;
    }

    /*
     * 连接出故障和异常时候，重新连接，mRemoteLeAEDev的启动。
     */
    public int Connection_Recovery() {
        // Unlike LookIn, an unresolvable or empty address just returns 0, and a connect still in
        // progress returns 1 unless it has timed out.
        if (mRemoteLeAEDev == null) {
            int result = resolveDevice();
            if (result == -1 || result == -2) {
                return 0;
            } else {
                mRemoteLeAEDev = new LeAEDevice(connectedDevice);
            }

            if (leCallback == null) {
                leCallback = new LeDeviceEventHandler();
            }
            mRemoteLeAEDev.setCallback(leCallback);
            mRemoteLeAEDev.enableBroadcast(appContext, true);
            mRemoteLeAEDev.connect(appContext);
        } else if (mRemoteLeAEDev.isConnected()) {
            LogUtil.d(logTag, "Connection_Recovery  isConnected");
            return 1;
        } else {
            boolean delayTodo = false;
            if (mRemoteLeAEDev.GetConnectSt() == LeAEDevice.CONN_STATE_CONNECTING) {
                if (mRemoteLeAEDev.isConnectTimedOut()) {
                    delayTodo = true;
                } else {
                    return 1;
                }
            }
            int result = resolveDevice();
            if (result == -1 || result == -2) {
                return 0;
            }
            // A timed-out connect releases its GATT now and rebuilds the wrapper after 3000 ms;
            // removing pending callbacks first means repeated recoveries queue one rebuild, not
            // several.
            if (delayTodo) {
                LogUtil.d(logTag, "Connection_Recovery  delayTodo");
                mRemoteLeAEDev.releaseGatt();
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked because close_force or releaseDevice may have cleared the
                        // wrapper during the delay.
                        if (mRemoteLeAEDev != null) {
                            mRemoteLeAEDev.reset();
                            mRemoteLeAEDev.disableBroadcast();
                            mRemoteLeAEDev = null;
                            mRemoteLeAEDev = new LeAEDevice(connectedDevice);
                            if (leCallback == null) {
                                leCallback = new LeDeviceEventHandler();
                            }
                            mRemoteLeAEDev.setCallback(leCallback);
                            mRemoteLeAEDev.enableBroadcast(appContext, true);
                            mRemoteLeAEDev.connect(appContext);
                        }
                    }
                }, 3000);
            } else {
                mRemoteLeAEDev.reset();
                mRemoteLeAEDev.disableBroadcast();
                mRemoteLeAEDev = null;
                mRemoteLeAEDev = new LeAEDevice(connectedDevice);
                if (leCallback == null) {
                    leCallback = new LeDeviceEventHandler();
                }
                mRemoteLeAEDev.setCallback(leCallback);
                mRemoteLeAEDev.enableBroadcast(appContext, true);
                mRemoteLeAEDev.connect(appContext);
            }
        }
        LogUtil.d(logTag, "Connection_Recovery=" + ConnectState.connectCount);
        return 0;
    }

    //弹出选择设备界面
    public int Connection_Recovery(Activity activity, Class<?> activityClz, int resultCode) {
        // Same as Connection_Recovery() except that an unresolvable or empty address opens the
        // picker activity, and a connect in progress is rebuilt at once rather than waited for.
        if (mRemoteLeAEDev == null) {
            int result = resolveDevice();
            if (result == -1 || result == -2) {
                Intent intent = new Intent(activity, activityClz);
                activity.startActivityForResult(intent, resultCode);
                return 0;
            } else {
                mRemoteLeAEDev = new LeAEDevice(connectedDevice);
            }

            if (leCallback == null) {
                leCallback = new LeDeviceEventHandler();
            }
            mRemoteLeAEDev.setCallback(leCallback);
            mRemoteLeAEDev.enableBroadcast(appContext, true);
            mRemoteLeAEDev.connect(appContext);
        } else if (mRemoteLeAEDev.isConnected()) {
            return 1;
        } else {
            int result = resolveDevice();
            if (result == -1 || result == -2) {
                Intent intent = new Intent(activity, activityClz);
                activity.startActivityForResult(intent, resultCode);
                return 0;
            } else {
                mRemoteLeAEDev.reset();
                mRemoteLeAEDev.disableBroadcast();
                mRemoteLeAEDev = null;
                mRemoteLeAEDev = new LeAEDevice(connectedDevice);
            }

            if (leCallback == null) {
                leCallback = new LeDeviceEventHandler();
            }
            mRemoteLeAEDev.setCallback(leCallback);
            mRemoteLeAEDev.enableBroadcast(appContext, true);
            mRemoteLeAEDev.connect(appContext);
        }
        LogUtil.d(logTag, "Connection_Recovery=" + ConnectState.connectCount);
        return 0;
    }

    public void reconnect() {
        //达到重连上限后关闭设备并改为查找
        if (ConnectState.connectCount == ConnectConstants.maxReconnect) {
            ConnectState.connectCount++;
            ConnectState.linkState = ConnectStep.noneFlag;
            close_force();
            connectLookServiceOrDefer();
        }

        if (ConnectState.connectCount < ConnectConstants.maxReconnect) {
            ConnectState.connectCount++;
            LogUtil.d(logTag, "ReConnect=" + ConnectState.connectCount);
            Connection_Recovery();
            // Clears the sync worker's link retry counter after each retry.
            BTPP_WKR.linkRetryCount = 0;
        }
    }

    public int GetRemoteType() //获得连接对象类型
    {
        // Without a wrapper the type is ConnectConstants.defaultRemoteType (1); MSwitcher_Receiver
        // sends incoming data to the command parser only when this is 0.
        if (mRemoteLeAEDev == null) {
            return ConnectConstants.defaultRemoteType;
        }
        return mRemoteLeAEDev.getProtocolMode();
    }

    //数据库中已保存当前设备的类型时返回1
    public int GetRemoteVer() {
        // As a side effect, replaces BaseDataList.mAE_DevInfo with the database record for the
        // saved address before testing its type.
        String devAddr = GetConnectedAddr();
        if (devAddr != null) {
            BaseDataList.mAE_DevInfo = new DevListInfoDO().get(devAddr);
            if (BaseDataList.mAE_DevInfo.mDevType != null) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    //地址与已保存的地址不同即为新设备
    public static boolean markNewDevice(String addr) {
        // SaveConnectedAddr calls this before storing the new address, so the comparison is
        // against the previous one.
        if (DevicePara.getAddress().equals(addr)) {
            ConnectState.newDeviceFlag = false;
        } else {
            ConnectState.newDeviceFlag = true;
        }
        return ConnectState.newDeviceFlag;
    }

    //读取并清除新设备标志
    public static boolean consumeNewDevice() {
        // Returns the flag and always leaves it false, so each flag set is reported once.
        boolean result = false;
        if (ConnectState.newDeviceFlag) {
            result = true;
            ConnectState.newDeviceFlag = false;
        } else
            ConnectState.newDeviceFlag = false;
        return result;
    }

    public static String GetConnectedAddr() {
        return DevicePara.getAddress();
    }

    public static String GetConnecteddName() {
        return DevicePara.getName();
    }

    public static String GetConnecteddCode() {
        return DevicePara.getCode();
    }

    public static void SaveConnectedAddr(String addr) {
        // Must run before setAddress; reversed, the new address would always equal the stored one
        // and never count as new.
        markNewDevice(addr);
        DevicePara.setAddress(addr);
    }

    public static void SaveConnectedName(String addr) {
        DevicePara.setName(addr);
    }

    public static void SaveConnectedCode(String addr) {
        DevicePara.setCode(addr);
    }

    public static void SaveConnectedAddr_Name_chache(String add, String name) {
        chache_Name = name;
        chache_Addr = add;
    }

    public static void SaveConnectedAddr_Name_Code_chache(String add, String name, String code) {
        chache_Name = name;
        chache_Addr = add;
        chache_DevCode = code;
    }

    public void SetPPListener(BtPP_CH.BTPP_Listener handler) {
        BTPP_WKR.setListener(handler);
    }

    public void SetToDBListener(BtPP_CH.Itf_SaveExt_DO handler) {//软件数据实现存储的对象handler
        BTPP_WKR.setSaveExt(handler);
    }

    public int OCmder(int AC_Geted_Count, int Cmd_Code, String mac_addr, String Db_Name, int receData_Count) {
        int Get_over = 0;
        // The phase is set before the command is sent, and the worker's return value is passed
        // back unchanged.
        BTPP_WKR.setPhase(AC_Geted_Count);
        Get_over = BTPP_WKR.sendCommand(Cmd_Code, mac_addr, Db_Name, receData_Count);
        return Get_over;
    }

    public int OCmd(int Out_Data_Cmd, String mac_addr, String[] str_array, int check_Data) {
        int check_over = 0;
        check_over = BTPP_WKR.sendCommandWithData(Out_Data_Cmd, mac_addr, str_array, check_Data);
        return check_over;
    }

    public void SysnALLData() {
        BTPP_WKR.startPhase(2);
    }

    /**
     * 每秒检查一次设备在蓝牙的连接状态
     */
    private class TickThread extends Thread {
        /**
         * Loops forever with a one-second sleep; tick runs 0 to 5 and wraps, as 5 becomes 6 and is
         * reset to 0.
         */
        public void run() {
            LogUtil.e("", "BT_TICK_RUN On");
            while (true) {
                ConnectState.tick++;
                if (ConnectState.tick > 5) ConnectState.tick = 0;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.log(logTag, "Connect_Step=" + ConnectState.connectStep + " Connect_Cnt=" + ConnectState.connectCount + " Connect_flag=" + ConnectState.connectFlag);
                //未连接状态：手动断开、连接中、断开、连接失败
                if (ConnectState.connectStep == ConnectStep.manualDisconnStep || ConnectState.connectStep == ConnectStep.connectingStep || ConnectState.connectStep == ConnectStep.disconnectedStep || ConnectState.connectStep == ConnectStep.connFailStep) {
                    // stateHoldCount counts seconds spent in one non-connected step and restarts
                    // at 0 whenever the step changes; only the manual-disconnect step is reset
                    // after more than 20 seconds, while the other steps keep counting.
                    ConnectState.stateHoldCount++;
                    if (lastStep != ConnectState.connectStep) {
                        lastStep = ConnectState.connectStep;
                        ConnectState.stateHoldCount = 0;
                    }
                    if (ConnectState.stateHoldCount > 20) {
                        if (ConnectState.connectStep == ConnectStep.manualDisconnStep) {
                            ConnectState.stateHoldCount = 0;
                        }
                    }
                }

                // While the BLE link is up and the worker reports a link, the worker's sync gets
                // one tick per second.
                if (ConnectState.connectStep == ConnectStep.bleConnectedStep) {
                    if (BTPP_WKR.isLinked()) {
                        BTPP_WKR.tickSync();
                    }
                }
            }

        }
    }

    public void EN_STRun() {
        // A Thread can be started only once, so the flag keeps repeated BLE_Gatt_OnOk messages
        // from starting tickThread again.
        if (!isNewDevice) {
            tickThread.start();
            isNewDevice = true;
        }
    }

    public TickThread tickThread = new TickThread();

    /**
     * 处理连接状态消息
     */
    public String handleMessage(String caller_Msg) {
        // Messages are matched by substring in this order, which matters: "ManualDisconn" contains
        // "Disconn", so testing it first keeps a manual disconnect from triggering reconnect.
        // Always returns null.
        String arrMsg = null;
        LogUtil.d(logTag, "------0   " + caller_Msg);
        if (caller_Msg.contains("start_Connect")) {
            ConnectState.connectStep = ConnectStep.connectingStep;
            ConnectState.connectFlag = ConnectStep.connectingFlag;
            BroadcastSender.sendUiMessage("Connecting");
            LogUtil.d(logTag, "------1   " + caller_Msg);
        } else if (caller_Msg.contains("Connecting")) {
            ConnectState.connectStep = ConnectStep.connectingStep;
            ConnectState.connectFlag = ConnectStep.connectingFlag;
            BroadcastSender.sendUiMessage("Connecting");
            LogUtil.d(logTag, "------2   " + caller_Msg);
        } else if (caller_Msg.contains("ConnFail")) {
            // ConnFail, Disconn and ConnectTimeOut each record an off state and call reconnect;
            // ManualDisconn and close do not retry.
            BroadcastSender.sendUiMessage("ConnFail");
            ConnectState.connectStep = ConnectStep.connFailStep;
            ConnectState.connectFlag = ConnectStep.offFlag;
            reconnect();
            LogUtil.d(logTag, "------3   " + caller_Msg);
        } else if (caller_Msg.contains("ManualDisconn")) {
            ConnectState.connectStep = ConnectStep.manualDisconnStep;
            ConnectState.connectFlag = ConnectStep.offFlag;
            BroadcastSender.sendUiMessage("close");
            LogUtil.d(logTag, "------4   " + caller_Msg);
        } else if (caller_Msg.contains("Disconn")) {
            BroadcastSender.sendUiMessage("Disconn");
            ConnectState.connectStep = ConnectStep.disconnectedStep;
            ConnectState.connectFlag = ConnectStep.offFlag;
            reconnect();
            LogUtil.d(logTag, "------5   " + caller_Msg);
        } else if (caller_Msg.contains("ConnectTimeOut")) {
            BroadcastSender.sendUiMessage("Disconn");
            ConnectState.connectStep = ConnectStep.disconnectedStep;
            ConnectState.connectFlag = ConnectStep.offFlag;
            reconnect();
            LogUtil.d(logTag, "------6   " + caller_Msg);
        } else if (caller_Msg.contains("close")) {
            // Only the flag is cleared here; connectStep keeps its previous value while the
            // wrapper is released without closeClient.
            ConnectState.connectFlag = ConnectStep.offFlag;
            BroadcastSender.sendUiMessage("close");
            LogUtil.d(logTag, "------7   " + caller_Msg);
            releaseDevice();
        } else if (caller_Msg.contains("BLE_Gatt_OnOk")) {
            // A ready GATT link clears the retry count, resets the sync worker's counters, starts
            // the tick thread once and sets the worker's mode from GetRemoteType.
            ConnectState.connectCount = 0;
            ConnectState.connectStep = ConnectStep.bleConnectedStep;
            ConnectState.connectFlag = ConnectStep.connectedFlag;
            ConnectState.linkState = ConnectStep.noneFlag;
            BroadcastSender.sendUiMessage("BT_BLE_Connected");
            BTPP_WKR.SyS_Step = 0;
            BTPP_WKR.linkRetryCount = 0;
            BTPP_WKR.linkTick = 4;
            EN_STRun();
            BTPP_WKR.setMode(GetRemoteType(), "");
            LogUtil.d(logTag, "------8   " + caller_Msg);
        }
        return arrMsg;
    }

    public void MSwitcher_BroadcastToUi(String aciton, String data) {
        BroadcastSender.sendUiExtra(aciton, data);
    }

    /*
     * 注册消息广播和配对状态广播
     */
    public void registerReceivers(Context c) {
        // Both app actions go to one MSwitcher_Receiver, registered in-app, while bond changes
        // come from the system through registerReceiver.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("tjdsmart.ACT_MSG");
        filter.addAction("tjdsmart.BT_InDATA");

        if (msgReceiver == null) {
            msgReceiver = new MSwitcher_Receiver();
        }


        BroadcastSender.registerInApp(c, msgReceiver, filter);

        //监听蓝牙配对状态
        IntentFilter filter_bond = new IntentFilter();
        filter_bond.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        c.registerReceiver(bondStateReceiver, filter_bond);
    }

    public void setup(Context context, boolean autoConnect) {
        // A null context leaves the instance unchanged and registers nothing.
        if (context == null) return;
        this.context = context;
        this.autoConnect = autoConnect;
        registerReceivers(context);

    }

    /**
     * Only logs bonding, bonded and unbonded transitions; no connection state changes here.
     */
    public static BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.log(logTag, "Action ---> " + action);
            try {
                switch (intent.getAction()) {
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        switch (device.getBondState()) {
                            case BluetoothDevice.BOND_BONDING:
                                LogUtil.log(logTag, "正在配对");

                                break;
                            case BluetoothDevice.BOND_BONDED:
                                LogUtil.log(logTag, "已配对");
                                break;
                            case BluetoothDevice.BOND_NONE:
                                LogUtil.log(logTag, "还未配对");

                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void registerPPListeners() {
        // The worker's tasks are registered before its LinkState hooks, which read this instance's
        // device and the shared ConnectState.
        BTPP_WKR.registerTasks();

        BTPP_WKR.setLinkState(new BTPP_WKR.LinkState() {
            // Compares step values numerically against bleConnectedStep (2).
            @Override
            public boolean isReady() {
                //  只有完全建立连接才执行同步
                return ConnectState.connectStep >= ConnectStep.bleConnectedStep;
            }

            @Override
            public int getRemoteCount() {
                if (mRemoteLeAEDev != null) {
                    return mRemoteLeAEDev.getReceivedDataLength();
                }
                return 0;
            }

            // Only the reason "Reset RemoteDev" is accepted, and only while a wrapper exists;
            // nothing is reset here, the caller acts on the answer.
            @Override
            public boolean requestReset(String reason) {
                if (reason.equals("Reset RemoteDev")) {
                    //   如果当前dev为null不重新连接
                    return mRemoteLeAEDev != null;
                }
                return false;
            }
        });
    }

    public void initialize() {
    }

    public void connect(BluetoothDevice device) {
    }

    public interface ConnectObserver {
    }

    /**
     * Receives "NewDevice" or "SameDevice" with the address passed to connect(String).
     */
    public interface DeviceConnectCB {
        void ConnectResult(String msg, String newAddr);
    }

    public interface BTM_RSISICallsback {
        void onSignal(int rssi);
    }

    //连接结果回调
    public interface BTMGattCallback {
        void onStartConnect();

        void onConnectErr(int error);

        void onConnectSuccess(LeAEDevice dev, BluetoothGatt gatt, int status);

        void onDisConnected(boolean inManual, LeAEDevice dev, int status);
    }

    //IO操作
    public interface BTMIOCallback {
        void onIOFailure(String opName);

        void onIOSuccess(String opName);

        boolean onIOData(String opName, byte[] data);
    }

    public interface BTMDataNotifyCallback {
        boolean onNotify(byte[] data);

        boolean onRecieve(byte[] data);
    }

    /**
     * Counters updated by LeDeviceEventHandler on each connect start, ready and disconnect, with
     * CntSt 1 while services are ready and 0 after a disconnect.
     */
    public static class BTM_TEMPLOG {
        public static int CntCount = 0;
        public static int CntOk_Count = 0;
        public static int DisCntCount = 0;
        public static int CntSt = 0;
        public static String MAC = "";
        public static String logStr = "";
    }

    /**
     * Routes UI status strings to handleMessage and incoming device data to the sync worker;
     * exceptions are printed and swallowed so one bad intent does not end the receiver.
     */
    public class MSwitcher_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String MSG_Act;
            MSG_Act = intent.getAction();
            try {
                if ("tjdsmart.ACT_MSG".equals(MSG_Act)) {//Ui每一次反馈的消息
                    String msgTxt = intent.getStringExtra("Act_MsgSeg0");
                    handleMessage(msgTxt);
                } else if ("tjdsmart.BT_InDATA".equals(MSG_Act)) {
                    String data = intent.getStringExtra("BtIndat_d0");
                    // Type 0 goes to the command parser, every other type to the raw parser.
                    if (GetRemoteType() == 0) {
                        BTPP_WKR.onCmdReceived(data);
                    } else {

                        BTPP_WKR.onRawReceived(data);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static state shared by the broadcast receiver, the LinkState hooks and TickThread.
     */
    public static class ConnectState {
        public static int tick = 0;
        public static int connectCount = 0;        //重试次数，上限为ConnectConstants.maxReconnect
        public static int stateHoldCount = 0;//连接状态保持的秒数
        public static int connectFlag = ConnectStep.offFlag;
        public static int connectStep = ConnectStep.manualDisconnStep;
        public static int linkState = ConnectStep.noneFlag;
        public static boolean newDeviceFlag = false;
    }

    /**
     * Steps and flags are plain ints; offFlag and noneFlag are both 0, so they compare equal.
     */
    public static class ConnectStep {
        private static int connectingStep = 1;
        private static int bleConnectedStep = 2;
        private static int manualDisconnStep = 0;
        private static int disconnectedStep = 254;
        private static int connFailStep = 255;
        private static int connectingFlag = 1;
        private static int connectedFlag = 2;
        private static int offFlag = 0;
        private static int noneFlag = 0;
    }

    /**
     * maxReconnect bounds the retries in reconnect; defaultRemoteType is returned by GetRemoteType
     * when no wrapper exists.
     */
    public static class ConnectConstants {
        public static int maxReconnect = 4;
        public static int defaultRemoteType = 1;
    }

    //LeAEDevice的连接与数据事件回调
    private class LeDeviceEventHandler extends LeAEDevice.Callback {
        /**
         * Forwards LeAEDevice events to whichever app callbacks are set and keeps the BTM_TEMPLOG
         * counters.
         */
        @Override
        void onServicesFound(LeAEDevice dev, List<BluetoothGattService> gattServices) {
        }

        @Override
        void onStartConnect2(LeAEDevice dev) {
            if (gattCallback != null) {
                gattCallback.onStartConnect();
            }
            BTM_TEMPLOG.MAC = dev.getAddress();
            BTM_TEMPLOG.CntCount++;
        }

        @Override
        void onServicesReady(LeAEDevice dev) {
            if (gattCallback != null) {
                gattCallback.onConnectSuccess(dev, dev.gatt, 0);
            }
            BTM_TEMPLOG.MAC = dev.getAddress();
            BTM_TEMPLOG.CntOk_Count++;
            BTM_TEMPLOG.CntSt = 1;
        }

        @Override
        void onDisconnected(LeAEDevice dev, boolean isMultiDev) {
            if (gattCallback != null) {
                gattCallback.onDisConnected(dev.manualDisconnect, dev, 0);
            }
            BTM_TEMPLOG.DisCntCount++;
            BTM_TEMPLOG.CntSt = 0;
        }

        /**
         * Event names are shortened, and an unknown event gives "". Status 2 reports success, then
         * returns onIOData's answer; -1 reports failure; any other status, or no ioCallback,
         * returns false.
         */
        @Override
        boolean onCharacteristicEvent(LeAEDevice dev, String ev, int st, byte[] bytes) {
            String ev_name = "";
            if (ev.equals("onCharacteristicRead")) {
                ev_name = "Read";
            } else if (ev.equals("onCharacteristicWrite")) {
                ev_name = "Write";
            } else if (ev.equals("onCharacteristicChanged")) {
                ev_name = "Notify";
            } else if (ev.equals("onDescriptorWrite")) {
                ev_name = "DpWrite";
            } else if (ev.equals("onDescriptorRead")) {
                ev_name = "DpRead";
            }

            boolean ret = false;
            if (ioCallback != null) {
                if (st == 2) {
                    ioCallback.onIOSuccess(ev_name);
                    ret = ioCallback.onIOData(ev_name, bytes);
                } else
                if (st == -1) {
                    ioCallback.onIOFailure(ev_name);
                }
            }
            return ret;
        }

        /**
         * Reads go to onRecieve and notifications to onNotify; other events, or no callback,
         * return false.
         */
        @Override
        boolean onCharacteristicChanged2(String ev, UUID serUUID, UUID charUUID, byte[] bytes) {
            if (dataNotifyCallback != null) {
                if (ev.equals("onCharacteristicRead")) {
                    return dataNotifyCallback.onRecieve(bytes);
                } else
                if (ev.equals("onCharacteristicChanged")) {
                    return dataNotifyCallback.onNotify(bytes);
                }
            }
            return false;
        }

        @Override
        void onRssiChanged(LeAEDevice dev, int rssi) {
            if (rssiCallback != null) {
                rssiCallback.onSignal(rssi);
            }
        }
    }

    /**
     * Receives BTLookService find events; only Bluetooth-off and FOUND change connection state.
     */
    private class LookEventHandler implements BTLookService.FindListener {

        @Override
        public void onStartFind() {
            LogUtil.d(logTag, "BTM_OnLookCallback------onStartFind");
        }

        @Override
        public void onStopFind() {
            LogUtil.d(logTag, "BTM_OnLookCallback------onStopFind");
        }

        @Override
        public void onBluetoothOn() {
            LogUtil.d(logTag, "BTM_OnLookCallback------onBTON");
        }

        /**
         * Setting connectCount to 5, above maxReconnect, makes reconnect do nothing until a FOUND
         * event or a ready link resets it.
         */
        @Override
        public void onBluetoothOff() {
            LogUtil.d(logTag, "BTM_OnLookCallback------onBTOFF");
            ConnectState.connectStep = ConnectStep.connFailStep;
            ConnectState.connectFlag = ConnectStep.offFlag;
            ConnectState.connectCount = 5;
            close_force();
        }

        /**
         * A found device clears the retry count before connecting, so a later failure gets a full
         * set of retries; the return value is always 0.
         */
        @Override
        public int onFindEvent(String event, int param, BluetoothDevice dev) {
            if (event.equals("FOUND") && dev != null) {
                ConnectState.connectCount = 0;
                BTManager.this.connect(dev.getAddress());
            }
            return 0;
        }
    }
}
