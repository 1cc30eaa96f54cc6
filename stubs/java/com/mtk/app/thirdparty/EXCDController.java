package com.mtk.app.thirdparty;

import android.util.Log;

/**
 * Stand-in for the MediaTek companion app's EXCDController (a custom command channel over the
 * MediaTek link; a device SDK no registry serves): keeps the receive callback and logs what is
 * sent. No watch answers on this channel.
 */
public class EXCDController {

    private static final String TAG = "EXCDController";
    private static EXCDController sInstance;

    private EXCDControllercCB mCb;

    public interface EXCDControllercCB {
        void onReceived(String address, String msg);
    }

    public static synchronized EXCDController getInstance() {
        if (sInstance == null) {
            sInstance = new EXCDController();
        }
        return sInstance;
    }

    public void SetCtrCb(EXCDControllercCB cb) {
        mCb = cb;
    }

    public void send(String header, byte[] data, boolean response, boolean progress, int priority) {
        Log.d(TAG, "send " + header + new String(data));
    }
}
