/*
 * Shows the app name with its version label and the installed version name; the left button closes
 * the screen.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;

/**
 * 关于: the app's name and version.
 */
public class PA_AboutActivity extends Activity {
	public final static String TAG = "PA_AboutActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_about);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Stays empty when the package lookup fails, so the line still shows the name and the
		// label.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.text_version)).setText(getString(R.string.app_name) + " " + getString(R.string.version) + " " + version);
	}
}
