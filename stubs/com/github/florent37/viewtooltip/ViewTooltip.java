/*
 * Collects settings through chained setters, then show() puts the text in a rounded PopupWindow
 * bubble beside the anchor, placed by position and align, and dismisses it after the duration or,
 * with clickToHide, on a tap.
 */
package com.github.florent37.viewtooltip;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the ViewTooltip library (not served), with the members the app calls: a rounded
 * text bubble shown next to a view, hidden after its duration or on a tap.
 */
public final class ViewTooltip {
    public enum Position { LEFT, RIGHT, TOP, BOTTOM }

    public enum ALIGN { START, CENTER, END }

    private final View anchor;
    private Position position = Position.TOP;
    private ALIGN align = ALIGN.CENTER;
    private int corner = 30;
    private int color = 0xFF1E88E5;
    private int textColor = 0xFFFFFFFF;
    private boolean clickToHide;
    private boolean shadow;
    private Typeface typeface;
    private long duration = 4000L;
    private CharSequence text = "";
    private PopupWindow popup;

    private ViewTooltip(View anchor) {
        this.anchor = anchor;
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    /**
     * The fragment argument is ignored in this stub, which uses only the anchor's context, unlike
     * the library, which takes the host activity from the fragment.
     */
    public static ViewTooltip on(Fragment fragment, View view) {
        return new ViewTooltip(view);
    }

    public static ViewTooltip on(Activity activity, View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip align(ALIGN align) {
        this.align = align;
        return this;
    }

    public ViewTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    public ViewTooltip textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ViewTooltip text(@StringRes int textRes) {
        this.text = anchor.getContext().getString(textRes);
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip withShadow(boolean withShadow) {
        this.shadow = withShadow;
        return this;
    }

    public ViewTooltip textTypeFace(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public ViewTooltip duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewTooltip text(String text) {
        this.text = text;
        return this;
    }

    /** The bubble appears beside the anchor and is dismissed after the duration. */
    public ViewTooltip show() {
        TextView bubble = new TextView(anchor.getContext());
        bubble.setText(text);
        bubble.setTextColor(textColor);
        if (typeface != null) bubble.setTypeface(typeface);
        int pad = (int) (12 * anchor.getResources().getDisplayMetrics().density);
        bubble.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(corner);
        bubble.setBackground(background);
        if (shadow) bubble.setElevation(pad / 2f);
        popup = new PopupWindow(bubble, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        if (clickToHide) bubble.setOnClickListener(v -> popup.dismiss());
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = align == ALIGN.START ? 0 : align == ALIGN.END
                ? anchor.getWidth() - bubble.getMeasuredWidth() : (anchor.getWidth() - bubble.getMeasuredWidth()) / 2;
        int y = 0;
        if (position == Position.TOP) y = -anchor.getHeight() - bubble.getMeasuredHeight();
        else if (position == Position.LEFT) { x = -bubble.getMeasuredWidth(); y = -anchor.getHeight(); }
        else if (position == Position.RIGHT) { x = anchor.getWidth(); y = -anchor.getHeight(); }
        popup.showAsDropDown(anchor, x, y);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (popup.isShowing()) popup.dismiss();
        }, duration);
        return this;
    }
}
