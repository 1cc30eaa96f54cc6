/*
 * Shows four on/off switches for message push types and keeps each one in step with an integer
 * flag in the shared ICC_APPData store, where 1 means on and 0 means off. onCreate inflates the
 * layout and calls init_View, which finds the views and then calls configure_view. configure_view
 * sets every switch from its stored flag first, and only afterwards attaches one shared change
 * listener that writes the flags back. Changes are saved as soon as a switch is flipped, so the
 * back button only has to close the screen.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.icentre.ICC_APPData;

public class PA_PushMsgActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "PA_PushMsgActivity";

	private ImageButton iBtn_left;

	private Switch sw_QQ;
	private Switch sw_Wx;
	private Switch sw_Call;
	private Switch sw_Sms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pa_pushmsg_main);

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

	}

	public	void init_data() {

	}
	public	void configure_data() {

	}
	public	void init_View() {

		iBtn_left = (ImageButton) findViewById(R.id.btn_left);
		iBtn_left.setOnClickListener(this);

		sw_QQ = (Switch) findViewById(R.id.cb_QQ);
		sw_Wx= (Switch) findViewById(R.id.cb_Wx);
		sw_Call= (Switch) findViewById(R.id.cb_call);
		sw_Sms= (Switch) findViewById(R.id.cb_Sms);

		configure_view();
	}
	public	void configure_view() {

		// Any stored value other than 1, not only 0, leaves the switch off.
		if (ICC_APPData.GetInstance().getIntData("pushMsg_QQ") == 1) {
			sw_QQ.setChecked(true);
		}
		else {
			sw_QQ.setChecked(false);
		}

		if (ICC_APPData.GetInstance().getIntData("pushMsg_Wx") == 1) {
			sw_Wx.setChecked(true);
		}
		else {
			sw_Wx.setChecked(false);
		}

		if (ICC_APPData.GetInstance().getIntData("pushMsg_call") == 1) {
			sw_Call.setChecked(true);
		}
		else {
			sw_Call.setChecked(false);
		}

		if (ICC_APPData.GetInstance().getIntData("pushMsg_Sms") == 1) {
			sw_Sms.setChecked(true);
		}
		else {
			sw_Sms.setChecked(false);
		}


		// The listener is attached only after the initial setChecked calls above, so loading the
		// stored state does not write the same flags straight back.
		CompoundButton.OnCheckedChangeListener check = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int id = buttonView.getId();
				// One listener serves all four switches, so the view id decides which key to
				// write; an id not listed here is ignored.
				switch (id) {
					case R.id.cb_QQ:
						if(isChecked){
							ICC_APPData.GetInstance().setIntData("pushMsg_QQ",1);
						}else{
							ICC_APPData.GetInstance().setIntData("pushMsg_QQ",0);
						}
						break;
					case R.id.cb_Wx:
						if(isChecked){
							ICC_APPData.GetInstance().setIntData("pushMsg_Wx",1);
						}else{
							ICC_APPData.GetInstance().setIntData("pushMsg_Wx",0);
						}
						break;
					case R.id.cb_Sms:
						if(isChecked){
							ICC_APPData.GetInstance().setIntData("pushMsg_Sms",1);
						}else{
							ICC_APPData.GetInstance().setIntData("pushMsg_Sms",0);
						}
						break;
					case R.id.cb_call:
						if(isChecked){
							ICC_APPData.GetInstance().setIntData("pushMsg_call",1);
						}else{
							ICC_APPData.GetInstance().setIntData("pushMsg_call",0);
						}
						break;
				}
			}
		};

		sw_QQ.setOnCheckedChangeListener(check);
		sw_Wx.setOnCheckedChangeListener(check);
		sw_Call.setOnCheckedChangeListener(check);
		sw_Sms.setOnCheckedChangeListener(check);

	}

	@Override
	public void onClick(View v) {


		// Only the title-bar back button is handled, and it needs no save step because each switch
		// stored its flag when it changed.
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			default:
				break;
		}
	}
}
