/*
 * Activity that shows a KCalendar month grid for picking a day and returns the chosen date to its
 * caller. onCreate reads an optional "date" extra, whose first two '-'-separated parts are the
 * year and month. It opens the grid at that month and highlights that day. Tapping a day in the
 * displayed month highlights it, sets RESULT_OK with the string under the extra key "Date" and
 * finishes. Tapping a spill-over day from an adjacent month only pages the grid. The month
 * buttons, the today label and a month-change listener keep the header text in step with the grid.
 */
package com.evdeno.comm.views.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdeno.tjdAstrum.Applct;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.ui_page.BaseActivity;

import java.util.Date;

public class CalendarView extends BaseActivity implements View.OnClickListener{
	private Activity mContext;
	private KCalendar calendar;
	String date = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vw_calendar);
		Applct.getInstance().addActivity(this);
		mContext = this;
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		Date now = new Date();
		calendar = (KCalendar)findViewById(R.id.calendar);
		// Passes the current time to KCalendar as its maximum day.
		calendar.setMaxDay(now);
		final TextView tv_calendar_month=(TextView)findViewById(R.id.tv_calendar_month);
		tv_calendar_month.setText(calendar.getCalendarYear() + "-" + calendar.getCalendarMonth());
		date = getIntent().getStringExtra("date");
		if(date != null && !TextUtils.isEmpty(date)){
			// The extra must begin with a numeric year and month, e.g. "2024-3-15" gives 2024 and
			// 3; a value with no '-' throws ArrayIndexOutOfBoundsException and a non-number throws
			// NumberFormatException.
			int yearNum2 = Integer.parseInt(date.split("-")[0]);
			int monthNum2 = Integer.parseInt(date.split("-")[1])	;
			tv_calendar_month.setText(yearNum2 + "-" + monthNum2);	
		
			calendar.showCalendar(yearNum2, monthNum2);
			calendar.setCalendarDayBgColor(date,R.drawable.calendar_date_focused);
		}
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			
			@Override
			public void onCalendarNorClick(){
			}

			//获取所点击的时间
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				
				int month=Integer.parseInt(dateFormat.split("-")[1]);
				// Compares the tapped month with the displayed one, and a difference of 11 covers
				// the year edge: showing January (1) and tapping a December day gives 1 - 12 =
				// -11, so the grid pages back instead of selecting.
				if(calendar.getCalendarMonth()-month==1 //跨年ref  
                        ||calendar.getCalendarMonth()-month==-11){
					calendar.lastMonth();
				}else if(month-calendar.getCalendarMonth()==1 //跨年ref
						||month-calendar.getCalendarMonth()==-11){
					calendar.nextMonth();
				}else{
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat,
							R.drawable.calendar_date_focused);
					// Only a day in the displayed month ends the activity; the result key is
					// "Date" with a capital D, unlike the incoming "date" extra.
					date = dateFormat;
					System.out.println(date);
					Intent intent = new Intent();
					intent.putExtra("Date", date);
					setResult(RESULT_OK,intent); 
					finish();
				}
			}
		});
		
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			
			@Override
			public void onCalendarDateChanged(int year, int month) {
				tv_calendar_month.setText(year + "-" + month);
			}
		});
		
		
		((ImageButton)findViewById(R.id.btn_last_month)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendar.lastMonth();
			}
		});

		((ImageButton)findViewById(R.id.btn_next_month)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendar.nextMonth();
			}
		});
		
		((TextView)findViewById(R.id.tv_calendar_now)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				calendar.toNow();
			}
		});
	}

	
	@Override
	public void onClick(View v) {
		// btn_right is also routed here but matches no case, so its click does nothing.
		switch (v.getId()) {
		case R.id.btn_left:
			// 返回
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the ACTION_DOWN of the back key is consumed here; returning true without
			// calling super keeps BaseActivity's handling out of it.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
