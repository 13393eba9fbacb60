/*
 * A RelativeLayout that draws one-pixel lines over its children along any mix of its four edges,
 * chosen by a bit mask of the DIVIDE_ constants.
 */
package com.galmetra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws a one-pixel divider line along the edges chosen by
 * {@link #setDivideGravity(int)}.
 */
public class DivideRelativeLayout extends RelativeLayout {
    public static final int DIVIDE_LEFT = 1;
    public static final int DIVIDE_TOP = 2;
    public static final int DIVIDE_RIGHT = 4;
    public static final int DIVIDE_BOTTOM = 8;
    private static final int DEFAULT_DIVIDE_COLOR = 0xFFE5E5E5;

    private final Paint dividePaint = new Paint();
    private int divideGravity;

    public DivideRelativeLayout(Context context) {
        this(context, null);
    }

    public DivideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividePaint.setColor(DEFAULT_DIVIDE_COLOR);
        // The stroke is one pixel wide, whatever the screen density.
        dividePaint.setStrokeWidth(1);
        setWillNotDraw(false);
    }

    /**
     * @param gravity any sum of {@link #DIVIDE_LEFT}, {@link #DIVIDE_TOP}, {@link #DIVIDE_RIGHT}
     *                and {@link #DIVIDE_BOTTOM}; 0 draws no line.
     */
    public void setDivideGravity(int gravity) {
        divideGravity = gravity;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the lines on top of the children.
        super.dispatchDraw(canvas);
        // Lines sit half a pixel inside the edge, so a one-pixel stroke fills exactly the
        // outermost pixel row or column. With a width of 100 the right line runs at 99.5 and
        // covers pixel 99.
        float right = getWidth() - 0.5f;
        float bottom = getHeight() - 0.5f;
        // Each flag is tested on its own, so DIVIDE_TOP | DIVIDE_BOTTOM, which is 10, draws only
        // the top and bottom lines.
        if ((divideGravity & DIVIDE_LEFT) != 0) canvas.drawLine(0.5f, 0, 0.5f, getHeight(), dividePaint);
        if ((divideGravity & DIVIDE_TOP) != 0) canvas.drawLine(0, 0.5f, getWidth(), 0.5f, dividePaint);
        if ((divideGravity & DIVIDE_RIGHT) != 0) canvas.drawLine(right, 0, right, getHeight(), dividePaint);
        if ((divideGravity & DIVIDE_BOTTOM) != 0) canvas.drawLine(0, bottom, getWidth(), bottom, dividePaint);
    }
}
