/*
 * Gives outside callers one static entry point into the Bluetooth device layer: setup, result
 * listeners, a broadcast receiver for device data, stored user profile values and connection
 * details. Init_data brings up ICC, DevBt_Mgr, the database helper, charts and ICCManager. Command
 * replies reach a BTResultListenr installed through SetResultListener. Its Pro turns a raw command
 * string into one of the public name constants and a result, and copies three of those results to
 * the single static ResultListenerCallBack. Data pushed to screens arrives separately as a
 * broadcast read by BTStReceiver.
 */
package com.garveVan.tjdmain;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.lh.maschart.Charts;
import com.evdeno.tjdmain.L0M;
import com.evdeno.tjdmain.db.DbOpenHelper;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BroadcastSender;
import com.evdeno.tjdmain.icentre.ICC;
import com.evdeno.tjdmain.icentre.ICCManager;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.garveVan.tjdmain.ctrls.BtPPEx_Ctr;

/**
 * 开放程序外部控制中转类
 */
public class L4M {

    public final static String TAG = "L4M";


    /**
     * 执行结果返回
     */
    public final static String OK = "OK";

    public final static String ERROR = "ERROR";

    public final static String TIMEOUT = "TIMEOUT";

    /**
     * 命令码
     */
    public static final String GetBoxyHis = "X0,GET,8";

    public static final String GetTmptHis = "X0,GET,9";

    /**
     * These names are passed as the cmd argument of On_Result and onResultCallBack to say which
     * reply arrived.
     */
    public static final String HealthData = "HealthData";

    public static final String WEATHER = "WEATHER";

    public static final String RETGoal = "RETGoal";

    public static final String NormalConnection = "NormalConnection";

    public static final String GetGPS1Data = "GetGPS1Data";

    public static final String GetGPS0Data = "GetGPS0Data";

    public static final String OpenCamera = "OpenCamera";

    public static final String StartCamera = "StartCamera";

    public static final String StopCamera = "StopCamera";

    public static final String SetTFmt12 = "SetTFmt12";

    public static final String SetTFmt24 = "SetTFmt24";

    public static final String StartFindDevice = "StartFindDevice";

    public static final String StopFindDevice = "StopFindDevice";

    public static final String StartFindAPP = "StartFindAPP";

    public static final String StopFindAPP = "StopFindAPP";

    public static final String SetLANG = "SetLANG";

    public static final String GetLANG = "GetLANG";

    /**
     * These texts are returned by ChangeSendResult; CMDRLT_NULL is the literal text "NULL", not a
     * null reference.
     */
    public static final String CMDRLT_TryAgain = "TryAgainLater";

    public static final String CMDRLT_AreSync = "AreSynchronized";

    public static final String CMDRLT_NULL = "NULL";

    public static final String CMDRLT_CNTUnnor = "ConnectionUnnormal";

    public static final String CMDRLT_OK = "OK";



    /**
     * Base class for command-result listeners installed through SetResultListener; subclasses
     * implement only On_Result and receive a translated name instead of the raw reply.
     */
    public abstract static class BTResultListenr implements BtPP_CH.BTPP_Listener{

        abstract public void On_Result(String cmd, String Result, Object extra);

        @Override
        public void Pro(int sp, int result, String cmd) {
            L4M.GetConnectedMAC();
            // Branches are tested in order with contains and the first match wins, so a reply
            // holding several markers is reported under the earliest one. For example, a reply
            // containing both "X0,WEATHER" and "TimerOut" is reported as WEATHER, not as a
            // timeout.
            if (cmd.contains(BtPP_CH.CMD_X0_GET_1) || cmd.contains(BtPP_CH.CMD_X0_GET_2)
                    || cmd.contains(BtPP_CH.CMD_X0_GET_3) || cmd.contains(BtPP_CH.CMD_X0_GET_4)
                    //血氧历史数据
                    || cmd.contains(L4M.GetBoxyHis)
                    //体温历史数据
                    || cmd.contains(L4M.GetTmptHis)) {
                On_Result(L4M.HealthData, L4M.OK, null);
            } else if (cmd.contains("X0,WEATHER")) {
                On_Result(L4M.WEATHER, L4M.OK, null);
            } else if (cmd.contains("X0,PS,RET")) {
                On_Result(L4M.RETGoal, L4M.OK, null);
            } else if (cmd.contains("X1,PRSET,TFMT,12")) {
                On_Result(L4M.SetTFmt12, L4M.OK, null);
            } else if (cmd.contains("X1,PRSET,TFMT,24")) {
                On_Result(L4M.SetTFmt24, L4M.OK, null);
            } else if (cmd.contains("X1,PRRET,FindDevice")) {
                On_Result(L4M.StartFindDevice, L4M.OK, null);
                Log.i(TAG, "找手表成功--->");
            } else if (cmd.contains("X1,PRSEND,FDExit")) {
                On_Result(L4M.StopFindDevice, L4M.OK, null);
                Log.i(TAG, "找手表结束--->");
            } else if (cmd.contains("X1,PRSEND,FindApp,1")) {
                On_Result(L4M.StartFindAPP, L4M.OK, null);
                Log.i(TAG, "找手机开始--->");

                // Only StartFindAPP, StopFindAPP and OpenCamera are also sent to the static
                // callback, and that step is skipped while no callback is set.
                if(null!=listenerCallBack) {
                    listenerCallBack.onResultCallBack(L4M.StartFindAPP, L4M.OK, null);
                }
            } else if (cmd.contains("X1,PRSEND,FindApp,0")) {
                On_Result(L4M.StopFindAPP, L4M.OK, null);
                Log.i(TAG, "找手机结束--->");

                if(null!=listenerCallBack) {
                    listenerCallBack.onResultCallBack(L4M.StopFindAPP, L4M.OK, null);
                }
            } else if (cmd.contains("X1,SET,C14,1")) {
                On_Result(L4M.OpenCamera, L4M.OK, null);
                Log.i(TAG, "唤醒相机--->");
                if(null!=listenerCallBack) {
                    listenerCallBack.onResultCallBack(L4M.OpenCamera, L4M.OK, null);
                }
            } else if (cmd.contains("X1,SET,C14,2")) {
                On_Result(L4M.StartCamera, L4M.OK, null);
                Log.i(TAG, "开始拍照--->");
            } else if (cmd.contains("X1,SET,C14,0")) {
                On_Result(L4M.StopCamera, L4M.OK, null);
                Log.i(TAG, "结束拍照--->");
            } else if (cmd.contains("X0,GET,5,TJD20200314")) {
                On_Result(L4M.NormalConnection, L4M.OK, null);
            } else if (cmd.contains("X1,GPS0")) {
                On_Result(L4M.GetGPS0Data, L4M.OK, null);
            } else if (cmd.contains("X1,GPS1")) {
                On_Result(L4M.GetGPS1Data, L4M.OK, null);
            } else if (cmd.contains("TimerOut")) {
                // A timeout is reported with ERROR as the name and TIMEOUT as the result, unlike
                // the name-plus-OK shape of the other branches.
                On_Result(L4M.ERROR, L4M.TIMEOUT, null);
                Log.i(TAG, "TimerOut--->");
            } else {
                // Unrecognised replies are still delivered, with an empty name and the whole raw
                // command as the result.
                On_Result("", cmd, null);
            }
        }
    }

    /**
     * This field is set only by Init; Init_data does not set it.
     */
    static Context mContext;
    public static void Init(Context ctx) {
        mContext = ctx;
    }


    /**
     * 蓝牙解决方案初始化数据,需要初次启动应用APP时调用
     */
    public static void Init_data(Application app)
    {
        // Logging is switched off first, and ICC receives the application as both app and context
        // before the Bluetooth manager, its receiver and the database helper are set up with the
        // same application.
        L0M.LLog_ENABLE(false);
        ICC.initApplct(app);
        ICC.initContext(app);

        DevBt_Mgr.Set_Send_Rec_Mode(0, 0);
        DevBt_Mgr.getInstance().initReceiver(app);
        DevBt_Mgr.getInstance().en_EGI();
        DbOpenHelper.getInstance(app);

        //工具类初始化
        BtPPEx_Ctr.getInstance();
        Charts.init(app);
        ICCManager.init();

        // This call runs last, after every component above has been created.
        DevBt_Mgr.getMe().Connection_Recovery_null();

    }

    /**
     * Only one callback is held: each SetResultListenerCallBack call replaces the previous one,
     * and passing null turns the extra notifications off.
     */
    static ResultListenerCallBack listenerCallBack;

    public static void SetResultListenerCallBack(ResultListenerCallBack listener)
    {
        listenerCallBack = listener;
    }

    /**
     * 通信结果回调设置
     */
    public static void SetResultListener(BTResultListenr listenr) {

        // Replies from the device layer reach Pro through the listener handed to the DevBt_Mgr
        // instance here.
        DevBt_Mgr.getMe().SetPPListener(listenr);

    }

    /**
     * 注册广播，接收发往UI的设备数据
     */
    public static void registerBTStReceiver(Activity ac,BTStReceiver Rs)
    {
        // Only broadcasts with the action "tjdsmart.ToUi" reach the receiver; BTStReceiver reads
        // their payload from the "ToUi_d0" extra.
        IntentFilter btIntent = new IntentFilter();
        btIntent.addAction("tjdsmart.ToUi");
        BroadcastSender.registerInApp(ac, Rs, btIntent);
    }
    /**
     * 退出注册广播
     */
    public static void unregisterBTStReceiver(Activity ac,BTStReceiver Rs)
    {
        // Any Exception, such as the one from unregistering a receiver that is not registered, is
        // ignored, so this can be called more than once.
        try {
            ac.unregisterReceiver(Rs);
        }catch (Exception e)
        {
            ;
        }

    }

    /**
     * 获取当前实时运动轨迹编号
     */
    public static String InTrack()
    {
        // The track id is returned exactly as IC_Sport reports it.
        return IC_Sport.GetTrackID_now();
    }

    public abstract static class BTStReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String d0 = intent.getStringExtra("ToUi_d0");
                // Broadcasts without the extra are dropped; otherwise OnRec receives an empty cmd
                // and the extra as Result.
                if (d0 == null) {
                    return;
                }
                OnRec("",d0);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        abstract public void OnRec(String cmd, String Result);

    }

    /**
     * 锁定在当前界面
     */
    public static void BTSetLockPage(String LockFlag)
    {
        ICCManager.SetLockPage(LockFlag);
    }

    /**
     * 解锁
     */
    public static void BTClearLockPage()
    {
        ICCManager.ClearLockPage();
    }

    /**
     * 用户姓名
     */
    public static void SaveUserName(String v) {
        // Each Save and Get pair keeps one string in ICC_APPData under a fixed "myInfo_" key.
        // Values are stored as given, with no parsing or checking, so height, weight and birthday
        // come back in whatever format was written.
        ICC_APPData.GetInstance().setStringData("myInfo_name", v);
    }

    public static String GetUserName() {
        return ICC_APPData.GetInstance().getStringData("myInfo_name");
    }

    /**
     * 单位
     */
    public static void SaveUserUnit(String v) {
        ICC_APPData.GetInstance().setStringData("myInfo_unit", v);
    }

    public static String GetUserUnit() {
        return ICC_APPData.GetInstance().getStringData("myInfo_unit");
    }

    /**
     * 身高
     */
    public static void SaveUserHeight(String v) {
        ICC_APPData.GetInstance().setStringData("myInfo_height", v);
    }

    public static String GetUserHeight() {
        return ICC_APPData.GetInstance().getStringData("myInfo_height");
    }

    /**
     * 体重
     */
    public static void SaveUserWeight(String v) {
        ICC_APPData.GetInstance().setStringData("myInfo_weight", v);
    }
    public static String GetUserWeight() {
        return ICC_APPData.GetInstance().getStringData("myInfo_weight");
    }

    /**
     * 生日
     */
    public static void SaveUserBirthday(String v) {
        ICC_APPData.GetInstance().setStringData("myInfo_birthday", v);
    }

    public static String GetUserBirthday() {
        return ICC_APPData.GetInstance().getStringData("myInfo_birthday");
    }

    /**
     * 性别
     */
    public static void SaveUserGender(String v) {
        ICC_APPData.GetInstance().setStringData("myInfo_gender", v);
    }

    public static String GetUserGender() {
        return ICC_APPData.GetInstance().getStringData("myInfo_gender");
    }

    /**
     * 时间格式
     */
    public static void  SaveTimeMode(String v){
        // The value is stored under "myInfo_time"; this method sends nothing to the device and is
        // separate from the SetTFmt12 and SetTFmt24 replies.
        ICC_APPData.GetInstance().setStringData("myInfo_time", v);
    }

    public static String GetTimeMode() {
        return ICC_APPData.GetInstance().getStringData("myInfo_time");
    }

    /**
     * 强制同步全部数据
     */
    public static void SynAllData() {
        DevBt_Mgr.getMe().SysnALLData();
    }

    /**
     * 获取远端设备类型
     */
    public static int GetRemoteType() {
        return DevBt_Mgr.getMe().GetRemoteType();
    }

    /**
     * 获取连接地址
     */
    public static String GetConnectedMAC() {
        return DevBt_Mgr.GetConnectedAddr();
    }

    /**
     * 当前连接蓝牙设备名称
     */
    public static String GetConnecteddName() {
            return DevBt_Mgr.GetConnecteddName();
    }


    /**
     * 远端设备软件版本
     */
    public static int GetRemoteVer() {
        return DevBt_Mgr.getMe().GetRemoteVer();
    }

    /**
     * app连接蓝牙状态flag
     *
     */
    public static int Get_Connect_flag()
    {
        // The static flag is read directly at call time, so the returned value is a snapshot of
        // the connection state.
        return DevBt_Mgr.BT_STN.Connect_flag;
    }

    /**
     * 保存连接地址
     *
     */
    public static void SaveConnectedAddr(String v1)
    {
        DevBt_Mgr.SaveConnectedAddr(v1);
    }

    /**
     * 保存连接设备名称
     *
     */
    public static void SaveConnectedName(String v1)
    {
        DevBt_Mgr.SaveConnectedName(v1);
    }
    /**
     * 命令发送回执解析
     *
     */
    public static String ChangeSendResult(int result)
    {
        // Both -4 and -3 map to the connection-not-normal text. For example, -2 gives
        // "TryAgainLater" and 0 gives "OK", while any code outside -4 to 0, such as 1 or -5, falls
        // through to "NULL".
        switch (result)
        {
            case -4:
                return CMDRLT_CNTUnnor;
            case -3:
                return CMDRLT_CNTUnnor;
            case -2:
                return CMDRLT_TryAgain;
            case -1:
                return CMDRLT_AreSync;
            case 0:
                return CMDRLT_OK;

        }
        return CMDRLT_NULL;
    }


    /**
     * Receives the same name, result and extra as On_Result for the three replies Pro forwards;
     * every call in Pro passes null as obj.
     */
    public interface ResultListenerCallBack
    {
        public void onResultCallBack(String protocol,String result,Object obj);
    }


    /**
     * Empty abstract subclass that lets callers extend IC_Sport through L4M.
     */
    public abstract static class BTIcc_Sport extends IC_Sport {

    }


}
