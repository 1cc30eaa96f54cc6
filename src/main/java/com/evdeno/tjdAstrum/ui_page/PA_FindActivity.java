/*
 * Screen for finding the band: init_View prepares BTMTK_Ctr's find-device config and then binds
 * its view handling to the btn_findme image with a start and a stop drawable. Each tap on that
 * image is passed to BTMTK_Ctr.FindeDevice_onClick, and the left button closes the screen.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdAstrum.ctrls.BTMTK_Ctr;

/**
 * 查找设备
 */
public class PA_FindActivity extends Activity implements View.OnClickListener {
    public final static String TAG = "PA_FindActivity";
    private ImageButton iBtn_left;
    private ImageView btn_findme;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pa_findme_main);
        init_View();
    }
    @Override
    public   void onDestroy()
    {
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




    public void init_View() {

        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        iBtn_left.setOnClickListener(this);

        btn_findme	= (ImageView)findViewById(R.id.btn_findme);
        btn_findme.setOnClickListener(this);

        // Config is set up before the view is bound, and both go through the shared BTMTK_Ctr
        // instance, so this activity keeps no find state of its own.
        BTMTK_Ctr.getMe().Init_FindeDevice_config();
        BTMTK_Ctr.getMe().Init_FindeDevice_view(this, R.id.btn_findme,
                R.drawable.move_icon_begin, R.drawable.move_icon_stop);

    }


    public void configure_view() {


    }

    public void configure_data() {


    }

    public void init_data() {


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_findme:
                BTMTK_Ctr.getMe().FindeDevice_onClick(v);
                break;
        }
    }

}
