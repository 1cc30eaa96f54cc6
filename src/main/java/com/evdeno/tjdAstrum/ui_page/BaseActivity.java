/*
 * Base activity that reports each activity's lifecycle to the shared Applct singleton. It
 * registers the activity on create and unregisters it on destroy, and marks the app shown on
 * resume and hidden on pause. It also hides the soft keyboard when a touch starts outside the
 * focused EditText: dispatchTouchEvent asks isShouldHideInput on each ACTION_DOWN before normal
 * dispatch.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evdeno.tjdAstrum.Applct;

// 基类
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Applct.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Applct.getInstance().setShow(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Applct.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Applct.getInstance().setShow(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a down event can dismiss the keyboard; moves and ups skip the check and go to the
        // window, then to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns false for a null view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Both sides are in window coordinates, and the bounds are strict. For an EditText at
            // (100,200) sized 300x50, a tap at (50,220) is outside, so the method returns true and
            // the keyboard is hidden; a tap exactly at x=100 also counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /***
     * 结束Activity并指定切换动画
     */
    public void finish(int enterAnim, int exitAnim) {
        super.finish();
        // Called right after finish so the given animations replace the default close transition.
        overridePendingTransition(enterAnim, exitAnim);
    }


}
