package com.mtk.bluetoothle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the MediaTek companion app's AlertSettingPreference screen (proximity and range
 * alert settings of the watch; a device SDK no registry serves): a plain screen with its title.
 */
public class AlertSettingPreference extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText("Alert settings");
        setContentView(tv);
    }
}
