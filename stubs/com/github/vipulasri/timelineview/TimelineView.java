/*
 * Stand-in for the TimelineView library's view (com.github.vipulasri.timelineview; not on any
 * registry). A small working View: a filled circle marker (setMarkerColor) centred in the view, with
 * a vertical line above it unless the row is the first, and below it unless it is the last
 * (initLine with the type from getTimeLineViewType). No custom XML attributes, no marker drawables,
 * no horizontal orientation or dashed lines.
 */
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
    /** Row types: lines above and below, only below (first row), only above (last row), none (only row). */
    public static final int LINE_NORMAL = 0;
    public static final int LINE_START = 1;
    public static final int LINE_END = 2;
    public static final int LINE_ONLY_ONE = 3;

    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markerSize;
    private int lineType = LINE_NORMAL;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        markerSize = 20 * density;
        marker.setColor(Color.GRAY);
        line.setColor(Color.LTGRAY);
        line.setStrokeWidth(2 * density);
    }

    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) return LINE_ONLY_ONE;
        if (position == 0) return LINE_START;
        if (position == totalSize - 1) return LINE_END;
        return LINE_NORMAL;
    }

    public void initLine(int viewType) {
        lineType = viewType;
        invalidate();
    }

    public void setMarkerColor(int color) {
        marker.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) markerSize;
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(markerSize, Math.min(w, h)) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        if (lineType == LINE_NORMAL || lineType == LINE_END) canvas.drawLine(cx, 0, cx, cy - r, line);
        if (lineType == LINE_NORMAL || lineType == LINE_START) canvas.drawLine(cx, cy + r, cx, getHeight(), line);
        canvas.drawCircle(cx, cy, r, marker);
    }
}
