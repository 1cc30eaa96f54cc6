/*
 * Registers a new account from a phone-number user name and a password. Tapping the register area
 * runs reg_validate; if the input passes, a progress dialog starts, and its end callback calls
 * new_user_register. That method checks the network, then UserRegister posts the name and the MD5
 * of the password asynchronously. parseJsonReg reads the reply: on success it stores the name in
 * SharedPreferenceUtil and the login screen replaces this one. A network failure and an unparsable
 * reply both show the same network message.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.squareup.okhttp.Request;
import com.evdeno.comm.utils.CDownTimer;
import com.evdeno.comm.views.Vw_Dialog_Progress;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.utils.Check;
import com.evdeno.tjdAstrum.utils.NetworkUtil;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.utils.okhttp.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PA_RegisterActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "PA_RegisterActivity";

	private Activity mActivity;
	private ImageButton iBtn_left;
	private EditText ed_register_uname;
	private EditText ed_register_password;
	private RelativeLayout lay_register;

	private SharedPreferenceUtil sp;

	private final int USER_REG=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pa_register_main);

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
		mActivity = this;
		sp = new SharedPreferenceUtil(mActivity);

		iBtn_left = (ImageButton) findViewById(R.id.btn_left);
		ed_register_uname = (EditText)findViewById(R.id.ed_register_uname);
		ed_register_password = (EditText)findViewById(R.id.ed_register_password);

		lay_register = (RelativeLayout) findViewById(R.id.lay_register);
		lay_register.setOnClickListener(this);

		iBtn_left.setOnClickListener(this);
	}
	public	void configure_view() {

	}

	@Override
	public void onClick(View v) {


		switch (v.getId()) {
			case R.id.btn_left:

				mActivity.finish();
				break;

			case R.id.lay_register:

				// reg_validate returns true when the input is rejected, so only a false result
				// goes on to register.
				boolean bBtn = reg_validate();

				if(bBtn == false )
				{
					// The request is not sent at once: it is issued from the OnEnd callback passed
					// to the progress dialog together with the 3000 value.
					Vw_Dialog_Progress.Start(mActivity,null, 3000, new CDownTimer.OnFinishListener() {

						@Override
						public void OnEnd() {
							new_user_register();
						}
					});
				}
				break;
			default:
				break;
		}
	}


	private void new_user_register() {
		if (NetworkUtil.isNetworkAvailable(mActivity) == true) {

			UserRegister();

		} else {
			Vw_Toast.makeText(getResources().getString(R.string.strId_net_work)).show();
		}

	}
	private void UserRegister() {
		String baseURL = "https://api.example/api/app/0.1/auth/reg";
		String host = ICC_APPData.GetInstance().getStringData("Url_Account");
		// A non-empty "Url_Account" value replaces the scheme and host of the default URL, which
		// keeps the path /api/app/0.1/auth/reg.
		if (!TextUtils.isEmpty(host)) baseURL = baseURL.replace("https://api.example", host);
		// Spaces are stripped from the user name here, as in reg_validate and parseJsonReg, so the
		// same value is checked, sent and saved; the password is hashed with Check.getMD5 without
		// stripping.
		OkHttpClientManager.postAsyn(baseURL, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Vw_Toast.makeText(getResources().getString(R.string.strId_net_work)).show();
			}

			@Override
			public void onResponse(String response) {
				Log.i(TAG, "用户注册返回结果---->" + response);
				parseJsonReg(response);
			}
		}, new OkHttpClientManager.Param("UserName", ed_register_uname.getText().toString().replace(" ","")),
				new OkHttpClientManager.Param("PWCode", Check.getMD5(ed_register_password.getText().toString())));
	}

	private void parseJsonReg(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.optString("st");
			String info = jsonObject.optString("inf");
			// Only an "st" value of "ok" or "err" gives feedback; any other status, including a
			// missing field that optString turns into an empty string, ends silently, and "inf" is
			// read but never shown.
			if (status.equals("ok")) {
				// The stripped name is saved before the login screen opens, and this screen then
				// finishes so that back does not return to it.
				sp.setU_Name(ed_register_uname.getText().toString().replace(" ",""));
				Vw_Toast.makeText(getResources().getString(R.string.strId_reg_success)).show();
				startActivity(new Intent(this,PA_LoginActivity.class));
				mActivity.finish();
			} else if (status.equals("err")) {
				//注册失败 用户名已经存在
				Vw_Toast.makeText(getResources().getString(R.string.strId_reg_yi)).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Vw_Toast.makeText(getResources().getString(R.string.strId_net_work)).show();
		}
	}
	//注册输入框的验证
	private boolean reg_validate(){
		String name = ed_register_uname.getText().toString().replace(" ","");
		// An invalid phone number returns true at once, so the password is not checked.
		if (!Check.isLegalPhoneToast(this,name)) {
			return true;
		}

		boolean flag=true;
		// The result is negated so that a valid password gives false, which the caller reads as
		// the input passing.
		return !Check.isValidatePwd(this,ed_register_password.getText().toString(),flag);
	}

}
