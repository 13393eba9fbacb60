/*
 * Draws the red pack image as the largest square that fits centered in the padded area. While
 * needTime is positive, it also draws a translucent pie sector and an mm:ss label on top of the
 * image. setTime and setRedPackImg only store their values and invalidate; onDraw works everything
 * out from the current size.
 */
package com.galmetra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * One tiny red pack: its image, and while it is still counting down a shaded clock sector for the
 * part of the time that is left plus the remaining time as "mm:ss".
 */
public class TinyRedPackItemView extends View {
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private Drawable redPackDrawable;
    private long needTime;
    private long totalTime;

    public TinyRedPackItemView(Context context) {
        this(context, null);
    }

    public TinyRedPackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x88 (136 of 255) darkens the image under the sector without hiding it.
        shadePaint.setColor(0x88000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * @param needTime  seconds still to wait; 0 or less means the pack can be opened
     * @param totalTime the whole waiting time in seconds
     */
    public void setTime(long needTime, long totalTime) {
        this.needTime = needTime;
        this.totalTime = totalTime;
        invalidate();
    }

    public void setRedPackImg(int drawableRes) {
        redPackDrawable = getResources().getDrawable(drawableRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The square's side is the smaller padded dimension: a content area of 120x80 gives size
        // 80 and a left offset of (120-80)/2 = 20.
        int size = Math.min(width, height);
        // Nothing is drawn before layout, or when the padding leaves no area.
        if (size <= 0) return;
        int left = getPaddingLeft() + (width - size) / 2;
        int top = getPaddingTop() + (height - size) / 2;
        bounds.set(left, top, left + size, top + size);
        if (redPackDrawable != null) {
            redPackDrawable.setBounds(left, top, left + size, top + size);
            redPackDrawable.draw(canvas);
        }
        if (needTime > 0) {
            // This is the share of time still to wait, capped at 1: 30 of 120 seconds gives 0.25,
            // a 90° sector. A totalTime of 0 or less draws the full circle instead of dividing by
            // zero.
            float fraction = totalTime > 0 ? Math.min(1f, needTime / (float) totalTime) : 1f;
            // Starting at -90° puts the sector's edge at twelve o'clock and sweeps clockwise;
            // useCenter makes it a pie wedge rather than an arc.
            canvas.drawArc(bounds, -90f, 360f * fraction, true, shadePaint);
            // The text grows with the square: size 80 gives 20 px text.
            textPaint.setTextSize(size / 4f);
            // For example, 125 seconds shows "02:05". Minutes are not capped, so 6000 seconds
            // shows "100:00"; Locale.US keeps the digits ASCII.
            String text = String.format(Locale.US, "%02d:%02d", needTime / 60, needTime % 60);
            // Subtracting half of ascent plus descent centers the glyphs vertically, instead of
            // putting the baseline at the center.
            canvas.drawText(text, bounds.centerX(), bounds.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
