package com.evdeno.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Stands in for the Bluetooth LE band / watch the app links to (a device: a plain stand-in for the tests and
 * the start). Through Robolectric's Bluetooth shadows it is found by an LE scan under its name and address,
 * accepts the app's GATT connection and offers one kind of service: a band (service 0x18D0, notify 0x2D00,
 * write 0x2D01, binary "AB" frames) or a watch (service 0x18B0, characteristic 0x2B01, text
 * "$LHBT ... #" frames). It answers every frame the app writes from the settings it keeps and from the
 * records it makes at start for the last 7 days (day 0 is today); on request it sends what the watch starts
 * by itself (find phone, camera key, a live heart-rate or blood-pressure result). A watch also stands as a
 * connected headset (Bluetooth's HEADSET profile), as the app's MediaTek start-up looks for it.
 */
public class StandInWatch {

    public static final int WATCH = 0;  // text frames, the app's RemoteType 0
    public static final int BAND = 1;   // binary frames, the app's RemoteType 1
    private static final int REPLY_MS = 20;

    public final int kind;
    public final String name, address;

    // settings: a SET changes them, a GET returns them
    public String devType = "W2503_GHOT";          // watch type: sport/GPS, heart rate, oxygen, temperature
    public long clockOffsetMs = 0;                 // watch clock less the phone's clock
    public String language;
    public int timeFormat = 24, units = 0;         // units 0: cm/kg, 1: in/lb
    public int goal = 8000, sex = 1, height = 170, weight = 60;
    public final byte[][] alarms = new byte[5][]; // id, on, type, interval, week mask, hour, minute
    public byte[] displayItems = {0x3F, 0x00}, functions = {0x0F, 0x00};
    public int sedentaryMin = 60, drinkMin = 30, battery = 80;
    public int heartRate = 72, bpHigh = 118, bpLow = 76, temperature = 365;  // what it measures now
    public final boolean[] trackSynced = new boolean[2];
    public String lastRequest = "";                // the last frame the app wrote: text body or hex

    private final Calendar today = Calendar.getInstance();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notifyChar;
    private boolean subscribed, synced;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    /** Android binds the app's own services (DevBt_Service) when asked: call before the app starts. */
    public static void hostBindsServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** Puts a band or a watch in range of the phone, whose Bluetooth is switched on. */
    public static StandInWatch inRange(int kind) {
        return kind == BAND ? new StandInWatch(BAND, "Stand-in Band", "C0:FF:EE:00:00:01")
                : new StandInWatch(WATCH, "Stand-in Watch", "C0:FF:EE:00:00:02");
    }

    private StandInWatch(int kind, String name, String address) {
        this.kind = kind;
        this.name = name;
        this.address = address;
        language = kind == BAND ? "1" : "en_US";
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 5; i++) alarms[i] = new byte[]{(byte) i, 0, 2, 10, 0x1F, (byte) (7 + i), 0};
        if (kind == BAND) {
            service = new BluetoothGattService(uuid("18D0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notifyChar = characteristic("2D00", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            service.addCharacteristic(characteristic("2D01", BluetoothGattCharacteristic.PROPERTY_WRITE));
        } else {
            service = new BluetoothGattService(uuid("18B0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notifyChar = characteristic("2B01", BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE);
        }
        service.addCharacteristic(notifyChar);

        Context ctx = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice sd = Shadows.shadowOf(device);
        sd.setName(name);
        sd.setType(BluetoothDevice.DEVICE_TYPE_LE);
        sd.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(final BluetoothGatt g) {
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        accept(g);
                    }
                }, REPLY_MS);
            }
        });
        if (kind == WATCH) { // a watch is also linked to the phone as a classic headset
            BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
            Shadows.shadowOf(headset).addConnectedDevice(device);
            Shadows.shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
            Shadows.shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        }
        Shadows.shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advert()), -60, 0));
    }

    private static UUID uuid(String n) {
        return UUID.fromString("0000" + n + "-0000-1000-8000-00805f9b34fb");
    }

    private static BluetoothGattCharacteristic characteristic(String n, int props) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(n), props, BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    // flags, the 16-bit service UUID and the complete local name
    private byte[] advert() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] r = new byte[7 + 2 + n.length];
        int u = kind == BAND ? 0x18D0 : 0x18B0;
        byte[] head = {2, 1, 6, 3, 3, (byte) u, (byte) (u >> 8), (byte) (n.length + 1), 9};
        System.arraycopy(head, 0, r, 0, head.length);
        System.arraycopy(n, 0, r, head.length, n.length);
        return r;
    }

    /** Sends its advertisement to the LE scans running now (BluetoothAdapter.startLeScan). */
    public void advertise() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        for (BluetoothAdapter.LeScanCallback cb : Shadows.shadowOf(adapter).getLeScanCallbacks()) {
            cb.onLeScan(device, -60, advert());
        }
    }

    private void accept(BluetoothGatt g) {
        ShadowBluetoothGatt sg = Shadows.shadowOf(g);
        gatt = g;
        app = sg.getGattCallback();
        subscribed = false;
        sg.setGattCallback(new Relay(g, app));
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notifyChar);
        sg.notifyConnection(address);
    }

    /** The link drops (as when the watch is briefly out of range); the watch accepts the next connection. */
    public void dropLink() {
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) Shadows.shadowOf(g).notifyDisconnection(address);
    }

    /** True while the app is linked and has switched on the watch's notifications. */
    public boolean isConnected() {
        return gatt != null && subscribed && Shadows.shadowOf(gatt).isConnected();
    }

    /** The app has asked for the last records of its full sync and been sent them. */
    public boolean isSynced() {
        return synced && isConnected();
    }

    /** Runs the main looper (in step with the clock) until the condition holds; false on timeout. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        return true;
    }

    public boolean awaitConnected(long timeoutMs) {
        return waitFor(this::isConnected, timeoutMs);
    }

    public boolean awaitSynced(long timeoutMs) {
        return waitFor(this::isSynced, timeoutMs);
    }

    // ===== what the watch starts by itself =====

    public void findPhone() {
        if (kind == BAND) sendBin(0x0A); else sendText("X1,PRSEND,FindApp,1");
    }

    public void cameraKey() {
        if (kind == BAND) sendBin(0x0E); else sendText("X1,SET,C14,2");
    }

    public void liveHeartRate(int bpm) {
        heartRate = bpm;
        if (kind == BAND) sendBin(0x10, 1, bpm); else sendText("X1,GET,HrvDat," + bpm);
    }

    public void liveBloodPressure(int high, int low) {
        bpHigh = high;
        bpLow = low;
        if (kind == BAND) sendBin(0x10, 2, high, low); else sendText("X1,GET,BldPrDat," + high + "," + low);
    }

    // ===== records made at start (day 0 is today, day d is d days before) =====

    private Calendar at(int d, int hour, int minute, int second) {
        Calendar c = (Calendar) today.clone();
        c.add(Calendar.DAY_OF_MONTH, -d);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        return c;
    }

    public String date(int d) {
        return fmt(at(d, 0, 0, 0), "yyyy-MM-dd");
    }

    private static String fmt(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    public int hourSteps(int d, int h) {
        return h >= 7 && h <= 21 ? 80 + 25 * ((h * 3 + d * 5) % 11) : 0;
    }

    /** The distance of the steps, in whole metres: 0.7 m a step. */
    public int metres(int steps) {
        return steps * 7 / 10;
    }

    /** The energy of the steps, in kcal: 40 a thousand steps. */
    public double kcal(int steps) {
        return steps * 0.04;
    }

    public int daySteps(int d) {
        int s = 0;
        for (int h = 0; h < 24; h++) s += hourSteps(d, h);
        return s;
    }

    /** Sleep of day d in 13 half hours from 00:30: 0 awake, 1 light, 2 deep. */
    public int sleepMode(int d, int i) {
        return (i + d) % 3;
    }

    public int sleepMinutes(int d) {
        int m = 0;
        for (int i = 0; i < 13; i++) if (sleepMode(d, i) != 0) m += 30;
        return m;
    }

    /** Heart rate at 02, 06 ... 22 h (i = 0..5). */
    public int heartRateAt(int d, int i) {
        return 60 + (d * 7 + i * 11) % 30;
    }

    /** Blood pressure at 09 and 21 h (i = 0, 1): high, low. */
    public int[] bloodPressureAt(int d, int i) {
        return new int[]{110 + (d + i) % 15, 70 + (d * 3 + i) % 10};
    }

    /** Blood oxygen (%) and temperature (x10 degrees) at 08, 14 and 20 h (i = 0..2). */
    public int oxygenAt(int d, int i) {
        return 94 + (d + i) % 5;
    }

    public int temperatureAt(int d, int i) {
        return 362 + (d * 2 + i) % 7;
    }

    /** Two GPS tracks: track 0 on day 1 at 07:00 (6 points), track 1 on day 3 at 18:30 (5 points). */
    public long trackStart(int t) {
        return (t == 0 ? at(1, 7, 0, 0) : at(3, 18, 30, 0)).getTimeInMillis() / 1000;
    }

    public String trackId(int t) {
        return String.valueOf(trackStart(t));
    }

    public int trackPoints(int t) {
        return t == 0 ? 6 : 5;
    }

    /** Latitude and longitude of point i, in millionths of a degree. */
    public long[] trackPoint(int t, int i) {
        return new long[]{48137000 + 400 * i + 10000 * t, 11575000 + 600 * i};
    }

    // ===== link =====

    private class Relay extends BluetoothGattCallback {
        final BluetoothGatt g;
        final BluetoothGattCallback to;

        Relay(BluetoothGatt g, BluetoothGattCallback to) {
            this.g = g;
            this.to = to;
        }

        // Android reports link changes later and none after close()
        @Override
        public void onConnectionStateChange(BluetoothGatt gt, final int status, final int state) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!Shadows.shadowOf(g).isClosed()) to.onConnectionStateChange(g, status, state);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gt, int status) {
            to.onServicesDiscovered(gt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gt, BluetoothGattDescriptor d, int status) {
            if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) subscribed = true;
            to.onDescriptorWrite(gt, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gt, BluetoothGattCharacteristic c, int status) {
            byte[] v = Shadows.shadowOf(gt).getLatestWrittenBytes();
            if (v != null && kind == BAND) {
                StringBuilder h = new StringBuilder();
                for (byte x : v) h.append(String.format("%02X", x));
                lastRequest = h.toString();
                onBin(v);
            } else if (v != null) {
                onText(new String(v, StandardCharsets.UTF_8));
            }
            to.onCharacteristicWrite(gt, c, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gt, int rssi, int status) {
            to.onReadRemoteRssi(gt, rssi, status);
        }
    }

    private void notifyApp(final byte[]... chunks) {
        final BluetoothGatt g = gatt;
        final BluetoothGattCallback cb = app;
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (g == null || g != gatt) return;
                for (byte[] c : chunks) {
                    notifyChar.setValue(c);
                    cb.onCharacteristicChanged(g, notifyChar, c);
                }
            }
        }, REPLY_MS);
    }

    // ===== text frames: app "$LHBT TJD_APP TJD_Dev 0 <n> <BODY>#", watch "$LHBT TJD_Dev TJD_APP 0 <n> <BODY>#" =====

    private void sendText(String body) {
        byte[] f = ("$LHBT TJD_Dev TJD_APP 0 " + body.length() + " " + body + "#").getBytes(StandardCharsets.UTF_8);
        byte[][] chunks = new byte[(f.length + 19) / 20][];
        for (int i = 0; i < chunks.length; i++) chunks[i] = Arrays.copyOfRange(f, i * 20, Math.min(f.length, i * 20 + 20));
        notifyApp(chunks);
    }

    private static int num(String s) {
        String n = s.replaceAll("[^0-9]", "");
        return n.isEmpty() ? 0 : Integer.parseInt(n);
    }

    private void onText(String frame) {
        String[] head = frame.split(" ", 6);
        if (head.length < 6) return;
        String b = head[5].replace("#", "");
        lastRequest = b;
        String[] p = b.split(",");
        StringBuilder r = new StringBuilder();
        if (b.startsWith("X1,LINK")) {
            sendText("X1,LINK");
        } else if (b.startsWith("X0,PS,GET")) {
            sendText("X0,PS,GET," + goal + "|" + height + "CM|" + weight + "KG");
        } else if (b.startsWith("X0,PS,SET,")) {
            String[] v = b.substring(10).split("\\|");
            goal = num(v[0]);
            height = num(v[1]);
            weight = num(v[2]);
            sendText("X0,PS,RET");
        } else if (b.startsWith("X1,PRSET,")) {
            if (p[2].equals("DATETIME")) {
                try {
                    clockOffsetMs = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.US).parse(p[3]).getTime() - System.currentTimeMillis();
                } catch (ParseException e) {
                    return;
                }
            } else if (p[2].equals("LANG")) {
                language = p[3];
            } else if (p[2].equals("TFMT")) {
                timeFormat = num(p[3]);
            } else if (p[2].equals("UNITS")) {
                units = num(p[5]);
            } else if (p[2].equals("FindDevice")) {
                sendText("X1,PRRET,FindDevice");
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendText("X1,PRSEND,FDExit");
                    }
                }, 1000L * num(p[3]));
                return;
            }
            sendText(b);
        } else if (b.startsWith("X0,GET,0")) {
            sendText("X0,GET,0," + devType);
        } else if (b.startsWith("X0,GET,1")) { // distances in 0.1 m and energy in 0.1 kcal, as the pages read them
            for (int d = 0; d < 7; d++) {
                int s = daySteps(d);
                r.append(",0|").append(fmt(at(d, 23, 59, 0), "yyyy-MM-dd HH:mm:ss")).append('|').append(s).append('|').append(metres(s) * 10).append('|').append(Math.round(kcal(s) * 10));
                r.append(",1|").append(fmt(at(d, 0, 30, 0), "yyyy-MM-dd HH:mm:ss")).append('|').append(sleepMinutes(d) * 60).append('|').append(5 + d).append('|').append(d % 3);
                for (int i = 0; i < 6; i++) r.append(",3|").append(fmt(at(d, 2 + 4 * i, 0, 0), "yyyy-MM-dd HH:mm:ss")).append('|').append(heartRateAt(d, i));
            }
            sendText("X0,GET,1" + r);
        } else if (b.startsWith("X0,GET,2")) {
            for (int d = 0; d < 7; d++) {
                for (int h = 0; h < 24; h++) {
                    int s = hourSteps(d, h);
                    if (s > 0) r.append(',').append(fmt(at(d, h, 0, 0), "yyyy-MM-dd HH:mm:ss")).append('|').append(s).append('|').append(metres(s) * 10).append('|').append(Math.round(kcal(s) * 10));
                }
            }
            sendText("X0,GET,2" + r);
        } else if (b.startsWith("X0,GET,3")) {
            for (int d = 0; d < 7; d++) {
                for (int i = 0; i < 13; i++) r.append(',').append(fmt(at(d, 0, 30 + 30 * i, 0), "yyyy-MM-dd HH:mm:ss")).append('|').append((i + d) % 4).append('|').append(sleepMode(d, i));
            }
            sendText("X0,GET,3" + r);
            synced = true;
        } else if (b.startsWith("X0,GET,4")) {
            r.append(",0|").append(heartRate);
            for (int d = 0; d < 7; d++) {
                for (int i = 0; i < 6; i++) r.append(",3|").append(fmt(at(d, 2 + 4 * i, 0, 0), "yyyy-MM-dd HH:mm:ss")).append('|').append(heartRateAt(d, i));
            }
            sendText("X0,GET,4" + r);
        } else if (b.startsWith("X0,GET,5")) {
            sendText("X0,GET,5,TJD20200314");
        } else if (b.startsWith("X0,GET,8") || b.startsWith("X0,GET,9")) {
            boolean oxy = b.startsWith("X0,GET,8");
            for (int d = 0; d < 7; d++) {
                for (int i = 0; i < 3; i++) r.append(',').append(fmt(at(d, 8 + 6 * i, 0, 0), "yyyy-MM-dd HH:mm:ss")).append('|').append(oxy ? oxygenAt(d, i) : temperatureAt(d, i));
            }
            sendText(b.substring(0, 8) + r);
        } else if (b.startsWith("X1,SET,HrvOpen,")) {
            sendText("X1,PRSET,HrvOpen," + p[3]);
            if (p[3].equals("1")) sendText("X1,GET,HrvDat," + heartRate);
        } else if (b.startsWith("X1,SET,BldPrOpen,")) {
            sendText("X1,PRSET,BldPrOpen," + p[3]);
            if (p[3].equals("1")) sendText("X1,GET,BldPrDat," + bpHigh + "," + bpLow);
        } else if (b.startsWith("X1,SET,BTmpOpen,")) {
            sendText("X1,RET,BTmpOpen," + p[3]);
            if (p[3].equals("1")) sendText("X1,RET,BTmpPrDat," + fmt(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss") + "|" + temperature);
        } else if (b.startsWith("X1,GPS0")) {
            sendText("X1,GPS0," + ((trackSynced[0] ? 0 : 1) + (trackSynced[1] ? 0 : 1)));
        } else if (b.startsWith("X1,GPS1")) {
            for (int t = 0; t < 2; t++) {
                int n = trackPoints(t);
                sendText("X1,GPS1,2," + (t + 1) + "," + trackId(t) + "," + (t == 0 ? "run" : "walk") + "," + trackStart(t) + ","
                        + (trackStart(t) + 10 * (n - 1)) + "," + n + "," + 50 * n + "," + 30 * n + "," + 70 * n + "," + 10 * (n - 1));
            }
        } else if (b.startsWith("X1,GPS2,")) {
            for (int t = 0; t < 2; t++) {
                if (!trackId(t).equals(p[2])) continue;
                for (int i = 0; i < trackPoints(t); i++) {
                    long[] ll = trackPoint(t, i);
                    // longitude before latitude, as the app's own sample frame has them
                    sendText("X1,GPS2," + p[2] + "," + trackPoints(t) + "," + (i + 1) + "," + (trackStart(t) + 10 * i) + ","
                            + ll[1] + "," + ll[0] + "," + (25 + i) + "," + (5200 + 10 * i) + "," + 900 * i);
                }
            }
        } else if (b.startsWith("X1,RET,GP1,")) {
            for (int t = 0; t < 2; t++) if (trackId(t).equals(p[3])) trackSynced[t] = true;
        } else if (b.startsWith("X0,WEATHER")) {
            sendText("X0,WEATHER");
        }
        // X0,RET,n / X1,RESET / X1,BTNoti / X1,PRRET,FindApp / X1,RET,BOxyDat: nothing to answer
    }

    // ===== binary frames: AB <length> <type> [<sub>] <data> <checksum> =====

    private void sendBin(int... body) {
        byte[] f = new byte[body.length + 3];
        f[0] = (byte) 0xAB;
        f[1] = (byte) f.length;
        int sum = 0xAB + f.length;
        for (int i = 0; i < body.length; i++) {
            f[i + 2] = (byte) body[i];
            sum += body[i];
        }
        f[f.length - 1] = (byte) sum;
        notifyApp(f);
    }

    private static int[] cat(int[]... parts) {
        int[] r = new int[0];
        for (int[] p : parts) {
            int o = r.length;
            r = Arrays.copyOf(r, o + p.length);
            System.arraycopy(p, 0, r, o, p.length);
        }
        return r;
    }

    private static int[] u(byte[] data) {
        int[] r = new int[data.length];
        for (int i = 0; i < data.length; i++) r[i] = data[i] & 0xFF;
        return r;
    }

    // year less 2000, month, day of day d
    private int[] ymd(Calendar c) {
        return new int[]{c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    private void onBin(byte[] f) {
        if (f.length < 4) return;
        int type = f[2] & 0xFF, sub = f.length > 4 ? f[3] & 0xFF : 0;
        byte[] data = Arrays.copyOfRange(f, Math.min(4, f.length - 1), f.length - 1);
        boolean set = sub == 1;
        switch (type) {
            case 0x00: // link: app code, hardware, serial, UI and firmware versions, extension
                sendBin(0x00, 0x1A, 0x01, 0x01, 0x02, 0, 0, 0, 1, 1, 2, 1, 5, 0);
                break;
            case 0x02: // language, time format, units
                if (set) {
                    if ((data[0] & 0xFF) != 0xFF) language = String.valueOf(data[0] & 0xFF);
                    if ((data[1] & 0xFF) != 0xFF) timeFormat = data[1] == 1 ? 12 : 24;
                    if ((data[2] & 0xFF) != 0xFF) units = data[2];
                    sendBin(0x02, 1);
                } else {
                    sendBin(0x02, 0, num(language), timeFormat == 12 ? 1 : 0, units);
                }
                break;
            case 0x03:
                sendBin(0x03, 0, battery);
                break;
            case 0x04:
                if (set) {
                    Calendar c = Calendar.getInstance();
                    c.set(data[0] + 2000, data[1] - 1, data[2], data[3], data[4], data[5]);
                    clockOffsetMs = c.getTimeInMillis() / 1000 * 1000 - System.currentTimeMillis() / 1000 * 1000;
                    sendBin(0x04, 1);
                } else {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis() + clockOffsetMs);
                    int[] d = ymd(c);
                    sendBin(0x04, 0, d[0], d[1], d[2], c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                }
                break;
            case 0x05:
                if (set) {
                    if (data.length >= 7 && data[0] >= 0 && data[0] < 5) alarms[data[0]] = Arrays.copyOf(data, 7);
                    sendBin(0x05, 1);
                } else {
                    for (byte[] a : alarms) sendBin(cat(new int[]{0x05, 0}, u(a)));
                }
                break;
            case 0x06:
                if (set) {
                    sex = data[0] & 0xFF;
                    height = data[1] & 0xFF;
                    weight = data[2] & 0xFF;
                    sendBin(0x06, 1);
                } else {
                    sendBin(0x06, 0, sex, height, weight);
                }
                break;
            case 0x07:
            case 0x08:
                if (set) {
                    if (type == 0x07) displayItems = Arrays.copyOf(data, 2); else functions = Arrays.copyOf(data, 2);
                    sendBin(type, 1);
                } else {
                    sendBin(cat(new int[]{type, 0}, u(type == 0x07 ? displayItems : functions)));
                }
                break;
            case 0x0B:
            case 0x0C:
                if (set) {
                    if (type == 0x0B) sedentaryMin = data[0] & 0xFF; else drinkMin = data[0] & 0xFF;
                    sendBin(type, 1);
                } else {
                    sendBin(type, 0, type == 0x0B ? sedentaryMin : drinkMin);
                }
                break;
            case 0x0F: // measure now: heart rate (1) or blood pressure (2)
                sendBin(0x0F, sub);
                if (sub == 1) sendBin(0x10, 1, heartRate); else sendBin(0x10, 2, bpHigh, bpLow);
                break;
            case 0x11: // heart-rate (1) or blood-pressure (2) history, one record a frame
                int n = sub == 1 ? 6 : 2, idx = 0;
                for (int d = 6; d >= 0; d--) {
                    for (int i = 0; i < n; i++) {
                        Calendar c = sub == 1 ? at(d, 2 + 4 * i, 0, 0) : at(d, 9 + 12 * i, 0, 0);
                        int[] t = ymd(c);
                        int[] v = sub == 1 ? new int[]{heartRateAt(d, i)} : bloodPressureAt(d, i);
                        int[] fr = {0x11, sub, ++idx, 7 * n, t[0], t[1], t[2], c.get(Calendar.HOUR_OF_DAY), 0, 0, v[0], v.length > 1 ? v[1] : 0};
                        sendBin(sub == 1 ? Arrays.copyOf(fr, 11) : fr);
                    }
                }
                break;
            case 0x12: { // day totals of day <sub>: steps, distance (m), energy (cal, the app keeps it / 100)
                int[] t = ymd(at(sub, 0, 0, 0));
                int s = daySteps(sub);
                sendBin(cat(new int[]{0x12, sub, t[0], t[1], t[2]}, be(s, 4, metres(s), 4, (int) Math.round(kcal(s) * 1000), 4)));
                break;
            }
            case 0x13: { // steps of day <sub> by the hour: steps, distance (m), energy (cal)
                int[] t = ymd(at(sub, 0, 0, 0));
                int total = 0, i = 0;
                for (int h = 0; h < 24; h++) if (hourSteps(sub, h) > 0) total++;
                for (int h = 0; h < 24; h++) {
                    int s = hourSteps(sub, h);
                    if (s > 0) sendBin(cat(new int[]{0x13, sub, ++i, total, t[0], t[1], t[2], h, 0}, be(s, 2, metres(s), 2, (int) Math.round(kcal(s) * 1000), 2)));
                }
                break;
            }
            case 0x14: { // sleep of day <sub> in minutes
                int[] t = ymd(at(sub, 0, 0, 0));
                sendBin(cat(new int[]{0x14, sub, t[0], t[1], t[2]}, be(sleepMinutes(sub), 2)));
                break;
            }
            case 0x15: // sleep of day <sub> by the half hour: 1 awake, 2 light, 3 deep
                for (int i = 0; i < 13; i++) {
                    Calendar c = at(sub, 0, 30 + 30 * i, 0);
                    int[] t = ymd(c);
                    sendBin(cat(new int[]{0x15, sub}, be(i + 1, 2, 13, 2), new int[]{t[0], t[1], t[2], c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), sleepMode(sub, i) + 1}));
                }
                if (sub == 6) synced = true;
                break;
            default: // find device, camera, notifications, test: acknowledged
                sendBin(type, sub);
        }
    }

    // value, width pairs as big-endian bytes
    private static int[] be(int... vw) {
        int len = 0;
        for (int i = 1; i < vw.length; i += 2) len += vw[i];
        int[] r = new int[len];
        int o = 0;
        for (int i = 0; i < vw.length; i += 2) {
            for (int k = vw[i + 1] - 1; k >= 0; k--) r[o++] = (vw[i] >> (8 * k)) & 0xFF;
        }
        return r;
    }
}
