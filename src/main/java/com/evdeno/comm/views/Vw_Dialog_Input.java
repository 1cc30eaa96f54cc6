/*
 * A full-width input dialog showing a title and an edit field, which may be prefilled from a
 * string resource id or from a plain string. The left button only dismisses the dialog. The right
 * one reads the text and checks it according to the type name passed in (countdown, target or
 * uname). It then either passes the text to the OK listener or shows a toast, and dismisses the
 * dialog either way. The resource-id constructor sets no type name, so with it the OK button
 * closes the dialog without calling the listener.
 */
package com.evdeno.comm.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Vw_Dialog_Input extends Dialog implements View.OnClickListener {
    private int title;
    /**
     * String resource id for the initial text; 0 means none.
     */
    private int contentId = 0;
    private String contentStr = null;
    private String typeNameStr =null;
    private EditText edt_content_input;
    private TextView tv_title;
    public Button btn_a;
    private Button btn_b;
    private Activity context;
    private final String movTarget = "target";
    private final String countdownSett = "countdown";
    private final  String userName= "uname";
    public Vw_Dialog_Input(Activity context, int _title, int contentId) {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = _title;
        this.contentId = contentId;
        this.contentStr = null;
        this.context = context;
    }

    /**
     * The type name picks the check applied on OK, and it must equal one of the three constants
     * above for the listener to be called.
     */
    public Vw_Dialog_Input(Activity context, int _title, String strContent, String typeNameStr) {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = _title;
        this.contentId = 0;
        this.contentStr = strContent;
        this.context = context;
        this.typeNameStr = typeNameStr;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.vw_dlg_inputbar, null);
        this.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies full width and wrap height to the window after the content view is set.
        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        edt_content_input = (EditText) findViewById(R.id.edt_content_input);
        btn_a = (Button) findViewById(R.id.btn_a);
        btn_b = (Button) findViewById(R.id.btn_b);
        tv_title.setText(title);
        if (contentId != 0) {
            edt_content_input.setText(contentId);
        }
        // Set after the resource text, so a string wins if both are present, though each
        // constructor sets only one of them.
        if (contentStr != null) {
            edt_content_input.setText(contentStr);
        }


        edt_content_input.requestFocus();

        btn_a.setOnClickListener(this);
        btn_b.setOnClickListener(this);

    }

    private OnOKClickListener mOnOKClickListener;

    public interface OnOKClickListener {
        void click(String content);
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
                if (mOnOKClickListener != null) {
                    String str = edt_content_input.getText().toString();
                    // The pattern accepts digits only and also matches an empty string, which is
                    // why the countdown branch tests isEmpty separately.
                    Pattern pattern = Pattern.compile("[0-9]*"); //正则表达式
                    Matcher isNum = pattern.matcher(str);
                    if (countdownSett.equals(typeNameStr)) {
                        if (isNum.matches() && !str.isEmpty()) {
                            // A countdown accepts whole numbers from 3 to 10 inclusive. "3" and
                            // "10" pass, "2" and "11" show the range toast, and letters or an
                            // empty field show the other toast.
                            if (Double.parseDouble(str) > 10
                                    || Double.parseDouble(str) < 3) {//数字限制
                                String msg = context.getResources().getString(R.string.strid_sport_sett);
                                Vw_Toast.makeText(msg).show();
                            } else {
                                mOnOKClickListener.click(edt_content_input.getText().toString());
                            }
                        } else {
                            String msg = context.getResources().getString(R.string.strid_sport_target);
                            Vw_Toast.makeText(msg).show();
                        }
                    }
                    if (movTarget.equals(typeNameStr)) {
                        // Any run of digits passes here, with no range limit.
                        if (isNum.matches()) {//数字限制
                            mOnOKClickListener.click(edt_content_input.getText().toString());
                        } else {
                            String msg = context.getResources().getString(R.string.strid_sport_target);
                            Vw_Toast.makeText(msg).show();
                        }
                    }
                    // A user name is passed on with no check.
                    if (userName.equals(typeNameStr)) {//文字随意限制
                            mOnOKClickListener.click(edt_content_input.getText().toString());
                    }


                }
                // The dialog closes after OK whether or not the input passed its check.
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
