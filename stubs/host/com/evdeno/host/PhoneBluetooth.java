package com.evdeno.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Stands in for the phone's Bluetooth adapter (the host's side, for the tests): on a phone, closing a profile proxy
 * releases only the app's own handle, and a connected headset stays connected for the next getProfileProxy.
 * Robolectric's adapter drops the profile's one proxy on close instead. This shadow keeps it; robolectric.properties
 * registers it for every job.
 */
@Implements(BluetoothAdapter.class)
public class PhoneBluetooth extends ShadowBluetoothAdapter {

    @Implementation
    protected void closeProfileProxy(int profile, BluetoothProfile proxy) {
    }
}
