/*
 * Shows the five alarm slots of a Bluetooth-connected device and keeps them in step with it. On
 * resume, clock_listener sends an alarm-read command and registers a reply listener; each read
 * reply is decoded by fixed hex character offsets, saved through SharedPreferenceUtil and mirrored
 * onto the slot's Switch, and the reply for slot 4 triggers init to redraw the times and unpack
 * the weekday masks. Toggling a Switch rebuilds that slot's full alarm record from the saved
 * values and sends it as a set command. The state is saved only when the device acknowledges the
 * set. switch_Set_Flag gates the two flows so that switches changed during a read are not sent
 * back to the device.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

/**
 * Slot index 0 to 4 is the position shared by the three view arrays, the SharedPreferenceUtil keys
 * and the clock id exchanged with the device.
 */
public class PA_AlarmClockActivity extends Activity implements View.OnClickListener {
    public static final String TAG ="PA_AlarmClockActivity";
    private ImageButton iBtn_left;                                       //左上角返回Button
    private ImageView img_add_clock;                                    //添加闹钟的Button
    private RelativeLayout clock_lay_one, clock_lay_two, clock_lay_three, clock_lay_four, clock_lay_five;       //闹钟的布局
    private TextView clock_tv_hour0, clock_tv_minute0, clock_tv_hour1, clock_tv_minute1, clock_tv_hour2, clock_tv_minute2,             //闹钟的小时和分钟的文本
            clock_tv_hour3, clock_tv_minute3, clock_tv_hour4, clock_tv_minute4;
    private Switch cb_clock0, cb_clock1, cb_clock2, cb_clock3, cb_clock4;           //闹钟的Switch
    /**
     * Filled in init_View so that reply handling and the toggle listener can reach slot n as
     * switchs[n] instead of through the five named fields.
     */
    private Switch[] switchs = new Switch[5];
    private TextView[] clock_tv_hourG = new TextView[5];            //闹钟时的TextView，组
    private TextView[] clock_tv_minuteG = new TextView[5];          //闹钟分钟的TextView，组

    private SharedPreferenceUtil sp;                //保存数据的工具
    /**
     * Handshake state: 0 means idle and user toggles are sent, 1 means a set command is waiting
     * for its acknowledgement, and 0xff means a read is in progress and toggles are ignored.
     */
    public int switch_Set_Flag=0;
    /**
     * Slot whose set command is pending; 0xff means none, and the acknowledgement handler only
     * saves when this is 0 to 4.
     */
    public int switch_Set_Index = 0xff;
    /**
     * On/off value (1 or 0) sent with the pending set, saved once the device acknowledges it.
     */
    public int switch_Set_St = 0xff;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pa__alarm_clock);

        init_View();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only in onCreate, because onPause removes the listener and the
        // device's alarms may have changed in the meantime.
        clock_listener();       //读取闹钟时的数据

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener stops replies from touching this activity's views while it is not
        // in the foreground.
        DevBt_Mgr.getMe().SetPPListener(null);
    }

    /**
     * 读取闹钟时的数据
     */
    private void clock_listener() {

        //读取闹钟数据（基本信息、开关状态）
        DevBt_Mgr.getMe().OCmder(1,1,BtPP_CH.CMD_Brlt_AlarmClockGet,"",3000);
        // Set to 0xff so that the setChecked calls made while decoding read replies do not re-send
        // each alarm to the device.
        switch_Set_Flag = 0xff;
        DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener() {
            @Override
            public void Pro(int TYPE, int LVL, String inTempStr) {
                Log.e(TAG, "inTempStr:"+inTempStr );
                // Messages of TYPE 3 are skipped, and so are timeout texts, which carry no alarm
                // record.
                if(TYPE != 3) {
                    if (!inTempStr.contains("TimerOut")) {        //过滤一些无用的数据
                        String retstr1 = "";
                        BtPP_CH.Ck_PP_Brlt(1, "", inTempStr);
                        // GRlt_PP_Brlt yields the command the reply belongs to, and it is compared
                        // against the get and set command constants below.
                        retstr1 = BtPP_CH.GRlt_PP_Brlt("", inTempStr);
                        final String finalRet=retstr1;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is read on the UI thread, where the toggle listener
                                // also writes it, so both see the same value.
                                final int temp = switch_Set_Flag;
                                String tempstr = finalRet;
                                if(tempstr.equals(BtPP_CH.CMD_Brlt_AlarmClockSet)){
                                    // The flag is 1 only when this set acknowledgement answers a
                                    // toggle sent from this screen; any other set reply is handled
                                    // by re-reading all alarms.
                                    if (temp == 1) {

                                        switch_Set_Flag = 0;
                                        // The state is saved only after the device confirms, so
                                        // stored switch state follows the device rather than the
                                        // UI tap.
                                        if(switch_Set_Index>=0&&switch_Set_Index<=4){
                                            if (switch_Set_St == 1) {
                                                sp.setSwitchEnable(switch_Set_Index, true);
                                            } else {
                                                sp.setSwitchEnable(switch_Set_Index, false);
                                            }
                                        }
                                        Vw_Toast.makeText(getResources().getString(R.string.strId_clock_success)).show();
                                    }else{
                                        switch_Set_Flag = 0xff;
                                        DevBt_Mgr.getMe().OCmder(1,1,BtPP_CH.CMD_Brlt_AlarmClockGet,"",3000);
                                    }
                                }else{
                                    if(tempstr.equals(BtPP_CH.CMD_Brlt_AlarmClockGet)){
                                        // A read reply is handled as a hex string in two-character
                                        // bytes: the id is at characters 8 to 10, followed by
                                        // switch, count, interval, weekday mask, hour and minute.
                                        String clockId = inTempStr.substring(8, 10);       //闹钟ID
                                        // A reply whose id field is F7 carries no slot, so nothing
                                        // is decoded or stored.
                                        if(clockId.equals("F7")){
                                            return;
                                        }
                                        Log.e(TAG, "clockId:"+clockId );
                                        String clockSwitch = inTempStr.substring(10, 12);     //开关：00（关）、01（开）
                                        Log.e(TAG, "clockSwitch:"+clockSwitch );
                                        String clockDeu = inTempStr.substring(12, 14);      //同步数
                                        String clockInterval = inTempStr.substring(14, 16);      //间隔时间
                                        String clockWeek = inTempStr.substring(16, 18);      //每周的哪几天开启闹钟
                                        String clockHour = inTempStr.substring(18, 20);      //设置闹钟的时
                                        String clockMinute = inTempStr.substring(20, 22);    //设置闹钟的分
                                        // Fields are base-16. For example, an hour field of 07 and
                                        // a minute field of 1E become 7 and 30, and they are
                                        // stored as the decimal strings "7" and "30".
                                        int ClockSwitch = Integer.parseInt(clockSwitch, 16);
                                        int ClockInterval = Integer.parseInt(clockInterval, 16);
                                        int ClockWeek = Integer.parseInt(clockWeek, 16);
                                        int ClockHour = Integer.parseInt(clockHour, 16);
                                        int ClockMinute = Integer.parseInt(clockMinute, 16);
                                        Log.e(TAG, "hour:"+ClockHour );
                                        Log.e(TAG, "minutes:"+ClockMinute );
                                        // Only ids 0 to 4 are stored, so an id outside that range
                                        // is dropped without touching the views.
                                        int Temp_idInt = Integer.parseInt(clockId, 16);
                                        if(Temp_idInt>=0&&Temp_idInt<=4){
                                            // The id is stored as "0" plus the digit, for example
                                            // "03", which init later parses back as hex to get 3.
                                            sp.setClockId(Temp_idInt, "0" + Temp_idInt);
                                            sp.setClockRet(Temp_idInt, String.valueOf(ClockSwitch));
                                            sp.setClockInterval(Temp_idInt, String.valueOf(ClockInterval));
                                            sp.setClockWeek(Temp_idInt, String.valueOf(ClockWeek));
                                            sp.setClockHour(Temp_idInt, String.valueOf(ClockHour));
                                            sp.setClockMinute(Temp_idInt, String.valueOf(ClockMinute));
                                            if (ClockSwitch == 1) {
                                                sp.setSwitchEnable(Temp_idInt, true);
                                                // setChecked can fire the toggle listener, but with
                                                // the flag at 0xff that listener sends nothing.
                                                switchs[Temp_idInt].setChecked(true);
                                            } else {
                                                sp.setSwitchEnable(Temp_idInt, false);
                                                switchs[Temp_idInt].setChecked(false);
                                            }
                                            // Restores 0xff because the toggle listener resets the
                                            // flag to 0 when it sees slot 0 or 4 change during a
                                            // read.
                                            switch_Set_Flag = 0xff;
                                        }
                                        // Slot 4 is treated as the last record of a read. Its
                                        // arrival redraws all slots and sets the flag back to
                                        // idle, so user toggles are sent again.
                                        if(Temp_idInt==4){
                                            init();
                                            switch_Set_Flag = 0;
                                        }

                                    }
                                }
                            }

                        });
                    }
                }
            }
        });
    }

    /**
     * 闹钟数据解析
     */
    private void init() {
        // Each stored id is parsed as hex and range-checked before use, and a slot that was never
        // read (null id) is skipped.
        for (int i = 0; i < 5; i++) {
            String id = sp.getClockId(i);
            if (id != null) {
                int idInt = Integer.parseInt(id, 16);
                if(idInt>=0&&idInt<=4){
                    if(sp.getClockHour(idInt) !=null && sp.getClockMinute(idInt) !=null) {
                        // Stored values are decimal strings. For example, "7" is padded to "07"
                        // for display.
                        String hour = String.format("%02d", Integer.parseInt(sp.getClockHour(idInt)));
                        String minutes = String.format("%02d", Integer.parseInt(sp.getClockMinute(idInt)));
                        clock_tv_hourG[idInt].setText(hour);
                        clock_tv_minuteG[idInt].setText(minutes);
                    }
                    if(sp.getClockWeek(idInt)!=null){
                        // The weekday mask was stored as a decimal string. The first seven entries
                        // of the bit array from GetByte8BitG become per-day flags, one per
                        // weekday, for this slot.
                        byte temp =(byte) Integer.parseInt(sp.getClockWeek(idInt));
                        byte[] bf = Hex.GetByte8BitG(temp);
                        for(int i2=0;i2<7;i2++){
                            if(bf[i2]==1){
                                sp.setWeek_day(i2,idInt,true);
                            }else{
                                sp.setWeek_day(i2, idInt, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 闹钟开关的开启状态
     */
    private void clock_switch_init() {
        // Sets each slot's Switch from the stored enable flag. Slots whose id was never stored are
        // left unchanged.
        for (int i = 0; i < 5; i++) {
            String id = sp.getClockId(i);
            if (id != null) {
                    int idInt = Integer.parseInt(id, 16);
                    if(sp.getSwitchEnable(idInt)){
                        switchs[idInt].setChecked(true);
                    }else{
                        switchs[idInt].setChecked(false);
                    }
                }
            }

    }



    /**
     * Must run before clock_listener, because reply handling indexes the sp field and the switchs
     * and text view arrays filled here.
     */
    public void init_View(){
        sp = new SharedPreferenceUtil(this);
        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        img_add_clock = (ImageView) findViewById(R.id.img_add_clock);
        clock_lay_one = (RelativeLayout) findViewById(R.id.clock_lay_one);
        clock_lay_two = (RelativeLayout) findViewById(R.id.clock_lay_two);
        clock_lay_three = (RelativeLayout) findViewById(R.id.clock_lay_three);
        clock_lay_four = (RelativeLayout) findViewById(R.id.clock_lay_four);
        clock_lay_five = (RelativeLayout) findViewById(R.id.clock_lay_five);
        clock_tv_hour0 = (TextView) findViewById(R.id.clock_tv_hour0);
        clock_tv_minute0 = (TextView) findViewById(R.id.clock_tv_minute0);
        clock_tv_hour1 = (TextView) findViewById(R.id.clock_tv_hour1);
        clock_tv_minute1 = (TextView) findViewById(R.id.clock_tv_minute1);
        clock_tv_hour2 = (TextView) findViewById(R.id.clock_tv_hour2);
        clock_tv_minute2 = (TextView) findViewById(R.id.clock_tv_minute2);
        clock_tv_hour3 = (TextView) findViewById(R.id.clock_tv_hour3);
        clock_tv_minute3 = (TextView) findViewById(R.id.clock_tv_minute3);
        clock_tv_hour4 = (TextView) findViewById(R.id.clock_tv_hour4);
        clock_tv_minute4 = (TextView) findViewById(R.id.clock_tv_minute4);
        cb_clock0 = (Switch) findViewById(R.id.cb_clock0);
        cb_clock1 = (Switch) findViewById(R.id.cb_clock1);
        cb_clock2 = (Switch) findViewById(R.id.cb_clock2);
        cb_clock3 = (Switch) findViewById(R.id.cb_clock3);
        cb_clock4 = (Switch) findViewById(R.id.cb_clock4);
        switchs[0] = cb_clock0;
        switchs[1] = cb_clock1;
        switchs[2] = cb_clock2;
        switchs[3] = cb_clock3;
        switchs[4] = cb_clock4;
        clock_tv_hourG[0] = clock_tv_hour0;
        clock_tv_hourG[1] = clock_tv_hour1;
        clock_tv_hourG[2] = clock_tv_hour2;
        clock_tv_hourG[3] = clock_tv_hour3;
        clock_tv_hourG[4] = clock_tv_hour4;
        clock_tv_minuteG[0] = clock_tv_minute0;
        clock_tv_minuteG[1] = clock_tv_minute1;
        clock_tv_minuteG[2] = clock_tv_minute2;
        clock_tv_minuteG[3] = clock_tv_minute3;
        clock_tv_minuteG[4] = clock_tv_minute4;
        img_add_clock.setOnClickListener(this);
        iBtn_left.setOnClickListener(this);
        clock_lay_one.setOnClickListener(this);
        clock_lay_two.setOnClickListener(this);
        clock_lay_three.setOnClickListener(this);
        clock_lay_four.setOnClickListener(this);
        clock_lay_five.setOnClickListener(this);
        // Starts idle so that toggles are sent until the first read in onResume moves the flag to
        // 0xff.
        switch_Set_Flag=0;
        switch_Set_Index = 0xff;
        for(int i=0;i<switchs.length;i++){
            switchs[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Starts at 0xff so that a view id outside the five switches fails the 0 to 4
                    // check and nothing is sent.
                    int item=0xff;
                    switch (compoundButton.getId()) {
                        case R.id.cb_clock0:
                            item=0;
                            break;
                        case R.id.cb_clock1:
                            item=1;
                            break;
                        case R.id.cb_clock2:
                            item=2;
                            break;
                        case R.id.cb_clock3:
                            item=3;
                            break;
                        case R.id.cb_clock4:
                            item=4;
                            break;
                    }
                    String hour;
                    String minutes;
                    String interval;
                    final int temp = switch_Set_Flag;
                    // Sends a set only when the flag is not 255, that is, when no read is running.
                    // A change made by setChecked during a read reaches the else branch instead.
                    if(item>=0&&item<=4&&temp!=255){
                        hour = sp.getClockHour(item);
                        minutes = sp.getClockMinute(item);
                        interval = sp.getClockInterval(item);
                        // A slot with no stored time or interval has never been read from the
                        // device, so no complete record can be built and the toggle is not sent.
                        if (hour == null || minutes == null || interval == null) {
                            return;
                        }
                        // Eight entries are kept for SetByte8G, but only the first seven are
                        // filled from the stored day flags, so the eighth stays 0.
                        byte[] Temp_bf = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
                        for (int i2 = 0; i2 < 7; i2++) {
                            if (sp.getWeek_day(i2, item)) {
                                Temp_bf[i2] = 1;
                            } else {
                                Temp_bf[i2] = 0;
                            }
                        }
                        int Temp_iHour = Integer.parseInt(hour);
                        int Temp_iMin = Integer.parseInt(minutes);
                        int Temp_iInt = Integer.parseInt(interval);
                        // The payload uses the same field order as the read reply: id, on/off, a
                        // fixed 2 where the reply has its count field, interval, weekday mask,
                        // hour, minute. For example, switching slot 2 on at 7:30 sends 2, 1, 2,
                        // interval, mask, 7, 30, each as one byte.
                        int iret = DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_AlarmClockSet, "" +
                                Hex.GetOneValueHexStr((byte)item)+
                                Hex.GetOneValueHexStr((byte) ((b == true) ? 1 : 0)) +
                                Hex.GetOneValueHexStr((byte) 2) +
                                Hex.GetOneValueHexStr((byte) (Temp_iInt)) +
                                Hex.GetOneValueHexStr(Hex.SetByte8G(Temp_bf)) +
                                Hex.GetOneValueHexStr((byte) Temp_iHour) +
                                Hex.GetOneValueHexStr((byte) Temp_iMin), 3000);
                        // Negative return codes mean the command was not accepted, so no pending
                        // state is recorded and nothing is saved.
                        if (iret == -3 || iret == -4) { //蓝牙异常
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                        } else if (iret == -2) { //同步数据中
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                        } else if (iret == -1) { //稍后再试
                            Vw_Toast.makeText(getResources().getString(R.string.strId_later)).show();
                        } else {
                            // Records the pending set so that the acknowledgement handler knows
                            // which slot and state to save.
                            switch_Set_Flag = 1;
                            switch_Set_Index = item;
                            switch_Set_St = ((b == true) ? 1 : 0);
                        }
                    }else if((item==0||item==4)&&temp==255){
                        switch_Set_Flag = 0;
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.img_add_clock:
                //添加闹钟的按钮
                break;
            // Each slot row opens PA_AddClockActivity with its slot index and the Switch's current
            // state as 1 or 0; the five cases differ only in index and Switch.
            case R.id.clock_lay_one:
                intent = new Intent(PA_AlarmClockActivity.this, PA_AddClockActivity.class);
                intent.putExtra("clock_id",0);
                if(cb_clock0.isChecked()){
                    intent.putExtra("clock_switch",1);
                }else{
                    intent.putExtra("clock_switch",0);
                }
                startActivity(intent);
                break;
            case R.id.clock_lay_two:
                intent = new Intent(PA_AlarmClockActivity.this, PA_AddClockActivity.class);
                intent.putExtra("clock_id",1);
                if(cb_clock1.isChecked()){
                    intent.putExtra("clock_switch",1);
                }else{
                    intent.putExtra("clock_switch",0);
                }
                startActivity(intent);
                break;
            case R.id.clock_lay_three:
                intent = new Intent(PA_AlarmClockActivity.this, PA_AddClockActivity.class);
                intent.putExtra("clock_id",2);
                if(cb_clock2.isChecked()){
                    intent.putExtra("clock_switch",1);
                }else{
                    intent.putExtra("clock_switch",0);
                }
                startActivity(intent);
                break;
            case R.id.clock_lay_four:
                intent = new Intent(PA_AlarmClockActivity.this, PA_AddClockActivity.class);
                intent.putExtra("clock_id",3);
                if(cb_clock3.isChecked()){
                    intent.putExtra("clock_switch",1);
                }else{
                    intent.putExtra("clock_switch",0);
                }
                startActivity(intent);
                break;
            case R.id.clock_lay_five:
                intent = new Intent(PA_AlarmClockActivity.this, PA_AddClockActivity.class);
                intent.putExtra("clock_id",4);
                if(cb_clock4.isChecked()){
                    intent.putExtra("clock_switch",1);
                }else{
                    intent.putExtra("clock_switch",0);
                }
                startActivity(intent);
                break;
        }
    }
}
