/*
 * Watches system Bluetooth broadcasts and runs a repeating LE scan to find a device whose name or
 * address passes the filter that LeBTMod takes from BTManager's connected-device values. Both the
 * broadcast receiver and the LE callback feed dispatchEvent, which filters and routes events to a
 * single static FindListener. onCreate only registers receivers and sets the filter. Scanning
 * starts with startFindLoop or when Bluetooth turns on. The loop then alternates 4 s of scanning
 * with a 12 s pause through delayed handler posts. A matching find, a connection, Bluetooth
 * turning off, an in-app "start_Connect" message or onDestroy stops the loop by clearing the
 * handler queue and the LE scan.
 */
package com.evdeno.tjdmain.devices.btv2;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import com.evdeno.comm.utils.LogUtil;
import com.evdeno.tjdmain.icentre.BroadcastSender;

public class BTLookService extends Service {
    private static final String TAG = "BTLookService";
    private static boolean running= false;
    private LookBinder binder = new LookBinder();
    private MSwitcher_Receiver switcherReceiver = null;
    private static BTLookService instance;
    private final MainHandler handler = new MainHandler();
    /**
     * The listener is static, so one listener serves every instance; it may be null, and each
     * notify path checks it before calling.
     */
    private static FindListener listener;


    private static boolean findLoopActive = false;
    /**
     * leScanning records whether this service started an LE scan, so stopLeScanning only stops a
     * scan it began.
     */
    private static boolean leScanning = false;

    // 系统蓝牙广播接收
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.log(TAG, "Action Receiver_BT---> " + intent.getAction());

            BluetoothDevice dev;

            switch (intent.getAction()) {
                case BluetoothDevice.ACTION_FOUND:
                    dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    dispatchEvent("FOUND", 0, dev);

                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:// 绑定状态改变

                    dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    dispatchEvent("BOND_STATE_CHANGED", 0, dev);

                    break;
                case BluetoothDevice.ACTION_PAIRING_REQUEST:// 配对请求

                    dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    dispatchEvent("PAIRING_REQUEST", 0, dev);

                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED: {    // 蓝牙开或关的状态改变
                    // The default 0 equals neither STATE_ON nor STATE_OFF, so a missing extra and
                    // the turning-on or turning-off states dispatch nothing.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    // 开启状态
                    if (BluetoothAdapter.STATE_ON == state) {
                        dispatchEvent("STATE_CHANGED", 1, null);// On

                    } else if (BluetoothAdapter.STATE_OFF == state) {
                        // 关闭状态
                        dispatchEvent("STATE_CHANGED", 0, null);
                    }
                    break;
                }
                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED: {
                    dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The MIN_VALUE default matches no case below, so a broadcast without this
                    // extra is ignored.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, Integer.MIN_VALUE);
                    switch (state) {

                        case BluetoothAdapter.STATE_CONNECTED:    // 已连接
                            dispatchEvent("CONNECTION_STATE_CHANGED", BluetoothAdapter.STATE_CONNECTED, dev);
                            break;
                        case BluetoothAdapter.STATE_CONNECTING:    // 正在连接
                            dispatchEvent("CONNECTION_STATE_CHANGED", BluetoothAdapter.STATE_CONNECTING, dev);
                            break;
                        case BluetoothAdapter.STATE_DISCONNECTING:    // 正在断开连接
                            dispatchEvent("CONNECTION_STATE_CHANGED", BluetoothAdapter.STATE_DISCONNECTING, dev);
                            break;
                        case BluetoothAdapter.STATE_DISCONNECTED:    // 已断开连接
                            // Disconnection is passed on as id 4, the value dispatchEvent's
                            // CONNECTION_STATE_CHANGED branch tests for.
                            dispatchEvent("CONNECTION_STATE_CHANGED", 4, dev);
                            break;
                    }
                    break;
                }
            }
        }
    };


    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            LogUtil.log(TAG, "onLeScan" + device.getAddress() + " " + device.getName() );
            // LE results carry id 1, while classic ACTION_FOUND results carry id 0, so the
            // listener can tell the two sources apart.
            dispatchEvent("FOUND", 1, device);
        }
    };


    // 自定义Receiver
    public class MSwitcher_Receiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.log(TAG, "Action Receiver---> " + action);
            try {
                // Only "tjdsmart.ACT_MSG" leads to an action. Bond changes map to 1, which has no
                // case. Any other action, including "tjdsmart.BT_InDATA" from the registered
                // filter, leaves idx at -1.
                int idx = -1;
                switch (action) {
                    case "tjdsmart.ACT_MSG":
                        idx = 0;
                        break;

                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:// Bond绑定状态改变
                        idx = 1;
                        break;
                }

                switch (idx) {
                    case 0:
                        String msgID = intent.getStringExtra("Act_MsgSeg0");
                        // A missing Act_MsgSeg0 extra makes msgID null and throws
                        // NullPointerException here; the generic catch below logs it.
                        if (msgID.equals("start_Connect")) {// 连接才有停止
                            stopFindLoop();
                        }
                        break;

                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

//=============Android Overriden==============================

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log(TAG, "-------onCreate() MyService");
        instance = this;
        running = true;

        // This registers receivers and sets the filter but does not scan yet.
        this.startLookup();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log(TAG, "-------onDestroy() MyService");
        // The loop is stopped before the receivers are removed, so no queued step can restart
        // scanning after destroy.
        stopFindLoop();
        this.release();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LookBinder extends Binder {
        public BTLookService getService() {
            return BTLookService.this;
        }
    }

    public void startLookup() {
        setupReceivers();
        LeBTMod.Me().setNameAndAddressFilter(BTManager.GetConnecteddName(), BTManager.GetConnectedAddr());
    }

    public void release() {
        teardownReceivers();
    }

    public void startFindLoop() {
        LeBTMod.Me().setNameAndAddressFilter(BTManager.GetConnecteddName(), BTManager.GetConnectedAddr());
        LogUtil.d(TAG, "StartFindLoop=" + BTManager.GetConnecteddName() + " " + BTManager.GetConnectedAddr());
        // Clearing any running cycle first keeps repeated calls from starting a second, parallel
        // cycle of posted steps.
        stopFindLoop();
        findLoopActive = true;
        startScan();
    }

    private void stopFindLoop()

    {
        handler.removeCallbacksAndMessages(null);//所有消息
        stopLeScanning();
        findLoopActive = false;
    }


    private void startScan()

    {
        // The start callback fires even when no adapter is available. In that case nothing is
        // scheduled, and the loop stays idle until startFindLoop runs again.
        notifyStartFind();
        if (!startLeScanning())
            return;

        // One period is startScan, then stopScan2 after 4000 ms, then startScan again after 12000
        // ms, so the device is scanned 4 s out of every 16 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScan2();
            }
        }, 4000); // 4秒后

    }

    private void stopScan2() {
        notifyStopFind();
        // With no adapter the next start is not scheduled, which ends the loop.
        if (!stopLeScanning())
            return;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 一个搜索循环周期结束
                startScan();
            }
        }, 1000 * 12);

    }

    private boolean startLeScanning() {
        BluetoothAdapter adapter = LeBTMod.Me().getAdapter2(this.getApplicationContext());
        if (adapter == null)
            return false;

        adapter.startLeScan(leScanCallback);
        leScanning = true;

        return true;

    }

    private boolean stopLeScanning() {

        BluetoothAdapter adapter = LeBTMod.Me().getAdapter2(this.getApplicationContext());
        if (adapter == null)
            return false;


        // If no scan is running, the adapter is left alone, but the method still returns true, so
        // the cycle continues.
        if (leScanning ) {
            leScanning = false;
            adapter.stopLeScan(leScanCallback);
        }

        return true;
    }

    public static void setListener(FindListener l) {
        listener = l;
    }

    protected void notifyStartFind() {
        if (null != listener) {
            listener.onStartFind();
        }
        LogUtil.log(TAG, "_exOnStartFind");
    }

    protected void notifyStopFind() {
        if (null != listener) {
            listener.onStopFind();
        }
        LogUtil.log(TAG, "_exOnStopFind");
    }

    /**
     * Returns true only for an "ExistsBoundedList" event whose device passes the filter; every
     * other path returns false, and the int from onFindEvent is discarded.
     */
    protected boolean dispatchEvent(String eventName, int eventID, BluetoothDevice dev)

    {
        if (dev != null) {
            LogUtil.log(TAG, "_exOnBTDev_OP_Aggregation ==>"
                    + "EventName:" + eventName + " Id:" + eventID + "--" + dev.getName() + "--" + dev.getAddress());
        } else {
            LogUtil.log(TAG, "_exOnBTDev_OP_Aggregation ==>EventName:" + eventName + " Id=" + eventID);

        }

        if (eventName.equals("ExistsBoundedList")) {

            if (LeBTMod.Me().matchesFilter(dev)) {
                if (null != listener) {
                    listener.onFindEvent(eventName, eventID, dev);
                }
                return true;
            }

        } else if (eventName.equals("FOUND")) {// 搜索到设备

            // Scanning stops before the listener is told, so the listener runs with the loop
            // already stopped and its pending steps cancelled.
            if (LeBTMod.Me().matchesFilter(dev)) {
                // A matching device was found.  Stop the device scan instantly, and
                // inform listeners.
                stopFindLoop();
                if (null != listener) {
                    listener.onFindEvent(eventName, eventID, dev);
                }

                dev.getBondState();
            }

        } else if (eventName.equals("STATE_CHANGED")) {

            if (eventID == 1) {// 蓝牙设备开
                // Turning Bluetooth on restarts the loop, and startFindLoop refreshes the filter
                // from BTManager first.
                startFindLoop();

                if (null != listener) {
                    listener.onBluetoothOn();
                }
            } else if (eventID == 0) {// 蓝牙设备关

                stopFindLoop();
                // Besides this service's own scan, the scan run by LeBTMod is stopped too.
                LeBTMod.Me().stopScan();
                if (null != listener) {
                    listener.onBluetoothOff();
                }
            }

        } else if (eventName.equals("PAIRING_REQUEST")) {

            // Exceptions from the filter check or from the listener are logged here and not
            // rethrown to the receiver.
            try {
                if (LeBTMod.Me().matchesFilter(dev)) {
                    if (null != listener) {
                        listener.onFindEvent(eventName, eventID, dev);
                    }

                }
            } catch (Exception ex) {
                LogUtil.log(TAG, ex.getMessage());
            }

        } else if (eventName.equals("BOND_STATE_CHANGED")) {

            // Bond changes of matching devices are only logged; they neither notify the listener
            // nor touch the scan loop.
            if (LeBTMod.Me().matchesFilter(dev)) {

                int bondState = dev.getBondState();// 10:未配对；11:正在配对；12:已配对
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    LogUtil.log(TAG, "已配对");

                } else if (bondState == BluetoothDevice.BOND_BONDING) {
                    LogUtil.log(TAG, "正在配对");

                } else if (bondState == BluetoothDevice.BOND_NONE) {

                    LogUtil.log(TAG, "还未配对");
                }

            }

        } else if (eventName.equals("CONNECTION_STATE_CHANGED")) {

            if (eventID == BluetoothAdapter.STATE_CONNECTED) {
                // A connection ends the search. A disconnect only logs and does not restart the
                // loop.
                stopFindLoop();
            } else if (BluetoothAdapter.STATE_DISCONNECTING == eventID) {
                LogUtil.log(TAG, "正在断开连接：" + dev.getName());
            } else if (eventID == 4) {// 已断开连接
                LogUtil.log(TAG, "连接已断开：" + dev.getName());
            }

        }


        return false;

    }

    public void setupReceivers() {
        registerReceivers();
    }

    public void teardownReceivers() {
        unregisterReceivers();
    }

    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("tjdsmart.ACT_MSG");
        filter.addAction("tjdsmart.BT_InDATA");

        // The same receiver instance is kept, so unregisterReceivers removes the object that was
        // registered.
        if (null == switcherReceiver)
            switcherReceiver = new MSwitcher_Receiver();
        // The custom actions are registered in-app through BroadcastSender, while the system
        // Bluetooth actions below go through the context's registerReceiver.
        BroadcastSender.registerInApp(this, switcherReceiver, filter);

        IntentFilter storeFilter = new IntentFilter();
        storeFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// 蓝牙開關狀態
        storeFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);// 连接状态改变
        storeFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);// 配对请求
        storeFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// 绑定状态改变
        storeFilter.addAction(BluetoothDevice.ACTION_FOUND);// 搜索到新设备
        // Priority only affects the delivery order of ordered broadcasts.
        storeFilter.setPriority(1000);


        registerReceiver(bluetoothReceiver, storeFilter);

    }

    public void unregisterReceivers() { // unregister all
        try {
            // If this first call throws, the second unregister is skipped; any exception is
            // swallowed without a log.
            unregisterReceiver(switcherReceiver);

            unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Callbacks through which the static listener learns of scan start and stop, Bluetooth on and
     * off, and filtered device events. Any of them may run on the thread that delivers the
     * broadcast or the LE callback.
     */
    public interface FindListener {
        /**
         * 开始搜索
         */
        void onStartFind();

        /**
         * 搜索结束
         */
        void onStopFind();

        /**
         * 蓝牙打开
         */
        void onBluetoothOn();

        /**
         * 蓝牙关闭
         */
        void onBluetoothOff();

        /**
         * 搜索到设备
         */
        int onFindEvent(String eventName, int eventID, BluetoothDevice dev);
    }


}
