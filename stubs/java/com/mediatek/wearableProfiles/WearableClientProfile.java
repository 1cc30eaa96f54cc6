package com.mediatek.wearableProfiles;

import android.bluetooth.BluetoothGattCallback;

import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for the MediaTek wearable SDK's WearableClientProfile (a device SDK no registry
 * serves): a GATT client profile that names the UUIDs it wants and whether it reads RSSI. Its
 * callbacks are those of BluetoothGattCallback.
 */
public class WearableClientProfile extends BluetoothGattCallback {

    private final TreeSet<UUID> mUuids = new TreeSet<UUID>();
    private boolean mRssi;

    public void addUuids(TreeSet<UUID> uuids) {
        mUuids.addAll(uuids);
    }

    public void enableRssi(boolean enable) {
        mRssi = enable;
    }
}
