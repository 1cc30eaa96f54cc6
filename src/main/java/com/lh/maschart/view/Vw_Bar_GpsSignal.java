/*
 * Draws a signal indicator: a text label on the left, then a row of dots spread across the
 * remaining width, with some dots filled in a status colour. SetValue stores the fill count and
 * slot count and invalidates the view, so onDraw runs drawBars, which lays out and paints
 * everything from those fields. initPaints sets the defaults: three slots, no filled dots and a
 * short label.
 */
package com.lh.maschart.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.lh.maschart.paint.DotPaint;
import com.lh.maschart.paint.TextPaint;
import com.lh.maschart.util.DensityUtil;
import com.lh.maschart.util.TextMeasure;

public class Vw_Bar_GpsSignal extends RelativeLayout {
    int count = 0;            // Number of signal dots
    private String         machineName;
    private TextPaint textPaint;
    private DotPaint dotPaint;

    private Canvas canvas;
    int value = 1;
    float spacing = 0.0f;
    float width = 0.0f, height = 0.0f;
    public Vw_Bar_GpsSignal(Context context) {
        super(context);
        initView();
    }


    public Vw_Bar_GpsSignal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public Vw_Bar_GpsSignal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBars(canvas);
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


    private void initView(){
        initPaints();
        // ViewGroups such as RelativeLayout skip onDraw by default, and clearing this flag lets
        // drawBars run.
        this.setWillNotDraw(false);
    }

    public void SetBarName(String cName){machineName = cName;}

    /**
     * nStatus is how many dots are filled and nCnt is how many slots are drawn; invalidate
     * schedules a redraw rather than drawing now.
     */
    public void SetValue(int nStatus, int nCnt)
    {
        this.count = nCnt;
        this.value = nStatus;
        this.invalidate();
    }

    private void initPaints() {
        this.count = 3;
        this.value = 0;
        this.spacing = 50;
        machineName = "SGL";

         textPaint = new TextPaint();
         textPaint.setColor(Color.parseColor("#eeEBEBEB"));
         textPaint.setTextSize(DensityUtil.dpToPx(getContext(),12f));
         dotPaint = new DotPaint();
         dotPaint.setColor(Color.parseColor("#FFFFFF"));

    }


    public void updateSize(Canvas cv)
    {
        // Reads the size from the stored canvas field, so drawBars must assign that field before
        // calling this.
        width = this.canvas.getWidth(); height = this.canvas.getHeight();
    }
    @SuppressLint("ResourceAsColor")
    public void drawBars(Canvas cv) {


        this.canvas = cv;
        updateSize(cv);
        float fTextHeight  = TextMeasure.getTextHeight(machineName,textPaint);
        float fTextWidth   = TextMeasure.getTextWidth(machineName,textPaint);
        float fTextPad     =DensityUtil.dpToPx(getContext(),10) + fTextWidth ;
        // Dots start after the label plus a 10 dp gap; e.g. width 300 and fTextPad 50 give (300 -
        // 50 - 5) / 3 ≈ 81.7 px between three dots.
        spacing= (width - fTextPad - 5) / count;
        float paddingleft = 10;
        // Draw Machine Name
        canvas.drawText(machineName,paddingleft,height/2 + fTextHeight/2,textPaint);
        // Every slot is first drawn in a nearly transparent colour, and filled dots are painted
        // over it.
        dotPaint.setColor(Color.parseColor("#11EBEBEB"));
        for (int i=0;i<count;i++) {
            canvas.drawCircle(fTextPad + spacing * i , height/2, DensityUtil.dpToPx(getContext(),3), dotPaint);
        }
        // Display progress
        if (value > 0 && value <= count/2 *1)
            dotPaint.setColor(Color.parseColor("#E21918"));
        else  if (value >count/2 *1&& value <= count)
            dotPaint.setColor(Color.parseColor("#3D9D64"));
        // count/2 is integer division: with count 3 the threshold is 1, so status 1 is red and
        // status 2 or 3 is green; any other status keeps the faint colour.
        for (int i=0;i<value;i++) {
            canvas.drawCircle(fTextPad + spacing * i, height/2, DensityUtil.dpToPx(getContext(),3), dotPaint);
        }


    }


}
