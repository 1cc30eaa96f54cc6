/*
 * Draws a bar chart inside a LinearLayout during onDraw. Setters store the configuration, and init
 * supplies defaults for all of it. On each draw, labels and values are trimmed to the visible
 * count and the axes are laid out from the canvas size. Then the background, a dashed line, the
 * value axis, the label axis and the bars are drawn through ChartRenderer. Nothing is drawn while
 * there are no labels.
 */
package com.lh.maschart.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.lh.maschart.ChartConstant;
import com.lh.maschart.ChartData;
import com.lh.maschart.ChartType;
import com.lh.maschart.LabelStyle;

import java.util.ArrayList;
import java.util.List;

public class Vw_BarChart extends LinearLayout {
    private Canvas canvas;
    private com.lh.maschart.paint.ChartBackground bgPaint;
    private com.lh.maschart.paint.ChartTextPaint labelPaint;
    com.lh.maschart.paint.DotPaint dataSet;
    private com.lh.maschart.paint.ChartTextPaint valuePaint;
    private com.lh.maschart.paint.ChartTextPaint titlePaint;

    private int height;
    private int width;
    /**
     * 边距配置
     */
    public ChartConstant chartConstant = new ChartConstant(getContext());

    /**
     * 图表上的标签
     */
    private List<String> labels = new ArrayList<String>();
    /**
     * 图表上的值
     */
    private List<Integer> values = new ArrayList<Integer>();
    /**
     * 坐标轴数据
     */
    ChartData chartData = new ChartData();
    /**
     * 图表坐标样式
     */
    private int chartStyle = ChartType.AxisType.VALUE;
    /**
     * Both are set by setVisibleCount on every draw. axisSteps is then used for the x axis in
     * drawAxes.
     */
    private int visibleCount;
    private int axisSteps;

    /**
     * initPaints overwrites these defaults through setYAxisConfig(0,32,0,4) and
     * setXAxisConfig(2,50,0,10).
     */
    int startIndex=0;
    int barSpacing=32;
    int offsetX=0;
    int barWidth=4;
    int gridRows=2;
    int maxValue=50;
    int minValue=0;
    int scale=1;

    public Vw_BarChart(Context context) {
        super(context);
        init();
    }
 
    public Vw_BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
 
    @SuppressLint("NewApi")
    public Vw_BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
 
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = w;
        Log.i("test","onSizeChanged this.w:"+this.width);
        this.height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        drawChart(canvas);
    }
 
    private void init() {
        initPaints();
        // A LinearLayout skips onDraw by default. Without this line drawChart would never run.
        setWillNotDraw(false);
    }
 
    /**
     * The new background paint is used on the next draw. This method does not request one itself.
     */
    public void setChartBgColor(int color){
         bgPaint = new com.lh.maschart.paint.ChartBackground(color);
    }
    public void setChartStyle(int style){
        this.chartStyle = style;
    }


    /**
     * The four arguments are stored in order into startIndex, barSpacing, offsetX and barWidth.
     * drawAxes passes them in that same order to ChartUtils.setupAxis for the y axis.
     */
    public void setYAxisConfig(int start,int same,int barSpacing,int offsetY){
        this.startIndex=start;
        this.barSpacing=same;
        this.offsetX=barSpacing;
        this.barWidth=offsetY;
    }

    public void setXAxisConfig(int gridRows,int maxValue,int minValue,int scale){
        this.gridRows=gridRows;
        this.maxValue=maxValue;
        this.minValue=minValue;
        this.scale=scale;
    }

    /**
     * Keeps the caller's lists themselves. setVisibleCount later replaces them with subList views
     * of them.
     */
    public void setReports(List<String> labels, List<Integer> values) {
        this.labels = labels;
        this.values = values;
    }

    /**
     * visibleCount is the smaller of labels.size() and axisSteps, and both lists are cut to that
     * many leading items. values needs at least that many elements, or subList throws
     * IndexOutOfBoundsException. Each call works on the lists left by the previous call.
     */
    public void setVisibleCount(int count){
        axisSteps = ChartUtils.calcStepCount(count,labels.size());
        visibleCount = labels.size() < axisSteps ? labels.size() : axisSteps;
        labels = labels.subList(0, visibleCount);
        values = values.subList(0, visibleCount);
    }

    public void setTextPaints(com.lh.maschart.paint.ChartTextPaint labelPaint,com.lh.maschart.paint.ChartTextPaint valuePaint,com.lh.maschart.paint.ChartTextPaint titlePaint){
        this.labelPaint=labelPaint;
        this.valuePaint=valuePaint;
        this.titlePaint=titlePaint;
    }

    public void setDotPaint(com.lh.maschart.paint.DotPaint dot){
        this.dataSet=dot;
    }
    @SuppressLint("ResourceAsColor")
    private void initPaints() {
        //脚注样式
        com.lh.maschart.paint.ChartTextPaint labelPaint = new com.lh.maschart.paint.ChartTextPaint();
        labelPaint.setColor(Color.parseColor("#F5F5F5"));
        labelPaint.setTextSize(com.lh.maschart.util.DensityUtil.dpToPx(getContext(),8));

        // One paint object serves all three roles, so changing it changes labels, values and
        // titles together.
        setTextPaints(labelPaint,labelPaint,labelPaint);//三种文字样式相同

        bgPaint = new com.lh.maschart.paint.ChartBackground();
        bgPaint.setColor(Color.parseColor("#353630"));

        //点，线的样式
        com.lh.maschart.paint.DotPaint dot = new com.lh.maschart.paint.DotPaint();
        dot.setColor(Color.parseColor("#F39A1E"));
        setDotPaint(dot);

        //坐标轴配置
        setYAxisConfig(0,32,0,4);
        setXAxisConfig(2,50,0,10);
        setChartStyle(ChartType.AxisType.VALUE);
    }
    public void drawAxes(Canvas canvas){
        // chartStyle is passed here as the count.
        this.setVisibleCount(chartStyle);
        //配置纵轴与横轴
        ChartUtils.setupAxis(startIndex,chartData.yAxis,barSpacing,offsetX,barWidth,chartConstant.margin_top,this.canvas.getHeight()-chartConstant.margin_bottom);
        // This must follow setVisibleCount, which supplies axisSteps. Both axes read this.canvas,
        // so drawAxes only works after drawChart has assigned it.
        ChartUtils.setupAxis(gridRows,chartData.xAxis,maxValue,minValue, axisSteps,chartConstant.margin_left,this.canvas.getWidth()-chartConstant.margin_right);

    }
    @SuppressLint("ResourceAsColor")
    public void drawChart(Canvas c) {
        this.canvas = c;
        //判断标签数据有效
        if(labels.size()==0){
            return;
        }
        // Runs before the drawing calls below, because they read the axis positions and ticks it
        // stores in chartData.
        drawAxes(c);
        ChartUtils.drawBackground(c,4,4,bgPaint);
        AxisRenderer.drawDashedHLine(c,chartData.xAxis.start,chartData.xAxis.end,chartData.yAxis.end);

        LabelStyle style = new LabelStyle();

        style.paint =labelPaint;

        //竖坐标
        AxisRenderer.drawValueAxis(c,chartData,style);
        //绘制坐标轴,绘制横坐标
        AxisRenderer.drawAxis(c,chartStyle,chartData, labels,titlePaint);

        //填充数据
        ArrayList<String> xValues = new ArrayList<String>();

        // A new renderer is built and configured on every draw.
        ChartRenderer renderer = new ChartRenderer();
        renderer.setDrawType(ChartType.DrawType.BAR);
        renderer.setDotPaint(dataSet);
        renderer.setShowValues(true);
        renderer.setCanvas(c);
        renderer.setSpacing(com.lh.maschart.util.DensityUtil.dpToPx(5),chartData.xAxis.step);
        // Bars are scaled against the top y tick. This needs tickCount to be at least 1.
        renderer.setMaxValue(chartData.yAxis.tickValues[chartData.yAxis.tickCount-1]);
        renderer.setTextPaint(labelPaint);
        // xValues is passed empty.
        renderer.draw(chartStyle,labels,xValues,values, chartData);
    }
}
