// Stand-in for com.gigamole:shadowlayout's ShadowLayout (not served by the registry): a FrameLayout
// that draws a soft, slightly downward shadow around each visible child and pads itself so the
// shadow has room. Plain enough to serve any "shadow around a button" layout in the app.
package com.gigamole.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private static final int SHADOW_COLOR = 0x55000000;

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();
    private final float radius;
    private final float dy;
    private final float corner;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 5f * density;
        dy = 2f * density;
        corner = 4f * density;
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setShadowLayer(radius, 0f, dy, SHADOW_COLOR);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Shadow layers on shapes need software drawing before API 28.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        setWillNotDraw(false);
        setClipToPadding(false);
        int r = (int) Math.ceil(radius);
        setPadding(getPaddingLeft() + r, getPaddingTop() + r,
                getPaddingRight() + r, getPaddingBottom() + r + (int) Math.ceil(dy));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE || child.getWidth() == 0 || child.getHeight() == 0) {
                continue;
            }
            rect.set(child.getLeft() + child.getTranslationX(), child.getTop() + child.getTranslationY(),
                    child.getRight() + child.getTranslationX(), child.getBottom() + child.getTranslationY());
            path.reset();
            path.addRoundRect(rect, corner, corner, Path.Direction.CW);
            canvas.save();
            // Only the shadow outside the child is drawn, so a see-through child shows no fill.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutPath(path);
            } else {
                canvas.clipPath(path, Region.Op.DIFFERENCE);
            }
            canvas.drawPath(path, shadowPaint);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }
}
