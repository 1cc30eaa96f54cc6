/*
 * Keeps one shared controller that binds IMainService and holds the bound service object for other
 * code. SetApplication must run before IMainService_Init, because that method binds through the
 * stored Application. IMainService_bind binds through the given activity's application context
 * instead, so the binding is not tied to that activity. mIMainService stays null until the
 * connection callback runs, and it goes back to null on disconnect.
 */
package com.evdeno.tjdAstrum.ctrls;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evdeno.tjdAstrum.services.IMainService;

public class IMain_Ctr
{
    private static final String TAG = "IMain_Ctr";
    public static IMain_Ctr me_Ins = null;
    public IMainService mIMainService;
    public static Application mApp = null;

    /**
     * Creates the shared instance on first use; getMe behaves the same way.
     */
    public static IMain_Ctr getInstance()
    {
        if (me_Ins == null)
            me_Ins = new IMain_Ctr();
        return me_Ins;
    }

    public static IMain_Ctr getMe()
    {
        if (me_Ins == null)
            me_Ins = new IMain_Ctr();
        return me_Ins;
    }

    IMain_Ctr()
    {
        Init_Default();
    }

    private void Init_Default() {
    }
    public void SetApplication(Application app_){
        mApp = app_;
    }
    public void IMainService_Init()
    {
        Intent bindIntent = new Intent(mApp, IMainService.class);
        mApp.bindService(bindIntent, Connection,Activity.BIND_AUTO_CREATE);
    }
    public void IMainService_bind(Activity activity){
        Intent bindIntent = new Intent(activity, IMainService.class);
        activity.getApplicationContext().bindService(bindIntent, Connection,Activity.BIND_AUTO_CREATE);
    }
    private ServiceConnection Connection= new ServiceConnection()
    {
        public void onServiceDisconnected(ComponentName name)
        {
            mIMainService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The cast assumes IMainService returns its MyServiceBinder type from binding.
            mIMainService = ((IMainService.MyServiceBinder) service).getService();
        }
    };

}
