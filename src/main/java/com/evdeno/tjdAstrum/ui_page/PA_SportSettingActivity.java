/*
 * Lets the user set sport options: vibration and light toggles, a sport goal, and a countdown
 * value. The two toggles only flip their label between the strId_open and strId_close strings, so
 * their state lives in the label text. The goal and countdown are entered through a
 * Vw_Dialog_Input. Each one is saved with SharedPreferenceUtil and shown again from storage in
 * onResume. The last dialog opened is kept in mCurDialog so onDestroy can dismiss it.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeno.comm.views.Vw_Dialog_Input;
import com.evdeno.comm.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdAstrum.R;

public class PA_SportSettingActivity extends Activity implements View.OnClickListener
{
    public final static String TAG = "PA_SportSettingActivity";
    TextView tv_set_vib_st,tv_set_light_st,tv_sport_goal_set,tv_sport_downcount_set;
    RelativeLayout rl_sport_goal,rl_sport_downcount;
    private ImageButton iBtn_left;
    ImageView iv_set_vib,iv_set_light;
    private SharedPreferenceUtil sp; // 自己封装的share
    private Dialog mCurDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sports_setting);
        // sp must exist before onResume, which reads the stored goal and countdown.
        sp = new SharedPreferenceUtil(this);
        init_View();

    }

    public void configure_data()
    {

    }

    public void configure_view()
    {
    }


    public void init_data()
    {
    }

    @Override
    public void onDestroy()
    {
        // Dismissing a dialog still showing avoids leaking its window when the activity is
        // destroyed.
        if (mCurDialog != null && mCurDialog.isShowing()) {
            mCurDialog.dismiss();
        }
        mCurDialog = null;
        super.onDestroy();

    }


    @Override
    protected void onStop()
    {
        super.onStop();

    }


    @Override
    protected void onStart()
    {
        super.onStart();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // An empty or missing stored value leaves the layout's default text in place.
        if(!TextUtils.isEmpty(sp.getReciprocal())){
            tv_sport_downcount_set.setText(sp.getReciprocal());
        }
        if(!TextUtils.isEmpty(sp.getMovTarget())){
            tv_sport_goal_set.setText(sp.getMovTarget());
        }

    }


    public void init_View()
    {


        iBtn_left = (ImageButton) this.findViewById(R.id.btn_left);
        iBtn_left.setOnClickListener(this);

        iv_set_vib=(ImageView) this.findViewById(R.id.iv_set_vib);
        iv_set_light=(ImageView) this.findViewById(R.id.iv_set_light);
        iv_set_vib.setOnClickListener(this);
        iv_set_light.setOnClickListener(this);
        tv_set_vib_st=(TextView) this.findViewById(R.id.tv_set_vib_st);
        tv_set_light_st=(TextView) this.findViewById(R.id.tv_set_light_st);
        rl_sport_goal=(RelativeLayout) this.findViewById(R.id.rl_sport_goal);
        rl_sport_downcount=(RelativeLayout) this.findViewById(R.id.rl_sport_downcount);
        rl_sport_goal.setOnClickListener(this);
        rl_sport_downcount.setOnClickListener(this);
        tv_sport_goal_set=(TextView) this.findViewById(R.id.tv_sport_goal_set);
        tv_sport_downcount_set=(TextView) this.findViewById(R.id.tv_sport_downcount_set);


    }




    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.btn_left:
                this.finish();
                break;

            case R.id.iv_set_vib:
                // The label is compared with the strId_close string; any other text, including the
                // initial one, switches it to close.
                if(tv_set_vib_st.getText().toString().equals(getResources().getString(R.string.strId_close))){
                    tv_set_vib_st.setText(getResources().getString(R.string.strId_open));

                }else{
                    tv_set_vib_st.setText(getResources().getString(R.string.strId_close));
                }
                break;

            case R.id.iv_set_light:
                if(tv_set_light_st.getText().toString().equals(getResources().getString(R.string.strId_close))){
                    tv_set_light_st.setText(getResources().getString(R.string.strId_open));
                }else{
                    tv_set_light_st.setText(getResources().getString(R.string.strId_close));

                }

                break;

            case R.id.rl_sport_downcount:
                showDialog_inputDwCount();

                break;

            case R.id.rl_sport_goal:
                showDialog_inputSport_goal();
                break;
        }


    }

    private void showDialog_inputSport_goal()
    {
        // The "target" argument sets this dialog apart from the "countdown" one, which otherwise
        // uses the same arguments.
        Vw_Dialog_Input dialog_input = new Vw_Dialog_Input(PA_SportSettingActivity.this, R.string.Str_NUll, "", "target");
        dialog_input.setOnOKClickListener(new Vw_Dialog_Input.OnOKClickListener()
        {
            @Override
            public void click(String rslt)
            {
                // A null or empty input is ignored, keeping the previously stored goal.
                if (rslt == null) return;
                if (rslt.isEmpty()) return;
                sp.setMovTarget(rslt);// 本地保存
                // The label is set from the stored value rather than from rslt, so it shows what
                // was saved.
                tv_sport_goal_set.setText(sp.getMovTarget());//更改提示


            }
        });
        dialog_input.show();
        // Only the most recent dialog is tracked; opening a second one replaces the reference.
        mCurDialog = dialog_input;
    }
    private void showDialog_inputDwCount()
    {
        Vw_Dialog_Input dialog_input = new Vw_Dialog_Input(PA_SportSettingActivity.this, R.string.Str_NUll, "","countdown");
        dialog_input.setOnOKClickListener(new Vw_Dialog_Input.OnOKClickListener()
        {
            @Override
            public void click(String rslt)
            {
                // Same checks as for the goal: null or empty input leaves the stored countdown
                // unchanged.
                if (rslt == null) return;
                if (rslt.isEmpty()) return;
                sp.setReciprocal(rslt);// 本地保存
                tv_sport_downcount_set.setText(sp.getReciprocal());//更改提示


            }
        });
        dialog_input.show();
        mCurDialog = dialog_input;
    }
}
