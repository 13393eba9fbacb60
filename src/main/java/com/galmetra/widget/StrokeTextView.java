/*
 * Outlines text by drawing the TextView's own layout twice. The first pass switches its paint to a
 * stroke in the outline colour, and the second is the normal fill through super.onDraw. The width
 * defaults to 2 dp, and only the colour has a setter.
 */
package com.galmetra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose glyphs get an outline: the text layout is first drawn as a stroke in the
 * stroke colour, then the normal fill is drawn over it.
 */
public class StrokeTextView extends TextView {
    private static final float DEFAULT_STROKE_WIDTH_DP = 2f;

    private int strokeColor = Color.WHITE;
    private float strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STROKE_WIDTH_DP,
                getResources().getDisplayMetrics());
    }

    /**
     * @param colorRes a colour resource id, e.g. R.color.color_841C19
     */
    public void setStrokeTextColor(int colorRes) {
        strokeColor = getResources().getColor(colorRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Skipped before layout, when the width is zero, or when the colour is fully transparent;
        // the text is then drawn plainly.
        if (layout != null && strokeWidth > 0 && Color.alpha(strokeColor) != 0) {
            TextPaint paint = getPaint();
            int color = paint.getColor();
            Paint.Style style = paint.getStyle();
            float width = paint.getStrokeWidth();
            Paint.Join join = paint.getStrokeJoin();
            // The layout draws with this same TextPaint, so changing the paint here changes how
            // layout.draw renders.
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on each glyph's outline. The fill drawn afterwards covers the
            // inner half, leaving the outer half as the visible border.
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(strokeColor);
            canvas.save();
            // Matches the offset TextView applies for padding and scroll, so the outline lines up
            // with the fill.
            canvas.translate(getTotalPaddingLeft() - getScrollX(), getTotalPaddingTop() - getScrollY());
            layout.draw(canvas);
            canvas.restore();
            // Every paint field changed above is restored before super.onDraw; otherwise the fill
            // would also be drawn as a stroke.
            paint.setStyle(style);
            paint.setStrokeWidth(width);
            paint.setStrokeJoin(join);
            paint.setColor(color);
        }
        super.onDraw(canvas);
    }
}
