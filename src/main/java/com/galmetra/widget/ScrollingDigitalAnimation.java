/*
 * Animates the shown number by parsing both ends as BigDecimal and running a float ValueAnimator
 * between them. Each frame is rounded to the target's scale before the postfix is added.
 */
package com.galmetra.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A StrokeTextView that counts its number up (or down) from one value to another, keeping as
 * many decimals as the target value has and appending a postfix such as "%".
 */
public class ScrollingDigitalAnimation extends StrokeTextView {
    private String postfixString = "";
    private long duration = 1000L;
    private ValueAnimator animator;

    public ScrollingDigitalAnimation(Context context) {
        super(context);
    }

    public ScrollingDigitalAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPostfixString(String postfixString) {
        this.postfixString = postfixString == null ? "" : postfixString;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Shows numberString as is when either value is not a number.
     */
    public void animateNumber(String fromNumber, String numberString) {
        BigDecimal from;
        BigDecimal to;
        // A null or non-numeric argument throws here, either from trim on null or as a
        // NumberFormatException; the RuntimeException catch covers both.
        try {
            from = new BigDecimal(fromNumber.trim());
            to = new BigDecimal(numberString.trim());
        } catch (RuntimeException e) {
            setText(numberString + postfixString);
            return;
        }
        if (animator != null) {
            // Cancelling the previous animator means only one animation writes the text at a time.
            animator.cancel();
        }
        // The scale comes from the target text: "12.50" keeps two decimals, while "1E+3" has scale
        // -3 and is clamped to 0.
        final int scale = Math.max(to.scale(), 0);
        animator = ValueAnimator.ofFloat(from.floatValue(), to.floatValue());
        animator.setDuration(duration);
        animator.addUpdateListener(a -> setText(format((Float) a.getAnimatedValue(), scale) + postfixString));
        // The start value appears at once, in the same format as the frames. Going from "0" to
        // "12.5" first shows "0.0", and a frame value of 6.25 shows "6.3".
        setText(from.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfixString);
        animator.start();
    }

    private static String format(float value, int scale) {
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops updates to a view that is no longer on screen.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
