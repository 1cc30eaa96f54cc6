/*
 * Manages the Bluetooth link to a remote device as a lazily created singleton that binds
 * DevBt_Service, tracks connection progress in the static BT_STN fields and hands commands and
 * incoming data to BTPP_WKR. initReceiver registers MyLocalReceiver, which passes state strings to
 * onStateMessage and raw input to BTPP_WKR. onStateMessage moves Connect_Step and Connect_flag,
 * tells the UI, and calls retryConnect after failures or disconnects. The first "BLE_Gatt_OnOk"
 * starts TickThread, which checks the state once a second, retries a stalled connect and drives
 * BTPP_WKR.tickSync while linked. The receiver callbacks and the tick thread read and write the
 * same static fields with no locking.
 */
package com.evdeno.tjdmain.devices.btv1;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.evdeno.comm.utils.LogUtil;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.BroadcastSender;
import com.evdeno.tjdmain.icentre.ICC;

import java.util.List;

public class DevBt_Mgr {

    /**
     * Log tag, used only by the tick thread's per-second step log.
     */
    private static final String tag = "DevBt_Mgr";
    private IntentFilter intentFilter;

    /**
     * Created by the first call to getInstance or getMe; both methods return this same object.
     */
    public static DevBt_Mgr instance = null;
    /**
     * Set by serviceConnection when the bind completes and cleared when it drops; null makes the
     * recovery methods bind the service instead of reconnecting through it.
     */
    public DevBt_Service mBt_service;            //  ServiceToActivity Client 服务
    public Activity activity;
    /**
     * Static because a Thread can only be started once; en_EGI checks it so that repeated connects
     * do not start tickThread again.
     */
    public static boolean tickStarted = false;

    public static class BT_STN {//连接过程状态机
        public static int Tick_1s = 0;         //  1秒定时计数
        public static int Connect_Cnt = 0;     //  连接次数计数器
        public static int Connect_Step = 0;    //  连接阶段标识码 0:Idel 1:Connecting 2:Connected 254:Disconn 255:ConnFail
        /**
         * Seconds TickThread has counted in the current Connect_Step; it goes back to 0 whenever
         * the step changes.
         */
        public static int Connect_LookTick = 0;//  查看阶段是否卡住的计数
        public static int RemoteDeviceType = 0;//  远端设备类型
        public static int ReConnect_ErrType = 0;//  重连错误类型
        public static int Connect_flag = 0;    //  连接状态标识码 0:失败     1:连接中  2:已链接
        /**
         * Set to 1 by onStateMessage when Connect_flag is 2 and cleared by GetFirstConnectSt,
         * which reads it once.
         */
        public static int Connect_firstFlg = 0;//  主动连接上标识码 0:无     1:已连接上
        /**
         * Clears the counters and the step and resets the BTPP_WKR link; RemoteDeviceType,
         * ReConnect_ErrType, Connect_flag and Connect_firstFlg keep their values.
         */
        public static void Reset(){
            Tick_1s = 0;
            Connect_Cnt = 0;
            Connect_Step = 0;
            Connect_LookTick = 0;
            BTPP_WKR.resetLink();
        }
    }
    /**
     * Cleared again on each successful "BLE_Gatt_OnOk".
     */
    public static boolean manualDisconn = false;    //  手动断开标识

    BluetoothAdapter bluetoothAdapter;
    BluetoothManager bluetoothManager;
    BluetoothHeadset headset;

    public MyLocalReceiver localReceiver;

    /**
     * Step seen on the previous tick; a difference tells TickThread to restart Connect_LookTick.
     */
    private int lastStep = 0;
    public TickThread tickThread = new TickThread();//  tick时标线程

    /**
     * Package-private, so callers go through getInstance or getMe and the worker tasks are
     * registered once per instance.
     */
    DevBt_Mgr(){
        initBtppWorker();
    }

    public static DevBt_Mgr getInstance() {
        if(instance==null)
            instance = new DevBt_Mgr();
        return instance;
    }

    public static DevBt_Mgr getMe(){
        if(instance==null)
            instance = new DevBt_Mgr();
        return instance;
    }

    /**
     * Gives BTPP_WKR a view of this manager: it counts as ready for any Connect_Step of 2 or more,
     * and count and reset go to the bound service.
     */
    public void initBtppWorker(){
        BTPP_WKR.registerTasks();
        BTPP_WKR.setLinkState(new BTPP_WKR.LinkState() {
            @Override
            public boolean isReady() {
                return BT_STN.Connect_Step >= 2;
            }

            @Override
            public int getRemoteCount() {
                if (DevBt_Mgr.getMe().mBt_service != null) {
                    return DevBt_Mgr.getMe().mBt_service.getRemoteCount();
                }
                // No bound service counts as zero remotes.
                return 0;
            }

            @Override
            public boolean requestReset(String reason) {
                // Only the exact reason "Reset RemoteDev" with a bound service is acted on; false
                // tells the caller that no reset happened.
                if (reason.equals("Reset RemoteDev")) {
                    if (DevBt_Mgr.getMe().mBt_service != null) {
                        DevBt_Mgr.getMe().mBt_service.en_connect(0);
                        return true;
                    }
                }
                return false;
            }
        });
    }


    public static void Set_Send_Rec_Mode(int sendMode, int queueState){
        BTPP_WKR.transport = sendMode;
        BTPP_WKR.queueState = queueState;
    }
    public static void Set_Enable_AutoSync(int enable){
        BTPP_WKR.syncEnabled = enable;
    }
    public static String GetConnectedAddr(){//获取连接地址
        return DevicePara.getAddr();
    }
    public static String GetConnecteddName(){//获取连接名称
        return DevicePara.getName();
    }
    public static void SaveConnectedAddr(String strAddr){//保存连接地址
        DevicePara.setAddr(strAddr);
    }
    public static void SaveConnectedName(String strName){//保存连接名称
        DevicePara.setName(strName);
    }


    public void Connection_Recovery_SetType(int errType){//设置重连错误类型
        BT_STN.ReConnect_ErrType = errType;
    }
    /**
     * Does nothing without a saved address. With a bound service it closes and reopens the client;
     * otherwise it binds, and the internal serviceConnection starts connectBLE once bound. Always
     * returns 0.
     */
    public int Connection_Recovery(ServiceConnection serviceConnection){//错误中断后尝试连接中
        if(!TextUtils.isEmpty(GetConnectedAddr())){//有存地址，直接重连
            if(mBt_service != null) {
                mBt_service.close_Client();
                mBt_service.connectBLE(null);
            }else{//如果服务已经关闭
                Intent gattServiceIntent = new Intent(ICC.getApplication(), DevBt_Service.class);
                ICC.getApplication().bindService(gattServiceIntent, serviceConnection != null ? serviceConnection : this.serviceConnection, ICC.getContext().BIND_AUTO_CREATE);
            }
        }
        return 0;
    }
    /**
     * Same as Connection_Recovery but skips the saved-address check.
     */
    public int Connection_Recovery_null(){//错误中断后尝试连接中
        if(mBt_service != null) {
            mBt_service.close_Client();
            mBt_service.connectBLE(null);
        }else{//如果服务已经关闭
            Intent gattServiceIntent = new Intent(ICC.getApplication(), DevBt_Service.class);
            ICC.getApplication().bindService(gattServiceIntent, this.serviceConnection, ICC.getContext().BIND_AUTO_CREATE);
        }
        return 0;
    }

    /**
     * With no saved address it opens the scan activity for a result instead of binding.
     */
    public int Connection_Recovery(Activity activity,Class<?> ScanActivity,ServiceConnection serviceConnection,int requestCode){
        this.activity = activity;
        if(!TextUtils.isEmpty(GetConnectedAddr())){//有存地址，直接重连
            Intent gattServiceIntent = new Intent(activity, DevBt_Service.class);
            if(serviceConnection == null) {
                activity.getApplicationContext().bindService(gattServiceIntent, this.serviceConnection, activity.BIND_AUTO_CREATE);
            }else{
                activity.getApplicationContext().bindService(gattServiceIntent, serviceConnection, activity.BIND_AUTO_CREATE);
            }
        }else{//没有存地址，跳到扫描
            Intent intent2 = new Intent(activity, ScanActivity);
            activity.startActivityForResult(intent2, requestCode);
        }
        return 0;
    }
    /**
     * Allows four reconnects per cycle. Connect_Cnt 0 to 3 goes up by one and reconnects. At 4 it
     * goes to 5, ReConnect_ErrType is cleared and nothing reconnects. From 5 on the method does
     * nothing until "BLE_Gatt_OnOk" or BT_STN.Reset sets the count back to 0.
     */
    public void retryConnect(){//重连
        if(BT_STN.Connect_Cnt == 4){
            BT_STN.Connect_Cnt++;
            BT_STN.ReConnect_ErrType = 0;//Reset key error flag
        }
        if(BT_STN.Connect_Cnt<4){
            BT_STN.Connect_Cnt++;
            if (mBt_service != null) {
                mBt_service.close_Client();
                mBt_service.connectBLE(null);
            } else {
                // Passing null uses the internal serviceConnection, and binding only happens if an
                // address is saved.
                Connection_Recovery(null);
            }
            BTPP_WKR.linkRetryCount = 0;
        }
    }
    public void ManualDisconn_Set(boolean flg){
        manualDisconn = flg;
    }
    public boolean ManualDisconn_Get(){
        return manualDisconn;
    }

    public int GetRemoteType(){//获取远端设备类型
        return BT_STN.RemoteDeviceType;
    }
    /**
     * Side effect: loads the saved device's record into BaseDataList.mAE_DevInfo; returns 1 only
     * when that record has a device type.
     */
    public int GetRemoteVer(){//获取远端设备资料，有设备类型时返回1
        String addr = GetConnectedAddr();
        if(addr != null) {
            BaseDataList.mAE_DevInfo = new DevListInfoDO().get(addr);
            if (BaseDataList.mAE_DevInfo.mDevType != null) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns -1 when no BluetoothManager or adapter exists. It always asks for a HEADSET proxy,
     * then asks again through the default adapter for A2DP or HEADSET when that profile is
     * connected or connecting.
     */
    public int initBTProxy(Activity activity) {//初始化链接
        this.activity = activity;
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return -1;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return -1;
        }
        bluetoothAdapter.getProfileProxy(activity, profileListener, BluetoothProfile.HEADSET);

        //先获取默认的蓝牙适配器，查看A2DP的连接状态
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                || defaultAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTING)
        {
            defaultAdapter.getProfileProxy(activity, profileListener, BluetoothProfile.A2DP);
        }
        //获取蓝牙适配器连接的耳机的状态
        if (defaultAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                || defaultAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTING)
        {
            defaultAdapter.getProfileProxy(activity, profileListener, BluetoothProfile.HEADSET);
        }
        return 0;
    }
    /**
     * Closes each proxy as soon as it arrives, so the profiles are only looked at once and not
     * kept open.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                BluetoothHeadset headset = (BluetoothHeadset) proxy;
                List<BluetoothDevice> devices = headset.getConnectedDevices();//获取当前所有已连接的蓝牙耳机设备
                devices.size();
                for (BluetoothDevice device : devices) {
                }
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET,headset);
            } else if (profile == BluetoothProfile.A2DP) {
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, proxy);
            }
        }
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                headset = null;
            }
        }
    };

    /**
     * Called from onStateMessage on each successful connect; the static flag makes later calls
     * no-ops.
     */
    public void en_EGI(){//开始 tickThread 任务线程
        if(tickStarted == false){
            tickThread.start();
            tickStarted = true;
        }
    }

    public void BroadcastToUi(String strFlg,String d0){//设备状态广播给UI线程
        BroadcastSender.sendUiExtra(strFlg,d0);
    }

    public void SetPPListener(BtPP_CH.BTPP_Listener ppListener){
        BTPP_WKR.setListener(ppListener);
    }
    /**
     * The phase is set before sending so the command goes out under that phase.
     */
    public int OCmder(int phase,int cmd,String strAddr,String strData,int packCnt){//发送单条命令//
        BTPP_WKR.setPhase(phase);
        return BTPP_WKR.sendCommand(cmd,strAddr,strData,packCnt);

    }

    public int OCmd(int phase,String strAddr,String[] strCmds,int PackCnt){
        return BTPP_WKR.sendData(phase,strAddr,strCmds,PackCnt);
    }

    public void SysnALLData(){
       BTPP_WKR.startPhase(2);
    }

    /**
     * The order of checks matters because each one matches by substring: "ManualDisconn" also
     * contains "Disconn", so it must be tested first, or a manual disconnect would set step 254
     * and retry. Always returns null.
     */
    public String onStateMessage(String d0){
        if (d0.contains("start_Connect")) {
            BT_STN.Connect_Step = 1;
            BT_STN.Connect_flag = 1;
            BroadcastSender.sendUiMessage("Connecting");
        } else if (d0.contains("Connecting")) {
            BT_STN.Connect_Step = 1;
            BT_STN.Connect_flag = 1;
            BroadcastSender.sendUiMessage("Connecting");
        } else if (d0.contains("ConnFail")) {
            BroadcastSender.sendUiMessage("ConnFail");
            BT_STN.Connect_Step = 255;
            BT_STN.Connect_flag = 0;
            // A failed connect and a lost link both go through retryConnect, so together they
            // share the same limit of four attempts.
            retryConnect();
        } else if (d0.contains("ManualDisconn")) {
            BT_STN.Connect_Step = 0;
            BT_STN.Connect_flag = 0;
            BroadcastSender.sendUiMessage("close");
        } else if (d0.contains("Disconn")) {
            BroadcastSender.sendUiMessage("Disconn");
            BT_STN.Connect_Step = 254;
            BT_STN.Connect_flag = 0;
            retryConnect();
        } else if (d0.contains("close")) {
            BT_STN.Connect_flag = 0;
            BroadcastSender.sendUiMessage("close");
        } else if (d0.contains("BLE_Gatt_OnOk")) {//发现服务
            ManualDisconn_Set(false);
            // Connect_Cnt goes back to 0 here, which gives retryConnect its four attempts again.
            BT_STN.Connect_Cnt = 0;
            BT_STN.Connect_Step = 2;
            BT_STN.Connect_flag = 2;
            BroadcastSender.sendUiMessage("BT_BLE_Connected");
            {
                BTPP_WKR.SyS_Step = 0;
                BTPP_WKR.linkRetryCount = 0;
                // With auto sync off, the data link is marked ready straight away (SyS_Step 2,
                // DatLink_Step 3) and the sync handshake is skipped.
                if(BTPP_WKR.syncEnabled == 0){
                    BTPP_WKR.SyS_Step = 2;
                    BTPP_WKR.linkRetryCount = 0;
                    BTPP_WKR.DatLink_Ok = 1;
                    BTPP_WKR.DatLink_Step = 3;
                }
            }

            // The device type, which later picks the receive path, is only read when the service
            // is bound; otherwise it keeps its old value.
            if(mBt_service!=null) {
                BT_STN.RemoteDeviceType = mBt_service.getDeviceType();
                en_EGI();//开启后台计时线程
                BTPP_WKR.setMode(BT_STN.RemoteDeviceType,"");
            }
            BT_STN.ReConnect_ErrType = 0;//Reset key error flag
        }

        // Checked after every message, so an unmatched message that arrives while Connect_flag is
        // still 2 sets the first-connect flag again.
        if(BT_STN.Connect_flag == 2){
            BT_STN.Connect_firstFlg = 1;//第一次连接上
        }
        return null;
    }

    public boolean GetFirstConnectSt(){
        boolean newCon = false;
        if(BT_STN.Connect_firstFlg == 1){
            BT_STN.Connect_firstFlg = 0;//第一次连接上
            newCon = true;
        }
        return newCon;
    }

    /**
     * Runs forever once started. Tick_1s counts 1 to 5 and then wraps: from 5 it goes to 6, which
     * is reset to 0.
     */
    private class TickThread extends Thread{
        public void run() {
            LogUtil.e("","BT_TICK_RUN On");
            while (true) {//启动定时1秒
                BT_STN.Tick_1s++;
                if(BT_STN.Tick_1s > 5){
                    BT_STN.Tick_1s = 0;
                }
                try {
                    // An interrupt is only printed; the loop goes on, so interrupting does not
                    // stop the thread.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                LogUtil.log(tag,"Connect_Step="+BT_STN.Connect_Step);
                // Counts seconds spent in step 0, 1, 254 or 255, starting again when the step
                // changes. Connecting (1) for 31 seconds triggers retryConnect; step 0 just
                // restarts its count after 20; 254 and 255 keep counting without acting here.
                if(BT_STN.Connect_Step == 0 || BT_STN.Connect_Step == 1 || BT_STN.Connect_Step == 254 || BT_STN.Connect_Step == 255){
                    BT_STN.Connect_LookTick++;
                    if(lastStep != BT_STN.Connect_Step){
                        lastStep = BT_STN.Connect_Step;
                        BT_STN.Connect_LookTick = 0;
                    }
                    if(BT_STN.Connect_LookTick > 20 && BT_STN.Connect_Step == 0){
                        BT_STN.Connect_LookTick = 0;
                    }else if(BT_STN.Connect_LookTick > 30 && BT_STN.Connect_Step == 1){//连接中超过30秒则重连
                        BT_STN.Connect_LookTick = 0;
                        retryConnect();
                    }
                }
                // Once connected, BTPP_WKR gets one sync tick per second, but only while its data
                // link reports linked.
                if(BT_STN.Connect_Step == 2) {
                    if(BTPP_WKR.isLinked()){
                        BTPP_WKR.tickSync();
                    }
                }

            }
        }
    }


    /**
     * State messages go to onStateMessage. Incoming data goes to the command parser when
     * RemoteDeviceType is 0 and to the raw handler for any other type. Every exception is printed
     * and swallowed.
     */
    public class MyLocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if ("tjdsmart.ACT_MSG".equals(action)) {
                    String d0 = intent.getStringExtra("Act_MsgSeg0");
                    onStateMessage(d0);
                }else if ("tjdsmart.BT_InDATA".equals(action)) {
                    String inCmd = intent.getStringExtra("BtIndat_d0");
                    if (BT_STN.RemoteDeviceType == 0) {
                        BTPP_WKR.onCmdReceived(inCmd);
                    } else {
                        BTPP_WKR.onRawReceived(inCmd);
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
     * Makes a new receiver on each call, so calling it twice registers two receivers and each
     * message is handled twice.
     */
    public void initReceiver(Context context) {
        intentFilter = new IntentFilter();
        intentFilter.addAction("tjdsmart.ACT_MSG");
        intentFilter.addAction("tjdsmart.BT_InDATA");
        localReceiver = new MyLocalReceiver();
        BroadcastSender.registerInApp(context, localReceiver, intentFilter);
    }


    /**
     * Binding alone starts a connection: once the LocalBinder hands over the service, it is
     * initialised and connectBLE(null) is called.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBt_service = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DevBt_Service.LocalBinder binder = (DevBt_Service.LocalBinder) service;
            mBt_service = binder.getService();
            mBt_service.init_data_ex();
            mBt_service.connectBLE(null);
        }
    };
}
