// Stand-in for com.github.florent37:viewtooltip's ViewTooltip (not served by the registry):
// a fluent builder that shows a rounded, coloured text bubble beside an anchor view in a
// PopupWindow, optionally hidden again after a delay.
package com.github.florent37.viewtooltip;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ViewTooltip {

    /** Side of the anchor on which the tooltip appears. */
    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    private final View anchor;
    private boolean autoHide = true;
    private long duration = 2000L;
    private int corner = 30;
    private Position position = Position.BOTTOM;
    private int color = Color.DKGRAY;
    private CharSequence text = "";
    private PopupWindow popup;

    private ViewTooltip(View anchor) {
        this.anchor = anchor;
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    /** When {@code autoHide} is true the tooltip closes after {@code duration} ms; otherwise on tap. */
    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    /** Corner radius of the bubble, in pixels. */
    public ViewTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    public ViewTooltip text(CharSequence text) {
        this.text = text == null ? "" : text;
        return this;
    }

    /** Shows the tooltip once the anchor is laid out and attached to a window. */
    public ViewTooltip show() {
        anchor.post(new Runnable() {
            @Override
            public void run() {
                showNow();
            }
        });
        return this;
    }

    /** Closes the tooltip if it is showing. */
    public void close() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }

    private void showNow() {
        if (!anchor.isAttachedToWindow() || anchor.getWindowToken() == null) {
            return;
        }
        DisplayMetrics dm = anchor.getResources().getDisplayMetrics();
        int pad = dp(dm, 10);
        int gap = dp(dm, 4);

        TextView tv = new TextView(anchor.getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(isDark(color) ? Color.WHITE : Color.BLACK);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(corner);
        tv.setBackground(bg);

        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int ax = loc[0];
        int ay = loc[1];
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        int screenW = dm.widthPixels;

        int maxW;
        switch (position) {
            case LEFT:
                maxW = ax - gap;
                break;
            case RIGHT:
                maxW = screenW - (ax + aw) - gap;
                break;
            default:
                maxW = screenW - 2 * gap;
                break;
        }
        if (maxW < dp(dm, 80)) {
            maxW = screenW - 2 * gap;
        }
        tv.measure(View.MeasureSpec.makeMeasureSpec(maxW, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = tv.getMeasuredWidth();
        int h = tv.getMeasuredHeight();

        int x;
        int y;
        switch (position) {
            case LEFT:
                x = ax - w - gap;
                y = ay + (ah - h) / 2;
                break;
            case RIGHT:
                x = ax + aw + gap;
                y = ay + (ah - h) / 2;
                break;
            case TOP:
                x = ax + (aw - w) / 2;
                y = ay - h - gap;
                break;
            case BOTTOM:
            default:
                x = ax + (aw - w) / 2;
                y = ay + ah + gap;
                break;
        }
        x = Math.max(gap, Math.min(x, screenW - w - gap));
        y = Math.max(0, y);

        final PopupWindow window = new PopupWindow(tv, w, h, false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setClippingEnabled(false);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        final View.OnAttachStateChangeListener detach = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                window.dismiss();
            }
        };
        anchor.addOnAttachStateChangeListener(detach);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.removeOnAttachStateChangeListener(detach);
            }
        });
        close();
        popup = window;
        window.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
        if (autoHide) {
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                }
            }, duration);
        }
    }

    private static int dp(DisplayMetrics dm, int value) {
        return Math.round(value * dm.density);
    }

    private static boolean isDark(int c) {
        double lum = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
        return lum < 160;
    }
}
