/*
 * Sends commands to the connected Bluetooth device through the DevBt_Mgr singleton and reports the
 * send result. Two paths are used: OCmder takes a command constant or short command string plus a
 * data argument, and OCmd takes a complete text frame of the form "$LHBT TJD_APP TJD_Dev 0
 * <number> <body>#" built here. Methods returning int pass on the raw send code, while those
 * returning String convert it with L4M.ChangeSendResult. Query methods that take an
 * L4M.BTResultListenr register it with L4M after the command is issued and skip registration for
 * null.
 */
package com.garveVan.tjdmain.contrs;

import android.text.TextUtils;
import android.view.View;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.garveVan.tjdmain.L4M;

public class L4Comm
{
    //获取当天运动数据
    public  static int GetToday()
    {
        // The getters in this group differ only in command and arguments. GetToday, GetPedo,
        // GetSleep and GetHeart pass -1 where the others pass 3000, and GetHrtBld alone passes 0
        // as the first argument.
        return DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_1, "", -1);
    }
    //获取表盘计步
    public  static int GetPedo()
    {
        return DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_2, "", -1);
    }
    //获取表盘睡眠
    public  static int GetSleep()
    {
        return DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_3, "", -1);
    }
    //获取心率
    public  static int GetHeart()
    {
        return DevBt_Mgr.getMe().OCmder(1, 0, BtPP_CH.CMD_X0_GET_4, "", -1);
    }
    //获取血压,心率
    public  static int GetHrtBld()
    {
        return DevBt_Mgr.getMe().OCmder(0, 0, BtPP_CH.CMD_X0_GET_0, "", 3000);

    }
    //获取血氧
    public  static int GetBldoxy()
    {
        return DevBt_Mgr.getMe().OCmder(1, 0, "X0,GET,8", "", 3000);
    }
    //获取表盘温度
    public  static int GetTempt()
    {
        return DevBt_Mgr.getMe().OCmder(1, 0, "X0,GET,9", "", 3000);
    }
    //获取总的gps点
    public  static int GetGps0(L4M.BTResultListenr l)
    {
        // The listener is set only after OCmder returns; a null listener skips the
        // SetResultListener call.
        int ref =  DevBt_Mgr.getMe().OCmder(1, 0, "X1,GPS0", "", 3000);
        if (l != null)
        {
            L4M.SetResultListener(l);
        }
        return ref;
    }
    //获取一个gps点信息
    public  static int GetGps1(L4M.BTResultListenr l)
    {
        int ref =  DevBt_Mgr.getMe().OCmder(1, 0, "X1,GPS1", "", 3000);
        if (l != null)
        {
            L4M.SetResultListener(l);
        }
        return ref;
    }
    //同步手机天气信息
    public  static String SynWeather(String cityInfo, String weatherInfo)
    {
        String[] cmds = new String[1];
        // cityInfo and weatherInfo are inserted as given, with ';' separators. Unlike in
        // SendPushContent, the number field here is the constant 124.
        String tmp =  "$LHBT TJD_APP TJD_Dev 0 124 X0,WEATHER;"+ cityInfo +";"+ weatherInfo +"#";
        cmds[0] = tmp;

        int r = DevBt_Mgr.getMe().OCmd(0, "", cmds , 3000);
        return L4M.ChangeSendResult(r);
    }

    //初始目标设置，APP
    public  static String TargetSet(String tt)
    {
        String[] cmds = new String[1];
        cmds[0] = getDeviceInfoStr(tt);

        // r starts at 0 and is replaced by OCmd's code only when the built frame is non-empty.
        int r = 0;
        if(!cmds[0].equals("") )
        {
            r = DevBt_Mgr.getMe().OCmd(0, "", cmds , 3000);
        }

        return L4M.ChangeSendResult(r);
    }

    //初始目标设置，手环
    public static String getDeviceInfoStr(String tt)
    {
        // When a device is connected, its stored info and the user info under the key "defualt"
        // are loaded into shared BaseDataList fields as a side effect; nothing below reads them.
        String mac = DevBt_Mgr.GetConnectedAddr();
        if(mac != null) {
            BaseDataList.mAE_DevInfo = WatchTodayPedo.mDevListInfoDO.get(mac);
            BaseDataList.mUsrListInfo = WatchTodayPedo.mUsrListInfoDO.get("defualt");
        }
        String height = ICC_APPData.GetInstance().getStringData("myInfo_height");
        String weight = ICC_APPData.GetInstance().getStringData("myInfo_weight");
        String outData = "";
        // Stored height and weight must both be non-empty, otherwise the fixed values 170CM|60KG
        // are used. Example: tt "8000", height "175" and weight "70" give "$LHBT TJD_APP TJD_Dev 0
        // 23 X0,PS,SET,8000|175|70#". Stored values are sent without unit suffixes, while the
        // fallback includes them.
        if(!TextUtils.isEmpty(height) && !TextUtils.isEmpty(weight) ) {
            outData = "$LHBT TJD_APP TJD_Dev 0 23 X0,PS,SET,"+ tt + "|" + height + "|"  + weight + "#" ;
        }
        else
        {
            outData = "$LHBT TJD_APP TJD_Dev 0 23 X0,PS,SET,"+ tt + "|170CM|60KG#" ;
        }
        return outData;
    }

    public  static String DevName(String tt)
    {
        // Overwrites the shared BaseDataList.mAE_DevInfo with the record for tt before reading the
        // name, which also changes what other readers of that field see.
        BaseDataList.mAE_DevInfo = WatchTodayPedo.mDevListInfoDO.get(tt);
        return BaseDataList.mAE_DevInfo.mAE_DevName;
    }
    public  static String DevType(String tt)
    {
        // Same shared-field overwrite as DevName, but returns the type field.
        BaseDataList.mAE_DevInfo = WatchTodayPedo.mDevListInfoDO.get(tt);
        return BaseDataList.mAE_DevInfo.mDevType;
    }

    //设置时间格式为12小时
    public  static String TimeSet12()
    {
        String[] cmds = new String[1];
        String tmp = "$LHBT TJD_APP TJD_Dev 0 19 X1,PRSET,TFMT,12#";
        cmds[0] = tmp;

        int r = DevBt_Mgr.getMe().OCmd(0, "", cmds , 3000);
        return L4M.ChangeSendResult(r);
    }

    //设置时间格式为24小时
    public  static String TimeSet24()
    {
        String[] cmds = new String[1];
        String tmp = "$LHBT TJD_APP TJD_Dev 0 19 X1,PRSET,TFMT,24#";
        cmds[0] = tmp;

        int r = DevBt_Mgr.getMe().OCmd(0, "", cmds , 3000);
        return L4M.ChangeSendResult(r);
    }
    //设置计量单位为INLB
    public  static String UnitSetINLB()
    {
        String[] cmds = new String[1];
        String tmp = "$LHBT TJD_APP TJD_Dev 0 19 X1,PRSET,UNITS,H,W,1#";
        cmds[0] = tmp;

        int r = DevBt_Mgr.getMe().OCmd(0, "", cmds , 3000);
        return L4M.ChangeSendResult(r);
    }

    //设置计量单位为CMKG
    public  static String UnitSetCMKG()
    {
        String[] cmds = new String[1];
        String tmp = "$LHBT TJD_APP TJD_Dev 0 19 X1,PRSET,UNITS,H,W,0#";
        cmds[0] = tmp;

        int r = DevBt_Mgr.getMe().OCmd(0, "", cmds , 3000);
        return L4M.ChangeSendResult(r);
    }

    //获取语言
    public  static int LangGet(L4M.BTResultListenr l)
    {
        int r = DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_LANGGet, "", 3000);
        if (l != null)
        {
            L4M.SetResultListener(l);
        }
        return r;
    }

    //设置语言，查询请求指令
    public  static String LangSet(TimeUnitSet.TimeUnitSetData pa)
    {
        int s1 = pa.Sett1;
        int s2 = pa.Sett2;
        int s3 = pa.Sett3;
        // Each setting is cast to byte, which keeps only its low 8 bits. For example, Sett1 = 300
        // becomes (byte)44 before conversion, so values of 256 and above wrap.
        String data = Hex.GetOneValueHexStr((byte)s1) +
                Hex.GetOneValueHexStr((byte)s2) + Hex.GetOneValueHexStr((byte)s3);
        int r = DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_LANGSet, data, 3000);
        return L4M.ChangeSendResult(r);
    }

    public  static int DisConnectedT5(L4M.BTResultListenr l)
    {
        String[] cmds = new String[1];
        String tmp = "$LHBT TJD_APP TJD_Dev 0 8 X0,GET,5#";
        cmds[0] = tmp;

        int r = DevBt_Mgr.getMe().OCmd(0, "", cmds , 3000);
        // Registers the listener after the frame is sent, the same way GetGps0 does.
        if (l != null)
        {
            L4M.SetResultListener(l);
        }
        return r;
    }

    //查找设备
    public  static String FindDevice(int second)
    {
        String[] cmds = new String[1];
        // second is appended as decimal text, so 10 gives "...FindDevice,10#". The number field
        // stays 21 whatever the width of that text.
        String tmp = "$LHBT TJD_APP TJD_Dev 0 21 X1,PRSET,FindDevice,"+second+"#";
        cmds[0] = tmp;

        int r = DevBt_Mgr.getMe().OCmd(0, "", cmds , 3000);
        return L4M.ChangeSendResult(r);
    }

    //停止找手机
    public  static String FindAppStop()
    {
        String[] cmds = new String[1];
        String tmp = "$LHBT TJD_APP TJD_Dev 0 16 X1,PRRET,FindApp#";
        cmds[0] = tmp;

        int r = DevBt_Mgr.getMe().OCmd(0, "", cmds , 3000);
        return L4M.ChangeSendResult(r);
    }
    public  static void FindPhone(final View button)
    {
    }

    //推送
    public  static String SendPushContent( String Type, String title, String summmary, String Content, String Mode)
    {
        String[] cmds = new String[1];

        //包长度
        //Type: 消息来源
        //title: 标题
        //summary: 概要
        //Content: 消息内容
        //Mode :模式
        // 字段里的 | 和 # 换成空格, 免得字段错位或帧提前结束; 包长度为 # 前的字符数
        String body = "X1,BTNoti,"+PushField(Type)+"|"+PushField(title)+"|"+PushField(summmary)+"|"+PushField(Content)+"|"+Mode;
        // Example: Type "a", title "b", summmary "c", Content "d" and Mode "0" give the 19-char
        // body "X1,BTNoti,a|b|c|d|0", so the frame is "$LHBT TJD_APP TJD_Dev 0 19
        // X1,BTNoti,a|b|c|d|0#". length() counts Java chars, and Mode is not passed through
        // PushField.
        String tmp = "$LHBT TJD_APP TJD_Dev 0 "+body.length()+" "+body+"#";
        cmds[0] = tmp;

        int r = DevBt_Mgr.getMe().OCmd(0, "", cmds , 3000);
        return L4M.ChangeSendResult(r);
    }

    private static String PushField(String s)
    {
        // Example: "a|b#c" becomes "a b c". A null argument throws NullPointerException, so every
        // field except Mode must be non-null.
        return s.replace('|', ' ').replace('#', ' ');
    }
}
