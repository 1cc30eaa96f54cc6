/*
 * Sets the static instance and runs the data, Bluetooth and controller set-up calls in onCreate,
 * once per process and before any activity is created. It also keeps a plain list of activities
 * that callers add and remove themselves, plus a shown flag and a UiState with an init flag, all
 * set by outside code.
 */
package com.evdeno.tjdAstrum;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evdeno.tjdAstrum.ctrls.BTMTK_Ctr;
import com.evdeno.tjdAstrum.ctrls.IMain_Ctr;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.garveVan.tjdmain.L4M;
import com.garveVan.tjdmain.ctrls.BtPPEx_Ctr;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口: 启动时初始化数据、数据库与蓝牙连接及控制器, 并记录打开的界面
 */
public class Applct extends Application {

    /**
     * Null until onCreate runs; getInstance and getMe return this same field.
     */
    private static Applct instance;
    /**
     * Holds each added activity until removeActivity is called for it.
     */
    private List<Activity> activityList = new ArrayList<Activity>();
    private boolean isShow = false;

    public static class UiState {
        public int UiInitFlg = 0;
    }

    public UiState UiMgr = new UiState();

    public static Applct getInstance() {
        return instance;
    }

    public static Applct getMe() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        L4M.Init_data(this);
        BtPPEx_Ctr.Init(this);
        BData_Ext.InitUserInfo(this);
        IMain_Ctr.getInstance().SetApplication(this);
        BTMTK_Ctr.getMe().SetApplication(this);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
