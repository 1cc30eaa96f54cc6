/*
 * Draws a pie chart of CircleSector values with a legend in the top-left corner showing color
 * swatches, labels and rounded percentages. Data comes from setReports; until it is called, four
 * equal default sectors starting at 45 degrees are shown. Every onDraw runs renderChart, which
 * first calls computeLayout to derive the center, radius, bounding oval and degrees per unit from
 * the canvas size. It then draws the sectors, a translucent band over the pie's rim and the
 * legend. That order matters, because both drawing steps read the values computeLayout sets.
 */
package com.lh.maschart.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lh.maschart.ArcData;
import com.lh.maschart.ChartConstant;
import com.lh.maschart.CircleSector;
import com.lh.maschart.paint.ChartBackground;
import com.lh.maschart.paint.DotPaint;
import com.lh.maschart.paint.TextPaint;
import com.lh.maschart.util.DensityUtil;
import com.lh.maschart.util.TextMeasure;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 饼状图控件
 */
public class Vw_PieChart extends View {
    /** 渲染器接管 */
    private Canvas canvas	=null;
    /** 基础配置类 */
    public ChartConstant chartConstants=new ChartConstant(getContext());

    /**自定义背景*/
    private ChartBackground background;
    /**数据*/
    ArcData chartData =new ArcData();

    public Vw_PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Vw_PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Vw_PieChart(Context context) {
        super(context);
        init();
    }

    /**
     * 修改了容器大小
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    /**
     *描绘
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderChart(canvas);
    }
    /**
     *测量页面大小
     * @param widthMeasureSpec  x
     * @param heightMeasureSpec y
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * 触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        return super.onTouchEvent(event);
    }
    /**
     * 初始化
     */
    private void init() {
        initDefaultData();
        this.setWillNotDraw(false);
    }

    /**
     * 设置图形背景颜色（所有图形绘图层）
     * @param color color
     */
    public void setChartBgColor(int color) {
         // Replaces the default background; only its color is read, for the band over the rim.
         background=new ChartBackground(color);
    }

    /**
     * 外部提供扇形图数据源
     * @param list list
     * @param total 总数
     * @param offsetAngle 偏移角度
     */
    public void setReports(ArrayList<CircleSector> list,float total,int offsetAngle) {
        // The list is kept by reference and no redraw is requested. offsetAngle is the first
        // sector's start, in canvas degrees measured clockwise from 3 o'clock.
        chartData.sectors=list;
        chartData.total=total;
        chartData.startAngle=offsetAngle;
    }

    /**
     * 初始化默认数据
     */
    private void initDefaultData() {
        chartData.sectors=new ArrayList<>();
        // Four sectors of 25 over a total of 100 make four quarter slices.
        chartData.sectors.add(new CircleSector(25,"11", Color.parseColor("#FFC0CB")));
        chartData.sectors.add(new CircleSector(25,"22",Color.parseColor("#00BFFF")));
        chartData.sectors.add(new CircleSector(25,"33",Color.parseColor("#228B22")));
        chartData.sectors.add(new CircleSector(25,"44",Color.parseColor("#FFA500")));
        chartData.total=100F;
        chartData.startAngle=45F;

        background=new ChartBackground();
        background.setColor(Color.parseColor("#353630"));
    }


    /**
     * 计算圆边界
     *
     */
    public void computeLayout(Canvas canvas) {
        //容器的大小
        int h = canvas.getHeight();
        // A total of 0 is rewritten to 100 in chartData itself, so the unitAngle division below
        // never divides by zero.
        int w = canvas.getWidth();
        //防止最大值为0时除报错
        if(chartData.total==0){
            chartData.total=100F;
        }
        //半径
        float radiusSize = (float) (Math.min(w, h) / 2 * 0.7);
        // The radius is 70% of half the shorter side, halved with integer division first: a
        // 500x400 canvas gives 400/2 = 200, times 0.7 = 140.
        chartData.radius=radiusSize;
        chartData.centerX=w / 2;//圆心X
        chartData.centerY=h / 2;//圆心Y
        chartData.oval = new RectF(chartData.centerX-chartData.radius, chartData.centerY-chartData.radius, chartData.centerX+chartData.radius, chartData.centerY+chartData.radius);//圆外框
        // Degrees per value unit: a total of 100 gives 3.6.
        chartData.unitAngle=360F / chartData.total;//获得一个单位对应的角度数值
    }

    /**
     *  渲染器
     */
    @SuppressLint("ResourceAsColor")
    public void renderChart(Canvas canvas) {
        this.canvas=canvas;

        //计算圆界线值
        this.computeLayout(canvas);
        //画扇形
        drawSectors(canvas);
        //画列表
        drawLegend(canvas);

    }
    /**
     * 画饼状扇形
     */
    private void drawSectors(Canvas canvas) {
        // 定义画笔
        float startAngle=chartData.startAngle;
        Paint paint=new Paint();
        // Each slice is one degree narrower than its share and starts one degree after the running
        // angle, leaving a one-degree gap before it. With a start of 45 and a value of 25 out of
        // 100, the sweep is 25 * 3.6 - 1 = 89, drawn from 46 to 135, and the next slice starts at
        // 45 + 90 = 135. Values summing past the total run beyond a full turn and overlap the
        // first slices.
        for(int i=0;i<chartData.sectors.size();i++){
            //当前数值与总数值比例
            float sweepAngle=((chartData.sectors.get(i).value)*chartData.unitAngle)-1;
            //设置扇形颜色
            paint.setColor(chartData.sectors.get(i).color);
            //去除锯齿
            paint.setAntiAlias(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            //画扇形
            canvas.drawArc(chartData.oval, startAngle+1,sweepAngle, true, paint);
            //更新开始角度
            startAngle+=(sweepAngle+1);
        }

        //画背景灰色
        Path path ;
        path=new Path();
        Paint paint2 = new Paint();
        // Alpha 34 out of 255 turns the background color into a faint band.
        paint2.setColor(background.getColor());
        paint2.setAlpha(34);
        //设置为描边模式
        paint2.setStyle(Paint.Style.STROKE);
        // The 10 dp stroke is centered on an oval inset by 0.5 dp, so the band straddles the pie's
        // rim with about half of it over the slices.
        paint2.setStrokeWidth(DensityUtil.dpToPx(getContext(), 10F));
        //扇形样式 内缩
        int space=DensityUtil.dpToPx(getContext(), 0.5F);
        canvas.drawArc(new RectF(chartData.oval.left+space,chartData.oval.top+space,chartData.oval.right-space,chartData.oval.bottom-space),
                       0, 360f,true, //设置扇区和圆心相连
                       paint2);
    }



    /**
     *
     * 根据颜色的数量来画矩形和文字
     */
    private void drawLegend(Canvas canvas) {
        //画第一个小矩形和文字
        float distanceX = DensityUtil.dpToPx(getContext(), 10F);
        //Y轴上面的距离
        float distanceY = DensityUtil.dpToPx(getContext(),  20F);

        // One legend row per sector, 15 dp apart, starting 20 dp from the top and 10 dp from the
        // left.
        for (int i = 0; i < chartData.sectors.size(); i++) {

            //当前数值与总数值比例
            float sweepAngle = (chartData.sectors.get(i).value) * chartData.unitAngle;
            //百分比
            float percent = chartData.sectors.get(i).value * 10.0F / (chartData.total * 10.0F) * 100;
            //格式化
            DecimalFormat df = new DecimalFormat("0");
            //字符串格式百分比
            String angleText=df.format(percent) + "%";

            // The percentage is value / total * 100, since the factors of 10 cancel.
            // DecimalFormat("0") rounds it to a whole number with half-even rounding: 25 out of
            // 100 shows "25%", and 12.5 shows "12%".
            drawLegendItem(canvas,
                           distanceX,
                           distanceY + DensityUtil.dpToPx(getContext(), 15F) * i,
                           chartData.sectors.get(i).color,
                           chartData.sectors.get(i).label,
                           angleText);
        }

    }


    /**
     * 色块绘制
     */
    private void drawLegendItem(Canvas canvas, float x,float y,int color,String content, String angle) {
        DotPaint dpaint = new DotPaint();
        TextPaint textPaint = new TextPaint();
        // The swatch and its text share the sector's color.
        dpaint.setColor(color);
        textPaint.setColor(color);
        textPaint.setTextSize(DensityUtil.dpToPx(getContext(), 10F));
        //字体高度
        float contentTextHeight = TextMeasure.getTextHeight(content, textPaint);
        // The swatch is a 20x10 dp rectangle with its top-left corner at (x, y). The text baseline
        // sits one text height below y, so the label lines up with the swatch.
        canvas.drawRect(new RectF(x, y,
                                  x + DensityUtil.dpToPx(getContext(), 20F),
                                  y + DensityUtil.dpToPx(getContext(), 10F)
                                 ),
                                 dpaint);

        // The label starts 20 dp plus 20 raw pixels to the right of x. The percentage follows
        // after the label's measured width plus 10 pixels, so dp and pixel offsets are mixed.
        float distanceX = DensityUtil.dpToPx(getContext(), 20F)+20;
        canvas.drawText(content, x + distanceX, y + contentTextHeight, textPaint);
        //百分比往右侧移动
        float angleTextWidth = TextMeasure.getTextWidth(content, textPaint);
        canvas.drawText(angle, x + distanceX + angleTextWidth+10, y + contentTextHeight, textPaint);
    }




}
