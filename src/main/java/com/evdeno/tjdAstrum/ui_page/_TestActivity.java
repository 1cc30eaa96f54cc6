/*
 * Drives a manual test screen for the Bluetooth command channel: each of 28 grid buttons is
 * labelled with a BtPP_CH command name and, when pressed, builds that command with a fixed
 * (sometimes empty) payload, shows the built frame in the send box and hands the command to the
 * DevBt_Mgr singleton. init_View must run after setContentView so its findViewById calls resolve,
 * and it ends by calling configure_view, which pairs the grid ids with command names in
 * BtnCMDList; MyclickOnCl then maps a pressed id back to its command through FindTestBtnId. Every
 * command click installs a fresh reply listener that echoes replies, raw and then parsed, into the
 * receive box on the UI thread. The send button resends whatever text the send box holds, and
 * onDestroy clears the listener only if the worker still holds this screen's one.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

import java.util.ArrayList;

/**
 * Serves as the click listener for the four fixed controls only (back, the two clear buttons and
 * send); the command grid uses the separate MyclickOnCl handler.
 */
public class _TestActivity extends Activity implements View.OnClickListener{

    public static final String TAG="_TestActivity";

    /**
     * Latest reply listener created by a command click, null until the first click; onDestroy
     * compares it with BTPP_WKR.listener to decide whether to detach.
     */
    private BtPP_CH.BTPP_Listener mPPListener;
    private ImageButton iBtn_left=null;
    private Button Btn_clr_rec=null;
    private Button Btn_clr_send=null;
    private Button Btn_send=null;
    private EditText editText_rec =null;
    private EditText editText_Send=null;


    /**数据**/
    private ArrayList<BtnID> BtnIdList=null;
    /**
     * Command buttons in registration order; FindTestBtnId scans this list, so configure_view must
     * fill it before any grid click. BtnIdList above only supplies the layout ids that
     * configure_view hands out by position.
     */
    private ArrayList<BtnCMD> BtnCMDList=null;

    /**
     * Holds one layout id of the grid; init_View lists them row by row so configure_view can
     * assign commands by position.
     */
    public class BtnID{
        int resid;
        public BtnID(int resid){
            this.resid=resid;
        }
    }
    /**
     * Binds one grid button to the BtPP_CH command name it sends; CMDName is both the button label
     * and the key FindTestBtnId matches.
     */
    public class BtnCMD{
        int Btn_id;
        String CMDName;
        Button Btn;
    }


    /**
     * Shared handler for all grid buttons: it resolves the pressed view id by asking FindTestBtnId
     * for each command's id in turn and runs the first branch that matches.
     */
    private class MyclickOnCl implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Stays empty when no branch matches the pressed id, so the send box is then cleared
            // rather than left showing an older frame.
            String Send0="";
            //发布获取数据
            int BtnRes=v.getId();

            if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_BoundAcc)){
                // O_PP_Brlt only supplies the frame text shown to the user (element 0); the real
                // send goes through OCmder with the same command and payload, so both calls must
                // be kept in step whenever a payload changes.
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_BoundAcc,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_BoundAcc,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_LANGGet)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_LANGGet,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_LANGGet,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_LANGSet)){
                // Payload is three zero bytes, each rendered by GetOneValueHexStr and concatenated
                // into one hex string.
                String PayLoad =Hex.GetOneValueHexStr((byte)0x00)
                        +Hex.GetOneValueHexStr((byte)0x00)
                        +Hex.GetOneValueHexStr((byte)0x00);
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_LANGSet, PayLoad);
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_LANGSet,PayLoad,3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_BatLevel)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_BatLevel,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_BatLevel,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_TimeGet)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_TimeGet,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_TimeGet,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_AlarmClockGet)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_AlarmClockGet,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_AlarmClockGet,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_AlarmClockSet)){
                // The eight flag entries are folded by SetByte8G into one value, which becomes the
                // second of four payload bytes, between the fixed first byte and the two fixed
                // trailing ones.
                byte[] WeekBT =new byte[]{0x01,0x01,0x01,0x01,0x01,0x01,0x01,0x00};
                String PayLoad =Hex.GetOneValueHexStr((byte)0x01)
                        +Hex.GetOneValueHexStr(Hex.SetByte8G(WeekBT))
                        +Hex.GetOneValueHexStr((byte)0x08)
                        +Hex.GetOneValueHexStr((byte)0x0A);
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_AlarmClockSet, PayLoad);
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_AlarmClockSet,PayLoad,3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_UserParaSet)){
                // Three fixed test bytes, sent unchanged on every press.
                String PayLoad =Hex.GetOneValueHexStr((byte)0x01)
                        +Hex.GetOneValueHexStr((byte)0x3C)
                        +Hex.GetOneValueHexStr((byte)0xAA);
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_UserParaSet, PayLoad);
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_UserParaSet,PayLoad,3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_UISet)){
                // Two eight-entry flag arrays, each folded by SetByte8G into one payload value:
                // the first has every entry clear, the second sets every entry except the last.
                byte[] WBit1B8=new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
                byte[] WBit2B8=new byte[]{0x01,0x01,0x01,0x01,0x01,0x01,0x01,0x00};
                String PayLoad =Hex.GetOneValueHexStr(Hex.SetByte8G(WBit1B8))+Hex.GetOneValueHexStr(Hex.SetByte8G(WBit2B8));
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_UISet, PayLoad);
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_UISet,PayLoad,3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_UIGet)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_UIGet,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_UIGet,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_FuncSet)){
                // Same two folded flag values as the UI set branch, sent under the FuncSet
                // command.
                byte[] WBit1B8=new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
                byte[] WBit2B8=new byte[]{0x01,0x01,0x01,0x01,0x01,0x01,0x01,0x00};
                String PayLoad =Hex.GetOneValueHexStr(Hex.SetByte8G(WBit1B8))+Hex.GetOneValueHexStr(Hex.SetByte8G(WBit2B8));
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_FuncSet, PayLoad);
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_FuncSet,PayLoad,3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_FuncGet)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_FuncGet,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_FuncGet,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_FindDev)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_FindDev,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_FindDev,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_SedentaryGet)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_SedentaryGet,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_SedentaryGet,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_SedentarySet)){
                // The same single-byte payload is built twice, once for the displayed frame and
                // once for OCmder.
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_SedentarySet, Hex.GetOneValueHexStr((byte)0x1E));
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_SedentarySet,Hex.GetOneValueHexStr((byte)0x1E),3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_DrinkSet)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_DrinkSet, Hex.GetOneValueHexStr((byte)0x1E));
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_DrinkSet,Hex.GetOneValueHexStr((byte)0x1E),3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_DrinkGet)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_DrinkGet,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_DrinkGet,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_RemoteCapOn)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_RemoteCapOn,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_RemoteCapOn,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_RemoteCapOFF)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_RemoteCapOFF,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_RemoteCapOFF,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_OpenHearate)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_OpenHearate,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_OpenHearate,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_OpenBldPress)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_OpenBldPress,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_OpenBldPress,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_GetHearate)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_GetHearate,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_GetHearate,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_GetBldPress)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_GetBldPress,"");
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_GetBldPress,"",3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_PedoTotalDat)){
                // The four pedometer and sleep data requests each pass a single zero byte as
                // payload.
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_PedoTotalDat,Hex.GetOneValueHexStr((byte)0x00));
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_PedoTotalDat,Hex.GetOneValueHexStr((byte)0x00),3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_PedoTimeDat)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_PedoTimeDat,Hex.GetOneValueHexStr((byte)0x00));
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_PedoTimeDat,Hex.GetOneValueHexStr((byte)0x00),3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_SleepTotalDat)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_SleepTotalDat,Hex.GetOneValueHexStr((byte)0x00));
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_SleepTotalDat,Hex.GetOneValueHexStr((byte)0x00),3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_sleepTimeDat)){
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_sleepTimeDat,Hex.GetOneValueHexStr((byte)0x00));
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_sleepTimeDat,Hex.GetOneValueHexStr((byte)0x00),3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_NotiInfo)){
                // Only the first flag entry is set before folding; one more fixed byte follows it
                // in the payload.
                byte[] WBit1B8=new byte[]{0x01,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
                String PayLoad =Hex.GetOneValueHexStr(Hex.SetByte8G(WBit1B8))
                        +Hex.GetOneValueHexStr((byte)0x02);
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_NotiInfo,PayLoad);
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_NotiInfo,PayLoad,3000);
            }
            else if(BtnRes== FindTestBtnId(BtPP_CH.CMD_Brlt_Test)){
                String PayLoad =Hex.GetOneValueHexStr((byte)0x01);
                String[] Send01 =BtPP_CH.O_PP_Brlt(BtPP_CH.CMD_Brlt_Test,PayLoad);
                Send0=Send01[0];
                DevBt_Mgr.getMe().OCmder(0,1,BtPP_CH.CMD_Brlt_Test,PayLoad,3000);
            }
            // Shows the frame built for the pressed command, so it can be edited and resent with
            // the send button.
            editText_Send.setText(Send0);

            DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener(){
                @Override
                public void Pro(int kind, int status, String inTempStr) {
                }
            });

            // Each click builds a new listener and stores it in mPPListener, so the field always
            // names the one installed most recently, which is what onDestroy checks.
            DevBt_Mgr.getMe().SetPPListener(mPPListener = new BtPP_CH.BTPP_Listener(){
                @Override
                public void Pro(int kind, int status, final String inTempStr) {
                    // Pro may run off the main thread, so EditText updates go through
                    // runOnUiThread; the raw reply is echoed before any filtering, so kind 3
                    // reports and time-outs still appear in the box.
                    _TestActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A CRLF separator is added only when the box already holds text, so
                            // the first entry has no leading blank line.
                            if(!editText_rec.getText().toString().equals("")){
                                editText_rec.append("\r\n");
                            }
                            editText_rec.append(inTempStr);
                        }
                    });
                    // Kind 3 callbacks are only echoed, never parsed.
                    if(kind==3){
                        return;
                    }
                    // Replies containing TimerOut are likewise shown raw and kept away from the
                    // parsers.
                    if(inTempStr.contains("TimerOut")){
                        return;
                    }

                    // Both parsers run on the callback thread; their results are posted after the
                    // raw echo, and because runOnUiThread either runs at once on the main thread
                    // or queues in order, the parsed text always lands after the raw line. It is
                    // appended with no separator, so it joins that line.
                    final String retstr0= BtPP_CH.Ck_PP_Brlt(1,"",inTempStr);
                    final String retstr1= BtPP_CH.GRlt_PP_Brlt("", inTempStr);
                    _TestActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            editText_rec.append("<<"+retstr1+" "+retstr0);
                        }
                    });
                }
            });
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout._test_main);

        init_View();
    }

    @Override
    public void onDestroy() {
        // Detaches only when the worker still holds the listener this screen installed last; if
        // BTPP_WKR.listener refers to any other listener, it is left in place.
        if (BTPP_WKR.listener == mPPListener) DevBt_Mgr.getMe().SetPPListener(null);
        super.onDestroy();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing the screen leads to onDestroy, which then decides whether to detach the
            // reply listener.
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_clr_rec:
                editText_rec.setText("");
                break;
            case R.id.btn_clr_send:
                editText_Send.setText("");
                break;
            case R.id.btn_send:
                String sendStr=editText_Send.getText().toString();
                // Empty text is not sent; anything else, including a frame edited by hand, goes
                // out as a single-element array through OCmd.
                if(!sendStr.equals("")){
                    DevBt_Mgr.getMe().OCmd(1,"",new String[]{sendStr},0);
                }
                break;
        }

    }

    /**
     * Looks up the button by id and labels it with the command name; the id must exist in the
     * current layout, or findViewById returns null and setText throws. Registering a command twice
     * keeps both entries, but FindTestBtnId only ever returns the first.
     */
    void AddTestBtn(int btnId, String CMD) {
        BtnCMD BCMD = new BtnCMD();
        BCMD.Btn_id = btnId;
        BCMD.Btn = (Button) findViewById(BCMD.Btn_id);
        BCMD.CMDName = CMD;
        BCMD.Btn.setText(BCMD.CMDName);
        BtnCMDList.add(BCMD);
    }

    /**
     * Linear scan returning the id of the first entry whose name equals CMD, or 0 when the command
     * was never registered; for example LANGGet, registered first, yields R.id.btn_10.
     */
    int FindTestBtnId(String CMD) {
        for (int i = 0; i < BtnCMDList.size(); i++) {
            if (BtnCMDList.get(i).CMDName.equals(CMD)) {
                return BtnCMDList.get(i).Btn_id;
            }
        }
        return 0;
    }

    /**
     * 初始化视图
     */
    public void init_View() {
        // Must run after setContentView, since every lookup here reads the inflated _test_main
        // layout.
        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        iBtn_left.setOnClickListener(this);
        editText_rec = (EditText) findViewById(R.id.edt_rec);
        editText_Send = (EditText) findViewById(
                R.id.edt_Send);


        Btn_clr_rec = (Button) findViewById(R.id.btn_clr_rec);
        Btn_clr_send = (Button) findViewById(R.id.btn_clr_send);
        Btn_send = (Button) findViewById(R.id.btn_send);

        Btn_clr_rec.setOnClickListener(this);
        Btn_clr_send.setOnClickListener(this);
        Btn_send.setOnClickListener(this);

        // Twenty-eight grid ids in row order, btn_10 through btn_73; configure_view consumes them
        // by position, so this order decides which button carries which command.
        BtnIdList = new ArrayList<BtnID>();
        BtnIdList.add(new BtnID(R.id.btn_10));
        BtnIdList.add(new BtnID(R.id.btn_11));
        BtnIdList.add(new BtnID(R.id.btn_12));
        BtnIdList.add(new BtnID(R.id.btn_13));

        BtnIdList.add(new BtnID(R.id.btn_20));
        BtnIdList.add(new BtnID(R.id.btn_21));
        BtnIdList.add(new BtnID(R.id.btn_22));
        BtnIdList.add(new BtnID(R.id.btn_23));

        BtnIdList.add(new BtnID(R.id.btn_30));
        BtnIdList.add(new BtnID(R.id.btn_31));
        BtnIdList.add(new BtnID(R.id.btn_32));
        BtnIdList.add(new BtnID(R.id.btn_33));

        BtnIdList.add(new BtnID(R.id.btn_40));
        BtnIdList.add(new BtnID(R.id.btn_41));
        BtnIdList.add(new BtnID(R.id.btn_42));
        BtnIdList.add(new BtnID(R.id.btn_43));

        BtnIdList.add(new BtnID(R.id.btn_50));
        BtnIdList.add(new BtnID(R.id.btn_51));
        BtnIdList.add(new BtnID(R.id.btn_52));
        BtnIdList.add(new BtnID(R.id.btn_53));

        BtnIdList.add(new BtnID(R.id.btn_60));
        BtnIdList.add(new BtnID(R.id.btn_61));
        BtnIdList.add(new BtnID(R.id.btn_62));
        BtnIdList.add(new BtnID(R.id.btn_63));

        BtnIdList.add(new BtnID(R.id.btn_70));
        BtnIdList.add(new BtnID(R.id.btn_71));
        BtnIdList.add(new BtnID(R.id.btn_72));
        BtnIdList.add(new BtnID(R.id.btn_73));

        // Called last because it reads BtnIdList, filled just above.
        configure_view();
    }

    public void configure_view() {
        BtnCMDList = new ArrayList<BtnCMD>();
        // Index walks BtnIdList in step with the registrations: the first call takes btn_10 for
        // LANGGet, the fifth takes btn_20 for AlarmClockSet. A command added beyond the 28 listed
        // ids would make get throw IndexOutOfBoundsException.
        int Index = 0;
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_LANGGet);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_LANGSet);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_BatLevel);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_TimeGet);

        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_AlarmClockSet);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_AlarmClockGet);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_UserParaSet);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_UISet);

        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_UIGet);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_FuncSet);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_FuncGet);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_FindDev);

        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_SedentaryGet);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_SedentarySet);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_DrinkSet);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_DrinkGet);

        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_RemoteCapOn);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_RemoteCapOFF);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_OpenHearate);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_OpenBldPress);

        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_GetHearate);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_GetBldPress);

        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_PedoTotalDat);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_PedoTimeDat);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_SleepTotalDat);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_sleepTimeDat);

        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_NotiInfo);
        AddTestBtn(BtnIdList.get(Index++).resid, BtPP_CH.CMD_Brlt_Test);

        // One handler instance serves every grid button, since it tells them apart only by view
        // id.
        MyclickOnCl MyclickOnCl = new MyclickOnCl();
        for (int i = 0; i < BtnCMDList.size(); i++) {
            BtnCMDList.get(i).Btn.setOnClickListener(MyclickOnCl);
        }
    }

    public void configure_data() {
    }

    /**
     * 初始化数据
     */
    public void init_data() {
    }

    public void update_View() {
    }

}
