/*
 * A freehand drawing view that renders finished strokes into an off-screen bitmap and keeps every
 * stroke as points in a DrawingInfo for undo and redo. onTouchEvent builds the live stroke in
 * path, and on release draws it into cacheBitmap and appends it to the history. onDraw copies the
 * bitmap to the screen, then draws the unfinished path on top. revoke, recover, clear and
 * putDrawingInfo change the history or cursor and then call invalidateDrawingInfo, which clears
 * the bitmap and replays strokes 0 to cursor.
 */
package com.talvovan.exam.widget.canvas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * DrawingBoard 手写画板
 * 可以通过修改 DEFAULT_PAINT_WIDTH 和 DEFAULT_PAINT_COLOR 修改默认画笔粗细和颜色
 * drawingInfo 用来实现撤消，重做功能
 */
public class DrawingBoard extends View implements IDrawingBoard {
    public static final int DEFAULT_PAINT_WIDTH = 10;

    public static final int DEFAULT_PAINT_COLOR = Color.BLACK;
    /**
     * History of finished strokes; its cursor marks the last stroke that is shown.
     */
    public DrawingInfo drawingInfo = new DrawingInfo();
    /**
     * Paint for the live stroke; a replay replaces it with each replayed stroke's paint in turn.
     */
    public Paint paint = null;
    /**
     * Off-screen image holding all finished strokes; it is also the source for getImage.
     */
    public Bitmap cacheBitmap = null;
    public Canvas cacheCanvas = null;
    /**
     * Stroke currently being drawn; empty between gestures.
     */
    public Path path;

    public float preX;
    public float preY;
    /**
     * Points of the stroke in progress; handed to drawingInfo on ACTION_UP and then replaced with
     * a new one.
     */
    public DrawingInfo.PathInfo pathInfo = new DrawingInfo.PathInfo();

    /**
     * Set while invalidateDrawingInfo runs, so clear, recover and revoke skip starting another
     * replay.
     */
    public boolean drawingInfoPainting = false;

    public DrawingBoard(Context context) {
        super(context);
        init();
    }

    public DrawingBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawingBoard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 路径画笔
     */
    private Paint createPaint(@Nullable DrawingInfo.PaintInfo paintInfo) {
        Paint paint = new Paint(Paint.DITHER_FLAG);
        if (paintInfo != null) {
            paint.setColor(paintInfo.color);
            paint.setStrokeWidth(paintInfo.strokeWidth);
        } else {
            paint.setColor(DEFAULT_PAINT_COLOR);
            paint.setStrokeWidth(DEFAULT_PAINT_WIDTH);
        }
        settingsPaint(paint);
        return paint;
    }

    private void settingsPaint(Paint paint) {
        //设置非填充
        paint.setStyle(Paint.Style.STROKE);
        //笔触定义
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        //去除锯齿
        paint.setAntiAlias(true);
        //防止抖动
        paint.setDither(true);
    }

    private void init() {
        // The bitmap is sized to the whole display rather than to the view.
        cacheBitmap = Bitmap.createBitmap(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas();
        path = new Path();
        cacheCanvas.setBitmap(cacheBitmap);
        paint = createPaint(null);
    }

    /**
     * 根据修改过的DrawingInfo重新绘制
     */
    private void invalidateDrawingInfo() {
        drawingInfoPainting = true;

        // Clamps the cursor: past the end it becomes the last index, and below zero it becomes -1,
        // so the loop below stays inside the list.
        if (drawingInfo.cursor >= drawingInfo.drawingHistory.size()) {
            Log.w("DrawingBoard", "There is a mistake at drawingInfo " + "cursor=" + drawingInfo.cursor + " but size is " + drawingInfo.drawingHistory.size());
            drawingInfo.cursor = drawingInfo.drawingHistory.size() - 1;
        } else if (drawingInfo.cursor < 0)
            drawingInfo.cursor = -1;

        Log.d("DrawingBoard", "start drawing cursor " + drawingInfo.cursor + " size:" + drawingInfo.drawingHistory.size());
        //清空画布
        cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Empty strokes are skipped; every other stroke is rebuilt from its points with its own
        // paint.
        for (int i = 0; i <= drawingInfo.cursor; i++) {
            DrawingInfo.PathInfo pathInfo = drawingInfo.drawingHistory.get(i);

            if (pathInfo.pathDPoints.size() > 0) {
                Log.d("DrawingBoard", "path " + i);
                paint = createPaint(pathInfo.paintInfo);
                DrawingInfo.DPoint preDPoint = pathInfo.pathDPoints.get(0);
                //先移动到第一个点
                path.moveTo(preDPoint.x, preDPoint.y);
                Log.d("DrawingBoard", "path " + i + " point 0");
                if (pathInfo.pathDPoints.size() > 1) {
                    for (int a = 1; a < pathInfo.pathDPoints.size(); a++) {
                        DrawingInfo.DPoint endDPoint = pathInfo.pathDPoints.get(a);
                        //用贝塞尔曲线连接相邻两点
                        path.quadTo(preDPoint.x, preDPoint.y, (endDPoint.x + preDPoint.x) / 2, (endDPoint.y + preDPoint.y) / 2);
                        preDPoint = endDPoint;

                        Log.d("DrawingBoard", "path " + i + " point " + a);
                    }
                }
                cacheCanvas.drawPath(path, paint);
                // Reset so the next stroke starts a new path and onDraw does not draw this one
                // again.
                path.reset();
                invalidate();
                Log.d("DrawingBoard", "end path " + i);

            }
        }

        invalidate();
        drawingInfoPainting = false;


    }

    @Override
    public void clear() {
        // A fresh history with cursor -1, so the replay only clears the bitmap.
        drawingInfo = new DrawingInfo();
        if (!drawingInfoPainting)
            invalidateDrawingInfo();
    }

    @Override
    public DrawingInfo getDrawingInfo() {
        return drawingInfo;
    }

    @Override
    public File getImage(String path, String fileName) throws IOException {
        File file = new File(path, fileName + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 has no effect; the file holds the cache bitmap
        // at display size.
        cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
        return file;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint bmpPaint = new Paint();
        //将cacheBitmap绘制到该View的Canvas上
        canvas.drawBitmap(cacheBitmap, 0, 0, bmpPaint);
        // Drawing the live path after the bitmap makes the unfinished stroke appear above the
        // finished ones.
        canvas.drawPath(path, paint);
        canvas.save();
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                preX = x;
                preY = y;
                pathInfo.pathDPoints.add(new DrawingInfo.DPoint(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - preX);
                float dy = Math.abs(y - preY);
                // Moves under 5 px on both axes are dropped, which thins out the points and keeps
                // the curve smooth.
                if (dx >= 5 || dy >= 5) {
                    //使用贝塞尔曲线模拟手绘
                    path.quadTo(preX, preY, (x + preX) / 2, (y + preY) / 2);
                    preX = x;
                    preY = y;
                    pathInfo.pathDPoints.add(new DrawingInfo.DPoint(x, y));
                }
                break;
            case MotionEvent.ACTION_UP:
                // The finished stroke is baked into the bitmap, then path is cleared so onDraw
                // stops drawing it separately.
                cacheCanvas.drawPath(path, paint);
                path.reset();

                // The stroke stores the paint in use now, so a replay reproduces its color and
                // width.
                pathInfo.paintInfo = new DrawingInfo.PaintInfo(paint.getColor(), paint.getStrokeWidth());
                drawingInfo.addNewPath(pathInfo);
                pathInfo = new DrawingInfo.PathInfo();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }

    @Override
    public void putDrawingInfo(DrawingInfo drawingInfo) {
        this.drawingInfo = drawingInfo;
        invalidateDrawingInfo();
    }

    @Override
    public void recover() {
        if (!drawingInfoPainting) {
            // Redo moves the cursor one stroke forward; if there is no undone stroke, the replay
            // clamps it back.
            drawingInfo.cursor++;
            invalidateDrawingInfo();
        }
    }

    @Override
    public void revoke() {
        if (!drawingInfoPainting) {
            // Undo moves the cursor one stroke back; below -1 it is clamped and the board stays
            // empty.
            drawingInfo.cursor--;
            invalidateDrawingInfo();
        }
    }
}
