/*
 * A bound service that holds at most one LeAEDevice for the current watch. init_data_ex must run
 * before connectBLE, otherwise each attempt ends in a ConnFail broadcast. Creating, connecting,
 * disconnecting and releasing the device all run on the main thread through runOnMain.
 * getRemoteCount and getDeviceType read mDevice from any thread through a local copy.
 */
package com.evdeno.tjdmain.devices.btv1;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.evdeno.tjdmain.devices.btv2.LeAEDevice;
import com.evdeno.tjdmain.devices.btv2.LeBTMod;

/**
 * 与手表的 BLE GATT 连接服务. 连接由 LeAEDevice 完成: 它收 tjdsmart.BT_SendDATA 发往手表,
 * 把手表数据和连接状态以 tjdsmart.BT_InDATA / tjdsmart.ACT_MSG 广播给 DevBt_Mgr.
 */
public class DevBt_Service extends Service {

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mAdapter;
    private LeAEDevice mDevice;

    public class LocalBinder extends Binder {
        public DevBt_Service getService() {
            return DevBt_Service.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    //在主线程执行(LeAEDevice 需要主线程的 Handler)
    private void runOnMain(Runnable r) {
        // From the main thread the work runs at once; from other threads it is queued, so calls
        // keep their order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    public void init_data_ex() {
        mAdapter = LeBTMod.Me().getAdapter2(this);
    }

    //address 为空时连接已保存的地址
    public boolean connectBLE(final String address) {
        // Only null falls back to the saved address; an empty string is rejected by the check
        // below.
        final String addr = address != null ? address : DevBt_Mgr.GetConnectedAddr();
        if (TextUtils.isEmpty(addr)) {
            // Returning true means the attempt was started, not that it succeeded; failures are
            // reported by broadcast.
            return false;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The previous device is dropped first, even when the new attempt then fails.
                releaseDevice();
                // checkBluetoothAddress accepts only upper-case addresses in the form
                // XX:XX:XX:XX:XX:XX.
                if (mAdapter == null || !BluetoothAdapter.checkBluetoothAddress(addr)) {
                    Intent intent = new Intent("tjdsmart.ACT_MSG");
                    intent.setPackage(getPackageName());
                    intent.putExtra("Act_MsgSeg0", "ConnFail");
                    sendBroadcast(intent);
                    return;
                }
                mDevice = new LeAEDevice(mAdapter.getRemoteDevice(addr));
                mDevice.enableBroadcast(DevBt_Service.this, true);
                mDevice.connect(DevBt_Service.this);
            }
        });
        return true;
    }

    public void close_Client() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mDevice != null) {
                    mDevice.closeClient();
                    releaseDevice();
                }
            }
        });
    }

    private void releaseDevice() {
        if (mDevice != null) {
            mDevice.reset();
            mDevice.disableBroadcast();
            mDevice = null;
        }
    }

    //0: 断开链路(非手动, 随后自动重连); 其他: 重新连接
    public void en_connect(int enable) {
        if (enable == 0) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The device object is kept here, unlike in close_Client.
                    if (mDevice != null) mDevice.disconnect();
                }
            });
        } else {
            connectBLE(null);
        }
    }

    public int getRemoteCount() {
        // A local copy is used because mDevice may become null on the main thread between the null
        // check and the call.
        LeAEDevice dev = mDevice;
        return dev != null ? dev.getReceivedDataLength() : 0;
    }

    //0: 文本协议手表(服务 18B0), 1: 二进制协议手环(服务 18D0)
    public int getDeviceType() {
        LeAEDevice dev = mDevice;
        return dev != null ? dev.getProtocolMode() : 0;
    }
}
