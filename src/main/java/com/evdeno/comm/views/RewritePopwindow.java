/*
 * Builds a bottom popup of choices from an inflated layout; taps on its four option views go to a
 * listener the caller supplies, and its own cancel view closes it. While the popup is up, the host
 * activity's window is dimmed by lowering its alpha. Closing it by cancel, by an outside touch or
 * by dismiss brings the alpha back to 1. The activity is kept so that showAsDropDown can dim it
 * again each time the popup is shown.
 */
package com.evdeno.comm.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;

/**
 * 重写悬浮框
 */
public class RewritePopwindow extends PopupWindow {
    private View mView;
    private TextView tt__time_one,tt_time_two,tt_time_three;
    /**
     * Host activity whose window alpha is lowered while the popup shows and restored on dismiss.
     */
    private Activity mActivity;



    public RewritePopwindow(final Activity activity, View.OnClickListener listener) {
        super(activity);
        mActivity = activity;
        initView(activity,listener);
    }

    /**
     * 显示BottomPopupWindow
     * @param anchor
     */
    public void showAsDropDown(View anchor) {
        // On API 24 and above, the height is set to the space left under the anchor. With a
        // 1920-pixel-high display and an anchor whose visible bottom is at 300, the popup becomes
        // 1620 pixels tall.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        backgroundAlpha(mActivity, 0.5f);
        super.showAsDropDown(anchor);
    }

    /**
     * 初始化View
     * @param activity
     */
    private void initView(final Activity activity, View.OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popupwindow_share, null);
        TextView wu_time = (TextView) mView.findViewById(R.id.tt_wu_time);
        tt__time_one = (TextView) mView.findViewById(R.id.tt_one_time);
        tt_time_two = (TextView) mView.findViewById(R.id.tt_two_time);
        tt_time_three = (TextView) mView.findViewById(R.id.tt_three_time);
        TextView calcelTv = (TextView) mView.findViewById(R.id.tt_calcel);
        RelativeLayout one_tiem = (RelativeLayout) mView.findViewById(R.id.lay_one_time);
        RelativeLayout two_tiem = (RelativeLayout) mView.findViewById(R.id.lay_two_time);
        RelativeLayout three_tiem = (RelativeLayout) mView.findViewById(R.id.lay_three_time);
        calcelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                backgroundAlpha(activity, 1f);
            }
        });
        // The four option views share the caller's listener, and the popup does not dismiss itself
        // on these taps, so closing it is up to that listener.
        wu_time.setOnClickListener(listener);
        one_tiem.setOnClickListener(listener);
        two_tiem.setOnClickListener(listener);
        three_tiem.setOnClickListener(listener);
        //设置SelectPicPopupWindow的View
        this.setContentView(mView);
        //设置SelectPicPopupWindow弹出窗口的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗口的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗口可点击
        this.setFocusable(true);
        this.setTouchable(true);
        // Outside touches are enabled and a background drawable is set, so tapping outside closes
        // the popup, and that goes through the dismiss listener below.
        this.setOutsideTouchable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.select_anim);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The activity is already dimmed here, when the popup is built, before any call to
        // showAsDropDown.
        backgroundAlpha(activity, 0.5f);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(activity, 1f);
            }
        });
    }

    /**
     * 添加黑色半透明背景
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the whole activity window, 0.5 for half transparent and 1 for
        // opaque, and sets the dim-behind flag before writing the attributes back.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }


}
