/*
 * Signs a user in. onClick strips spaces from the name, validates the name and password and checks
 * the network, then UserLogin posts the name and the password's MD5 asynchronously. A reply with
 * st set to ok saves the name and closes the screen; any other reply, a parse error or a request
 * failure shows a toast and leaves the screen open.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.evdeno.comm.views.Vw_Toast;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.utils.Check;
import com.evdeno.tjdAstrum.utils.NetworkUtil;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.utils.okhttp.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面: signs in to the account service with the user name and the password's MD5; the
 * registration screen is one tap away. Its callers only open it (registration, the Mine tab).
 */
public class PA_LoginActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "PA_LoginActivity";

	private EditText ed_login_uname;
	private EditText ed_login_password;
	/**
	 * Holds the saved user name that prefills the name field.
	 */
	private SharedPreferenceUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_login_main);
		sp = new SharedPreferenceUtil(this);
		ed_login_uname = (EditText) findViewById(R.id.ed_login_uname);
		ed_login_password = (EditText) findViewById(R.id.ed_login_password);
		// 注册成功后保存的用户名
		if (!TextUtils.isEmpty(sp.getU_Name())) {
			ed_login_uname.setText(sp.getU_Name());
		}
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.lay_login).setOnClickListener(this);
		findViewById(R.id.rl_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.rl_register:
				// This screen closes, so backing out of registration does not return to it.
				startActivity(new Intent(this, PA_RegisterActivity.class));
				finish();
				break;
			case R.id.lay_login:
				String name = ed_login_uname.getText().toString().replace(" ", "");
				// If either check fails, nothing is sent.
				if (!Check.isLegalPhoneToast(this, name) || !Check.isValidatePwd(this, ed_login_password.getText().toString(), true)) {
					break;
				}
				if (NetworkUtil.isNetworkAvailable(this)) {
					UserLogin(name);
				} else {
					Vw_Toast.makeText(getResources().getString(R.string.strId_net_work)).show();
				}
				break;
			default:
				break;
		}
	}

	private void UserLogin(final String name) {
		String baseURL = "https://api.example/api/app/0.1/auth/login";
		String host = ICC_APPData.GetInstance().getStringData("Url_Account");
		// A non-empty Url_Account value replaces the default scheme and host and keeps the login
		// path.
		if (!TextUtils.isEmpty(host)) baseURL = baseURL.replace("https://api.example", host);
		OkHttpClientManager.postAsyn(baseURL, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				// Request failures show the same login-error toast as unreadable replies.
				Vw_Toast.makeText(getResources().getString(R.string.strId_login_erro)).show();
			}

			@Override
			public void onResponse(String response) {
				Log.i(TAG, "用户登录返回结果---->" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing st counts as a failed login, because optString then gives no match
					// for ok.
					if (jsonObject.optString("st").equals("ok")) {
						// The saved name prefills the field the next time this screen opens.
						sp.setU_Name(name);
						finish();
					} else {
						Vw_Toast.makeText(getResources().getString(R.string.strId_login_fail)).show();
					}
				} catch (JSONException e) {
					Vw_Toast.makeText(getResources().getString(R.string.strId_login_erro)).show();
				}
			}
		}, new OkHttpClientManager.Param("UserName", name),
				new OkHttpClientManager.Param("PWCode", Check.getMD5(ed_login_password.getText().toString())));
	}
}
