/*
 * A full-width confirmation dialog showing a title and a message, taken from string resource ids
 * or from a plain message string. The left button just dismisses it. The right one calls the OK
 * listener, if one is set, and then dismisses it.
 */
package com.evdeno.comm.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;

public class Vw_Dialog_MakeSure extends Dialog implements View.OnClickListener {
    private int title;
    /**
     * String resource id of the message; 0 means the string field is used instead.
     */
    private int content = 0;
    private String contentStr = null;
    private TextView tv_content;
    private TextView tv_title;
    public Button btn_a;
    private Button btn_b;
    private Context context;

    public Vw_Dialog_MakeSure(Activity context, int _title, int content) {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = _title;
        this.content = content;
        this.contentStr = null;
        this.context = context;
    }

    /**
     * Takes any Context, unlike the resource-id constructor, which needs an Activity; the message
     * here is a plain string.
     */
    public Vw_Dialog_MakeSure(Context context, int _title, String strContent) {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = _title;
        this.content = 0;
        this.contentStr = strContent;
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.vw_dlg_make_sure, null);
        this.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies full width and wrap height to the window, so the dialog spans the screen
        // horizontally.
        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_a = (Button) findViewById(R.id.btn_a);
        btn_b = (Button) findViewById(R.id.btn_b);
        tv_title.setText(title);
        if (content != 0) {
            tv_content.setText(content);
        }
        // Applied after the resource message, so a non-null string replaces it.
        if (contentStr != null) {
            tv_content.setText(contentStr);
        }
        btn_a.setOnClickListener(this);
        btn_b.setOnClickListener(this);

    }

    private OnOKClickListener mOnOKClickListener;

    public interface OnOKClickListener {
        void click();
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        this.mOnOKClickListener = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_a:
                this.dismiss();
                break;

            case R.id.btn_b:
                // With no listener set, OK behaves like the left button and only dismisses.
                if (mOnOKClickListener != null) {
                    mOnOKClickListener.click();
                }
                this.dismiss();
                break;

            default:
                break;
        }
    }

}
