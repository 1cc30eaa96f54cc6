/*
 * Manages one Bluetooth LE peripheral: it opens a GATT connection, tracks the connection state,
 * finds the data and command characteristics, and turns notifications on for one of them. Outgoing
 * strings arrive through sendString, sendMultiMessages or an in-app broadcast. One string is
 * written at once when the DelayedDataQueue is empty, and several strings are queued with
 * sendDelay and sendTimeout. The inner GattCallback drives the sequence: a link-up starts service
 * discovery, discovered services fix the protocol mode and enable notifications, and incoming
 * values go first to the Callback and otherwise out as text or hex broadcasts. Status broadcasts
 * are sent only after enableBroadcast has stored a context.
 */
package com.evdeno.tjdmain.devices.btv2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.LogUtil;
import com.evdeno.tjdmain.icentre.BroadcastSender;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LeAEDevice {

    /**
     * Connection states. connect proceeds only from IDLE, and disconnect acts only in CONNECTING
     * or CONNECTED.
     */
    public static final int CONN_STATE_IDLE = 1;
    public static final int CONN_STATE_CONNECTING = 2;
    public static final int CONN_STATE_CONNECTED = 4;
    public static final int CONN_STATE_DISCONNECTING = 8;
    public static final int CONN_STATE_CLOSED = 16;
    public static final int CONN_STATE_CONNECT_TMO = 20;
    /**
     * Guards connState in connect, disconnect, isConnected and the connection-state callback.
     */
    private final Object stateLock = new Object();
    private final Object sendLock = new Object();
    protected BluetoothDevice device;
    protected BluetoothGatt gatt;
    protected List<BluetoothGattService> services;
    private int connState = CONN_STATE_IDLE;
    /**
     * One callback instance is passed to every connectGatt call made by this object.
     */
    private GattCallback gattCallback = new GattCallback();
    /**
     * This private field stays 1 in this class, so getDataCharacteristic always sets protocolMode
     * according to which service the peripheral exposes.
     */
    private int protocolFlag = 1;
    // received data protocol, default 1
    private int protocolMode = 1;
    private String label = "";

    private Callback callback;

    private List<String> pendingCommands = new ArrayList<String>();

    /**
     * 0 means text strings on the 18B0 service's characteristic. 1 means hex strings converted to
     * bytes on the 18D0 service's characteristics.
     */
    public int getProtocolMode() {
        return protocolMode;
    }

    /**
     * Set by close_Client_Manual and cleared after each successful link-up. It selects the
     * "ManualDisconn" or "Disconn" broadcast and is passed to Callback.onDisconnected.
     */
    public boolean manualDisconnect = false;
    private Context context = null;
    private boolean broadcastEnabled = false;
    /**
     * In mode 0 this buffer collects notification text until a '#' arrives. Otherwise it briefly
     * holds one hex conversion and is emptied right after the broadcast.
     */
    String receivedData = "";
    /**
     * Passed with each DelayedDataQueue.post for multi-message sends and replaced by
     * SetSendQueueTime.
     */
    int sendDelay = 300;
    int sendTimeout = 3000;
    /**
     * RssiMonitor sleeps this many seconds between reads, so 2 gives Thread.sleep(2000).
     */
    int rssiIntervalSec = 2;
    /**
     * Its handler is attached in onConnected, so queued strings leave through sendString. Pending
     * sends are cancelled in onDisconnected and reset, and stop() is called after each successful
     * characteristic write.
     */
    private DelayedDataQueue sendQueue = new DelayedDataQueue();
    BluetoothGattService service;
    /**
     * Filled on the first successful lookup by the getters below, then reused.
     */
    BluetoothGattCharacteristic commandCharacteristic, dataCharacteristic;
    protected String deviceName, deviceAddress;
    protected byte[] lastData;
    protected int rssi;
    protected int deviceType;
    /**
     * Loop condition for RssiMonitor. Clearing it ends the loop after the current sleep.
     */
    boolean rssiMonitoring = false;
    Thread rssiThread;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so the connect
     * timeout runs on that thread.
     */
    private Handler timeoutHandler = new Handler();
    private boolean connectTimedOut = false;
    /**
     * Posted 15000 ms after a connect attempt starts. Unless endConnectWait removes it first, it
     * marks the timeout and broadcasts "ConnectTimeOut".
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            connectTimedOut = true;
            sendAppMessage(null, "ConnectTimeOut");
        }
    };
    /**
     * Handles the in-app "tjdsmart.BT_SendDATA" broadcast with the same rules as
     * sendMultiMessages. One block with an empty queue is written at once, three blocks are all
     * queued, and one block while the queue is busy is not sent.
     */
    private BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String[] sendBlocks = intent.getStringArrayExtra("BtSendDat_d0");
            // Direct mode, just send it when queue is empty
            if (sendBlocks.length == 1 && sendQueue.pendingCount() == 0) {
                LeAEDevice.this.sendString(sendBlocks[0]);
                return;
            }
            if (sendBlocks.length > 1) {
                LogUtil.info(
                        "LeAEDevice",
                        "send Receiver delay:" + sendDelay + " timeout : "
                                + sendTimeout);
                for (int i = 0; i < sendBlocks.length; i++)
                    sendQueue.post(sendBlocks[i], sendDelay, sendTimeout);
            }
        }
    };
    /**
     * Each string released by the queue is written through sendString.
     */
    private DelayedDataQueue.DataHandler sendQueueListener = new DelayedDataQueue.DataHandler() {

        @Override
        public int handle(String data) {
            LeAEDevice.this.sendString(data);
            return 0;
        }
    };

    /**
     * Name, address and type are copied here, so the getters still return them after reset nulls
     * device.
     */
    public LeAEDevice(BluetoothDevice device) {
        this.device = device;
        lastData = null;
        rssi = 0;
        deviceName = device.getName();
        deviceAddress = device.getAddress();
        deviceType = device.getType();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return deviceName;
    }

    public String getAddress() {
        return deviceAddress;
    }

    /**
     * Returns one of the CONN_STATE values, read without taking stateLock.
     */
    public int GetConnectSt() {
        return connState;
    }

    public boolean isConnected() {
        synchronized (stateLock) {
            return connState == CONN_STATE_CONNECTED;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts a direct connection (autoConnect false) only from IDLE with a non-null device. After
     * reset, device is null and this returns immediately.
     */
    public void connect(Context context) {
        synchronized (stateLock) {
            if (connState != CONN_STATE_IDLE || device == null) {
                return;
            }
            LogUtil.info("LeAEDevice", "connect " + this.getName() + " -- "
                    + this.getAddress());
            connState = CONN_STATE_CONNECTING;
            gatt = device.connectGatt(context, false, gattCallback);
            // When connectGatt returns null, disconnect sees CONNECTING with a null gatt and only
            // resets to IDLE. stateLock is reentrant, so the nested lock in disconnect does not
            // block.
            if (gatt == null) {
                disconnect();
                connState = CONN_STATE_IDLE;
                onDisconnected();
            } else {
                // This marks the attempt as started, not the link as up. It arms the 15 s timeout
                // and hooks the queue, and the real link-up arrives in onConnectionStateChange.
                onConnected();
                sendAppMessage(null, "start_Connect");
            }
        }
    }

    /**
     * From CONNECTED it only asks the stack to drop the link and moves to DISCONNECTING, and the
     * DISCONNECTED callback then closes the handle and returns to IDLE. From CONNECTING the handle
     * is closed and listeners are told at once.
     */
    public void disconnect() {
        synchronized (stateLock) {
            if (connState != CONN_STATE_CONNECTING
                    && connState != CONN_STATE_CONNECTED) {
                return;
            }
        }

        LogUtil.info("LeAEDevice", "disconnect " + this.getName() + " -- "
                + this.getAddress());
        // Runs outside the lock and before any state change, so subclasses still see CONNECTING or
        // CONNECTED.
        clearState();
        synchronized (stateLock) {
            if (gatt != null) {
                if (connState == CONN_STATE_CONNECTED) {
                    gatt.disconnect();
                    connState = CONN_STATE_DISCONNECTING;
                } else {
                    gatt.disconnect();
                    gatt.close();
                    connState = CONN_STATE_IDLE;
                    onDisconnected();
                }
            } else {
                connState = CONN_STATE_IDLE;
            }
        }
    }

    /**
     * Unlike disconnect, this ignores the current state: it closes the handle and sets CLOSED, but
     * the gatt field keeps pointing at the closed handle.
     */
    public void closeClient() {
        if (gatt == null) {
            LogUtil.debug("LeAEDevice", "close_Client Error");
            return;
        }
        gatt.disconnect();
        gatt.close();
        connState = CONN_STATE_CLOSED;
        sendAppMessage(null, "close");
    }

    /**
     * Marks the teardown as manual, so a disconnect reported afterwards carries true and
     * broadcasts "ManualDisconn".
     */
    public void close_Client_Manual() {
        manualDisconnect = true;
        closeClient();
    }

    /**
     * Same teardown as closeClient but without the "close" broadcast.
     */
    public void releaseGatt() {
        if (this.gatt == null) return;
        gatt.disconnect();
        gatt.close();
        connState = CONN_STATE_CLOSED;
    }

    // Hook for subclasses; called when the connection is torn down.
    public void clearState() {
    }

    /**
     * Clears the device and gatt references without calling disconnect or close on the handle.
     * Because device becomes null, connect does nothing until a new object is made.
     */
    public void reset() {
        sendQueue.cancelDelayed();
        connState = CONN_STATE_IDLE;
        device = null;
        gatt = null;
        stopRssiMonitor();
    }

    /**
     * The caller sets the characteristic value first. The write is skipped unless CONNECTED, its
     * start result is ignored, and completion arrives in onCharacteristicWrite.
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (gatt == null || connState != CONN_STATE_CONNECTED) {
            LogUtil.verbose("LeAEDevice", "wirte_Characteristic fail mConnState:"
                    + connState);
            return;
        }
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * First enables local notification delivery. If that succeeds, it writes the enable or disable
     * value to each descriptor with the standard client characteristic configuration UUID 2902.
     * The return value reflects only the local step; descriptor results arrive in
     * onDescriptorWrite.
     */
    public boolean setNotification(BluetoothGattCharacteristic holder,
                                   boolean enable) {
        if (gatt == null || holder == null || connState != CONN_STATE_CONNECTED) {
            LogUtil.info("LeAEDevice", "read_Characteristic fail mConnState:"
                    + connState);
            return false;
        }
        LogUtil.info("LeAEDevice", "En_CharacteristicNotification mConnState:"
                + connState);
        boolean res = false;
        res = gatt.setCharacteristicNotification(holder, enable);
        LogUtil.info("LeAEDevice", "En_CharacteristicNotification Reuslt:" + res);
        if (res == false) {
            return false;
        } else {
            List<BluetoothGattDescriptor> descripterList = holder
                    .getDescriptors();
            if (descripterList != null && descripterList.size() > 0) {
                for (BluetoothGattDescriptor descriptor : descripterList) {
                    if (!UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
                            .equals(descriptor.getUuid())) {
                        continue;
                    }
                    descriptor
                            .setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
        }
        return res;
    }

    /**
     * Asynchronous: the value arrives later in onReadRemoteRssi.
     */
    public boolean readRssi() {
        if (gatt == null) {
            return false;
        }
        return gatt.readRemoteRssi();
    }

    /**
     * Only clears the flag. A sleeping RssiMonitor still calls readRssi once more before its loop
     * ends.
     */
    public void stopRssiMonitor() {
        LogUtil.warn("LeAEDevice", "Loop_RssiMonitor_Thread off");
        rssiMonitoring = false;
    }

    private void startConnectWait() {
        connectTimedOut = false;
        // Removing any pending copy first means a repeated connect restarts the 15000 ms window
        // instead of arming two timeouts.
        timeoutHandler.removeCallbacks(connectTimeoutTask);
        timeoutHandler.postDelayed(connectTimeoutTask, 15000);
        LogUtil.warn("LeAEDevice", "------StartWait_ConnectOK");
    }

    private void endConnectWait() {
        connectTimedOut = false;
        timeoutHandler.removeCallbacks(connectTimeoutTask);
        LogUtil.warn("LeAEDevice", "------EndWait_ConnectOK");
    }

    public boolean isConnectTimedOut() {
        return connectTimedOut;
    }

    /**
     * Tries the 18B0 service first, which gives mode 0 and characteristic 2b01; otherwise it tries
     * 18D0, which gives mode 1 and characteristic 2D01. While nothing is found, each call repeats
     * the lookup and resets the mode. Each lookup also overwrites the shared service field.
     */
    public BluetoothGattCharacteristic getDataCharacteristic() {
        if (gatt == null) return null;
        if (dataCharacteristic == null) {
            service = gatt.getService(UUID
                    .fromString("000018B0-0000-1000-8000-00805f9b34fb"));
            if (service != null) {
                if ((protocolFlag == 1)) {
                    protocolMode = 0;
                }
                dataCharacteristic = service.getCharacteristic(UUID
                        .fromString("00002b01-0000-1000-8000-00805f9b34fb"));
            } else {
                if ((protocolFlag == 1)) {
                    protocolMode = 1;
                }
                service = gatt.getService(UUID
                        .fromString("000018D0-0000-1000-8000-00805f9b34fb"));
                if (service != null)
                    dataCharacteristic = service.getCharacteristic(UUID
                            .fromString("00002D01-0000-1000-8000-00805f9b34fb"));
            }
        }
        return dataCharacteristic;
    }

    /**
     * Looks only in the 18D0 service and also overwrites the shared service field.
     */
    public BluetoothGattCharacteristic getCommandCharacteristic() {
        if (gatt == null) return null;
        if (commandCharacteristic == null) {
            service = gatt.getService(UUID
                    .fromString("000018D0-0000-1000-8000-00805f9b34fb"));
            if (service != null)
                commandCharacteristic = service.getCharacteristic(UUID
                        .fromString("00002D00-0000-1000-8000-00805f9b34fb"));
        }

        return commandCharacteristic;
    }

    public boolean enableNotifications() {
        // resolves the data characteristic and the protocol mode first
        getDataCharacteristic();
        // In mode 1 notifications are enabled on 2D00 while writes go to 2D01. If neither service
        // exists, the mode stays 1, the command characteristic is null, and false is returned,
        // which makes onServicesDiscovered disconnect.
        if (protocolMode == 0) {
            return setNotification(getDataCharacteristic(), true);
        } else {
            return setNotification(getCommandCharacteristic(), true);
        }
    }

    /**
     * Writes the raw bytes. dataCharacteristic must already be resolved, which enableNotifications
     * does after discovery.
     */
    public void sendBytes(byte[] dataBytes) {
        try {
            LogUtil.debug("LeAEDevice", "send_dataBytes: " + dataBytes.toString());
            if (protocolMode == 0) {
                if (dataCharacteristic != null)
                    dataCharacteristic.setValue(dataBytes);
            } else {
                dataCharacteristic.setValue(dataBytes);
            }
            if (dataCharacteristic != null)
                writeCharacteristic(dataCharacteristic);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 0 stores the string itself, and mode 1 converts the hex text to bytes with
     * Hex.HexChars2Bytes first. Runtime exceptions, including a null characteristic in mode 1, are
     * caught and only printed.
     */
    public void sendString(String dataStr) {
        try {
            LogUtil.debug("LeAEDevice", "send_dataStr: " + dataStr);
            if (protocolMode == 0) {
                if (dataCharacteristic != null)
                    dataCharacteristic.setValue(dataStr);
            } else {
                dataCharacteristic.setValue(Hex.HexChars2Bytes(dataStr
                        .toCharArray()));
            }
            if (dataCharacteristic != null)
                writeCharacteristic(dataCharacteristic);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only messages queued afterwards are affected, because the values are passed with each post.
     */
    public void SetSendQueueTime(int time,int sendTimeout) {
        sendDelay = time;
        this.sendTimeout = sendTimeout;
    }

    /**
     * Returns -1 for null, 1 for a direct write, and 2 when queued; for example ["A","B"] posts
     * both strings and returns 2. It returns 0 for an empty array or for one message while the
     * queue still holds entries, and in that case nothing is sent.
     */
    public int sendMultiMessages(String[] messages) {

        if (messages == null) return -1;
        // Direct mode, just send it when queue is empty
        if (messages.length == 1 && sendQueue.pendingCount() == 0) {
            sendString(messages[0]);
            return 1;
        }

        if (messages.length > 1) {
            LogUtil.info("LeAEDevice", "send_MultiMsgs_direct delay:" + sendDelay
                    + " timeout : " + sendTimeout);
            for (int i = 0; i < messages.length; i++)
                sendQueue.post(messages[i], sendDelay, sendTimeout);
            return 2;
        }
        return 0;
    }


    /**
     * In mode 0 a nonzero length means a partial text frame is held.
     */
    public int getReceivedDataLength() {
        return receivedData.length();
    }

    /**
     * Registers the send receiver on every call and keeps the context for outgoing broadcasts. A
     * null context leaves everything unchanged.
     */
    public void enableBroadcast(Context context, boolean enable) {
        if (context == null) return;
        this.context = context;
        broadcastEnabled = enable;
        registerReceiver(context);
    }


    /**
     * Unregisters from the stored context, then clears it, which also stops status and data
     * broadcasts.
     */
    public void disableBroadcast() {
        if (context == null) return;
        unregisterReceiver(context);
        context = null;
        broadcastEnabled = false;
    }

    /**
     * dev is not used. The sender string travels as "Act_MsgSeg0", and setPackage limits delivery
     * to this app's package.
     */
    private void sendAppMessage(String dev, String sender) {
        if (context != null && broadcastEnabled == true) {
            Intent intent = new Intent("tjdsmart.ACT_MSG");
            intent.setPackage(context.getPackageName());
            intent.putExtra("Act_MsgSeg0", sender);
            context.sendBroadcast(intent);
        }
    }

    /**
     * dev is not used. Received text or hex travels as "BtIndat_d0", limited to this app's
     * package.
     */
    private void sendDataBroadcast(String dev, String rcvData) {
        if (context != null && broadcastEnabled == true) {
            Intent intent = new Intent("tjdsmart.BT_InDATA");
            intent.setPackage(context.getPackageName());
            intent.putExtra("BtIndat_d0", rcvData);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Listens for "tjdsmart.BT_SendDATA", which sendReceiver turns into writes.
     */
    private void registerReceiver(Context c) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tjdsmart.BT_SendDATA");
        // Other apps cannot send to this receiver.
        BroadcastSender.registerInApp(c, sendReceiver, intentFilter);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * swallowed here.
     */
    private void unregisterReceiver(Context c) {
        try {
            c.unregisterReceiver(sendReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Called when a connect attempt starts. It arms the timeout and attaches the queue handler
     * before notifying the callback.
     */
    protected void onConnected() {
        startConnectWait();
        sendQueue.setDataHandler(sendQueueListener);
        if (callback != null) callback.onStartConnect2(this);
    }

    protected void onReady() {
        if (callback != null) callback.onServicesReady(this);
    }

    /**
     * Cancels the timeout and the queued sends before reporting whether the teardown was manual.
     */
    protected void onDisconnected() {
        endConnectWait();
        sendQueue.cancelDelayed();
        if (callback != null) callback.onDisconnected(this, manualDisconnect);
    }

    /**
     * Service discovery ending also counts as connect completion, so the timeout is removed here.
     */
    protected void onServicesFound(List<BluetoothGattService> services) {
        endConnectWait();
        if (callback != null) callback.onServicesFound(this, services);
    }

    /**
     * A successful write (type 2 of onCharacteristicWrite) stops the send queue before the
     * callback sees it. A true return from the callback tells the GATT callback that the value was
     * consumed.
     */
    protected boolean dispatchCharacteristicEvent(String eventName,
                                                  int eventType, byte[] value, Object source) {
        if (eventName.equals("onCharacteristicWrite")) {
            if (eventType == 2) sendQueue.stop();
        }

        if (callback != null)
            return callback.onCharacteristicEvent(this, eventName, eventType,
                    value);
        else
            return false;
    }

    /**
     * Second chance for a value the first dispatch did not consume; true suppresses the broadcast.
     */
    protected boolean dispatchCharacteristicChanged(String eventName,
                                                    UUID service, UUID characteristic, byte[] value, Object source) {
        if (callback != null)
            return callback.onCharacteristicChanged2(eventName, service,
                    characteristic, value);
        else
            return false;
    }

    protected void onRssiChanged(int newRssi) {
        if (callback != null) callback.onRssiChanged(this, newRssi);
    }

    /**
     * Every hook is a no-op by default. The hooks are package-private, so only classes in this
     * package can override them.
     */
    public abstract static class Callback {
        void onStartConnect2(LeAEDevice device) {
        }

        void onRssiChanged(LeAEDevice device, int newRssi) {
        }

        void onServicesFound(LeAEDevice device,
                             List<BluetoothGattService> services) {
        }

        void onDisconnected(LeAEDevice device, boolean manualDisconnect) {
        }

        boolean onCharacteristicEvent(LeAEDevice device, String name,
                                      int eventType, byte[] bytes) {
            return false;
        }

        boolean onCharacteristicChanged2(String eventName, UUID service,
                                         UUID characteristic, byte[] value) {
            return false;
        }

        void onServicesReady(LeAEDevice device) {
        }

    }

    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            LogUtil.info("LeAEDevice", "onConnectionStateChange  status :"
                    + status + " state : " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTING) {
                sendAppMessage(null, "Connecting");
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtil.info("LeAEDevice",
                        "onConnectionStateChange Connected to LeAEDevice");
                LogUtil.info("LeAEDevice",
                        "onConnectionStateChange Attempting to start service discovery");
                // Set before discovery so that setNotification and writeCharacteristic, which
                // require CONNECTED, work during onServicesDiscovered.
                synchronized (stateLock) {
                    connState = CONN_STATE_CONNECTED;
                }
                // true only means discovery started; onReady fires now, before services are known.
                // A failed start calls disconnect, which from CONNECTED asks the stack to drop the
                // link.
                if (LeAEDevice.this.gatt != null && LeAEDevice.this.gatt.discoverServices()) {
                    LogUtil.debug("LeAEDevice",
                            "onConnectionStateChange remote service discovery status = "
                                    + newState);
                    onReady();
                } else {
                    LogUtil.debug("LeAEDevice",
                            "onConnectionStateChange remote service discovery mBtGatt= "
                                    + LeAEDevice.this.gatt);
                    LogUtil.debug("LeAEDevice",
                            "onConnectionStateChange remote service discovery has been stopped status = "
                                    + newState);
                    disconnect();
                }
                // Cleared so the next loss of the link is reported as non-manual unless
                // close_Client_Manual runs again.
                manualDisconnect = false;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtil.info("LeAEDevice", " onConnectionStateChange disconnected");
                if (manualDisconnect == true) {
                    sendAppMessage(null, "ManualDisconn");
                    LogUtil.info("LeAEDevice",
                            " onConnectionStateChange Manual Disconnected");
                } else {
                    sendAppMessage(null, "Disconn");
                    LogUtil.info("LeAEDevice",
                            " onConnectionStateChange disconnected");
                }
                // The handle is closed and the state goes through CLOSED to IDLE. onDisconnected
                // then cancels the timeout and pending sends, and a later connect gets a new
                // handle.
                synchronized (stateLock) {
                    if (LeAEDevice.this.gatt != null) {
                        LeAEDevice.this.gatt.close();
                        connState = CONN_STATE_CLOSED;
                        LogUtil.info("LeAEDevice",
                                " onConnectionStateChange end do close");
                    }
                    clearState();
                    connState = CONN_STATE_IDLE;
                    onDisconnected();
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                sendAppMessage(null, "disconnecting");
            } else {
                LogUtil.info("LeAEDevice",
                        " onConnectionStateChange else .......");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int oStatus) {
            if (oStatus == BluetoothGatt.GATT_SUCCESS) {
                LogUtil.info("LeAEDevice", "onServicesDiscovered sucess: "
                        + oStatus);
                services = gatt.getServices();
                boolean setNotResult = enableNotifications();
                onServicesFound(services);
                if (setNotResult) {
                    sendAppMessage(null, "BLE_Gatt_OnOk");
                } else {
                    disconnect();
                }
            } else {
                LogUtil.info("LeAEDevice", "onServicesDiscovered failed:"
                        + oStatus);
                disconnect();
            }
        }

        /**
         * Each read reports type 1 first, then 2 with the value or -1 on failure, then 4 last. A
         * value neither dispatch consumes is broadcast as hex.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int oStatus) {
            super.onCharacteristicRead(gatt, characteristic, oStatus);

            dispatchCharacteristicEvent("onCharacteristicRead", 1, null, null);
            if (oStatus == BluetoothGatt.GATT_SUCCESS) {
                byte[] value = null;

                UUID ser = characteristic.getService().getUuid();
                UUID chara = characteristic.getUuid();
                value = characteristic.getValue();
                boolean handled = dispatchCharacteristicEvent(
                        "onCharacteristicRead", 2, value, null);

                if (!handled)
                    handled = dispatchCharacteristicChanged(
                            "onCharacteristicRead", ser, chara, value, null);
                if (!handled) {
                    receivedData = Hex.Bytes2HexStr_f(characteristic.getValue());
                    LogUtil.info("LeAEDevice",
                            "onCharacteristicRead received<<" + oStatus
                                    + " UUID: "
                                    + characteristic.getUuid().toString()
                                    + " Data: " + receivedData);
                    sendDataBroadcast(null, receivedData);
                    receivedData = "";
                }
            } else {
                dispatchCharacteristicEvent("onCharacteristicRead", -1, null,
                        null);
            }

            dispatchCharacteristicEvent("onCharacteristicRead", 4, null, null);
            LogUtil.info("LeAEDevice", "onCharacteristicRead status : " + oStatus);
        }

        /**
         * The type 2 dispatch also stops the send queue. The logged value is shown as text in mode
         * 0 and as hex otherwise.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int oStatus) {
            super.onCharacteristicWrite(gatt, characteristic, oStatus);
            dispatchCharacteristicEvent("onCharacteristicWrite", 1, null, null);
            if (oStatus == BluetoothGatt.GATT_SUCCESS) {
                byte[] value = characteristic.getValue();
                dispatchCharacteristicEvent(
                        "onCharacteristicWrite", 2, value, null);
                if (protocolMode == 0) {
                    LogUtil.info("LeAEDevice", "onCharacteristicWrite >>"
                            + oStatus + "  Data: " + (new String(value)));
                } else {
                    LogUtil.info("LeAEDevice", "onCharacteristicWrite >>"
                            + oStatus + "  Data: "
                            + Hex.Bytes2HexStr_f(value));
                }
            } else {
                dispatchCharacteristicEvent("onCharacteristicWrite", -1, null,
                        null);
            }
            dispatchCharacteristicEvent("onCharacteristicWrite", 4, null, null);
            LogUtil.debug("LeAEDevice", "onCharacteristicWrite status : " + oStatus);
        }

        /**
         * Only a type 2 event is dispatched here, with no 1 or 4 around it.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            UUID ser = characteristic.getService().getUuid();
            UUID chara = characteristic.getUuid();
            byte[] value = characteristic.getValue();
            boolean handled = dispatchCharacteristicEvent(
                    "onCharacteristicChanged", 2, value, null);

            if (!handled) {
                handled = dispatchCharacteristicChanged(
                        "onCharacteristicChanged", ser, chara, value, null);
            }
            if (value != null && !handled) {
                // Text chunks are joined until the buffer contains '#', and then the whole buffer
                // is broadcast, including the '#' and anything after it: "abc" followed by "de#"
                // broadcasts "abcde#". A buffer equal to "NULL" or to the fixed filler string,
                // with no '#', is dropped.
                if (protocolMode == 0) {
                    final String stringData = new String(value);
                    LogUtil.info("LeAEDevice", "onCharacteristicChanged <<"
                            + stringData);
                    receivedData = receivedData + stringData;
                    // text frames end with '#'; discard known filler frames
                    if (!receivedData.contains("#")) {
                        if (receivedData.equals("NULL")) {
                            receivedData = "";
                        }
                        if (receivedData.equals("$LHBT TJD_Dev TJD_AP")) {
                            receivedData = "";
                        }

                    } else {

                        LogUtil.error("", "onCharacteristicChanged data <<"
                                + receivedData);
                        sendDataBroadcast(null, receivedData);
                        receivedData = "";
                    }
                } else {
                    // In mode 1 each notification is broadcast on its own as hex, without
                    // buffering.
                    receivedData = Hex.Bytes2HexStr_f(characteristic.getValue());
                    LogUtil.error("", "onCharacteristicChanged data <<"
                            + receivedData);
                    sendDataBroadcast(null, receivedData);
                    receivedData = "";
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int oStatus) {
            // Also fires for the descriptor writes made by setNotification, using the same 1, 2 or
            // -1, 4 event order.
            super.onDescriptorWrite(gatt, descriptor, oStatus);
            dispatchCharacteristicEvent("onDescriptorWrite", 1, null, null);
            if (oStatus == BluetoothGatt.GATT_SUCCESS) {
                dispatchCharacteristicEvent("onDescriptorWrite", 2, null, null);
            } else {
                dispatchCharacteristicEvent("onDescriptorWrite", -1, null, null);
            }
            dispatchCharacteristicEvent("onDescriptorWrite", 4, null, null);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int oStatus) {
            // Same event order, with the descriptor value passed on success.
            super.onDescriptorRead(gatt, descriptor, oStatus);

            dispatchCharacteristicEvent("onDescriptorRead", 1, null, null);
            if (oStatus == BluetoothGatt.GATT_SUCCESS) {
                byte value[] = descriptor.getValue();
                dispatchCharacteristicEvent("onDescriptorRead", 2, value, null);
            } else {
                dispatchCharacteristicEvent("onDescriptorRead", -1, null, null);
            }
            dispatchCharacteristicEvent("onDescriptorRead", 4, null, null);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int oStatus) {
            super.onReadRemoteRssi(gatt, rssi, oStatus);

            // The callback hears only changes; the stored value starts at 0, so the first nonzero
            // reading is always reported.
            if (oStatus == BluetoothGatt.GATT_SUCCESS) {
                if (rssi != LeAEDevice.this.rssi) {
                    LeAEDevice.this.rssi = rssi;
                    onRssiChanged(LeAEDevice.this.rssi);
                }
            }
        }

        @Override
        @SuppressLint("NewApi")
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);

        }
    }
}
