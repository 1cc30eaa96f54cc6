package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the MediaTek wearable SDK's WearableListener (a device SDK no registry serves):
 * what WearableManager reports to the code that registers it.
 */
public interface WearableListener {

    void onConnectChange(int oldState, int newState);

    void onDeviceChange(BluetoothDevice device);

    void onDeviceScan(BluetoothDevice device);

    void onModeSwitch(int workingMode);
}
