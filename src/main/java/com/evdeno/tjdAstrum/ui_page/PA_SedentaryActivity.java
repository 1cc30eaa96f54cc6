/*
 * Lets the user view and set a sedentary reminder interval on a Bluetooth band, chosen as 0 to 3
 * hours and 10 to 50 minutes on two PickerViews. Each onResume sends a sedentary-get command
 * through DevBt_Mgr, installs a protocol listener and shows any interval saved in
 * SharedPreferenceUtil; onPause removes the listener. Confirming sends the total minutes as one
 * byte with a set command. The listener handles replies on the UI thread: a set reply saves the
 * chosen values and closes the screen, while a get reply decodes the band's minutes and updates
 * both the pickers and the saved values.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.views.PickerView;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

import java.util.ArrayList;
import java.util.List;

public class PA_SedentaryActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "PA_SedentaryActivity";
	
	private SharedPreferenceUtil sp;
	
	private ImageButton iBtn_left;
	private Button tt_left_cancel;
	private Button tt_right_com;
	private TextView tt_right_hour;
	private TextView tt_right_minute;
	/**
	 * These hold the text view values at confirm time, so that the set reply can save exactly what
	 * was sent.
	 */
	private String HourStr=null;
	private String MinStr=null;
	
	PickerView minute_pv;
	PickerView second_pv;
	
	/**
	 * Minute choices, each at the same index in second_pv, so 10 is index 0 and 50 is index 4.
	 */
	public static final int[] TARGET_TIME = { 10, 20, 30, 40, 50};
	
	Activity mActivity=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_pa__sedentary);
		
		init_View();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.e(TAG, "onDestroy()-------->");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The listener is cleared here and reinstalled in onResume, so band replies reach this
		// screen only while it is in front.
		DevBt_Mgr.getMe().SetPPListener(null);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The band's current interval is requested every time the screen comes to the front, and
		// the answer is decoded in sed_listener.
		DevBt_Mgr.getMe().OCmder(1, 1,
				BtPP_CH.CMD_Brlt_SedentaryGet, "", 3000);
		sed_listener();
		
		// Stored values are shown only when both the hour and the minute are non-empty.
		if((sp.getSedHour()!=null && sp.getSedHour().length()!=0)&&(sp.getSedMinute()!=null&& sp.getSedMinute().length()!=0))
		{
			tt_right_hour.setText(sp.getSedHour());
			tt_right_minute.setText(sp.getSedMinute());
			
//			设置之前选择的项目
			minute_pv.setSelected(Integer.parseInt((sp.getSedHour())));
			
			// Hours index the picker directly, so "1" and "01" both select index 1; minutes map to
			// indices 0 to 4, and any other stored minute leaves second_pv unchanged.
			if(sp.getSedMinute().equals("10")){
				second_pv.setSelected(0);
			}else if(sp.getSedMinute().equals("20")){
				second_pv.setSelected(1);
			}else if(sp.getSedMinute().equals("30")){
				second_pv.setSelected(2);
			}else if(sp.getSedMinute().equals("40")){
				second_pv.setSelected(3);
			}else if(sp.getSedMinute().equals("50")){
				second_pv.setSelected(4);
			}
		}
	}
	
	private void sed_listener() {
		DevBt_Mgr.getMe().SetPPListener(new BtPP_CH.BTPP_Listener() {
			
			@Override
			public void Pro(int lineType, int chType, String inTempStr) {
				Log.e(TAG, "inTempStr:"+ inTempStr );
				// Replies with line type 3, and timeout strings, are dropped before any parsing.
				if(lineType == 3)
				{  
					return;
				}
				
				if(inTempStr.contains("TimerOut")) //超时的字符串提前返回
					return;
				
				BtPP_CH.Ck_PP_Brlt(1, "", inTempStr);
				// GRlt_PP_Brlt yields the command the reply answers, and that result picks the set
				// or get branch below.
				final String retstr1 = BtPP_CH.GRlt_PP_Brlt("", inTempStr);
				
				// runOnUiThread runs the view and toast work on the main thread, whichever thread
				// delivers the reply.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						if(retstr1.equals(BtPP_CH.CMD_Brlt_SedentarySet))
						{
							sp.setSedHour(HourStr);
							sp.setSedMinute(MinStr);
							Vw_Toast.makeText(getResources().getString(R.string.strId_sed_success)).show();
							DevBt_Mgr.getMe().OCmder(1, 1,
									BtPP_CH.CMD_Brlt_SedentaryGet, "", 3000);
							mActivity.finish();
						}else if(retstr1.equals(BtPP_CH.CMD_Brlt_SedentaryGet))
						{
							// Characters 8 and 9 of the reply are two hex digits giving the total
							// minutes; for example "5A" is 90, which splits into 1 hour and 30
							// minutes.
							String minutes = inTempStr.substring(8, 10);
							Log.e(TAG, "minutes:"+ minutes );
							int sed_minute = Integer.parseInt(minutes, 16);
							int hours = sed_minute/60;
							int minute = sed_minute%60;
							sp.setSedHour(String.valueOf(hours));
							sp.setSedMinute(String.valueOf(minute));
							tt_right_hour.setText(String.valueOf(hours));
							tt_right_minute.setText(String.valueOf(minute));
							// The hour goes in directly as the index, because hour item i sits at
							// index i.
							minute_pv.setSelected(hours);
							// second_pv only holds multiples of 10 from 10 to 50; 30 selects index
							// 30/10-1 = 2, while a value such as 35 or 0 leaves the picker as it
							// was.
							if (minute % 10 == 0 && minute >= 10 && minute <= 50) {
								second_pv.setSelected(minute / 10 - 1);
							}
						}
					}
				});
			}
		});
	}
	
	public void init_View() {
		mActivity=this;
		
		sp=new SharedPreferenceUtil(this);
		
		iBtn_left = (ImageButton) findViewById(R.id.btn_left);
		tt_left_cancel = (Button) findViewById(R.id.tt_left_cancel);
		tt_right_com = (Button) findViewById(R.id.tt_right_com);
		tt_right_hour = (TextView) findViewById(R.id.tt_right_hour);
		tt_right_minute = (TextView) findViewById(R.id.tt_right_minute);
		
		minute_pv=(PickerView)findViewById(R.id.minute_pv);
		second_pv=(PickerView)findViewById(R.id.second_pv);
		
		iBtn_left.setOnClickListener(this);
		tt_left_cancel.setOnClickListener(this);
		tt_right_com.setOnClickListener(this);
		
		sedentary_view();
	}
	
	/*
	 * 久坐时间设置
	 */
	private void sedentary_view()
	{
		//小时选项00-03
		List<String> hourArr=new ArrayList<String>();
        List<String> minuteArr=new ArrayList<String>();
        
        // The hour labels run from "00" to "03", so each picker index equals its hour value.
        for (int i = 0; i <4; i++) {
        	hourArr.add("0"+i);
        }
        for (int i = 0; i < TARGET_TIME.length; i++) {
        	minuteArr.add(TARGET_TIME[i]+"");
		}
        
        minute_pv.setData(hourArr);
        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
            	tt_right_hour.setText(""+text);
            }
        });
        
        second_pv.setData(minuteArr);
        second_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
            	tt_right_minute.setText(""+text);
            }
        });
	}
	
	@Override
	public void onClick(View v) {
		Intent mIntent=new Intent();
		
		switch (v.getId()) {
		
		case R.id.btn_left:
			finish();
			break;
			
		case R.id.tt_left_cancel:
			finish();
			break;
			
		case R.id.tt_right_com:
			HourStr=tt_right_hour.getText().toString();
			MinStr=tt_right_minute.getText().toString();
			if(HourStr!=null&&MinStr!=null)
			{
				int hour=Integer.parseInt(HourStr);
				int minute=Integer.parseInt(MinStr);
				// Total minutes: 2 hours 40 gives 160, and the largest choice, 3:50, gives 230,
				// which still fits in one unsigned byte before it is turned into hex.
				int number=(hour*60)+minute;
				
				int r=DevBt_Mgr.getMe().OCmder(1, 1,
						BtPP_CH.CMD_Brlt_SedentarySet, 
						Hex.GetOneValueHexStr((byte)number),3000);
				
				// Negative results from OCmder each pick a warning; any other result shows nothing
				// here, and success is reported only when the set reply reaches the listener.
				if (r == -3 || r == -4) {
					Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
				}
				else if (r == -2) {
					Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
				}
				else if (r == -1) {
					Vw_Toast.makeText(getResources().getString(R.string.strId_later)).show();
				}
			}
			break;
		}
	}
	
}
