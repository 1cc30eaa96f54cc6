/*
 * Bound service that gives clients an empty LinkBinder and, when destroyed, announces its shutdown
 * by sending the "com.evdeno.tjdmain.exit" broadcast.
 */
package com.evdeno.tjdmain.devices.btv2;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import com.evdeno.comm.utils.LogUtil;

public class AutoBTLinkService extends Service {
    private static final String TAG = "AutoBTLinkService";

    /**
     * LinkBinder declares no members, so a bound client gets a handle to the service but nothing
     * to call on it.
     */
    private LinkBinder linkBinder = new LinkBinder();
    private TickThread tickThread = new TickThread();
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("BTLookService", "-------onCreate() MyService");
    }

    @Override
    public void onDestroy() {
        LogUtil.log("BTLookService", "-------onDestroy() MyService");

        final Intent intent = new Intent("com.evdeno.tjdmain.exit");
        sendBroadcast(intent);

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return linkBinder;
    }

    public class LinkBinder extends Binder {
    }

    private class TickThread extends Thread {
        @Override
        public void run() {
            LogUtil.e("", "BT_TICK_RUN On");

            // The loop has no exit condition: it sleeps one second per round, logs one line, and
            // repeats.
            while (true) {
                try {
                    Thread.sleep(1000);// 1秒一次
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                LogUtil.e("", "1111111111111111111111111111");
            }
        }
    }
}
