/*
 * Shows and edits the user's profile (name, gender, unit system, clock format, birthday, height
 * and weight), keeping each value as a string under a "myInfo_" key in ICC_APPData. On first
 * display, update_View fills in defaults if any of those keys is empty. It builds them from a
 * stored user record or from the locale, then writes the labels. Each row's click opens a dialog
 * whose OK handler updates the label and saves the new value at once. A unit switch also converts
 * height and weight and sends a command to the connected device through DevBt_Mgr. mUnit and mTime
 * mirror the stored unit and clock strings and choose which dialog and parse rule apply.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.IRes;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.comm.views.Vw_Dialog_Input;
import com.evdeno.comm.views.Vw_Dialog_Rg3_Select;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.comm.views.wheel.WVDialogThree;
import com.evdeno.comm.views.wheel.WVDialogTwo;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.db.UsrListInfoDO;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.garveVan.tjdmain.contrs.L4Comm;

import java.util.Calendar;

/**
 * One onClick handles the back button and all seven rows, dispatching on the view id.
 */
public class PA_MineInfoActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "PA_MineInfoActivity";

    /**
     * Each rl_ row is a click target, and the tv_ label of the same name shows that field's stored
     * text.
     */
    RelativeLayout rl_Name, rl_gender, rl_unit, rl_height, rl_weight, rl_time, rl_birthday;
    TextView tv_Name, tv_gender, tv_unit, tv_height, tv_weight, tv_time, tv_birthday;
    private ImageButton iBtn_left;
    private Context mContext;
    /**
     * Holds the gender dialog; GenderDialog cancels any earlier one before building a new one, so
     * at most one is open at a time.
     */
    Dialog dialog;
    /**
     * Set to the name dialog each time showDialog_inputName opens it.
     */
    private Dialog mCurDialog;

    /**
     * M_TO_FT and FT_TO_M are applied to centimetres divided by 100 in the height conversions.
     * The other factors convert between kg and lb and between cm and in.
     */
    double KG_TO_LBS = 2.205;
    double LBS_TO_KG = 0.454;
    double CM_TO_IN = 0.394;
    double IN_TO_CM = 2.54;
    double M_TO_FT = 3.2808399;
    double FT_TO_M = 0.3048;

    /**
     * Lookup objects used only in update_View: the device record is fetched by connected address,
     * the user record by the key "defualt".
     */
    private DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    private UsrListInfoDO mUsrListInfoDO = new UsrListInfoDO();

    /**
     * mUnit is 1 for "CM KG" and 0 for "IN LB"; mTime is 1 for 24-hour and 0 for 12-hour;
     * update_View resets both from the stored strings.
     */
    int mUnit = 1, mTime = 1;
    /**
     * Written to "myInfo_time" by the clock dialog; it is set to "0" or "1" only when the
     * selection actually changes.
     */
    String TimexStr = null;
    /**
     * Filled by update_View from ICC_APPData; height looks like "170CM" or "5'7\"ft-in", weight
     * like "60KG" or "132LB".
     */
    public String nameStr = null, genderStr=null, unitStr=null, timeStr=null, birthdayStr=null,
    heightStr=null, weightStr=null;
    /**
     * Installed by the clock dialog as the device reply listener, replacing the one from
     * unit_listener until the next onResume; it examines the reply on the UI thread.
     */
    BtPP_CH.BTPP_Listener mBTPP_Listener = new BtPP_CH.BTPP_Listener() {
        @Override
        public void Pro(int flg, int cn, String snDat) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(snDat.contains("X1,PRSET,TFMT,12")){
                    }
                    else if(snDat.contains("X1,PRSET,TFMT,24")){
                    }
                }
            });
        }
    };
    /**
     * Receives the gender label text whenever the page is left through the back button or back
     * key.
     */
    private SharedPreferenceUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init_View looks up the rows and labels.
        setContentView(R.layout.pa_myinfo_main);
        sp=new SharedPreferenceUtil(this);
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes whichever reply listener is installed (from unit_listener or the clock dialog),
        // so device replies stop reaching this finished activity.
        DevBt_Mgr.getMe().SetPPListener(null);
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
        // Runs on every resume, so the unit query is re-sent and the listener re-registered each
        // time the page returns to the foreground.
        unit_listener();
    }

    /**
     * Sends a LANGGet query with a 3000 timeout, then installs a listener for device replies.
     * Replies with flg 3 or containing "TimerOut" are dropped. Any other reply is parsed by
     * BtPP_CH into the command name it answers. When that name is LANGSet, it is the
     * acknowledgement of a unit change sent from the unit dialog, and a fresh LANGGet is issued.
     */
    private void unit_listener(){
        DevBt_Mgr.getMe().OCmder(1, 1,BtPP_CH.CMD_Brlt_LANGGet, "", 3000);
        DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener() {
            @Override
            public void Pro(int flg, int cn, String inTempStr) {
                Log.e(TAG, "inTempStr:" + inTempStr);
                if ((flg == 3)) {
                    return;
                }
                if (inTempStr.contains("TimerOut")) {
                    return;
                }
                BtPP_CH.Ck_PP_Brlt(1, "", inTempStr);
                String retStr = BtPP_CH
                        .GRlt_PP_Brlt("", inTempStr);
                // The parsed result is compared, and any follow-up command sent, on the UI thread
                // rather than the callback's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(retStr.equals(BtPP_CH.CMD_Brlt_LANGSet)){
                            DevBt_Mgr.getMe().OCmder(1, 1,BtPP_CH.CMD_Brlt_LANGGet, "", 3000);
                        }
                        if(retStr.equals(BtPP_CH.CMD_Brlt_LANGGet)){

                        }
                    }
                });
            }
        });
    }

    public void init_View() {
        mContext = this;
        iBtn_left = findViewById(R.id.btn_left);
        iBtn_left.setOnClickListener(this);

        rl_Name = (RelativeLayout) findViewById(R.id.rl_Name);
        rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
        rl_unit = (RelativeLayout) findViewById(R.id.rl_unit);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        rl_height = (RelativeLayout) findViewById(R.id.rl_height);
        rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
        rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rl_Name.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_unit.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_height.setOnClickListener(this);
        rl_weight.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);

        tv_Name = (TextView) findViewById(R.id.tv_Name);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);

        // isFirst set to true lets update_View build and save defaults when any stored field is
        // empty.
        update_View(null, true);

    }

    /**
     * Reads all seven "myInfo_" strings. On a first call with any of them empty, it rebuilds and
     * saves the full set. It then derives mUnit and mTime from the strings and writes every label.
     */
    @SuppressLint("ResourceAsColor")
    public void update_View(String UName_in,boolean isFirst) {
        nameStr = ICC_APPData.GetInstance().getStringData("myInfo_name");
        genderStr = ICC_APPData.GetInstance().getStringData("myInfo_gender");
        unitStr = ICC_APPData.GetInstance().getStringData("myInfo_unit");
        timeStr = ICC_APPData.GetInstance().getStringData("myInfo_time");
        birthdayStr = ICC_APPData.GetInstance().getStringData("myInfo_birthday");
        heightStr = ICC_APPData.GetInstance().getStringData("myInfo_height");
        weightStr = ICC_APPData.GetInstance().getStringData("myInfo_weight");
        if (isFirst){
            // A single empty field causes all seven values to be rebuilt, overwriting the ones
            // that were already stored.
            if (nameStr.equals("") ||
                    genderStr.equals("")||
                    unitStr.equals("")||
                    timeStr.equals("")||
                    birthdayStr.equals("")||
                    heightStr.equals("")||
                    weightStr.equals("")) {
                // The device and user records are loaded only while a device is connected;
                // otherwise BaseDataList.mUsrListInfo keeps whatever it already held.
                String addr = DevBt_Mgr.GetConnectedAddr();
                if (addr != null) {
                    BaseDataList.mAE_DevInfo = mDevListInfoDO.get(addr);
                    BaseDataList.mUsrListInfo = mUsrListInfoDO.get("defualt");
                }
                // Without a user record, defaults depend on the locale: "CN" gets "CM KG", 170CM
                // and 60KG, while every other locale gets "IN LB", 3'0"ft-in and 132LB. Both use
                // gender "0", the 24-hour label and today's date. The mUnit set here is replaced
                // at the end from unitStr, so it ends at 0 for "IN LB".
                if (BaseDataList.mUsrListInfo == null) {
                    if (IRes.get_LocalCountryStr(mContext).equals("CN")) {
                        mUnit = 1;
                        nameStr = "user";
                        genderStr = "0";
                        unitStr = "CM KG";
                        timeStr = getResources().getString(R.string.strId_time24);
                        heightStr = "170" + "CM";
                        weightStr = "60" + "KG";
                    } else {
                        mUnit = 1;
                        nameStr = "user";
                        genderStr = "0";
                        unitStr = "IN LB";
                        timeStr = getResources().getString(R.string.strId_time24);
                        heightStr = "3'0\"ft-in";
                        weightStr = "132" + "LB";
                    }
                    birthdayStr = TimeUtils.Get_DTStr_Now("yyyy-MM-dd");
                } else {
                    genderStr = BaseDataList.mUsrListInfo.mSex;
                    // Metric is chosen if either the height mentions CM or the weight mentions KG;
                    // a record with neither is treated as imperial.
                    if (BaseDataList.mUsrListInfo.mHeight.contains("CM") ||
                            BaseDataList.mUsrListInfo.mWeight.contains("KG")) {
                        mUnit = 1;
                        unitStr = "CM KG";
                    } else {
                        mUnit = 0;
                        unitStr = "IN LB";
                    }
                    nameStr = "user";
                    if (TextUtils.isEmpty(genderStr)) genderStr = "0";
                    timeStr = getResources().getString(R.string.strId_time24);
                    birthdayStr = TimeUtils.Get_DTStr_Now("yyyy-MM-dd");
                    // The record keeps its unit: bare numbers are cm and kg, others carry theirs (170CM, 5'7"ft-in, 132LB)
                    if (!BaseDataList.mUsrListInfo.mWeight.contains("LB")) unitStr = "CM KG";
                    heightStr = BaseDataList.mUsrListInfo.mHeight.matches("\\d+") ? BaseDataList.mUsrListInfo.mHeight + "CM" : BaseDataList.mUsrListInfo.mHeight;
                    weightStr = BaseDataList.mUsrListInfo.mWeight.matches("\\d+") ? BaseDataList.mUsrListInfo.mWeight + "KG" : BaseDataList.mUsrListInfo.mWeight;
                    ICC_APPData.GetInstance().setStringData("myInfo_name",nameStr);
                    ICC_APPData.GetInstance().setStringData("myInfo_gender",genderStr);
                    ICC_APPData.GetInstance().setStringData("myInfo_unit",unitStr);
                    ICC_APPData.GetInstance().setStringData("myInfo_time",timeStr);
                    ICC_APPData.GetInstance().setStringData("myInfo_birthday",birthdayStr);
                    ICC_APPData.GetInstance().setStringData("myInfo_height",heightStr);
                    ICC_APPData.GetInstance().setStringData("myInfo_weight",weightStr);
                }
                // Saving the built values means later calls read them back instead of rebuilding
                // them.
                ICC_APPData.GetInstance().setStringData("myInfo_name",nameStr);
                ICC_APPData.GetInstance().setStringData("myInfo_gender",genderStr);
                ICC_APPData.GetInstance().setStringData("myInfo_unit",unitStr);
                ICC_APPData.GetInstance().setStringData("myInfo_time",timeStr);
                ICC_APPData.GetInstance().setStringData("myInfo_birthday",birthdayStr);
                ICC_APPData.GetInstance().setStringData("myInfo_height",heightStr);
                ICC_APPData.GetInstance().setStringData("myInfo_weight",weightStr);
            }
        }
        // Any unit string other than exactly "CM KG" counts as imperial.
        if(unitStr.equals("CM KG")){
            mUnit = 1;
        }else {
            mUnit = 0;
        }
        // Only the stored text "0" means 12-hour. Any other value means 24-hour, including "1"
        // from the clock dialog and the 24-hour label text saved by the defaults.
        if(timeStr.equals("0")){
            tv_time.setText(getResources().getString(R.string.strId_time12));
            mTime=0;
        }else{
            tv_time.setText(getResources().getString(R.string.strId_time24));
            mTime=1;
        }
        tv_Name.setText(nameStr);
        // Gender code "0" shows the male label; any other code, including "1", shows the female
        // label.
        if(genderStr.equals("0")){
            tv_gender.setText(getResources().getString(R.string.strId_male));
        }else{
            tv_gender.setText(getResources().getString(R.string.strId_female));
        }
        tv_unit.setText(unitStr);
        tv_height.setText(heightStr);
        tv_weight.setText(weightStr);
        if (IRes.get_LocalCountryStr(mContext).equals("CN")) {
            tv_birthday.setText(birthdayStr);
        } else {
            tv_birthday.setText(TimeUtils.Get_Segment_inDTStr(birthdayStr, "yyyy-MM-dd", "MM-dd-yyyy"));
        }
        // The defaults store today's date as the birthday, so a birthday equal to today shows
        // "1990-1-1". Any other birthday shows the stored yyyy-MM-dd text, replacing the label set
        // just above.
        if(birthdayStr.equals(TimeUtils.Get_DTStr_Now("yyyy-MM-dd"))){
            tv_birthday.setText("1990-1-1");
        }else {
            tv_birthday.setText(birthdayStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Saves the localized gender label, not the "0"/"1" code, before closing the page.
                sp.setFMSex(tv_gender.getText().toString());
                this.finish();
                break;
            case R.id.rl_Name:
                showDialog_inputName();
                break;
            case R.id.rl_birthday:
                initDatePicker();
                // initDatePicker runs first so mYear, mMonth and mDay hold the date parsed from
                // the label when the picker is built.
                MyCreateDialog(DATE_DIALOG).show();
                break;
            case R.id.rl_gender:
                GenderDialog();
                break;
            case R.id.rl_height:
                // Imperial height text such as "5'7\"ft-in" loses its suffix and splits on the
                // apostrophe: "5'7" gives feet 5 and inches 7. These seed the first two wheels of
                // the three-wheel dialog.
                if (mUnit == 0) {
                    WVDialogThree heightDialog = new WVDialogThree(this, getResources().getString(R.string.strId_height));
                    String[] height = tv_height.getText().toString().replace("\"ft-in", "").split("'");
                    int feet = Integer.valueOf(height[0]);
                    int inches = Integer.valueOf(height[1]);
                    heightDialog.SetCl0(0, 10, feet);
                    heightDialog.SetCl1(0, 11, inches);
                    String[] datas1 = {"IN"};
                    heightDialog.SetCl2_List(0, datas1);
                    String[] datas0 = {"FT"};
                    heightDialog.SetCl2_ListFt(0, datas0);
                    heightDialog.setOnOKClickListener(new WVDialogThree.OnOKClickListener() {
                        @Override
                        public void click(int clt0, int clt1, int clt2) {
                            // The unit wheel holds only "IN", so index 0 is the one case that
                            // writes the height back as feet'inches"ft-in.
                            if (clt2 == 0) {
                                String feetText = clt0 + "'";
                                String inchesText = clt1 + "\"ft-in";
                                tv_height.setText(feetText + inchesText);
                                ICC_APPData.GetInstance().setStringData("myInfo_height",tv_height.getText().toString());
                            }
                        }
                    });
                    heightDialog.show();
                } else {
                    // Metric text "170CM" parses to 170. The start position is passed as cm - 44,
                    // an offset from the 44 given before it, so 170 starts at 126. The chosen
                    // value is saved with a "CM" suffix.
                    int cm = Integer.valueOf(tv_height.getText().toString().replace("CM", ""));
                    WVDialogTwo wv_height = new WVDialogTwo(this,
                            getResources().getString(R.string.strId_height), -1, 44, 250, 0, 0, cm - 44, 0,  new String[]{"CM "});

                    wv_height.setOnOKClickListener(new WVDialogTwo.OnOKClickListener() {
                        @Override
                        public void click(int val, String unit) {
                            tv_height.setText(val + "CM");
                            ICC_APPData.GetInstance().setStringData("myInfo_height",tv_height.getText().toString());
                        }
                    });
                    wv_height.show();
                }
                break;
            case R.id.rl_time:
                // The preselected option is mTime+1, so 12-hour (mTime 0) selects the first option
                // and 24-hour (mTime 1) the second.
                Vw_Dialog_Rg3_Select dialog_rg3_language = new Vw_Dialog_Rg3_Select(this,
                        getResources().getString(R.string.strId_time_sys),
                        mTime+1, getResources().getString(R.string.strId_time12),
                        getResources().getString(R.string.strId_time24), "");

                dialog_rg3_language.setOnOKClickListener(new Vw_Dialog_Rg3_Select.OnOKClickListener() {
                    @Override
                    public void click(int rbtnID) {
                        switch (rbtnID) {
                            // The first option switches to 12-hour. It acts only when the clock is
                            // currently 24-hour, so picking the active format leaves the label,
                            // TimexStr and device unchanged.
                            case R.id.rbtn_a:
                                if(mTime==1) {
                                    mTime=0;
                                    tv_time.setText(getResources().getString(R.string.strId_time12));
                                    TimexStr = "0";
                                    L4Comm.TimeSet12();
                                }
                                break;
                            case R.id.rbtn_b:
                                if(mTime==0) {
                                    mTime=1;
                                    tv_time.setText(getResources().getString(R.string.strId_time24));
                                    TimexStr = "1";
                                    L4Comm.TimeSet24();
                                }
                                break;
                            default:
                                break;
                        }
                        // Runs after every OK, replacing unit_listener's reply listener with
                        // mBTPP_Listener, and then saves TimexStr under "myInfo_time".
                        DevBt_Mgr.getMe().SetPPListener(mBTPP_Listener);
                        ICC_APPData.GetInstance().setStringData("myInfo_time",TimexStr);
                    }
                });
                dialog_rg3_language.show();
                break;
            case R.id.rl_unit:
                // The preselected option is mUnit+1: imperial (0) selects "IN LB" and metric (1)
                // selects "CM KG". Each option acts only when it changes the current system.
                final Vw_Dialog_Rg3_Select dialog_rg3_dst = new Vw_Dialog_Rg3_Select(this,
                        getResources().getString(R.string.strId_unit_sys),
                        mUnit+1, "IN LB", "CM KG", "");
                dialog_rg3_dst.setOnOKClickListener(new Vw_Dialog_Rg3_Select.OnOKClickListener() {
                    @Override
                    public void click(int rbtnID) {
                        switch (rbtnID) {
                            case R.id.rbtn_a:
                                if (mUnit == 1) {
                                    mUnit = 0;
                                    tv_unit.setText("IN LB");
                                    int cm_height = Integer.valueOf(tv_height.getText().toString().replace("CM", ""));
                                    // Example: 170 CM gives 1.70 * 3.2808399 = 5.58, truncated to
                                    // 5 ft. Then 5 * 0.3048 * 100 = 152.4, cast to 152, and (170 -
                                    // 152) * 0.394 = 7.09 gives 7 in, so the label becomes
                                    // "5'7\"ft-in".
                                    int ft_height = (int) (cm_height / 100.0 * M_TO_FT);
                                    int in_height = (int) ((cm_height - (int) (ft_height * FT_TO_M * 100)) * CM_TO_IN);
                                    tv_height.setText(ft_height + "'" + in_height + "\"ft-in");
                                    heightStr=tv_height.getText().toString();
                                    // Example: 60 KG * 2.205 = 132.3, truncated to "132LB".
                                    int lbs_weight = (int) (Integer.valueOf(tv_weight.getText().toString().replace("KG", "")) * KG_TO_LBS);
                                    tv_weight.setText(lbs_weight + "LB");
                                    weightStr=tv_weight.getText().toString();

                                    ICC_APPData.GetInstance().setStringData("myInfo_unit",tv_unit.getText().toString());
                                    ICC_APPData.GetInstance().setStringData("myInfo_height",tv_height.getText().toString());
                                    ICC_APPData.GetInstance().setStringData("myInfo_weight",tv_weight.getText().toString());


                                    // Sends LANGSet to the device with three one-byte hex values;
                                    // only the last byte differs from the metric branch (0x01
                                    // here, 0x00 there). The device's acknowledgement makes
                                    // unit_listener re-query with LANGGet.
                                    DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_LANGSet,
                                            Hex.GetOneValueHexStr((byte) 0) + Hex.GetOneValueHexStr((byte) 0xFF) + Hex.GetOneValueHexStr((byte) 0x01),
                                            3000);
                                }
                                break;
                            case R.id.rbtn_b:
                                if (mUnit == 0) {
                                    mUnit = 1;
                                    tv_unit.setText("CM KG");
                                    String[] height = tv_height.getText().toString().replace("\"ft-in", "").split("'");
                                    int ft_height = Integer.valueOf(height[0]);
                                    int in_height =  Integer.valueOf(height[1]);
                                    // Example: "5'7\"ft-in" gives 5 * 0.3048 * 100 = 152.4 plus 7
                                    // * 2.54 = 17.78, so 170.18 truncates to "170CM".
                                    int cm_height = (int) (ft_height * FT_TO_M * 100 + in_height * IN_TO_CM);
                                    tv_height.setText(cm_height + "CM");
                                    heightStr = tv_height.getText().toString();
                                    // Example: 132 LB * 0.454 = 59.93, truncated to "59KG"; after
                                    // a round trip from 60 KG the weight is one lower because each
                                    // cast truncates.
                                    int kg_weight = (int) (Integer.valueOf(tv_weight.getText().toString().replace("LB", "")) * LBS_TO_KG);
                                    tv_weight.setText(kg_weight + "KG");
                                    weightStr = tv_weight.getText().toString();
                                    ICC_APPData.GetInstance().setStringData("myInfo_unit",tv_unit.getText().toString());
                                    ICC_APPData.GetInstance().setStringData("myInfo_height",tv_height.getText().toString());
                                    ICC_APPData.GetInstance().setStringData("myInfo_weight",tv_weight.getText().toString());

                                    DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_LANGSet,
                                            Hex.GetOneValueHexStr((byte) 0) + Hex.GetOneValueHexStr((byte) 0xFF)+ Hex.GetOneValueHexStr((byte) 0x00),
                                            3000);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog_rg3_dst.show();
                break;
            case R.id.rl_weight:
                WVDialogTwo wv_weight;
                // The wheel bounds depend on the unit: pounds use 44 and 562, kilograms use 20 and
                // 255. The start position is the current value minus the lower bound, so 132 LB
                // starts at 88 and 60 KG at 40.
                if (mUnit == 0) {
                    int pounds = Integer.valueOf(tv_weight.getText().toString().replace("LB", ""));
                    wv_weight = new WVDialogTwo(this, getResources().getString(R.string.strId_weight), -1,
                            44, 562, 0, 0, pounds - 44, 0,  new String[]{"LB"});
                } else {
                    int kilograms = Integer.valueOf(tv_weight.getText().toString().replace("KG", ""));
                    wv_weight = new WVDialogTwo(this, getResources().getString(R.string.strId_weight), -1, 
                        20, 255, 0, 0, kilograms - 20, 0,  new String[]{"KG"});
                }
                wv_weight.setOnOKClickListener(new WVDialogTwo.OnOKClickListener() {
                    @Override
                    public void click(int val, String unit) {
                        // mUnit is read when OK is pressed, so the suffix follows the unit system
                        // in force at that moment.
                        if (mUnit == 0) {
                            tv_weight.setText(val+"LB");
                        } else {
                            tv_weight.setText(val+"KG");
                        }
                        ICC_APPData.GetInstance().setStringData("myInfo_weight",tv_weight.getText().toString());
                    }
                });
                wv_weight.show();
                break;
            default:
                break;
        }
    }

    /**
     * Filled by initDatePicker and read by MyCreateDialog; mMonth is zero-based, matching Calendar
     * and DatePicker.
     */
    int mYear;
    int mMonth;
    int mDay;

    /**
     * An empty label falls back to today's date. Otherwise "1990-1-1" gives 1990, 0, 1 and
     * "07-15-1990" gives 1990, 6, 15.
     */
    public void initDatePicker() {
        String txtDate = tv_birthday.getText().toString();
        if (txtDate.equals("")) {
            Calendar now = Calendar.getInstance();
            mYear = now.get(Calendar.YEAR);
            mMonth = now.get(Calendar.MONTH);
            mDay = now.get(Calendar.DATE);
        } else {
            // The text is either year first (yyyy-MM-dd) or month first (MM-dd-yyyy). The month
            // is reduced by one because Calendar and DatePicker count months from 0.
            String[] aString = txtDate.split("-");
            boolean yearFirst = aString[0].length() > 2;
            mYear = Integer.parseInt(yearFirst ? aString[0] : aString[2]);
            mMonth = Integer.parseInt(yearFirst ? aString[1] : aString[0]) - 1;
            mDay = Integer.parseInt(yearFirst ? aString[2] : aString[1]);
        }
    }

    /**
     * The only id MyCreateDialog recognises; any other id returns null.
     */
    final int DATE_DIALOG = 10;

    protected Dialog MyCreateDialog(int id) {

        switch (id) {

            case DATE_DIALOG:

                return new DatePickerDialog(

                        this,

                        android.app.AlertDialog.THEME_HOLO_LIGHT,

                        mdateListener,

                        mYear, mMonth, mDay);

        }

        return null;

    }

    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int year, int monthOfYear,
                              int dayOfMonth) {

            // The stored birthday is always year first, whatever the locale. Month 6 and day 5 of
            // 1990 give "1990-07-05", and the US-style label is "07-05-1990".
            String BirthdayStr = String.format("%02d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);

            String BirthdayStr_US = String.format("%02d-%02d-%02d", (monthOfYear + 1), dayOfMonth, year);

            if (IRes.get_LocalCountryStr(mContext).equals("CN")) {
                tv_birthday.setText(BirthdayStr);
            } else {
                tv_birthday.setText(BirthdayStr_US);
            }
            ICC_APPData.GetInstance().setStringData("myInfo_birthday",BirthdayStr);
        }

    };

    /**
     * Gender code ("0" or "1") used while the gender dialog is open.
     */
    String SexStr=null;

    /**
     * The name dialog is prefilled with nameStr, the value read during update_View.
     */
    private void showDialog_inputName() {

        Vw_Dialog_Input dlgInpt = new Vw_Dialog_Input(this,
                R.string.Str_NUll, nameStr,
                "uname");
        dlgInpt.setOnOKClickListener(new Vw_Dialog_Input.OnOKClickListener() {
            @Override
            public void click(String txtInput) {
                // A null or empty entry leaves both the label and the stored name unchanged.
                if (txtInput == null) return;
                if (txtInput.isEmpty()) return;
                tv_Name.setText(txtInput);
                ICC_APPData.GetInstance().setStringData("myInfo_name",txtInput);

            }
        });
        dlgInpt.show();
        mCurDialog = dlgInpt;
    }
    private void GenderDialog() {
        // Cancelling the earlier dialog prevents two gender dialogs from stacking.
        if (dialog != null) {
            dialog.cancel();
        }

        // 动态加载布局文件
        View layoutView = getLayoutInflater().inflate(R.layout.vw_dialog_gender, null);

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(layoutView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Full width and content height are written to the window attributes, then applied by
        // onWindowAttributesChanged below.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度

        // 设置男女单选按钮事件
        RadioGroup rGroup = (RadioGroup) layoutView.findViewById(R.id.rg);
        // Preselects from the stored code: "0" checks man, and anything else checks woman.
        SexStr=ICC_APPData.GetInstance().getStringData("myInfo_gender");
        if (SexStr.equals("0")){
            rGroup.check(R.id.rbtn_man);
        }else {
            rGroup.check(R.id.rbtn_woman);
        }
        // The listener is attached after the initial check, so preselecting does not trigger a
        // save or close the dialog.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_man:
                        SexStr="0";
                        tv_gender.setText(getResources().getString(R.string.strId_male));
                        break;

                    case R.id.rbtn_woman:
                        SexStr="1";
                        tv_gender.setText(getResources().getString(R.string.strId_female));
                            break;
                    }
                // Any selection is saved at once and closes the dialog; there is no separate
                // confirm step.
                ICC_APPData.GetInstance().setStringData("myInfo_gender",SexStr);
                dialog.cancel();
            }
        });
        dialog.onWindowAttributesChanged(wl);

        // 设置可以通过点击Dialog外部来关闭Dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves the gender label in the same way as the back button. Passing the
        // event on to super keeps the normal back handling that closes the page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            sp.setFMSex(tv_gender.getText().toString());
        }
        return super.onKeyDown(keyCode, event);
    }

    public void init_data() {
    }

    public void configure_data() {

    }

    public void configure_view() {

    }
}
