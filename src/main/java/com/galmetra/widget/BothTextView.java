/*
 * Draws a second string near the right edge on top of whatever the parent text view draws. The
 * string, its size, colour and padding, and whether it borrows the main text's paint come from XML
 * attributes or setters; onDraw copies the chosen style into rightPaint and centres the string
 * vertically.
 */
package com.galmetra.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.galmetra.bwguesssong.R;
import com.galmetra.control.util.UnitUtils;

public class BothTextView extends DivideTextView {

    private static final int DEFAULT_RIGHT_TEXT_SIZE = 15;
    private int rightTextColor;
    private int rightTextSize;
    private static final int NO_ID = -1;//默认为 -1
    private String rightText;//右边的文本字符串
    private Paint rightPaint;
    private float rightPadding;
    /**
     * When true, the default, the right text copies the main text's colour and size; when false it
     * uses rightTextColor and rightTextSize.
     */
    private boolean bothDefault;//判断是否两段文本使用统一样式

    public BothTextView(Context context) {
        this(context, null);
    }

    public BothTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BothTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor no attributes are read and rightPaint stays null.
        if (isInEditMode())
            return;

        rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.BothTextView);

        setRightTextSize(t.getDimensionPixelSize(R.styleable.BothTextView_rightTextSize, UnitUtils.sp2px(context, DEFAULT_RIGHT_TEXT_SIZE)));
        setRightTextColor(t.getColorStateList(R.styleable.BothTextView_rightTextColor));
        // The int overload is the one that stores a colour, black when the attribute is unset.
        setRightTextColor(t.getColor(R.styleable.BothTextView_rightTextColor, Color.BLACK));
        // Passes through setRightPadding, which adds another 10dp, so the unset default ends up as
        // 20dp.
        setRightPadding(t.getDimension(R.styleable.BothTextView_rightPaddingDtb, UnitUtils.dp2px(context, 10)));
        // NO_ID when unset, which setRightText(int) ignores, leaving rightText null.
        setRightText(t.getResourceId(R.styleable.BothTextView_rightText, NO_ID));
        setBothDefault(t.getBoolean(R.styleable.BothTextView_bothDefault, true));
        t.recycle();
    }

    public void setRightPadding(float rightPadding) {
        // Always 10dp more than requested; e.g. 5dp gives a 15dp gap between the text and the
        // right edge.
        this.rightPadding = rightPadding + UnitUtils.dp2px(getContext(), 10);
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
        invalidate();
    }

    public void setRightTextColor(ColorStateList color) {

    }

    /**
     * Only stored; it reaches the drawing through setTextValue when bothDefault is false.
     */
    public void setRightTextSize(int rightTextSize) {
        this.rightTextSize = rightTextSize;
    }

    public void setRightText(int res) {
        if (NO_ID != res) {
            rightText = getContext().getString(res);
            invalidate();
        }
    }

    public void setRightText(String text) {
        rightText = text;
        invalidate();
    }

    public void setBothDefault(boolean bothDefault) {
        this.bothDefault = bothDefault;
    }

    public String getRightText() {
        return rightText;
    }

    /**
     * Rebuilds rightPaint from scratch on each draw; display true copies the main paint's colour
     * and size, otherwise the right-side values are used.
     */
    public void setTextValue(boolean display) {
        TextPaint paint = getPaint();
        rightPaint.reset();
        if (paint != null && display) {
            rightPaint.setColor(paint.getColor());
            rightPaint.setTextSize(paint.getTextSize());
        } else {
            rightPaint.setColor(rightTextColor);
            rightPaint.setTextSize(rightTextSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing extra is drawn when rightText is null or empty.
        if (!TextUtils.isEmpty(rightText)) {
            setTextValue(bothDefault);
            Rect canvasRect = new Rect(0, 0, getWidth(), getHeight());
            Paint.FontMetricsInt fontMetricsInt = rightPaint.getFontMetricsInt();
            // Centres the font box vertically; e.g. a height of 100 with top -28 and bottom 8
            // gives (100 - 8 - 28) / 2 + 28 = 60.
            int baseline = canvasRect.top + (canvasRect.bottom - canvasRect.top - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            rightPaint.setTextAlign(Paint.Align.CENTER);
            rightPaint.setAntiAlias(true);
            // With CENTER alignment, x is the text's midpoint. It is half the text width, measured
            // with the right paint, left of the view's own right edge, minus rightPadding.
            canvas.drawText(rightText, getWidth() - (rightPaint.measureText(rightText)) / 2 - rightPadding, baseline, rightPaint);
        }
    }


}
