package com.mtk.bluetoothle;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

/**
 * Stand-in for the MediaTek companion app's LocalPxpFmpController (find-me / proximity; a device
 * SDK no registry serves). Once initialised, find-me is available (status 1) while the
 * WearableManager link is connected and unavailable (0) otherwise; findTargetDevice(level) starts
 * (level > 0, status 2) or stops (level 0, status 1) the watch's alert.
 */
public class LocalPxpFmpController {

    private static final String TAG = "LocalPxpFmpController";
    private static boolean sInited;

    public static synchronized void initPxpFmpFunctions(Context context) {
        if (sInited) {
            return;
        }
        sInited = true;
        WearableManager.getInstance().registerWearableListener(new WearableListener() {
            @Override
            public void onConnectChange(int oldState, int newState) {
                PxpFmStatusRegister.getInstance().setFindMeStatus(WearableManager.getInstance().isAvailable() ? 1 : 0);
            }

            @Override
            public void onDeviceChange(BluetoothDevice device) {
            }

            @Override
            public void onDeviceScan(BluetoothDevice device) {
            }

            @Override
            public void onModeSwitch(int workingMode) {
            }
        });
        PxpFmStatusRegister.getInstance().setFindMeStatus(WearableManager.getInstance().isAvailable() ? 1 : 0);
    }

    public static void findTargetDevice(int level) {
        Log.d(TAG, "findTargetDevice " + level);
        if (PxpFmStatusRegister.getInstance().getFindMeStatus() != 0) {
            PxpFmStatusRegister.getInstance().setFindMeStatus(level == 0 ? 1 : 2);
        }
    }
}
