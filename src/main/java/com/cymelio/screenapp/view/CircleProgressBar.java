/*
 * Draws the whole ring itself in onDraw. setMax and setProgress only store the value and call
 * invalidate, so the next draw picks it up.
 */
package com.cymelio.screenapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: a faint full circle with an arc over it for progress out of max.
 */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side and at least 2px. A 100x80 view gives 8, so
        // the oval is inset by 4 on each edge and the stroke stays inside the bounds.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawOval(oval, paint);
        paint.setColor(Color.rgb(255, 150, 0));
        // The arc starts at -90 degrees, the top, and sweeps clockwise. Progress 25 of max 100
        // gives 90 degrees, and a max of 0 or less draws no arc instead of dividing by zero.
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
    }
}
