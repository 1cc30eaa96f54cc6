/*
 * Draws a row of equal grey blocks with a blue block marking the current page, sized from the view
 * width on every draw. Callers position the marker in three ways: setIndicator_page snaps it to a
 * page on the next draw, and moveIndicator places it at a pixel offset from the first block.
 * moveIndicator_to animates it with MoveTask, which the Handler reposts every 50 ms until the
 * target is reached. All offsets are relative to Bar_Align_atX0, which update_View recalculates
 * through setDefault before drawing.
 */
package com.evdeno.comm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class Vw_PageIndicator extends RelativeLayout {

    private static String TAG = "Vw_PageIndicator";
    /**
     * Delay in milliseconds between animation ticks, also used to size each step.
     */
    private static int BACK_DURATION = 50;
    /**
     * Multiplier on BACK_DURATION giving the step: (int)(50 * 0.7f) = 35 px per tick.
     */
    private static float VE_HORIZONTAL = 0.7f;


    // 配置参数
    private int BarCell_num = 4;        // 分块数
    private int BarCellGap = 0;         // 分块间距
    private int BarCell_w = 0;          // 分块宽度
    private int BarCell_h = 0;          // 分块高度
    private int Bar_Align_atX0 = 0;     // 从左往右绘制时, 第一块位置
    private int Bar_Align_atX1 = 0;     // 从右往左绘制时, 最后一块位置
    private int h;
    private int w;
    private Canvas mCanvas;

    private int endPosition = 0;        // 滚到某点, 结束位置
    private int beginPosition = 0;      // 滚到某点, 开始位置
    private int NowPosition = 0;        // 游标当前位置
    /**
     * -1 means no pending snap; any other value is consumed and reset by the next update_View.
     */
    private int NowPage = -1;           // 游标停留点

    private Handler mHandler = new Handler();
    /**
     * Moves beginPosition 35 px toward endPosition per tick and clamps at the target. For example,
     * going from 0 to 100 relative to the first block draws at 35, then 70, then 100. The third
     * step would overshoot to 105, so it is clamped, which ends the reposts.
     */
    private Runnable MoveTask = new Runnable() {
        @Override
        public void run() {
            boolean mFinishMove = false;

            if (beginPosition > endPosition) {
                int mPos = beginPosition - (int) (BACK_DURATION * VE_HORIZONTAL);
                if (mPos <= endPosition) {
                    mFinishMove = true;
                    NowPosition = endPosition;
                } else {
                    NowPosition = mPos;
                    beginPosition = mPos;
                }
            } else if (beginPosition < endPosition) {
                int mPos = beginPosition + (int) (BACK_DURATION * VE_HORIZONTAL);
                if (mPos >= endPosition) {
                    mFinishMove = true;
                    NowPosition = endPosition;
                } else {
                    NowPosition = mPos;
                    beginPosition = mPos;
                }
            } else {
                mFinishMove = true;
            }

            // Aligning beginPosition with the target means a later tick sees equal positions and
            // stops at once.
            if (NowPosition == endPosition) {
                beginPosition = endPosition;
            }
            invalidate();
            if (!mFinishMove) {
                mHandler.postDelayed(MoveTask, BACK_DURATION);
            }
        }
    };


    public Vw_PageIndicator(Context c) {
        super(c);

        init_View(c);
    }

    public Vw_PageIndicator(Context c, AttributeSet attrs) {
        super(c, attrs);

        init_View(c);
    }

    public Vw_PageIndicator(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);

        init_View(c);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.w = w;
        this.h = h;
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getX();
        event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void init_View(Context c) {
        InitDefault(c);

        // RelativeLayout, as a ViewGroup, skips onDraw by default; without this call update_View
        // would never run.
        setWillNotDraw(false);
    }

    private void InitDefault(Context c) {
    }

    /// 根据控件宽度计算分块尺寸与位置
    private void setDefault() {

        // For example, a width of 1080 px at density 3 gives a 3 px gap, a cell of (1080 - 90) / 4
        // = 247 px and a height of 15 px. It also gives X0 = 540 - 250 * 4 / 2 = 40 and X1 = 40 +
        // 4 * 250 = 1040, centring the row. BarCell_num must be positive, since it divides the
        // width.
        BarCellGap = dp2px(1.0f);
        BarCell_w = (w - dp2px(30.0f)) / BarCell_num;
        BarCell_h = dp2px(5.0f);
        Bar_Align_atX0 = w / 2 - (BarCell_w + BarCellGap) * BarCell_num / 2;
        Bar_Align_atX1 = Bar_Align_atX0 + BarCell_num * (BarCell_w + BarCellGap);
    }

    public void configure_data_view(Canvas canvas) {
    }

    @SuppressLint("ResourceAsColor")
    public void update_View(Canvas canvas) {
        mCanvas = canvas;

        // 获取数据
        configure_data_view(canvas);

        // 配置参数
        setDefault();

        for (int i = 0; i < BarCell_num; i++) {
            drawRectBar(canvas, Bar_Align_atX0 + (BarCell_w + BarCellGap) * i, BarCell_h, BarCell_w);
        }
        // 当需要画指示标时
        if (NowPage != -1) {
            // A pending page snaps the marker; for example, page 2 with the numbers above lands at
            // 40 + 2 * 250 = 540. The position is kept in NowPosition and the request is cleared,
            // so later draws stay there.
            drawIndicator(canvas, Bar_Align_atX0 + NowPage * (BarCell_w + BarCellGap), BarCell_h, BarCell_w);
            NowPosition = Bar_Align_atX0 + NowPage * (BarCell_w + BarCellGap);
            NowPage = -1;
        } else if (NowPosition == 0){
            drawIndicator(canvas, Bar_Align_atX0, BarCell_h, BarCell_w);
        } else {
            drawIndicator(canvas, NowPosition, BarCell_h, BarCell_w);
        }
    }

    /// 画单块体
    private void drawRectBar(Canvas canvas, float x, float y, float w) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#353630"));
        canvas.drawRect(new RectF(x, y, x + w, 0), paint);
    }

    /// 画游标(可走动)
    private void drawIndicator(Canvas canvas, float x, float y, float w) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#33b5e5"));
        canvas.drawRect(new RectF(x, y, x + w, 0), paint);
    }

    /// 返回游标宽度
    public int get_Indicator_w() {
        // Returns the stride of one block plus its gap. This is 0 until the first draw has run
        // setDefault.
        return BarCell_w + BarCellGap;
    }
    /// 设置游标停留页
    public void setIndicator_page(int page) {
        NowPage = page;
    }
    /// 移动游标(滚动)
    public void moveIndicator(int mPos) {
        // mPos is relative to the first block, so adding one get_Indicator_w stride moves the
        // marker one page right.
        NowPosition = Bar_Align_atX0 + mPos;
        invalidate();
    }
    /// 移动游标， 自我播放至某点
    public void moveIndicator_to(int from, int to) {
        beginPosition = Bar_Align_atX0 + from;
        endPosition = Bar_Align_atX0 + to;

        // Each call posts a new task; moveIndicator_cancel removes all pending ones.
        mHandler.postDelayed(MoveTask, BACK_DURATION);
    }
    /// 停止播放
    public void moveIndicator_cancel() {
        // Passing null clears every callback and message on this view's Handler, which in this
        // class only MoveTask uses.
        mHandler.removeCallbacksAndMessages(null);
    }
    /// 设置游标个数
    public void SetIndicator_Num(int BarNum) {
        // Takes effect on the next draw, as nothing is invalidated here; the value must be
        // positive for setDefault's division.
        BarCell_num = BarNum;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 1 dp at density
        // 2.75 gives 3.25, which becomes 3.
        return (int) (dpValue * scale + 0.5f);
    }

}
