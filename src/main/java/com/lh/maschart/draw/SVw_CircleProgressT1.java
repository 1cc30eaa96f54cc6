/*
 * Animates a circular progress ring on a SurfaceView from a background thread. Creating the
 * surface starts a thread that calls drawFrame in a loop until the surface is destroyed.
 * surfaceChanged builds the paints, resets the angles and computes the ring geometry, and only
 * then sets ready, so earlier frames are skipped. Each frame draws the ring into an offscreen
 * bitmap, copies it onto the surface canvas turned half a turn, and then widens the sweep by five
 * degrees. drawFrame and surfaceChanged are synchronized on the view, so the ring state they share
 * is never rebuilt in the middle of a frame.
 */
package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lh.maschart.CirclePoint;

public class SVw_CircleProgressT1 extends SurfaceView implements
        SurfaceHolder.Callback {
 
    /**
     * Stays 0 until surfaceChanged finishes. While it is 0, drawFrame returns before locking the
     * canvas, so the ring is never drawn without its geometry.
     */
    private int ready = 0;
 
    private SurfaceHolder holder;
    private Context context;
 
    /**
     * Holds the locked surface canvas for the current frame. It is valid only between lockCanvas
     * and unlockCanvasAndPost in drawFrame.
     */
    private Canvas canvas;
 
    public Paint paint;
 
    private Paint strokePaint;
 
    /**
     * Each view has its own flag. The draw loop runs only while it is true.
     */
    public volatile boolean running = false;
    private Rect clipRect;
 
    com.lh.maschart.ArcData outerRing = new com.lh.maschart.ArcData();
    com.lh.maschart.ArcData innerRing = new com.lh.maschart.ArcData();
 
    public SVw_CircleProgressT1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
    }
 
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startDrawing();
    }
 
    @Override
    public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
 
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(1.5f);
 
        resetRings();
 
        layoutRings();
 
        ready = 1;
    }
    /**
     * @Override onSizeChanged(int w, int h, int oldw, int oldh) w - Current width
     * of this view. h - Current height of this view. oldw - Old width of this
     * view. oldh - Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //尺寸确定后标记为运行状态，并记录绘制区域
        running = true;
        // Spans (0,0) to (w,h), because w - w and h - h are both 0. drawFrame passes it to
        // lockCanvas as the dirty region.
        clipRect = new Rect(w - w, h - h, w, h);
    }
 
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopDrawing();
    }
 
    private void resetRings() {
        // 内环起始角度 -90度
        innerRing.startAngle = -90f;
        // 内环增长角度
        innerRing.sweepAngle = 0f;
 
        // 外环起始角度是内环起始角度的负值
        outerRing.startAngle = +90f;
        // 外环增长角度，从外环起始角度开始增长
        outerRing.sweepAngle = 0f;
    }
    /**
     * 对内环和外环所需的多项数据进行计算
     */
    public void layoutRings() {
        // 确定半径和中心点X，Y
        int h = getHeight();
        int w = getWidth();
 
        // Math.min(w, h) / 2 is integer division and happens before the multiply. A 1080x721 view
        // gives 721 / 2 = 360, then 360 * 0.7 = 252.0.
        outerRing.radius = (float) (Math.min(w, h) / 2 * 0.7);
        outerRing.centerX = w / 2;
        outerRing.centerY = h / 2;
        outerRing.oval = new RectF(outerRing.centerX - outerRing.radius, outerRing.centerY
                - outerRing.radius, outerRing.centerX + outerRing.radius, outerRing.centerY
                + outerRing.radius);
        // T1 never sets total or majorScaleCount, so these use their defaults of 100 and 10.
        outerRing.unitAngle = 360f/ outerRing.total;
        outerRing.majorAngle = 360f/ outerRing.majorScaleCount;
        outerRing.scalesPerMajor = outerRing.total/ outerRing.majorScaleCount;
 
        // The inner ring only shares the centre here. Its radius and oval are recomputed on every
        // frame in drawProgress.
        innerRing.centerX = outerRing.centerX;
        innerRing.centerY = outerRing.centerY;
 
    }
 
 
 
    private Thread drawThread;

    /**
     * The flag is set before the thread starts, so the loop's first check of running cannot end it
     * at once.
     */
    private void startDrawing() {
        running = true;
        drawThread = new Thread(drawLoop);
        drawThread.start();
    }
 
    private void stopDrawing() {
        // Clears the flag and waits for the loop to exit after the frame in progress.
        running = false;
        if (drawThread != null) {
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that join cleared, so the caller can still see it.
                Thread.currentThread().interrupt();
            }
            // Clearing the reference makes the next surfaceCreated start a fresh thread.
            drawThread = null;
        }
    }
 
    Runnable drawLoop = new Runnable() {
        public void run() {
            // There is no delay between iterations. An iteration that skips its frame (not ready,
            // or no canvas) simply tries again.
            while (running) {
                System.currentTimeMillis();
                drawFrame();
                System.currentTimeMillis();
            }
        }
    };
 
    int frameCount = 0;
 
    private synchronized void drawFrame() {
        if (ready == 0) {
            return;
        }
 
        canvas = holder.lockCanvas(clipRect);
 
        // lockCanvas gives null when the surface cannot be drawn. The frame is skipped and nothing
        // is unlocked.
        if (canvas == null) {
            return;
        }
 
        clearCanvas();
 
        drawProgress();
 
 
        holder.unlockCanvasAndPost(canvas);
 
    }
 
    private void clearCanvas() {
        canvas.drawColor(Color.BLACK);
    }
 
 
    /**
     * 绘制内环外环
     */
    public void drawProgress() {
        // translate(w, h) followed by rotate(180) maps each point (x, y) to (w - x, h - y). The
        // arc starting at 90° in the bitmap (bottom centre) therefore shows at the top of the
        // surface.
        canvas.translate(canvas.getWidth(), canvas.getHeight());
        canvas.rotate(180);
        //外层画布
		Canvas _canvas=canvas;
        //导出Bitmap 对象
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		//用于临时中转一层数据
		Canvas canvas = new Canvas(bitmap);
        float outerWidth = com.lh.maschart.util.DensityUtil.dpToPx(getContext(),2);//外环宽
        float tickTextWidth = com.lh.maschart.util.DensityUtil.dpToPx(getContext(),5);//刻度宽度
        float gap = com.lh.maschart.util.DensityUtil.dpToPx(getContext(),5);
        // At a density of 2, the gap and the tick width are both 10 px. An outer radius of 252
        // then gives an inner radius of 252 - 10 - 5 = 237.
        innerRing.radius = outerRing.radius - gap - tickTextWidth/2;
        innerRing.oval = new RectF();
        innerRing.oval.left = innerRing.centerX - innerRing.radius;
        innerRing.oval.top = innerRing.centerX - innerRing.radius;
        innerRing.oval.top = innerRing.centerY - innerRing.radius;
        innerRing.oval.right = innerRing.centerX + innerRing.radius;
        innerRing.oval.bottom = innerRing.centerY + innerRing.radius;

        Paint textPaint = new Paint();
        textPaint.setTextSize(com.lh.maschart.util.DensityUtil.dpToPx(getContext(),10));
        textPaint.setColor(Color.parseColor("#BBBBBB"));
        textPaint.setStrokeWidth(1);
        textPaint.setTextAlign(Paint.Align.CENTER);

        for(int i=0;i<=10;i++){
        }




        Paint paint1 = new Paint();
        paint1.setColor(Color.parseColor("#BBBBBB"));
        paint1.setStrokeWidth(tickTextWidth);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeCap(Paint.Cap.ROUND);
        paint1.setAntiAlias(true);

		//绘制外环最下层的线
        paint1.setColor(Color.parseColor("#FED200"));
        paint1.setStrokeWidth(outerWidth);
        paint1.setStyle(Paint.Style.STROKE);
        // Paints only the progress span in solid yellow. This gives the SRC_ATOP gradient pass
        // below the alpha it needs.
        canvas.drawArc(outerRing.oval, outerRing.startAngle, outerRing.sweepAngle, false, paint1);
 
        // 绘制外环
        float[] positions = new float[] { 0.2f, 0.4f, 0.5f, 0.7f, 0.9f, 1.0f };
        int[] colors = new int[] { Color.parseColor("#FED200"),
                Color.parseColor("#FFA700"), Color.parseColor("#FE5C4B"),
                Color.parseColor("#FF4945"), Color.parseColor("#FD413C"),
                Color.parseColor("#F90054") };

        // blur Paint
        Paint blurPaint = new Paint();
        blurPaint.setColor(Color.parseColor("#FED200"));
        blurPaint.setAntiAlias(true);
        BlurMaskFilter blur = new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID);
        blurPaint.setMaskFilter(blur);
        // MaskFilter Xfermode
        blurPaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_ATOP));


        // Passing null positions spreads the six colours evenly around the full circle.
        SweepGradient s = new SweepGradient(innerRing.centerX,innerRing.centerY,colors,null);
        Matrix m = new Matrix();
        // Turns the gradient by startAngle, so its first colour lies where the arc begins.
        m.setRotate(((outerRing.startAngle)), outerRing.centerX,outerRing.centerY);
        s.setLocalMatrix(m);
        blurPaint.setShader(s);
        Path p = new Path();
        p.addArc(outerRing.oval, outerRing.startAngle, outerRing.sweepAngle);
        blurPaint.setStrokeWidth(outerWidth);
        blurPaint.setStyle(Paint.Style.STROKE);
        // Strokes the whole circle. SRC_ATOP keeps the destination alpha, so the gradient only
        // shows on pixels the yellow arc already covered.
        canvas.drawArc(outerRing.oval, 0, 360, false, blurPaint);



        // 取进度末端位置的颜色绘制圆点
        CirclePoint tagPoint = ChartUtils.getPositionByAngleInCircle(new CirclePoint(outerRing.centerX,outerRing.centerY),outerRing.radius,(outerRing.startAngle + outerRing.sweepAngle-1));
        // Samples the bitmap one degree short of the arc's end, so the dot takes the gradient
        // colour there. At sweep 0 nothing has been painted at that point, so the sample is the
        // new bitmap's transparent value.
        int mainPixel = bitmap.getPixel((int) tagPoint.x, (int) tagPoint.y);

        Paint circlePiant = new Paint();
        circlePiant.setStyle(Paint.Style.FILL);
        circlePiant.setAntiAlias(true);
        circlePiant.setColor(mainPixel);
        BlurMaskFilter circleBlur = new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID);
        circlePiant.setMaskFilter(circleBlur);
        // The dot's radius is 8 raw pixels, not converted from dp.
        canvas.drawCircle(tagPoint.x, tagPoint.y, 8, circlePiant);

 
        //将临时画布执行在最终Canvas上
        _canvas.drawBitmap(bitmap, 0, 0, null);

        // Each frame adds 5°. The sweep reaches 360 after 72 frames and is drawn as a full circle.
        // The next step to 365 passes the test and resets both rings, so the frames cycle through
        // 0, 5, …, 360. The inner sweep is only used for this test.
        innerRing.sweepAngle+=5;
        outerRing.sweepAngle+=5;//内环，外环当前进度下的角度
        if(innerRing.sweepAngle>360){
            innerRing.sweepAngle = 0;
            outerRing.sweepAngle = 0;
        }
    }

}
