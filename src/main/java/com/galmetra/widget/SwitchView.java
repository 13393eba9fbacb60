/*
 * Draws a pill-shaped track and a white round thumb from the checked flag. Each click flips the
 * flag through toggle and setChecked, which redraws the view and informs the listener.
 */
package com.galmetra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-state switch drawn as a rounded track with a round thumb. A tap toggles it and tells the
 * listener.
 */
public class SwitchView extends View {
    private static final int TRACK_ON = 0xFF4CD964;
    private static final int TRACK_OFF = 0xFFCCCCCC;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView view, boolean checked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> toggle());
    }

    public void setChecked(boolean checked) {
        // Setting the same value does nothing, so the listener hears only real changes, whether
        // they come from a tap or from code.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 48 × 28 dp. resolveSize lets an exact size from the parent win, and
        // an at-most limit caps the default.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A corner radius of half the height turns the track into a pill with round ends.
        float radius = h / 2f;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(checked ? TRACK_ON : TRACK_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = h / 10f;
        // The thumb centre sits one radius in from the active end, so the thumb lines up with the
        // track's round cap.
        float cx = checked ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        // The thumb radius is the track radius minus a tenth of the height. With a height of 84 px
        // and no padding, the radius is 42 and the inset 8.4, so the thumb radius is 33.6 px.
        canvas.drawCircle(cx, track.centerY(), radius - inset, paint);
    }
}
