/*
 * A single shared object runs Bluetooth LE scans through the Android adapter, filters each result,
 * and passes matches to one LeBTModScanCB. A caller first installs a callback with
 * setScanCallback, or through startScan(cb) or PostScan_AutoStop, which both use the legacy style.
 * The caller may also set filter values, and then starts a scan. Results are matched inside the
 * chosen callback against filterType, filterValue and the filters list. The adapter is looked up
 * from a passed or static Context and cached in one field that the other methods use. The starting
 * and scanning flags block a second start until stopScan or a failed start clears them.
 */
package com.evdeno.tjdmain.devices.btv2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LeBTMod {
    /**
     * Created on the first call to Me and returned by every later call.
     */
    private static LeBTMod instance = null;
    private static Context appContext;
    /**
     * Request code passed to startActivityForResult by ModCheckOn_AskResult; the user's answer
     * reaches the activity's onActivityResult under this code.
     */
    public static final int em_REQUEST_ENABLE = 0X1;
    /**
     * Entry in the filters list: type 0 is compared with the device name, and type 1 is
     * hex-decoded and searched for in the advertising record. Only the legacy callback reads this
     * list.
     */
    public class ScanFilter{
        public int type = 0;
        public String value = "";
        public ScanFilter(int TYPE,String VALUE){
            type = TYPE;
            value = VALUE;
        }
    }

    /**
     * The class lock ensures that two concurrent first calls still build only one instance.
     */
    public static LeBTMod Me()
    {
        synchronized (LeBTMod.class)
        {
            if (null == instance) {
                instance = new LeBTMod();
            }
        }
        return instance;
    }
    private LeBTMod() {

    }
    private BluetoothAdapter adapter;
    private LeBTModScanCB callback;
    private Handler handler;
    /**
     * starting is set as soon as a start begins, and scanning is set once the platform accepts the
     * scan. The startScan overloads return true early while either flag is set.
     */
    private volatile boolean starting = false;
    private volatile boolean scanning = false;
    /**
     * Posted by PostScan_AutoStop so that the scan ends after the requested delay.
     */
    private Runnable autoStopTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };
    /**
     * setScanCallback keeps only one of these two objects non-null, and beginScan picks the scan
     * style by checking whether scanCallback is null.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private BluetoothLeScanner leScanner;
    private ScanCallback scanCallback;
    /**
     * Only the values 1 and 2 do anything, and only while filterValue is non-empty; the two
     * callbacks give these values different meanings.
     */
    private int filterType = 0;
    private String filterValue = "";
    //过滤获取信息相关
    private int filterOffset = 0;
    private int filterLength =0;
    private int filterFormat = 0;
    private List<ScanFilter> filters = new ArrayList<ScanFilter>();
    private boolean filtersEnabled = false;
    /**
     * Read only by matchesFilter; the scan callbacks do not use these two fields.
     */
    private String addressFilter = "";
    private String nameFilter = "";

    //检查context 是否合法,如果为空再看是否设置了静态关联,返回合法的可用的context
    private Context resolveContext(Context ctx)
    {
        // A null ctx falls back to the static appContext; null is returned only when both are
        // null.
        if (ctx == null)
        {
            if(appContext == null)
            {
                return null;
            }
            ctx = appContext;
        }
        return ctx;
    }

    //基本的检查是否有可用的蓝牙设备
    public boolean isAdapterEnabled() {
        // Reads only the cached adapter, so it stays false until getAdapter2 or
        // get_Adapter_fastCheck has filled the cache.
        return adapter!=null&&adapter.isEnabled();
    }
    //检查这台设备是否有蓝牙适配器
    public boolean hasAdapter(Context ctx){
        ctx = resolveContext(ctx);
        if (ctx == null)
            return false;
        return getAdapter2(ctx)!=null;
    }
    //检查安卓系统版本是否支持新的LE扫描接口
    public boolean isLeSupported(){
        // API 21 is the first level that has BluetoothLeScanner and ScanCallback.
        return Build.VERSION.SDK_INT>=21;
    }
    //检查是否在扫描中
    public boolean isScanning(){
        synchronized (this){
            return scanning;
        }
    }
    //获取蓝牙适配器对象
    public BluetoothAdapter getAdapter2(Context ctx ){
        ctx = resolveContext(ctx);
        if (ctx == null)
            return null;

        synchronized (this)
        {
            // Once the adapter is cached, later calls return it whatever context they pass.
            if(adapter == null){
                final BluetoothManager bluetoothManager =
                        (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
                adapter = bluetoothManager.getAdapter();
            }
        }

        return adapter;
    }
    public BluetoothAdapter get_Adapter_fastCheck(Context ctx)
    {
        ctx = resolveContext(ctx);
        if (ctx == null)
            return null;

        // Returns null on devices without the BLE feature, even when an adapter is already cached.
        if (ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
            if(adapter == null){
                adapter = bluetoothManager.getAdapter();
                if (adapter == null)
                {
                    return null;
                }
            }
            return adapter;
        }
        return null;
    }
    //获取BluetoothDevice对象
    public BluetoothDevice findDevice(Context ctx,String address){
        ctx = resolveContext(ctx);
        if (ctx == null)
            return null;

        if (get_Adapter_fastCheck(ctx) == null)
        {
            return null;
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address instead of
        // returning.
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        if(device == null){
            LogUtil.error("LeBTMod","Device not found.  Unable to connect.");
            return null;
        }else {
            return device;
        }
    }

    /**
     * devicename is empty except in the legacy callback's filterType 2 mode, where it holds the
     * extracted bytes.
     */
    public interface LeBTModScanCB{
        void onLeScan(final BluetoothDevice device,int rssi,byte[] record,String devicename);
        void onStartedScan();
        void onStoppedScan();
        /**
         * The code here only ever passes 4.
         */
        void onScanErr(int errType); //errType:4，扫描失败
    }

    @SuppressLint("NewApi")
    public void setScanCallback(int scanType, final LeBTModScanCB cb) {
        // Passing the same callback again returns before anything is rebuilt, unless the scan
        // callback object that scanType needs is missing. Passing null clears the callback but
        // keeps the existing scan callback objects.
        if (this.callback != null && this.callback == cb
                && (isLeSupported() && scanType == 1 ? scanCallback != null : leScanCallback != null)) return;

        this.callback = cb;
        if (this.callback == null) return;

        // Only scanType 1 on API 21+ selects the ScanCallback style; any other value builds the
        // legacy callback.
        if (isLeSupported() && scanType == 1) {
            leScanCallback = null;
            // An existing object is reused; it reads the callback field on each result, so the
            // newly set cb still receives results.
            if (scanCallback!=null) return;

            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(final int callbackType, final ScanResult result) {
                    if (isLeSupported()){
                        byte[] record = null;
                        if (result.getScanRecord()!=null){
                            record=result.getScanRecord().getBytes();
                        }
                        if(callback!=null)
                        {
                            // for UUID
                            if (!TextUtils.isEmpty(filterValue) && filterType == 1) {
                                if (record == null || record.length < 32) {
                                    return;
                                }
                                String recordStr = Hex.bytesToHexStr(new byte[]{record[28],record[29],record[30],record[31]});
                                if (!recordStr.equals(filterValue)) {
                                    return;
                                }
                            }else if (!TextUtils.isEmpty(filterValue) && filterType == 2){
                                if (record == null)
                                    return;
                                byte[] recordb = Hex.hexStrToBytes(filterValue);
                                if (Hex.indexOf(record,recordb)<0)
                                    return;
                            }
                            // This path never fills devicename, so it is always empty.
                            callback.onLeScan(result.getDevice(),result.getRssi(),record,"");
                        }
                    }
                }
                @Override
                public void onScanFailed(final int errorCode) {  // 错误码：1扫描已经开启
                    // Any other error code is reported as errType 4.
                    if(errorCode == 1){
                        return;
                    }
                    if(callback != null){
                        callback.onScanErr(4);
                    }
                }
            };
        } else {
            scanCallback = null;
            if (leScanCallback!=null) return;

            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final android.bluetooth.BluetoothDevice device, int rssi, byte[] record) {
                    LogUtil.info("LeBTMod", "onscan DevName="+device.getName());
                    LogUtil.info("LeBTMod", "onscan Addr="+device.getAddress());
                    LogUtil.info("LeBTMod","onscan  record="+Hex.Bytes2HexStr_f(record));
                    if (callback!=null) {
                        String devicename = "";
                        boolean flag = false;
                        boolean flag2 = false;
                        boolean flag3 = false;
                        /* 筛选设备 */
                        String name = device.getName();
                        for (int i = 0; i < filters.size(); i++) {
                            ScanFilter f = filters.get(i);
                            // A type 0 entry is skipped when the device has no name, because the
                            // else branch only tests type 1.
                            if (!TextUtils.isEmpty(name) && f.type == 0) {
                                if (f.value.equals(name)) {
                                    flag = true;
                                }
                            } else if (f.type == 1) {
                                // for UUID
                                byte[] filterValueBytes = Hex.hexStrToBytes(f.value);
                                if (Hex.indexOf(record, filterValueBytes) >= 0) {
                                    flag2 = true;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(filterValue) && filterType == 1) {
                            LogUtil.info("LeBTMod", "record="+Hex.Bytes2HexStr_f(record));
                            LogUtil.info("LeBTMod", "Addr="+device.getAddress());
                            // for UUID
                            flag2 = Hex.indexOf(record,Hex.hexStrToBytes(filterValue))>=0;
                        }else if (!TextUtils.isEmpty(filterValue) && filterType == 2){
                            LogUtil.info("LeBTMod", "record="+Hex.Bytes2HexStr_f(record));
                            LogUtil.info("LeBTMod", "Addr="+device.getAddress());
                            if (device.getAddress().equals("02:00:00:00:00:01")){
                            }
                            int index = -1;
                            // 只取第27、28字节,其余两字节为0
                            byte[] uuid = new byte[4];
                            if (record != null && record.length > 28) {
                                uuid[0] = record[27];
                                uuid[1] = record[28];
                                String uuidStr = Hex.bytesToHexStr(uuid);
                                if (uuidStr!=null && uuidStr.equals(filterValue))
                                {
                                    flag3 = true;
                                    index = 27;
                                }
                            }
                            if (index >= 0)
                            {
                                // Bytes are copied from position filterOffset+27+idx; for example,
                                // offset 2 with length 3 copies bytes 29, 30 and 31. If a position
                                // passes 61 or the end of the record, the method returns without
                                // calling onLeScan, even though flag3 is already true.
                                if(filterOffset>=0 && filterLength>=0){
                                    byte[] opr = new byte[filterLength];
                                    int idx = 0;
                                    for (idx = 0;idx<filterLength;idx++){
                                        int pos = filterOffset+index+idx;
                                        if (pos>61 || pos>=record.length){
                                            LogUtil.info("LeBTMod","idx="+pos+",idx is too long");
                                            return;
                                        }
                                        opr[idx] = record[pos];
                                    }
                                    // A format other than 0 or 16 leaves devicename empty.
                                    if (filterFormat == 0) {
                                        devicename = Hex.bytesToHexStr(opr);
                                    }else if(filterFormat == 16){
                                        devicename = Hex.Bytes2HexStr_f(opr);
                                    }
                                }
                            }
                        }
                        // A result is delivered when neither filterValue nor the list is set, or
                        // when any flag is true. A non-empty filterValue with a filterType other
                        // than 1 or 2 sets no flag, so then only list matches pass.
                        if ((filters.size() == 0 && TextUtils.isEmpty(filterValue) ? true : false) == true
                                || flag == true
                                || flag2 == true
                                || flag3 == true) {
                            callback.onLeScan(device, rssi, record,devicename);
                        }
                    }
                }
            };
        }
    }

    @SuppressLint("NewApi")
    private void beginScan(final UUID [] UUIDs){
        // On API 21+ with scanCallback set, the UUIDs are not passed to the scanner; filtering
        // happens inside scanCallback.
        if (isLeSupported() && scanCallback != null) {
            // getBluetoothLeScanner returns null while Bluetooth is off; here the flags are
            // cleared and the error is reported.
            leScanner = adapter.getBluetoothLeScanner();
            if (leScanner == null) {
                synchronized (this) {
                    starting = false;
                    scanning = false;
                }
                if (callback != null)
                {
                    callback.onScanErr(4);
                }
                return;
            }

            // startScan gives no result; failures arrive later in onScanFailed, so onStartedScan
            // fires even for a scan that then fails.
            leScanner.startScan(scanCallback);

            synchronized (this) {
                scanning = true;
            }
            if (callback != null)
            {
                callback.onStartedScan();
            }
        } else {
            // Passing null UUIDs reports every device; otherwise only devices advertising one of
            // the given services are reported.
            if (!adapter.startLeScan(UUIDs, leScanCallback))
            {
                synchronized (this) {
                    starting = false;
                    scanning = false;
                }
                if (callback != null)
                {
                    callback.onScanErr(4);
                }
            }
            else
            {
                synchronized (this) {
                    scanning = true;
                }
                if (callback != null)
                {
                    callback.onStartedScan();
                }
            }
        }
    }

    /**
     * Returns true when a scan is already running or starting, without starting another. Returns
     * false only when the adapter is missing or disabled. starting is cleared by stopScan or a
     * failed start.
     */
    public boolean startScan(final UUID [] UUIDs)
    {
        synchronized (this)
        {
            // did we start already?
            synchronized (this) {
                // Both nested blocks lock the same monitor, which Java allows because monitors are
                // reentrant; the inner blocks add no extra protection.
                if (scanning)
                    return true;
                if (starting)
                    return true;
            }

            if (!isAdapterEnabled())
                return false;

            synchronized (this) {
                starting = true;
                // beginScan runs while holding the lock, so onStartedScan and onScanErr are called
                // on the caller's thread with the monitor held.
                beginScan(UUIDs);
            }
            return true;
        }
    }

    /**
     * Always uses the legacy startLeScan with leScanCallback and ignores scanCallback, whatever
     * scanType set up.
     */
    public boolean startScan(){
        synchronized (this)
        {
            // did we start already?
            synchronized (this) {
                if (scanning)
                    return true;
                if (starting)
                    return true;
            }

            if (!isAdapterEnabled())
                return false;

            synchronized (this) {
                starting = true;
                if (!adapter.startLeScan(leScanCallback))
                {
                    synchronized (this) {
                        starting = false;
                        scanning = false;
                    }
                    if (callback != null)
                    {
                        callback.onScanErr(4);
                    }
                }
                else
                {
                    synchronized (this) {
                        scanning = true;
                    }
                    if (callback != null)
                    {
                        callback.onStartedScan();
                    }
                }
            }
            return true;
        }
    }

    //以指定回调开始扫描
    public synchronized boolean startScan(LeBTModScanCB cb){
        // scanType 0 always builds or keeps the legacy callback, which matches startScan().
        setScanCallback(0,cb);
        return startScan();
    }

    /**
     * Does nothing unless scanning. Stops the legacy callback and, when set, the scanner's
     * callback. Clears every message on the
     * handler, including a pending autoStopTask, before notifying onStoppedScan.
     */
    public void stopScan(){
        synchronized (this)
        {
            synchronized (this) {
                if (!scanning)
                    return;
            }

            if(adapter != null){
                // Called whenever the adapter is cached, even if this scan was started through
                // leScanner.
                adapter.stopLeScan(leScanCallback);
            }
            if (isLeSupported() && leScanner != null && scanCallback != null) {
                leScanner.stopScan(scanCallback);
            }

            if(handler != null){
                // Removing every message also cancels a pending autoStopTask. If stopScan is
                // itself running from autoStopTask, that task has already been taken off the
                // queue.
                handler.removeCallbacksAndMessages(null);
            }
            synchronized (this) {
                starting = false;
                scanning = false;
            }
            if (callback != null)
            {
                callback.onStoppedScan();
            }
        }
    }

    /**
     * The first call creates the Handler on the calling thread's Looper, so that thread needs a
     * Looper. The method returns true even when startScan did not start a new scan, and each call
     * restarts the timer; for example, delayMillis 10000 stops the scan about ten seconds after
     * the latest call.
     */
    public synchronized boolean  PostScan_AutoStop(Context ctx,final LeBTModScanCB cb,int delayMillis){
        if(handler == null){
            handler = new Handler();
        }
        ctx = resolveContext(ctx);
        if (ctx == null)
            return false;

        if (get_Adapter_fastCheck(ctx) == null)
        {
            return false;
        }
        startScan(cb);
        handler.removeCallbacks(autoStopTask);
        handler.postDelayed(autoStopTask,delayMillis);
        return true;
    }

    public int ModCheckOn_AskResult(Activity act){
        act = (Activity)resolveContext(act);
        if (act == null)
            return -1;

        // hasAdapter fills the adapter cache, so adapter is non-null on the lines below.
        if (!hasAdapter(act))
        {
            return -1;
        }
        if (!adapter.isEnabled()){
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            act.startActivityForResult(enableBtIntent,LeBTMod.em_REQUEST_ENABLE);
        }
        // Returns 1 even when the enable dialog was only just launched; the user's choice arrives
        // in the activity's onActivityResult.
        return 1;
    }

    //设置扫描过滤条件
    public void SetScanFilter(int scantype,String FilterString){
        // A null string is ignored, but an empty string is stored and turns this filter off,
        // because both callbacks check isEmpty.
        if (FilterString != null){
            filterType = scantype;
            filterValue = FilterString;
        }
    }
    /**
     * A negative offset or length skips the extraction in the legacy callback.
     */
    public void SetScanFilter_GetInfo(int offset,int len,int format){
        filterOffset = offset;
        filterLength = len;
        filterFormat = format;
    }
    //添加过滤条件列表,0:设备名;1:广播数据
    public void SetScanFilterLi(int scantype,String[] filters){
        // Only values missing from the existing list with the same type are added; duplicates
        // within the passed array are not merged. Example: with an existing (0,"A"), passing
        // (0,["A","B","B"]) adds "B" twice.
        if (filters == null || filters.length<=0)
            return;
        int[] finded = new int[filters.length];
        int i = 0;
        int si = 0;
        for(i = 0; i < finded.length; i++){
            finded[i] = 0;
        }
        for(i = 0; i < this.filters.size(); i++){
            ScanFilter f = this.filters.get(i);
            for(si = 0; si<filters.length; si++){
                if (f.value.equals(filters[si])&&f.type == scantype){
                    finded[si] = 1;
                }
            }
        }
        for(i = 0; i<finded.length; i++){
            if(finded[i] == 0){
                this.filters.add(new ScanFilter(scantype,filters[i]));
            }
        }
    }
    /**
     * Adds one entry unless an entry with the same value and type already exists.
     */
    public void AddScanFilterLi(int scantype,String value){
        int i = 0;
        for(i = 0; i < filters.size(); i++){
            ScanFilter f = filters.get(i);
            if (f.value.equals(value)&&f.type == scantype){
                return;
            }
        }
        filters.add(new ScanFilter(scantype,value));
    }
    public void setNameAndAddressFilter(String name, String add)
    {
        nameFilter = name;
        this.addressFilter = add;
    }
    public boolean matchesFilter(BluetoothDevice currentDevice){
        String ResolvedName = currentDevice.getName();
        String ResolvedAddr = currentDevice.getAddress();
        boolean iscurrentMatch = false;
        int stage = 0;
        // TextUtils.isEmpty treats null and "" alike, so a null filter counts as unset.
        if (TextUtils.isEmpty(nameFilter)){
            stage = 0;
        }else if (!TextUtils.isEmpty(nameFilter) && TextUtils.isEmpty(ResolvedName)){
            stage = -1;
        }else if(!TextUtils.isEmpty(nameFilter) && !TextUtils.isEmpty(ResolvedName) ){
            iscurrentMatch = ResolvedName.equals(nameFilter);
            stage = 1;
        }

        boolean addrmatch = false;
        int addrStage = 0;
        if (TextUtils.isEmpty(addressFilter)){
            addrStage = 0;
        }else if (!TextUtils.isEmpty(addressFilter) && TextUtils.isEmpty(ResolvedAddr)){
            addrStage = -1;
        }else if(!TextUtils.isEmpty(addressFilter) && !TextUtils.isEmpty(ResolvedAddr) ){
            addrmatch = ResolvedAddr.equals(addressFilter);
            addrStage = 1;
        }

        // When there is no name filter, or the device has no name, only the address filter
        // decides. With neither filter set, the result is false.
        if (stage == 0 || stage == -1){
            if (addrStage == -1)
                return false;
            if (addrStage == 0){
                return false;
            }else if(addrStage == 1){
                return addrmatch;
            }
        }else if (stage == 1){
            if (addrStage == -1)
                return iscurrentMatch;
            if (addrStage == 0)
                return iscurrentMatch;
            else if(addrStage == 1){
                return (iscurrentMatch&&addrmatch);
            }
        }
        return false;
    }
}
