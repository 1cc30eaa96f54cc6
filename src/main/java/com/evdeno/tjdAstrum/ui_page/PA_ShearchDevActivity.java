/*
 * Lists nearby Bluetooth LE devices and lets the user pick one to connect. onCreate calls scan(),
 * which first checks that an adapter exists and is switched on. If it is off, scan() asks to
 * enable it and scans again from onActivityResult; otherwise it scans through LeBTMod and
 * schedules stopScan after SCAN_MS. Scan results are posted to the UI thread and kept in three
 * index-aligned lists, with mRows backing the list adapter. A tap uses the row index to fetch the
 * device and its advertisement record, stops the scan, stores the choice through DevBt_Mgr and
 * finishes with RESULT_OK.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.ctrls.BTMTK_Ctr;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.devices.btv2.LeBTMod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索设备: scans for Bluetooth LE devices and lists them by name, address and signal; a tap saves
 * the device and connects to it.
 */
public class PA_ShearchDevActivity extends Activity {
	public final static String TAG = "PA_ShearchDevActivity";
	private static final int SCAN_MS = 10000;

	private TextView tv_BtSt;
	/**
	 * Index-aligned with mRecords and mRows: the device at index i is shown in row i, which is how
	 * connect() maps a click position back to a device.
	 */
	private final List<BluetoothDevice> mDevs = new ArrayList<BluetoothDevice>();
	/**
	 * Holds the advertisement record from the first sighting of each device; later sightings
	 * replace only the row, not this record.
	 */
	private final List<byte[]> mRecords = new ArrayList<byte[]>();
	private final List<Map<String, String>> mRows = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_shearchdev_main);
		tv_BtSt = (TextView) findViewById(R.id.tv_BtSt);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView lv = (ListView) findViewById(R.id.lv_bt_dev);
		// The three keys pick values from each row map into the three TextViews in the same order,
		// so rows built in the scan callback must use exactly these keys.
		mAdapter = new SimpleAdapter(this, mRows, R.layout.listitem_device,
				new String[]{"name", "addr", "rssi"}, new int[]{R.id.device_name, R.id.device_address, R.id.signal_strength});
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				connect(position);
			}
		});
		scan();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopScan();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful enable for this request code restarts the scan; if the user declines,
		// the page keeps the prompt text and no scan runs.
		if (requestCode == LeBTMod.em_REQUEST_ENABLE && resultCode == RESULT_OK) {
			scan();
		}
	}

	private void scan() {
		if (!LeBTMod.Me().hasAdapter(this)) {
			tv_BtSt.setText(R.string.no_device);
			return;
		}
		if (!LeBTMod.Me().isAdapterEnabled()) {
			// 请求打开蓝牙, 打开后在 onActivityResult 中扫描
			tv_BtSt.setText(R.string.pls_switch_bt_on);
			LeBTMod.Me().ModCheckOn_AskResult(this);
			return;
		}
		tv_BtSt.setText(R.string.str_searching);
		LeBTMod.Me().startScan(mScanCB);
		// Each scan is limited to SCAN_MS (10 s); this runnable stops it unless stopScan has
		// already run.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				stopScan();
			}
		}, SCAN_MS);
	}

	private void stopScan() {
		// Clearing every pending callback removes the timeout, so a stop caused by a tap or by
		// onDestroy is not followed by a second stop later.
		mHandler.removeCallbacksAndMessages(null);
		LeBTMod.Me().stopScan();
		tv_BtSt.setText(mDevs.isEmpty() ? getString(R.string.no_device) : "");
	}

	private final LeBTMod.LeBTModScanCB mScanCB = new LeBTMod.LeBTModScanCB() {
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] record, String devicename) {
			// The lists and the adapter are changed only on the UI thread, so the adapter sees its
			// data change on the thread that draws the list.
			runOnUiThread(new Runnable() {
				public void run() {
					Map<String, String> row = new HashMap<String, String>();
					row.put("name", device.getName() == null ? "" : device.getName());
					row.put("addr", device.getAddress());
					row.put("rssi", rssi + " dBm");
					// BluetoothDevice.equals compares addresses, so repeated advertisements from
					// one device refresh its row, for example with a new RSSI, instead of adding
					// another row.
					int i = mDevs.indexOf(device);
					if (i < 0) {
						mDevs.add(device);
						mRecords.add(record);
						mRows.add(row);
					} else {
						mRows.set(i, row);
					}
					mAdapter.notifyDataSetChanged();
				}
			});
		}

		public void onStartedScan() {
		}

		public void onStoppedScan() {
		}

		public void onScanErr(int errType) {
		}
	};

	private void connect(int position) {
		BluetoothDevice dev = mDevs.get(position);
		byte[] record = mRecords.get(position);
		stopScan();
		DevBt_Mgr.SaveConnectedAddr(dev.getAddress());
		DevBt_Mgr.SaveConnectedName(dev.getName());
		DevBt_Mgr.getMe().ManualDisconn_Set(false);
		DevBt_Mgr.getMe().Connection_Recovery_null();
		// 文本协议手表(广播服务 18B0)同时经 MTK 连接
		if (record != null && Hex.indexOf(record, Hex.hexStrToBytes("B018")) >= 0) {
			BTMTK_Ctr.getMe().connect_mtk(dev);
		}
		// Closing with the back button leaves the default canceled result, so the caller can tell
		// whether a device was chosen.
		setResult(RESULT_OK);
		finish();
	}
}
