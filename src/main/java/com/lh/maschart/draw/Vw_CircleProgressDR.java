/*
 * Draws a circular progress indicator with five layers: a thin full inner track, a full outer
 * background ring, a gradient arc running clockwise from the top, an optional matching inner arc,
 * and a blurred dot at the arc's end. The arc's length follows progressValue over targetValue.
 * Setters store colors, widths converted from dp to pixels, the target and the progress.
 * computeLayout turns the view size into centers, radii and bounding ovals; it runs on each size
 * change and again inside every drawProgress call. Each frame is painted into a fresh offscreen
 * bitmap and then copied onto the view's canvas.
 */
package com.lh.maschart.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lh.maschart.ArcData;
import com.lh.maschart.CirclePoint;
import com.lh.maschart.util.DensityUtil;

/**
 * 自定义控件  画两个进度圆环
 */
public class Vw_CircleProgressDR extends View {

    /**
     * 主圆环与内圆环信息
     */
    ArcData outerRing       =new ArcData();
    ArcData innerRing       =new ArcData();
    /** 主圆的环宽度 */
    float   mainBorderWidth =0;
    /** 内圆的宽度 */
    float   innerBorderWidth=0;
    /**主次圆环距离*/
    float spaceWidth = 0;
    /**指示点半径*/
    float indicatorRadius = 0;
    /**主圆半径*/
    float outerRadius = 0;

    /** 渲染器接管 */
    private Canvas bufferCanvas;

    public Vw_CircleProgressDR(Context context) {
        super(context);
        init();
    }

    public Vw_CircleProgressDR(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Vw_CircleProgressDR(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Layout is computed from the new size before the superclass call; drawProgress recomputes
        // it on every draw, so this only fills the ring fields early.
        this.computeLayout(null);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        this.renderCircles(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();

        return super.onTouchEvent(event);
    }

    /**
     * 初始化
     */
    private void init() {
        // Both rings start at -90 degrees, which on an Android canvas is 12 o'clock, with zero
        // sweep; later code changes only the sweeps, never the start angles.
        this.resetArcAngles();
        // Cleared so that onDraw is called for this view.
        this.setWillNotDraw(false);
    }
    /**
     * 图片资源
     */
    int dotPictureRes =0;

    /**
     *小圆点渐变图片
     * @param dotPicture 图片ID
     */
    public void setDotPicture(int dotPicture) {
        this.dotPictureRes =dotPicture;
    }

    /**
     * 复位缺口圆界线参数
     */
    private void resetArcAngles() {
        this.innerRing.startAngle = -90.0F;
        this.innerRing.sweepAngle = 0.0F;
        this.outerRing.startAngle = -90.0F;
        this.outerRing.sweepAngle = 0.0F;
    }


    /** 主圆颜色组 */
    int[] sweepColors = null;

    /** 主进度圆环背景色 */
    int mainCircleBgColor =0;

    /** 中心圆是否显示 */
    boolean innerCircleEnabled = false;
    /** 中心圆线 环颜色 */
    int     innerCircleColor   =0;

    /** 隐藏开始小圆点 缺口处 */
    boolean hideStartIndicator  = false;

    /** 隐藏结束 小圆点 */
    boolean hideEndIndicator    = false;






    /**
     * 计算圆边界
     *
     */
    public void computeLayout(Canvas canvas) {
        //容器的大小
        int h = this.getHeight();
        // Sizes come from the view's getWidth and getHeight. Widths still at 0 are filled with dp
        // defaults here, so setters called before the first layout take effect, while a setter
        // that yields 0 pixels is replaced by the default.
        int w = this.getWidth();

        //外圆换宽度按屏幕密度缩放
        if(mainBorderWidth==0) mainBorderWidth = DensityUtil.dpToPx(getContext(), 2F);
        //中心圆限换宽度按屏幕密度缩放
        if(innerBorderWidth==0) innerBorderWidth = DensityUtil.dpToPx(getContext(), 0.8F);
        //圆与圆换距离
        if(spaceWidth==0) spaceWidth = DensityUtil.dpToPx(getContext(), 5F);

        //外圆
        //半径
        outerRing.radius=(float) (Math.min(w, h) / 2 * 0.90);
        // The radius just computed is 90% of half the shorter side, halved with integer division
        // first: a 400x301 view gives 301/2 = 150, times 0.9 = 135.
        outerRadius = outerRing.radius;
        // Integer division, so a width of 401 puts the center at x = 200.
        outerRing.centerX=w / 2;//圆心X
        outerRing.centerY=h / 2;//圆心Y
        outerRing.oval = new RectF(outerRing.centerX-outerRing.radius, outerRing.centerY-outerRing.radius, outerRing.centerX+outerRing.radius, outerRing.centerY+outerRing.radius);//圆外框
        // Degrees per unit of outerRing.total: a total of 100 gives 3.6 degrees.
        outerRing.unitAngle=360F / outerRing.total;//获得一个最小刻度角度
        outerRing.majorAngle=360F / outerRing.majorScaleCount;//获得一个主刻度角度
        outerRing.scalesPerMajor=outerRing.total / outerRing.majorScaleCount;//主刻度管理的最小刻度数量

        //内圆
        innerRing.centerX=outerRing.centerX;//圆心X
        innerRing.centerY=outerRing.centerY;//圆心Y
        // The inner ring sits spaceWidth inside the outer ring's radius, less half its own stroke:
        // radius 135 with a 15 px space and a 2 px stroke gives 135 - 15 - 1 = 119.
        innerRing.radius=outerRing.radius-spaceWidth-(innerBorderWidth/2);//半径
        innerRing.oval = new RectF();//圆外框
        // The inner oval is built edge by edge from the shared center and the inner radius.
        innerRing.oval.left=innerRing.centerX-innerRing.radius;
        innerRing.oval.top =innerRing.centerX-innerRing.radius;
        innerRing.oval.top =innerRing.centerY-innerRing.radius;
        innerRing.oval.right =innerRing.centerX+innerRing.radius;
        innerRing.oval.bottom=innerRing.centerY+innerRing.radius;

    }
    /**
     *  渲染器
     */
    @SuppressLint("ResourceAsColor")
    public void renderCircles(Canvas canvas) {
        // drawProgress replaces this reference with a bitmap-backed canvas, so the view's canvas
        // is reached only through the parameter.
        this.bufferCanvas=canvas;

        //渲染图
        this.drawProgress(canvas);
    }
    /**
     * 画进度圆
     */
    public void drawProgress(Canvas canvas) {
         // A new ARGB_8888 bitmap the size of the view is allocated on every draw, and
         // Bitmap.createBitmap requires a width and height above zero. A Canvas wrapping a Bitmap
         // draws in software, so the BlurMaskFilter glows below render whether or not the view is
         // hardware accelerated.
         Bitmap bitMap =Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bitMap);

        //计算圆界线值
        this.computeLayout(canvas);
        //清除画布
        bufferCanvas.drawColor(Color.TRANSPARENT);

        //黑线弧度
        this.innerRing.sweepAngle=270F;
        //彩线弧度
        this.outerRing.sweepAngle=270F;
        //换算进度数值
        if(targetValue!=0){
            // Reached only with a nonzero target; otherwise the 270-degree sweeps set above stay.
            // Each unit maps to 360.5/target degrees: target 200 and progress 50 give 1.8025 per
            // unit and a 90.125-degree sweep. Progress equal to the target yields 360.5, just over
            // a full turn, and progress above the target is not clamped.
            float dw=360.5F / targetValue;//计算单位对应的角度数值
            this.innerRing.sweepAngle= progressValue * dw;
            this.outerRing.sweepAngle= dw * progressValue;
        }

        //开始画线
        Paint pa = new Paint();

        //画中心圆环
        if(innerCircleColor==0){
            //灰
            pa.setColor(Color.parseColor("#313133"));
        }else{
            // A color of 0 selects the default dark gray, so a parsed fully transparent black also
            // falls back to it.
            pa.setColor(innerCircleColor);
        }
        pa.setStrokeWidth(innerBorderWidth);
        pa.setStyle(Paint.Style.STROKE);
        pa.setStrokeCap(Paint.Cap.ROUND);
        pa.setAntiAlias(true);
        // A 0 to 360 sweep without the center draws the inner ring's full track, whether or not
        // innerCircleEnabled is set.
        bufferCanvas.drawArc(this.innerRing.oval, 0, 360, false, pa);

        //画外环背景圆
        if(mainCircleBgColor==0){
            // The same zero test picks the default light gray for the outer background ring.
            pa.setColor(Color.parseColor("#BBBBBB"));
        }else{
            pa.setColor(mainCircleBgColor);
        }
        pa.setStrokeWidth(mainBorderWidth);
        pa.setStyle(Paint.Style.STROKE);
        // The full outer ring is drawn under the progress arc, so the part not yet reached shows
        // this color.
        bufferCanvas.drawArc(this.outerRing.oval, 0, 360, false, pa);

        //渐底渐变圆环
        int[] colors = sweepColors;
        // Six built-in colors are used when SetColorSweepGradient was not called. A supplied array
        // needs at least two entries for SweepGradient, and the dot branches below index its first
        // and last entries.
        if(sweepColors==null) {
            colors = new int[]{
                    Color.parseColor("#FED200"),
                    Color.parseColor("#FFA700"),
                    Color.parseColor("#FE5C4B"),
                    Color.parseColor("#FF4945"),
                    Color.parseColor("#FD413C"),
                    Color.parseColor("#F90054"),
            };
        }

        Paint gapPa = new Paint();
        //设置抗锯齿
        gapPa.setAntiAlias(true);
        //设置模糊
        gapPa.setMaskFilter(new BlurMaskFilter(DensityUtil.dpToPx(getContext(), 1.5F), BlurMaskFilter.Blur.SOLID));
        //渐变
        SweepGradient sweepGradient = new SweepGradient(this.innerRing.centerX, this.innerRing.centerY, colors, null);
        //角度开始点
        Matrix matrix = new Matrix();

        // SweepGradient places its first color at 0 degrees (3 o'clock). Rotating by -90 about the
        // center moves it to 12 o'clock, where both arcs start. With null positions the colors are
        // spread evenly round the whole circle, so an arc at half progress shows only the first
        // half of the palette.
        matrix.setRotate(-90F, outerRing.centerX, outerRing.centerY);
        sweepGradient.setLocalMatrix(matrix);
        gapPa.setShader(sweepGradient);
        // One gradient paint serves both arcs; only its stroke width changes between them.
        gapPa.setStrokeWidth(innerBorderWidth);

        //画透明线
        gapPa.setStyle(Paint.Style.STROKE);
        //画内圆
        if(this.innerCircleEnabled) {
            // The inner arc repeats the outer arc's start and sweep, and is drawn only when
            // enabled through SetInnerCircleColor.
            bufferCanvas.drawArc(this.innerRing.oval, this.innerRing.startAngle, this.innerRing.sweepAngle, false, gapPa);
        }


        //画外圆
        gapPa.setStrokeWidth(mainBorderWidth);
        gapPa.setStyle(Paint.Style.STROKE);
        bufferCanvas.drawArc(this.outerRing.oval, this.outerRing.startAngle, this.outerRing.sweepAngle, false, gapPa);

        //指示点位置（进度末端）
        CirclePoint sa = ChartUtils.getPositionByAngleInCircle(new CirclePoint(outerRing.centerX, outerRing.centerY), outerRing.radius, outerRing.startAngle + outerRing.sweepAngle - 1);

        // The dot gets a wider 5 dp glow. Its point sa lies one degree short of the arc's end: a
        // 90-degree sweep places it at -90 + 90 - 1 = -1 degrees, just above 3 o'clock.
        gapPa.setMaskFilter(new BlurMaskFilter(DensityUtil.dpToPx(getContext(), 5F), BlurMaskFilter.Blur.SOLID));

        //小圆点颜色
        if(this.outerRing.sweepAngle>10F||this.hideStartIndicator){
            // A sweep of at most 10 degrees, with hideStartIndicator false, gives a solid dot in
            // the first palette color. A sweep of at least 350, with hideEndIndicator false, gives
            // a solid dot in the last color. Anything else uses the gradient paint: a sweep of 5
            // takes the start color, 180 the gradient and 355 the end color.
            if(this.outerRing.sweepAngle<350||this.hideEndIndicator){
                //渐变执行
                gapPa.setStyle(Paint.Style.FILL);
                //指示点
                if (this.indicatorRadius == 0) {
                    // An indicatorRadius of 0 selects a fixed 8-pixel dot that is not scaled by
                    // density; the same rule applies in all three branches.
                    bufferCanvas.drawCircle(sa.x, //X
                            sa.y, //Y
                            8F,   //半径
                            gapPa);
                } else {
                    bufferCanvas.drawCircle(sa.x, //X
                            sa.y, //Y
                            this.indicatorRadius, //半径
                            gapPa);
                }
            }else{
                //结束
                Paint endPa=new Paint();
                endPa.setStyle(Paint.Style.FILL);
                endPa.setAntiAlias(true);
                endPa.setColor(colors[colors.length - 1]);
                // This glow radius is a fixed 15 pixels, unlike the density-scaled blurs on the
                // gradient paint.
                endPa.setMaskFilter(new BlurMaskFilter(15F, BlurMaskFilter.Blur.SOLID));
                //指示点
                if (this.indicatorRadius == 0) {
                    bufferCanvas.drawCircle(sa.x, //X
                            sa.y, //Y
                            8F,   //半径
                            endPa);
                } else {
                    bufferCanvas.drawCircle(sa.x, //X
                            sa.y, //Y
                            this.indicatorRadius, //半径
                            endPa);
                }
            }
        }else{
            //开始
            Paint strartPa=new Paint();
            strartPa.setStyle(Paint.Style.FILL);
            strartPa.setAntiAlias(true);
            strartPa.setColor(colors[0]);
            strartPa.setMaskFilter(new BlurMaskFilter(15F, BlurMaskFilter.Blur.SOLID));
            //指示点
            if (this.indicatorRadius == 0) {
                bufferCanvas.drawCircle(sa.x, //X
                        sa.y, //Y
                        8F,   //半径
                        strartPa);
            } else {
                bufferCanvas.drawCircle(sa.x, //X
                        sa.y, //Y
                        this.indicatorRadius, //半径
                        strartPa);
            }
        }

        //重新定义画图
        canvas.drawBitmap(bitMap, 0, 0, null);

    }

    /**
     *主圆环渐变颜色(从开始到末尾,同颜色请输入相同值)
     * @param colors color
     */
    public void SetColorSweepGradient(int[] colors) {
        // The array is stored by reference and read on the next draw; this setter and the others
        // except SetPro do not request a redraw.
        this.sweepColors=colors;
    }
    /**
     * 主圆背景色，默认浅灰
     * @param colorString 16进制
     */
    public void SetMainCircleBGColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException for an unrecognized string, which
        // leaves the previous color in place.
        this.mainCircleBgColor=Color.parseColor(colorString);
    }

    /**
     * inner圆背景色，默认不显示
     * @param show 是否显示
     * @param colorString 颜色
     */
    public void SetInnerCircleColor(boolean show, String colorString) {
        // The color is parsed before show is stored, so a bad string leaves both fields unchanged.
        this.innerCircleColor=Color.parseColor(colorString);
        this.innerCircleEnabled=show;
    }

    /**
     * 准备数值
     * @param toValue 总目标数
     */
    float targetValue=0;
    public void SetTarget(float toValue) {
        // Stored as given; a target of 0 keeps the ring at its fixed 270-degree sweep.
        targetValue=toValue;
    }
    /**
     * 实现数值
     * @param proValue 与总是目标要相同
     */
    float progressValue=0;
    public void SetPro(float proValue){
        progressValue=proValue;
        // With no target set the progress is forced to 0, so SetTarget has to come first or the
        // progress must be set again after it.
        if(targetValue==0){
            progressValue=0F;
        }
        // postInvalidate schedules a redraw and may be called from a non-UI thread.
        this.postInvalidate();
    }
    /**
     * 主圆边界宽度，默认:2dp
     * @param border 宽度(dp)
     */
    public void SetMainCircleborder(float border) {
        // Converted from dp to pixels here; computeLayout keeps any nonzero value.
        mainBorderWidth = DensityUtil.dpToPx(this.getContext(), border);
    }

    /**
     * 次圆边界宽度，默认0.8dp
     * @param border 宽度(dp)
     */
    public void SetInnerCircleborder(float border) {
        innerBorderWidth = DensityUtil.dpToPx(this.getContext(), border);
    }

    /**
     * 主次圆间距，默认5dp
     * @param space 宽度(dp)
     */
    public void SetSpaceWidth(float space) {
        this.spaceWidth=DensityUtil.dpToPx(this.getContext(), space);
    }

    /**
     * 指示点半径，默认8px
     * @param radius 半径
     */
    public void SetIndicatorRadius(float radius) {
        // The argument is taken in dp and converted to pixels; the fixed 8-pixel fallback in
        // drawProgress applies only while this stays 0.
        this.indicatorRadius=DensityUtil.dpToPx(this.getContext(), radius);
    }

    /**
     * 隐藏进度圆开始与结束点
     * @param start 隐藏Start
     * @param end 隐藏End
     */
    public void SetIndicatorTwoColor(boolean start,boolean end){
        // Setting start to true suppresses the start-colored dot on short sweeps, and setting end
        // to true suppresses the end-colored dot near a full turn; in both cases the gradient dot
        // is drawn instead.
        this.hideStartIndicator=start;
        this.hideEndIndicator=end;
    }



}
