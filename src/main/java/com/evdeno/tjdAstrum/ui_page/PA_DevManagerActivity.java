/*
 * Shows the connected band's name, address and stored type text, and offers a button that drops
 * the current Bluetooth connection. Each resume reads the connected address from DevBt_Mgr, loads
 * that device's saved record into the shared BaseDataList.mAE_DevInfo and fills the text views
 * from it. The other button only opens a timed progress dialog whose end callback does nothing.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdeno.comm.utils.CDownTimer;
import com.evdeno.comm.views.Vw_Dialog_Progress;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.devices.btv1.DevBt_Service;
import com.evdeno.tjdmain.icentre.BaseDataList;

/**
 * DeviceMgr 设备管理
 */
public class PA_DevManagerActivity extends Activity implements View.OnClickListener {

    public final static String TAG = "PA_DevManagerActivity";
    private ImageButton iBtn_left;
    private Activity mActivity;
    private SharedPreferenceUtil sp;
    private Button btn_ota, btn_ota_update;
    /**
     * Used only as a lookup by device address in Equ_infi.
     */
    private DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    /**
     * Refreshed from DevBt_Mgr on every resume.
     */
    private String tempAddr;
    private DevBt_Service mBTService;
    private TextView tt_model, tt_mac, tt_version_r, tt_content, tt_content_version, tt_progress, tt_version_y;
    private LinearLayout lay_ota, lay_full;


    private ProgressBar progesss;
    private TextView   progesssValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pa_device_manager);
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the shown info matches the connection at the moment the screen
        // comes back into view.
        Equ_infi();

    }

    /**
     * Fills the views only when the remote type is 0 and an address is known; otherwise they keep
     * their previous text. The loaded record is placed in the static BaseDataList.mAE_DevInfo, so
     * any other code reading that field sees the same object, and the version view is left as is
     * when mDevType is null.
     */
    public void Equ_infi() {
        tempAddr = DevBt_Mgr.GetConnectedAddr();
        if (DevBt_Mgr.getMe().GetRemoteType() == 0 && tempAddr != null) {
            BaseDataList.mAE_DevInfo = mDevListInfoDO.get(tempAddr);
            tt_model.setText(BaseDataList.mAE_DevInfo.mAE_DevName);
            tt_mac.setText(tempAddr);
            String TEMP_STR = BaseDataList.mAE_DevInfo.mDevType;
            if (TEMP_STR != null) {
                tt_version_r.setText(TEMP_STR);
            }
        }

    }

    public void init_View() {
        mActivity = this;
        sp = new SharedPreferenceUtil(mActivity);

        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        tt_model = (TextView) findViewById(R.id.tt_equ_model);
        tt_mac = (TextView) findViewById(R.id.tt_equ_mac);
        tt_version_r = (TextView) findViewById(R.id.tt_equ_version);
        tt_version_y = (TextView) findViewById(R.id.tt_equ_version_y);

        tt_content = (TextView) findViewById(R.id.tt_content_ota);
        tt_content_version = (TextView) findViewById(R.id.tt_content_version);
        tt_progress = (TextView) findViewById(R.id.tt_progress);
        btn_ota = (Button) findViewById(R.id.btn_ota);
        btn_ota_update = (Button) findViewById(R.id.btn_ota_update);


        lay_ota = (LinearLayout) findViewById(R.id.lay_ota);
        lay_full = (LinearLayout) findViewById(R.id.lay_full);
        progesss = (ProgressBar) findViewById(R.id.progesss1);
        progesssValue = (TextView) findViewById(R.id.progesss_value1);
        iBtn_left.setOnClickListener(this);
        btn_ota.setOnClickListener(this);
        btn_ota_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                mActivity.finish();
                break;
            case R.id.btn_ota:
                // The OnEnd callback is empty, so nothing happens when the timed dialog ends.
                Vw_Dialog_Progress.Start(mActivity, null, 3000, new CDownTimer.OnFinishListener() {

                    @Override
                    public void OnEnd() {

                    }

                });

                break;
            case R.id.btn_ota_update:
                // Acts only when Connect_flag is 2; for any other value the tap does nothing. The
                // service may not exist, hence the null check, and the client is closed before
                // BT_STN is reset and ManualDisconn_Set(true) is called.
                if (DevBt_Mgr.BT_STN.Connect_flag == 2) {
                    // 主动断开连接
                    if (DevBt_Mgr.getMe().mBt_service != null) {
                        DevBt_Mgr.getMe().mBt_service.close_Client();
                    }
                    DevBt_Mgr.BT_STN.Reset();
                    DevBt_Mgr.getMe().ManualDisconn_Set(true);

                }

                break;
        }

    }

}
