package com.mtk.app.applist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the MediaTek companion app's ApplistActivity (the watch's application list and
 * installer; a device SDK no registry serves): a plain screen with its title. Nothing is
 * installed, so the install state stays 0.
 */
public class ApplistActivity extends Activity {

    // 后台安装状态, 0 = 未安装
    public static int mGetStautsState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText("Watch applications");
        setContentView(tv);
    }
}
