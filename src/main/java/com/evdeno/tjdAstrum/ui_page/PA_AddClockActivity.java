/*
 * An Android screen for setting one alarm slot on a Bluetooth-connected device. onCreate reads the
 * slot id and on/off switch from the intent and binds the views. onResume then reloads the slot's
 * stored hour, minute, interval and weekdays from SharedPreferenceUtil. The user picks the hour
 * and minute on two PickerViews, the interval from a popup, and the days on seven checkboxes. The
 * confirm button builds a hex payload, sends it through DevBt_Mgr, saves the choices as "mid"
 * preferences, and either closes the screen or shows a toast that depends on the send result.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.views.PickerView;
import com.evdeno.comm.views.RewritePopwindow;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

import java.util.ArrayList;
import java.util.List;

/**
 *  更加精细闹钟推送
 */
public class PA_AddClockActivity extends Activity implements View.OnClickListener{

	public final static String		TAG      = "PA_AddClockActivity";
	
	private Button tt_left_cancel,tt_right_com;
	private TimePicker tpPicker_clock;
	private TextView tp_clock_hour,tp_clock_minute;
	private RelativeLayout lay_clock;
	private TextView 	  tt_right_minute,tt_right_fen;
	private RewritePopwindow  mPopwindow;
	private CheckBox check_sunday,check_monday,check_tuesday,
						check_wednesday,check_thursday,check_friday,check_saturday;
	/**
	 * Index 0 is Sunday through index 6 for Saturday. SelectWeekDay_en and the weekday byte array
	 * built in Get_weekDay_en use the same indexes.
	 */
	private CheckBox []weekDay_CheckG 		 = new CheckBox[7];
	/**
	 * Filled from preferences in reinit_View and refreshed from the checkboxes in Get_weekDay_en
	 * before it is saved.
	 */
	private boolean  []SelectWeekDay_en   	 = new boolean [7]; 
	private SharedPreferenceUtil sp;
	PickerView minute_pv,second_pv;
	/**
	 * These stay null until a picker, the popup or stored preferences supply a value; clock_sett
	 * sends nothing unless all three are non-empty.
	 */
	private String SelectHour_Str,SelectMinute_Str,SelectInterval_Str;
	private int clock_id;
	private int clock_switch;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pa__add_clock);
        
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so a missing extra selects slot 0 with the
        // switch value 0.
        clock_id = bundle.getInt("clock_id");
        clock_switch = bundle.getInt("clock_switch");
        
        init_View();
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy()-------->");
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Runs on every resume, so stored preferences are read again each time the screen comes
    	// back to the foreground.
    	reinit_View();
    }

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		int id = v.getId();
		
		switch(id)
		{
		case R.id.tt_left_cancel:
			
			finish();
			break;
		case R.id.tt_right_com:
			
			clock_sett();
			break;
		case R.id.lay_clock:
			
			// A new popup is built on each tap; itemsOnClick handles the row chosen in it.
			mPopwindow = new RewritePopwindow(this,itemsOnClick);
	    	mPopwindow.showAtLocation(v,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
		
	}
	
    public void init_View(){
    	sp=new SharedPreferenceUtil(this);
    	tt_left_cancel  =(Button)findViewById(R.id.tt_left_cancel);
    	tt_right_com    =(Button)findViewById(R.id.tt_right_com);
    	tpPicker_clock  =(TimePicker)findViewById(R.id.tpPicker_clock);
    	tp_clock_hour   =(TextView)findViewById(R.id.tp_clock_hour);
    	tp_clock_minute =(TextView)findViewById(R.id.tp_clock_minute);
    	lay_clock		=(RelativeLayout)findViewById(R.id.lay_clock);
    	tt_right_minute =(TextView)findViewById(R.id.tt_right_minute);
    	tt_right_fen	=(TextView)findViewById(R.id.tt_right_fen);
    	check_sunday    =(CheckBox)findViewById(R.id.clock_set_checkbox_sunday);
    	check_monday    =(CheckBox)findViewById(R.id.clock_set_checkbox_monday);
    	check_tuesday   =(CheckBox)findViewById(R.id.clock_set_checkbox_tuesday);
    	check_wednesday =(CheckBox)findViewById(R.id.clock_set_checkbox_wednesday);
    	check_thursday  =(CheckBox)findViewById(R.id.clock_set_checkbox_thursday);
    	check_friday    =(CheckBox)findViewById(R.id.clock_set_checkbox_friday);
    	check_saturday  =(CheckBox)findViewById(R.id.clock_set_checkbox_saturday);
    	    	
    	weekDay_CheckG[0]= check_sunday;
    	weekDay_CheckG[1]= check_monday;
    	weekDay_CheckG[2]= check_tuesday;
    	weekDay_CheckG[3]= check_wednesday;
    	weekDay_CheckG[4]= check_thursday;
    	weekDay_CheckG[5]= check_friday;
    	weekDay_CheckG[6]= check_saturday;
    	
    	tt_left_cancel.setOnClickListener(this);
    	tt_right_com.setOnClickListener(this);
    	lay_clock.setOnClickListener(this);
    	
    	minute_pv=(PickerView)findViewById(R.id.minute_pv);
    	second_pv=(PickerView)findViewById(R.id.second_pv);
    	
    	// Must run after minute_pv and second_pv are bound above, because it sets their data and
    	// listeners.
    	clock_view();
    }
    
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
  		  
  	      @Override
  	      public void onClick(View v) {
  	    	  // Closes the popup and sets the window alpha back to 1 before applying the chosen
  	    	  // interval.
  	    	  mPopwindow.dismiss();
  	    	  mPopwindow.backgroundAlpha(PA_AddClockActivity.this, 1f);
  	    	  int id = v.getId();
  	    	  switch(id)
  	    	  {
  	    	  case R.id.lay_one_time:
  				tt_right_minute.setText("10");
  				SelectInterval_Str = "10";
  				tt_right_fen.setVisibility(View.VISIBLE);
  				break;
  	    	  case R.id.lay_two_time:
  	    		tt_right_minute.setText("20");
  	    		SelectInterval_Str = "20";
  	    		tt_right_fen.setVisibility(View.VISIBLE);
  	    		break;
  	    	  case R.id.lay_three_time:
  	  			tt_right_minute.setText("30");
  	  		    SelectInterval_Str = "30";
  	  		    tt_right_fen.setVisibility(View.VISIBLE);
  	  		    break;
  	    	  case R.id.tt_wu_time:
  	    		// The "无" choice is stored as the interval string; clock_sett turns it into 0
  	    		// before encoding.
  	    		tt_right_minute.setText("无");
  		    	SelectInterval_Str = "无";
  		    	// Only this branch hides the minutes unit label; the numeric choices show it
  		    	// again.
  		    	tt_right_fen.setVisibility(View.GONE);
  		    	break;
  	    	  }
  	    }
  	}; 
    
    private void clock_view()
    {			
		List<String> season_data = new ArrayList<String>();
		List<String> minute_data = new ArrayList<String>();
		// Builds zero-padded labels "00" to "23", so each list position equals its number; for
		// example, position 7 holds "07".
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				season_data.add("0" + i);
			} else {
				season_data.add("" + i);
			}
		}

		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				minute_data.add("0" + i);
			} else {
				minute_data.add("" + i);
			}
		}

		// minute_pv receives the hour list and second_pv the minute list; each selection updates
		// both the label and the matching Select string.
		minute_pv.setData(season_data);
		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				tp_clock_hour.setText("" + text);
				
				SelectHour_Str = text;
			}
		});
	
		second_pv.setData(minute_data);
		second_pv.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				tp_clock_minute.setText(""+text);
				
				SelectMinute_Str = text;
			}
		});
    }
    
    private void reinit_View()
    {
    	// Only slot ids 0 to 4 load stored values; any other id keeps the pickers' initial state
    	// and null selections.
    	if(clock_id>=0&&clock_id<=4)
    	{
           	SelectHour_Str = sp.getClockHour(clock_id);
	       	SelectMinute_Str = sp.getClockMinute(clock_id);
	       	SelectInterval_Str = sp.getClockInterval(clock_id); 
	       
	       	for(int i=0; i<7; i++)
	       	{
	       		SelectWeekDay_en[i]=sp.getWeek_day(i,clock_id);
	       	}
	       	
	       	if (SelectHour_Str!=null && SelectMinute_Str!=null) {
	       		
	       		// The stored strings are zero-padded numbers, so "07" parses to 7 and matches the
	       		// list position built in clock_view.
	       		minute_pv.setSelected(Integer.parseInt(SelectHour_Str));
	       		second_pv.setSelected(Integer.parseInt(SelectMinute_Str));
	       		tp_clock_hour.setText(SelectHour_Str);
				tp_clock_minute.setText(SelectMinute_Str);
				
	       	}
	       	
	       	// The interval label changes only when a stored interval exists; otherwise it keeps
	       	// its layout text.
	       	if(sp.getClockInterval(clock_id)!=null){
	       		
	       		tt_right_minute.setText(SelectInterval_Str);
	       	}

	       	for(int i=0;i<7;i++)
	       	{
	       		if(SelectWeekDay_en[i]==true)
	       		{
	       			weekDay_CheckG[i].setChecked(true);
	       		}
	       		else
	       		{
	       			weekDay_CheckG[i].setChecked(false);
	       		}
	       	}
       }
    }
    
    private byte[] Get_weekDay_en()
    {
    	// There are eight bytes, but only the first seven are set from the checkboxes, so the last
    	// one always stays 0. All eight go to Hex.SetByte8G, whose result is sent as one byte.
    	byte [] weekDay = {0, 0, 0, 0, 0, 0, 0, 0};
    	// The flag is reset on each call and set to 1 when any day is checked; clock_sett reads it
    	// right after this call.
    	weekdat_check_flg=0;
    	
    	for(int i=0; i<7; i++)
    	{
    		if(weekDay_CheckG[i].isChecked())
    		{
    			weekDay[i] = 1;
    			
    			weekdat_check_flg=1;
    			SelectWeekDay_en[i]=true;
    		}
    		else
    		{
    			SelectWeekDay_en[i]=false;
    		}
    	}
    	
    	return weekDay;
    }
    
	private int weekdat_check_flg = 0;
    
    private void save_Mid_Data()
    {
        // The time and interval are saved only when all three strings are present, but weekdays,
        // switch and id are saved every time.
        if(SelectHour_Str!=null && SelectHour_Str.length()!=0 &&
           SelectMinute_Str!=null && SelectMinute_Str.length()!=0 && 
           SelectInterval_Str!=null && SelectInterval_Str.length()!=0)
        {
        	sp.setClockHour_mid(SelectHour_Str);
    		sp.setClockMinute_mid(SelectMinute_Str);
    		sp.setClockInterval_mid(SelectInterval_Str);
        }  
        
		for(int i=0;i<7;i++)
		{
			sp.setWeek_day_mid(i,clock_id,SelectWeekDay_en[i]);
		}
		
		sp.setSwitch_mid(clock_switch);
		sp.setClockId_mid(clock_id);
    }
    
    private void clock_sett()
    {
    	// Must run before the flag check, because it sets weekdat_check_flg and syncs
    	// SelectWeekDay_en, which save_Mid_Data writes later.
    	byte[] weekDay_buf=Get_weekDay_en();
    	
		if(weekdat_check_flg==0)  
		{
			Vw_Toast.makeText(getResources().getString(R.string.strId_select_cycle)).show();
			return;
		}
		
		if(SelectHour_Str!=null && SelectHour_Str.length()!=0 &&
		   SelectMinute_Str!=null && SelectMinute_Str.length()!=0 && 
		   SelectInterval_Str!=null && SelectInterval_Str.length()!=0)
	    {
			int CH_Hour=Integer.parseInt(SelectHour_Str);
			int CH_Minute=Integer.parseInt(SelectMinute_Str);
			// For example, "20" gives 20, while "无" gives 0 instead of going to parseInt.
			int CH_TimeSetSpan="无".equals(SelectInterval_Str) ? 0 : Integer.parseInt(SelectInterval_Str);
			
			// Each field is cast to a byte, which keeps only the low 8 bits, and becomes one hex
			// value. The payload order is slot id, switch, type 2, interval, weekdays, hour,
			// minute.
			String target_Id = Hex.GetOneValueHexStr((byte)clock_id);
			String Cmder_Switch = Hex.GetOneValueHexStr((byte)clock_switch);  
			String Cmder_ClockTye = Hex.GetOneValueHexStr((byte)2); 
			String Cmder_CH_TimeSetSpan = Hex.GetOneValueHexStr((byte)CH_TimeSetSpan);
			String Cmder_Weekday = Hex.GetOneValueHexStr(Hex.SetByte8G(weekDay_buf)); 
			String Cmder_CH_Hour   = Hex.GetOneValueHexStr((byte)CH_Hour);
			String Cmder_CH_Minute = Hex.GetOneValueHexStr((byte)CH_Minute);
			
			// The returned code rst picks the outcome below; the literal arguments are passed
			// through unchanged.
			int rst = DevBt_Mgr.getMe().OCmder(1, 1, BtPP_CH.CMD_Brlt_AlarmClockSet,
					(target_Id+Cmder_Switch+Cmder_ClockTye+Cmder_CH_TimeSetSpan+Cmder_Weekday+Cmder_CH_Hour+Cmder_CH_Minute)
					, 3000);
			
			// Runs before the result is checked, so the mid preferences are updated even when the
			// send reports a failure code.
			save_Mid_Data();
			
			// Codes -3 and -4 share one message, while -2 and -1 each have their own; in these
			// cases the screen stays open. Any other code closes it.
			if(rst==-3 || rst==-4)
			{
				Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
			}
			else if(rst==-2)
			{
				Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
			}
			else if(rst==-1)
			{
				Vw_Toast.makeText(getResources().getString(R.string.strId_later)).show();
			}
			else
			{	
				finish();
			}
	    }
    }
}
