/*
 * A slide-to-unlock bar that draws a button bitmap over the area of a child text view and moves it
 * with the finger horizontally. A drag only counts if the press lands on the button. While
 * dragging, the background turns green once the button passes a threshold near the right end, and
 * lifting the finger there resets the bar and tells the registered listener. Lifting short of the
 * threshold starts a task on mHandler that steps the button back left until it reaches its start,
 * then restores the hint and colours. The touch handlers, the return task and onDraw all share the
 * position fields.
 */
package com.evdeno.comm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;

public class Vw_Bar_Lock extends RelativeLayout {
    private static String TAG = "SliderRelativeLayout";
    private TextView tv_sliderName = null; // 图标上的滑动解锁提示
    private Bitmap dragBitmap = null; //按钮图标
    private Context mContext = null;
    private Handler mainHandler = null;
    /**
     * Speed factor for the return animation; with BACK_DURATION of 50 ms, each step moves the
     * button 50 * 0.7 = 35 pixels left.
     */
    private static float VE_HORIZONTAL = 0.7f; // 回退速度系数

    //画布
    private Canvas mCanvas;
    //滑动提示文字所在区域
    private Rect MoveLockRect = new Rect();

    private int mBitMapW = 0;//横向按钮宽度
    private int mBitMapH = 0;


    /**
     * Set from the text view's left edge plus 10 on every draw and in resetViewState, so it stays
     * 0 until the first draw.
     */
    private int mLockBitMapX0 = 0; // 解锁按钮的初始位置,即横坐标的开始位置
    private int mLockBitMapX = 0; // 解锁按钮的当前横坐标
    private static int BACK_DURATION = 50; // 回退定时器周期(时间间隔)ms
    /**
     * Set only when ACTION_DOWN lands on the button, and cleared only by resetViewState.
     */
    private boolean isHit = false; // 按下后有效

    /**
     * 回退定时器
     */
    private Runnable BackDragImgTask = new Runnable() {
        @Override
        public void run() {
            // Each tick moves the button 35 pixels left and redraws. A button released at X0 + 100
            // comes back in three ticks: X0 + 65, then X0 + 30, then X0 - 5, which ends the loop
            // and resets the view.
            mLockBitMapX = mLockBitMapX - (int) (BACK_DURATION * VE_HORIZONTAL);// 向左回退一步
            invalidate();// 更新界面

            boolean flg = (mLockBitMapX - mLockBitMapX0) <= 0;
            if (!flg) {//如果没到达初试位置
                mHandler.postDelayed(BackDragImgTask, BACK_DURATION);//延时发消息

            } else {
                resetViewState();//回到初始状态
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage :  #### ");
        }

    };


    public Vw_Bar_Lock(Context context) {
        super(context);
        init_View(context);
    }

    public Vw_Bar_Lock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_View(context);
    }

    public Vw_Bar_Lock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_View(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        update_View(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int x = 0, y = 0;
        x = (int) event.getX();
        y = (int) event.getY();

        Log.i(TAG, "onTouchEvent=" + event.getAction() + " X=" + x + " Y=" + y);
        boolean setb = true;
        // Returning false for ACTION_DOWN, meaning a press off the button, makes Android send the
        // rest of that gesture elsewhere, so move and up events reach this view only after a hit.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://点击
                setb = touchEvent_Down_onHit(event);
                break;
            case MotionEvent.ACTION_MOVE://移动
                setb = touchEvent_Move(event);
                break;
            case MotionEvent.ACTION_UP://抬起
                touchEvent_Up(event);
                setb = true;
                break;
            default:
                setb = super.onTouchEvent(event);
                ;
                break;
        }
        return setb;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain a TextView with id tv_sliderName, because its bounds define the
        // track used for drawing and for the unlock test.
        tv_sliderName = (TextView) findViewById(R.id.tv_sliderName);
    }

    private void init_View(Context context) {

        InitDefault(context);
        setDefault();
        // A RelativeLayout skips onDraw unless this is cleared, and the button bitmap would then
        // never be drawn.
        setWillNotDraw(false);

    }

    private void SetDragBitmap(int resource) {
        if (dragBitmap == null)
            dragBitmap = BitmapFactory.decodeResource(mContext.getResources(), resource);
    }

    private void SetDragBitmap(Context context, int resource) {
        mContext = context;
        if (dragBitmap == null)
            dragBitmap = BitmapFactory.decodeResource(mContext.getResources(), resource);
    }


    private void InitDefault(Context context) {
        if (dragBitmap == null)
            dragBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.move_icon_lock);

    }

    private void setDefault() {
        mLockBitMapX0 = 0;
        mLockBitMapX = 0;
    }

    public void configure_data_view(Canvas canvas) {

        // Read again on every draw, so the track follows the text view's current layout.
        MoveLockRect.left = tv_sliderName.getLeft();
        MoveLockRect.top = tv_sliderName.getTop();
        MoveLockRect.right = tv_sliderName.getRight();
        MoveLockRect.bottom = tv_sliderName.getBottom();

        mLockBitMapX0 = MoveLockRect.left + 10;

        mBitMapW = dragBitmap.getWidth();
        mBitMapH = dragBitmap.getHeight();

    }

    @SuppressLint("ResourceAsColor")
    public void update_View(Canvas canvas) {

        mCanvas = canvas;
        configure_data_view(canvas);

        // The button is drawn at the finger's x but never left of its start X0, and it is centred
        // vertically on the text view. For a text view spanning y 20 to 80 and a 40-pixel-high
        // bitmap, the top is at 50 - 20 = 30.
        int drawX_s= 0,drawY_s= 0;
        // 首先得到你当前View的位置坐标值

        if ((mLockBitMapX - mLockBitMapX0) > 0)
            drawX_s = mLockBitMapX;
        else
            drawX_s = mLockBitMapX0;

        drawY_s = MoveLockRect.centerY() - (mBitMapH / 2);
        Log.i(TAG, "update_View drawX=" + drawX_s + " drawY=" + drawY_s);
        canvas.drawBitmap(dragBitmap, drawX_s, drawY_s, null);
    }

    private boolean touchEvent_Down_onHit(MotionEvent event) {
        Rect DragRect = new Rect();

        // Removing any pending return step first stops the timer from pulling the button back
        // while a new drag starts.
        mHandler.removeCallbacks(BackDragImgTask);
        this.mLockBitMapX = (int) event.getX();
        if (mLockBitMapX < 0) mLockBitMapX = 0;


        // A hit needs the press to fall within the button's width from its start: with X0 = 30 and
        // a 100-pixel bitmap, any x from 30 to 130 counts.
        if ((mLockBitMapX >= mLockBitMapX0) && (mLockBitMapX <= (mLockBitMapX0 + mBitMapW)))
            isHit = true;

        if (isHit)
            tv_sliderName.setVisibility(View.INVISIBLE);


        return (isHit);
    }

    private boolean touchEvent_Move(MotionEvent event) {
        int x = 0;
        boolean setb = true;
        x = (int) event.getX();

        if (isHit) {
            mLockBitMapX = x;
            if (mLockBitMapX < 0) {
                mLockBitMapX = 0;
            }

            // The unlock threshold is the track's right edge minus the button width minus 50. With
            // right = 600 and a 100-pixel bitmap, any x above 450 turns the background green.
            int maxX = MoveLockRect.right - mBitMapW - 50;
            int pastUnlock = mLockBitMapX - maxX;
            if (pastUnlock > 0) {
                setBackgroundColor(Color.parseColor("#3DAE0E")); // 滑过解锁则背景亮
            } else {
                setBackgroundColor(Color.parseColor("#29292B")); // 缺省情况
            }

            invalidate();
        }
        setb = true;

        return setb;

    }

    private void touchEvent_Up(MotionEvent event) {
        /*
         * 手指抬起, 实现按到松手回退到左端效果.
         */
        this.mLockBitMapX = (int) event.getX();

        if (mLockBitMapX < 0) {
            mLockBitMapX = 0;
        }

        boolean unLock = (mLockBitMapX - (MoveLockRect.right - mBitMapW - 50)) > 0;
        if (unLock) {
            resetViewState();
            if (mOnLockOpenListener != null) {
                mOnLockOpenListener.OnLockOpen(0);
            }
        } else {
            // Released short of the threshold but right of the start, the button is animated back
            // by the timer; otherwise the bar resets at once.
            if ((mLockBitMapX - mLockBitMapX0) > 0) {
                mHandler.postDelayed(BackDragImgTask, BACK_DURATION);// 发消息
            } else {
                this.resetViewState();
            }
        }

    }

    /**
     * 设置为初试状态
     */
    private void resetViewState() {
        mLockBitMapX0 = MoveLockRect.left + 10; // 解锁按钮的初始位置
        mLockBitMapX = 0; // 恢复初试位置，即左边边框
        isHit = false;
        setBackgroundColor(Color.parseColor("#29292B")); // 退回初试彩色效果
        tv_sliderName.setVisibility(View.VISIBLE);
        invalidate();// 刷新界面
    }

    /**
     * 手机震动,单位毫秒
     */
    private void virbate() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }


    OnLockOpenListener mOnLockOpenListener = null;

    /**
     * Called with 0 when the button is released past the unlock threshold.
     */
    public interface OnLockOpenListener {
        void OnLockOpen(int open);
    }

    public void setOnLockOpenListener(OnLockOpenListener listener) {
        this.mOnLockOpenListener = listener;
    }

}
