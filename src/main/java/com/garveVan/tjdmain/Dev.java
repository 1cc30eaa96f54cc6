/*
 * Answers questions about the currently connected Bluetooth device and passes UI-update listener
 * registration through to UpdateUI. isConnectedT5 compares the connected name with four fixed
 * names. isSport and isSupportFun look up the stored record for the connected address and test
 * substrings of its device type. Both lookups overwrite the shared BaseDataList.mAE_DevInfo, so
 * any other code that reads that field afterwards sees the record for whichever address was
 * connected at the last check.
 */
package com.garveVan.tjdmain;

import android.text.TextUtils;

import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.devices.btv1.DevBt_Service;
import com.evdeno.tjdmain.icentre.BaseDataList;

/**
 * 设备控制类
 */
public class Dev {

    /**
     * These are the exact names isConnectedT5 accepts; the comparison uses equals, so case and
     * spacing must match exactly.
     */
    private static final String mDevName1 = "T5-PRO";
    private static final String mDevName2 = "T8";
    private static final String mDevName3 = "S18";
    private static final String mDevName4 = "Penta5";


    /*******************************************
     * 设备更新UI使用的NoticeName宏
     *******************************************/
    public static final int L4UI_DATA_SyncProgress = 200;

    public static final String L4UI_PageDATA_MAIN = "Ui_PageData_Main";

    public static final String L4UI_PageDATA_PEDO = "Ui_PageData_Pedo";

    public static final String L4UI_PageDATA_TODAY = "Ui_PageData_Today";

    public static final String L4UI_PageDATA_HEALTH = "Ui_PageData_Health";

    public static final String L4UI_PageDATA_HEARTRATE = "Ui_PageData_Heartrate";

    public static final String L4UI_PageDATA_SLEEP = "Ui_PageData_Sleep";

    public static final String L4UI_PageDATA_BLOODPRESS = "Ui_PageData_Bloodpress";

    public static final String L4UI_PageDATA_BLDOXYGEN = "Ui_PageData_BldOxyGen";

    public static final String L4UI_PageDATA_TEMPTURE = "Ui_PageData_Tempture";


    /**
     * 设置设备UI更新监听
     *
     * @param PageName 页面定义
     * @param ui_cb    回调监听，通过UpdateUi回调出参 （int NoticeName_action, String arg）;
     */
    public static void SetUpdateUiListener(String PageName, UpdateUiListenerImpl ui_cb) {
        UpdateUI.SetUpdateUiListener(PageName, ui_cb);
    }

    /**
     * 使能设备UI更新监听
     */
    public static void EnUpdateUiListener(UpdateUiListenerImpl ui_cb, int en) {
        // The listener and the en flag are handed to UpdateUI unchanged, and their effect is
        // decided there.
        UpdateUI.EnUpdateUiListener(ui_cb, en);
    }

    /**
     * Adapter that turns UpdateUI's UpdateUiDo callback into the abstract UpdateUi, so subclasses
     * implement only UpdateUi and receive the same action code and argument unchanged.
     */
    public static abstract class UpdateUiListenerImpl extends UpdateUI.UpdateUiListener {

        @Override
        public void UpdateUiDo(int NoticeName_action, String arg) {
            UpdateUi(NoticeName_action, arg);
        }

        public abstract void UpdateUi(int NoticeName_action, String arg);

    }


    /**
     * 判断当前连接的蓝牙设备名称是否为T5系列设备之一
     */
    public static boolean isConnectedT5() {
        String connectedBtName = L4M.GetConnecteddName();
        // No connection, or an empty stored name, counts as not connected to one of the listed
        // devices.
        if (TextUtils.isEmpty(connectedBtName)) {
            return false;
        }
        if (connectedBtName.equals(Dev.mDevName1) || connectedBtName.equals(Dev.mDevName2) || connectedBtName.equals(Dev.mDevName3) || connectedBtName.equals(Dev.mDevName4)) {
            return true;
        }
        return false;
    }

    public static boolean isSport() {

        DevListInfoDO dbManager = new DevListInfoDO();

        String conAddr = DevBt_Mgr.GetConnectedAddr();

        if (!TextUtils.isEmpty(conAddr)) {
            BaseDataList.mAE_DevInfo = dbManager.get(conAddr);

            // The test is a substring match anywhere in the device type, and a record with no
            // device type is treated as not supporting sport mode.
            if (BaseDataList.mAE_DevInfo.mDevType!=null&&BaseDataList.mAE_DevInfo.mDevType.contains("2503")) {
                return true;
            }else {
                return false;
            }

        }
        return false;
    }

    public static boolean isSupportFun(int funId) {

        DevListInfoDO dbManager = new DevListInfoDO();

        String conAddr = DevBt_Mgr.GetConnectedAddr();

        if (!TextUtils.isEmpty(conAddr)) {
            // The shared record is refreshed on every call, so the answer follows the current
            // connection rather than an earlier one.
            BaseDataList.mAE_DevInfo = dbManager.get(conAddr);

            if (BaseDataList.mAE_DevInfo.mDevType!=null) {
                boolean iSupport = false;
                // Each function id is a case-sensitive substring test on the device type: 1 looks
                // for "2503", 2 for "O" and 3 for "T". A type such as "AOT" therefore supports 2
                // and 3 but not 1, and any other id stays false.
                if (funId == 1) {//运动模式
                    iSupport = BaseDataList.mAE_DevInfo.mDevType.contains("2503");

                } else if (funId == 2) {//血氧测量

                    iSupport = BaseDataList.mAE_DevInfo.mDevType.contains("O");

                } else if (funId == 3) {//体温测量

                    iSupport = BaseDataList.mAE_DevInfo.mDevType.contains("T");

                }
                return iSupport;
            } else {
                return false;
            }

        }
        return false;
    }

    public static void UpdateBattValue(){
        DevBt_Service mBt_service = DevBt_Mgr.getMe().mBt_service;
    }


}
