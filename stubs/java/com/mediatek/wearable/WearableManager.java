package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MediaTek wearable SDK's WearableManager (a device SDK no registry serves).
 * It keeps the remote watch, the working mode (0 classic, 1 LE) and the link state, and reports
 * each change to the registered WearableListeners. connect() goes to "connecting" at once and to
 * "connected" (state 3) on the main looper; no radio is used.
 */
public class WearableManager {

    private static final String TAG = "WearableManager";
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    private static WearableManager sInstance;

    private final List<WearableListener> mListeners = new ArrayList<WearableListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothDevice mRemoteDevice;
    private int mWorkingMode = 0;
    private int mConnectState = STATE_NONE;

    public static synchronized WearableManager getInstance() {
        if (sInstance == null) {
            sInstance = new WearableManager();
        }
        return sInstance;
    }

    /**
     * Only logs and returns true; it ignores autoConnect, context and configXml, which the real
     * SDK's set-up uses.
     */
    public boolean init(boolean autoConnect, Context context, String appName, int configXml) {
        Log.d(TAG, "init " + appName);
        return true;
    }

    public int getWorkingMode() {
        return mWorkingMode;
    }

    public void switchMode() {
        disconnect();
        mWorkingMode = 1 - mWorkingMode;
        for (WearableListener l : listeners()) {
            l.onModeSwitch(mWorkingMode);
        }
    }

    public void setRemoteDevice(BluetoothDevice device) {
        if (device == null || device.equals(mRemoteDevice)) {
            return;
        }
        mRemoteDevice = device;
        for (WearableListener l : listeners()) {
            l.onDeviceChange(device);
        }
    }

    public BluetoothDevice getRemoteDevice() {
        return mRemoteDevice;
    }

    // 工作模式 1 (LE) 时远端设备即 LE 设备
    public BluetoothDevice getLERemoteDevice() {
        return mWorkingMode == 1 ? mRemoteDevice : null;
    }

    public void connect() {
        if (mRemoteDevice == null || mConnectState != STATE_NONE) {
            return;
        }
        setState(STATE_CONNECTING);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectState == STATE_CONNECTING) {
                    setState(STATE_CONNECTED);
                }
            }
        });
    }

    public void disconnect() {
        if (mConnectState != STATE_NONE) {
            setState(STATE_NONE);
        }
    }

    public boolean isAvailable() {
        return mConnectState == STATE_CONNECTED;
    }

    public int getConnectState() {
        return mConnectState;
    }

    public boolean isConnecting() {
        return mConnectState == STATE_CONNECTING;
    }

    public synchronized void registerWearableListener(WearableListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private void setState(int state) {
        int old = mConnectState;
        mConnectState = state;
        Log.d(TAG, "connect state " + old + " -> " + state);
        for (WearableListener l : listeners()) {
            l.onConnectChange(old, state);
        }
    }

    private synchronized List<WearableListener> listeners() {
        return new ArrayList<WearableListener>(mListeners);
    }
}
