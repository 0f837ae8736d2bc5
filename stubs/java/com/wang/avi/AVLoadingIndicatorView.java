// Stand-in for com.wang.avi:library's AVLoadingIndicatorView (not served by the registry):
// a busy indicator drawn as a rotating arc; show() makes it visible and animates, hide() makes it GONE.
package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private static final long TURN_MS = 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private long startTime = SystemClock.uptimeMillis();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4f * density);
        paint.setColor(themeAccent(context));
    }

    private static int themeAccent(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return a.getColor(0, Color.DKGRAY);
        } finally {
            a.recycle();
        }
    }

    /** Makes the indicator visible and restarts its animation. */
    public void show() {
        startTime = SystemClock.uptimeMillis();
        setVisibility(VISIBLE);
        postInvalidateOnAnimation();
    }

    /** Stops the indicator and removes it from the layout. */
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float d = Math.min(w, h) - paint.getStrokeWidth();
        if (d <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        oval.set(cx - d / 2f, cy - d / 2f, cx + d / 2f, cy + d / 2f);
        long elapsed = SystemClock.uptimeMillis() - startTime;
        float angle = 360f * (elapsed % TURN_MS) / TURN_MS;
        canvas.drawArc(oval, angle, 270f, false, paint);
        // Keeps animating only while drawn: a GONE or detached view is not drawn, so it stops.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
