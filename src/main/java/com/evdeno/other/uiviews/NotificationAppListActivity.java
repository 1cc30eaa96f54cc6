/*
 * Queries launcher activities once in onCreate and shows them through an ArrayAdapter whose
 * getView binds icon, label and switch for each row. Switch state lives only in ICC_APPData under
 * a per-package key; each bind reads it and each toggle writes it, so a row scrolled back into
 * view shows the stored state.
 */
package com.evdeno.other.uiviews;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.util.List;

/**
 * 推送应用: lists the phone's apps with a switch each; an app switched off ("NotiApp_off_" + its
 * package set to 1) has its notifications kept from the watch (NotiLService reads it).
 */
public class NotificationAppListActivity extends Activity {
	public final static String TAG = "NotificationAppListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_app_list);
		final PackageManager pm = getPackageManager();
		// An app with several launcher activities gets several rows, all sharing one package key.
		List<ResolveInfo> apps = pm.queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
		ListView lv = (ListView) findViewById(R.id.package_list);
		lv.setAdapter(new ArrayAdapter<ResolveInfo>(this, R.layout.otherui_package_list_layout_a, apps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows keep their old content, so every field is set again below.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.otherui_package_list_layout_a, parent, false);
				}
				ResolveInfo ri = getItem(position);
				final String key = "NotiApp_off_" + ri.activityInfo.packageName;
				((ImageView) convertView.findViewById(R.id.package_icon)).setImageDrawable(ri.loadIcon(pm));
				((TextView) convertView.findViewById(R.id.package_text)).setText(ri.loadLabel(pm));
				CompoundButton sw = (CompoundButton) convertView.findViewById(R.id.package_switch);
				// The old listener is removed before setChecked, or setting a recycled switch
				// would fire it and write the previous app's key.
				sw.setOnCheckedChangeListener(null);
				// Only a stored 1 turns the switch off; any other value shows it on.
				sw.setChecked(ICC_APPData.GetInstance().getIntData(key) != 1);
				sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// On stores 0 and off stores 1.
						ICC_APPData.GetInstance().setIntData(key, isChecked ? 0 : 1);
					}
				});
				return convertView;
			}
		});
	}
}
