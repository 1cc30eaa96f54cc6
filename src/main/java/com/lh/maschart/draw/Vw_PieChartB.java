/*
 * Measures itself around a pie radius and draws one filled 60-degree wedge. onMeasure picks a size
 * from the measure spec and the radius, then resets radius and bounds to half the smaller padded
 * content side. drawPie runs drawBackground, then fills the wedge from 0 degrees in a square
 * centered on the canvas origin, which is the view's top-left corner. setDataMap stores a map and
 * caches its sum in totalValue; colors, minimum angle, title and animated value are held through
 * accessors.
 */
package com.lh.maschart.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Vw_PieChartB extends View{

    /* 数据源 */
    private LinkedHashMap<String,Integer> dataMap = new LinkedHashMap<>();
    /**扇形最小角度 */
    private int minAngle = 30;

    /* 画笔实体*/
    private Paint strokePaint, fillPaint;
    /*渲染器接管*/
    private Canvas canvas =null;

    private int totalValue = 0;

    /* 封装饼图区域的动态实体类*/
    private RectF bounds;

    /*中心的说明文本信息*/
    private String centerTitle;
    /* 饼图颜色*/
    private ArrayList<Integer> colors = new ArrayList<>();
    /* 饼图大小*/
    private int radius = 200;
    /* 控制动态饼图刷新的 中间值*/
    private float animatedValue;
    /* 保留一位小数点*/
    private DecimalFormat valueFormat;
    public Vw_PieChartB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Vw_PieChartB(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Vw_PieChartB(Context context) {
        super(context);
        init();
    }

    /**
     * 页面描绘
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPie(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();

        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //根据总大小判断
        int specModeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specModeWidthType = MeasureSpec.getMode(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int specModeHeightType = MeasureSpec.getMode(heightMeasureSpec);
        // Each axis is sized the same way. EXACTLY keeps the spec size, AT_MOST takes the smaller
        // of the spec and radius*2 plus padding, and UNSPECIFIED takes that desired size. With
        // radius 200, 10 px padding per side and AT_MOST 300, the desired size is 420 and the
        // width becomes 300.
        if (specModeWidthType != MeasureSpec.EXACTLY) {
            int desiredWidth = radius * 2 + getPaddingLeft() + getPaddingRight();
            if (specModeWidthType == MeasureSpec.AT_MOST) {
                specModeWidth = Math.min(desiredWidth, specModeWidth);
            } else {
                specModeWidth = desiredWidth;
            }
        }
        if (specModeHeightType != MeasureSpec.EXACTLY) {
            int desiredHeight = radius * 2 + getPaddingTop() + getPaddingBottom();
            if (specModeHeightType == MeasureSpec.AT_MOST) {
                specModeHeight = Math.min(desiredHeight, specModeHeight);
            } else {
                specModeHeight = desiredHeight;
            }
        }

        setMeasuredDimension(specModeWidth, specModeHeight);


        // The radius is then recomputed from the content area: 300 minus 20 of padding, halved,
        // gives 140 when that side is the smaller. Later measure passes use this reduced radius as
        // their desired size, and a value given to setmRadius only affects the desired size of the
        // next pass.
        radius = (int) (Math.min(specModeWidth - getPaddingLeft() - getPaddingRight(), specModeHeight - getPaddingTop() - getPaddingBottom()) * 1.0f / 2);
        // The bounds square is centered on (0, 0), like the rectangle drawPie builds.
        bounds = new RectF(-radius, -radius, radius, radius);
    }
    /**
     * 初始化
     */
    private void init() {
        initPaints();
        this.setWillNotDraw(false);
    }

    public int getMinAngle() {
        return minAngle;
    }

    public void setMinAngle(int minAngle) {
        this.minAngle = minAngle;
    }

    public int getmRadius() {
        return radius;
    }

    public void setmRadius(int mRadius) {
        // No relayout is requested, and the next onMeasure overwrites this value.
        this.radius = mRadius;
    }

    public ArrayList<Integer> getColors() {
        return colors;
    }

    public void setColors(ArrayList<Integer> colors) {
        // The list is stored by reference.
        this.colors = colors;
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
    }

    private float getAnimatedValue() {
        return animatedValue;
    }

    private void setAnimatedValue(float animatedValue) {
        this.animatedValue = animatedValue;
    }


    /**
     * 初始化执行元数据
     */
    private void initPaints() {
        fillPaint = new Paint();
        strokePaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        // "0.0" formats with one decimal place, so 12.34 becomes "12.3".
        valueFormat = new DecimalFormat("0.0");
    }


    /**
     * 渲染器
     * @param canvas 画布
     */
    @SuppressLint("ResourceAsColor")
    public void drawPie(Canvas canvas) {
        this.canvas = canvas;

        //默认副面矩形
        drawBackground(canvas);

        //画扇形
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.RED);

        RectF rectf = new RectF( -radius,    -radius,  radius,   radius);

        // The wedge runs clockwise from 3 o'clock for 60 degrees with its center joined. It uses
        // fillPaint, whose color is never set and so stays at the Paint default.
        this.canvas.drawArc(rectf, 0, 60, true, fillPaint);

    }

    /**
     * 设置数据集合
     *
     * @param map 数据集合
     */
    public void setDataMap(LinkedHashMap<String, Integer> map) {
        // The map is kept by reference and summed only here, so later edits to it do not change
        // totalValue; no redraw is requested.
        dataMap = map;
        totalValue = sumValues(dataMap);
    }

    /**
     * 计算总数值
     */
    @SuppressLint("NewApi")
    private int  sumValues(Map<String, Integer> map) {
        // An empty map gives 0. A null value throws NullPointerException on unboxing, and a sum
        // beyond Integer.MAX_VALUE wraps around.
        int result = 0;
        for (String key : map.keySet()) {
            result += map.get(key);
        }

        return result;
    }

    public void drawBackground(Canvas canvas){

    }
    /**
     * Overridden without calling super; radius and bounds are set only by onMeasure.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    }



}
