/*
 * Stores the strokes of a drawing board as a list plus a cursor at the last visible stroke. Undo
 * and redo only move the cursor, while a new stroke drops any undone ones. PathInfo holds a
 * stroke's points and paint; PaintInfo and DPoint are plain value holders.
 */
package com.talvovan.exam.widget.canvas;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * 绘图信息类型
 * 用于实现的位置为撤消, 重做
 */
public class DrawingInfo {
    /**
     * 当前操作步骤的上限
     */
    public int cursor = -1;
    /**
     * 用于存放路径线条
     */
    public ArrayList<PathInfo> drawingHistory = new ArrayList<>();

    /**
     * 添加一条新的的手势路线
     */
    public void addNewPath(PathInfo pathInfo) {
        cursor++;
        // With 3 strokes undone back to cursor 0, a new stroke makes the cursor 1, removes items 1
        // and 2 and appends, leaving 2 strokes.
        if (cursor >= drawingHistory.size())
            drawingHistory.add(pathInfo);
        else {
            drawingHistory.removeAll(drawingHistory.subList(cursor, drawingHistory.size()));
            drawingHistory.add(pathInfo);
        }
    }

    /**
     * 线条包含：点列表，画笔信息
     */
    public static class PathInfo {
        public ArrayList<DPoint> pathDPoints = new ArrayList<>();
        public PaintInfo paintInfo = new PaintInfo();
    }

    /**
     * 画笔信息
     */
    public static class PaintInfo {
        public int color = Color.BLACK;
        public float strokeWidth = 10;

        public PaintInfo() {
        }

        public PaintInfo(int color, float strokeWidth) {
            this.color = color;
            this.strokeWidth = strokeWidth;
        }
    }

    /**
     * 点
     */
    public static class DPoint {
        public float x, y;

        public DPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
