/*
 * A receiver registered only while the view is attached calls invalidate on each minute tick and
 * on clock or time zone changes, and each onDraw reads the time afresh from Calendar. onDraw sizes
 * everything from the view's width and height and draws marks and hands through hand, all with one
 * Paint. clockPosition keeps each flip from running twice.
 */
package com.pelrivex.waktusolatbrunei;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.Calendar;

/**
 * The main screen's clock: a ring with hour marks and the hour and minute hands at the current
 * time, redrawn as the minute (or the clock) changes. Anti-clockwise mode mirrors the view, as
 * the jam_utama_anti face behind it is mirrored.
 */
public class AnalogClock extends View {
    /**
     * Shared by everything drawn; onDraw sets its style and width before each use, so the order of
     * those calls matters.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last rotation target: 0 or 180 degrees, as set by doClockWise and doAntiClockWise.
     */
    private float clockPosition = 0;

    private final BroadcastReceiver tick = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidate();
        }
    };

    public AnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Paired with the unregister in onDetachedFromWindow; ACTION_TIME_TICK reaches only
        // receivers registered in code, not ones declared in the manifest.
        getContext().registerReceiver(tick, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 90% of the shorter half-side, e.g. a 400x600 view gives cx 200, cy 300 and
        // r 180.
        float r = Math.min(cx, cy) * 0.9f;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.03f);
        canvas.drawCircle(cx, cy, r, paint);
        for (int i = 0; i < 12; i++) {
            hand(canvas, cx, cy, i * 30, r * 0.85f, r);
        }
        Calendar now = Calendar.getInstance();
        float min = now.get(Calendar.MINUTE);
        // HOUR runs 0 to 11, and the minutes add their share, so at 3:30 hour is 3.5, the hour
        // hand points at 105 degrees and the minute hand at 180.
        float hour = now.get(Calendar.HOUR) + min / 60f;
        paint.setStrokeWidth(r * 0.07f);
        hand(canvas, cx, cy, hour * 30, 0, r * 0.5f);
        paint.setStrokeWidth(r * 0.045f);
        hand(canvas, cx, cy, min * 6, 0, r * 0.75f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, r * 0.05f, paint);
    }

    /** Draws a line along the given angle (0 = twelve o'clock) from radius r0 to r1. */
    private void hand(Canvas canvas, float cx, float cy, float degrees, float r0, float r1) {
        double a = Math.toRadians(degrees);
        float dx = (float) Math.sin(a);
        // Screen y grows downwards, so the cosine is negated to put 0 degrees at twelve; 90
        // degrees gives dx 1, dy 0, pointing at three.
        float dy = (float) -Math.cos(a);
        canvas.drawLine(cx + dx * r0, cy + dy * r0, cx + dx * r1, cy + dy * r1, paint);
    }

    public void doClockWise() {
        // clockPosition changes as the animation starts, so a second call while the flip runs does
        // nothing.
        if (clockPosition == 180.0f) {
            ObjectAnimator rotate = ObjectAnimator.ofFloat(this, "rotationY", 180f, 0f);
            rotate.setInterpolator(new AccelerateDecelerateInterpolator());
            rotate.start();
            clockPosition = 0.0f;
        }
    }

    public void doAntiClockWise() {
        if (clockPosition == 0.0f) {
            ObjectAnimator rotate = ObjectAnimator.ofFloat(this, "rotationY", 0f, 180f);
            rotate.setInterpolator(new AccelerateDecelerateInterpolator());
            rotate.start();
            clockPosition = 180.0f;
        }
    }
}
