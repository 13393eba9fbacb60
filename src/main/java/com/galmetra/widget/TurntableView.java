/*
 * Draws a wheel split into equal pie sectors, one per entry of the text list, and spins it to a
 * chosen sector. Each sector gets a radial gradient fill, an outline, a label along its rim and an
 * optional icon. onMeasure fixes the diameter, the center and the arc and content rectangles that
 * every draw step reads, and setTextList sets the sector count and the rest angle. startRotation
 * snaps back to the rest angle and runs a ValueAnimator whose frames rewrite currentStartAngle,
 * the one angle onDraw turns everything by; when the spin ends, stopPosition goes to the
 * OnRotationListener. A non-empty list must be set before setStopPosition or a spin, because the
 * sector count is both the bound check and an integer divisor.
 */
package com.galmetra.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.galmetra.control.util.UnitUtils;

import java.util.Arrays;
import java.util.List;

public class TurntableView extends View {

    private static final int  FULL_CIRCLE_DEGREES    = 360;

    private RectF             arcRect                = new RectF();
    private RectF             contentRect            = new RectF();
    private Rect              invalidateRect         = new Rect();
    private int               screenWidth;
    private int               centerX;
    private int               centerY;
    private int               paddingLeft;
    private int               paddingRight;
    private int               paddingBottom;
    private int               paddingTop;
    private int               diameter;
    /**
     * Both inset ratios are read against baseSize: the outline is diameter/2 ×
     * outerInsetRatio/baseSize wide, and contentRect is pulled in by the two ratios together.
     */
    private float             innerInsetRatio        = 3;
    private float             outerInsetRatio        = 4;
    /**
     * referenceSize / baseSize scales the wheel inside the diameter; at 300/300 the sector arcs
     * fill the whole diameter.
     */
    private float             referenceSize          = 300;
    private float             baseSize               = 300;
    /**
     * Subtracted from referenceSize to set how far drawText lowers labels from the rim toward the
     * center.
     */
    private float             textRadiusOffset       = 115;
    /**
     * Angle at which onDraw starts sector 0; animator frames, setTextList and setStartAngle
     * overwrite it.
     */
    private float             currentStartAngle      = 22.5f;
    /**
     * Extra turn added both at rest and at the end of a spin; drawIcon takes it back out so icons
     * land mid-sector.
     */
    private float             itemAngleOffset        = 22.5f;
    private int               stopPosition           = 0;
    /**
     * Used as the animator's duration in milliseconds, not as a wait before the spin starts.
     */
    private long              delayMillis            = 5 * 1000L;
    private int               turnsNum               = 8;
    private float             textSize               = TypedValue.applyDimension(
                                                             TypedValue.COMPLEX_UNIT_SP, 16,
                                                             getResources().getDisplayMetrics());
    /**
     * Number of sectors; it stays zero until a non-empty list is given, so the wheel draws nothing
     * before that.
     */
    private int               itemCount              = 10;
    private String[]          textArray              = new String[0];
    private Bitmap[]          bitmapArrays           = null;
    /**
     * Sector i uses entry i % 2 of the mid and edge color arrays, so each array needs at least two
     * entries.
     */
    private int[]             midColors              = {0xffeed5a4, 0xfff9eddd};
    private int[]             edgeColors             = {0xffeed5a4, 0xfff9eddd};
    private int[]             textColors             = {0xff603511, 0xffffffff};
    private int               strokeColor            = 0xff8f3a41;
    /**
     * Rest angle of sector 0, worked out in setTextList; icon rotation and each spin are measured
     * from it.
     */
    private float             initialStartAngle      = 0;
    private Paint             sectorPaint, textPaint, strokePaint, unusedPaint;
    private ValueAnimator     animator;
    private OnRotationListener rotationListener;
    private List<String>      textList;

    public TurntableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScreenWidth();
        updateTextList();
        initPaints();
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public TurntableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurntableView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        paddingTop = getPaddingTop();
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            // With both sides wrap-content the view takes the screen width and a height shortened
            // by the horizontal padding, so a 1080 px screen with 20 px side padding measures 1080
            // × 1040. If only one side is AT_MOST the view becomes a square of the other side's
            // size; with neither, super's result stands.
            setMeasuredDimension(screenWidth, screenWidth - paddingLeft - paddingRight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(heightSize, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, widthSize);
        }

        // The wheel is the largest circle that fits the content box, anchored at the top-left
        // padding: in the example min(1040, 1000) = 1000, so the center is 20 + 500 = 520 across.
        diameter = Math.min(getMeasuredWidth() - paddingLeft - paddingRight,
                getMeasuredHeight() - paddingTop - paddingBottom);
        centerX = getPaddingLeft() + diameter / 2;
        centerY = getPaddingTop() + diameter / 2;

        // The rectangles and the stroke width follow the new diameter, so draws after a size
        // change use it.
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sectors are swept clockwise from the current start angle, and eight entries give 45°
        // each. With no entries the loop never runs and the view stays blank.
        float startAngle = currentStartAngle;
        float sweepAngle = itemCount != 0 ? (float) FULL_CIRCLE_DEGREES / itemCount
                : FULL_CIRCLE_DEGREES;

        for (int i = 0; i < itemCount; i++) {
            // sectors alternate between the two gradient color pairs
            Shader shader = new RadialGradient(centerX, centerY, diameter, new int[]{
                    midColors[i % 2], edgeColors[i % 2]}, null, Shader.TileMode.CLAMP);
            sectorPaint.setShader(shader);
            textPaint.setColor(textColors[0]);
            // The fill goes first and the outline over it, so the stroke stays visible between
            // neighbouring sectors.
            canvas.drawArc(arcRect, startAngle, sweepAngle, true, sectorPaint);
            strokePaint.setColor(strokeColor);
            canvas.drawArc(arcRect, startAngle, sweepAngle, true, strokePaint);

            // Text and icons are optional per sector: a shorter list or a null entry just leaves
            // that sector plain.
            if (textList.size() > i && textList.get(i) != null) {
                drawText(canvas, startAngle, sweepAngle, textList.get(i));
            }

            if (bitmapArrays != null && bitmapArrays.length > i && bitmapArrays[i] != null) {
                drawIcon(canvas, startAngle, sweepAngle, bitmapArrays[i], i);
            }

            startAngle += sweepAngle;
        }
    }


    private void updateTextList() {
        itemCount = textArray.length;
        textList = Arrays.asList(textArray);
    }

    private void initPaints() {
        sectorPaint = new Paint();
        sectorPaint.setAntiAlias(true);
        sectorPaint.setDither(true);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);
    }

    private void initScreenWidth() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
    }

    private void updateBounds() {
        // With a diameter of 1000 the outline is 500 × 4/300 ≈ 6.7 px wide.
        strokePaint.setStrokeWidth(diameter / 2f * (outerInsetRatio / baseSize));

        // referenceSize/baseSize is 1 by default, so arcRect equals the content square that starts
        // at the top-left padding.
        arcRect.set(paddingLeft + diameter / 2f * (1 - referenceSize / baseSize),
                paddingTop + diameter / 2f * (1 - referenceSize / baseSize),
                paddingLeft + diameter / 2f * (1 + referenceSize / baseSize),
                paddingTop + diameter / 2f * (1 + referenceSize / baseSize));

        // contentRect is the square inset on every side by both ratios together, about 500 × 7/300
        // ≈ 11.7 px for a diameter of 1000; spin frames repaint only this area.
        contentRect.set(paddingLeft + diameter / 2f * (innerInsetRatio / baseSize) + diameter / 2f * (outerInsetRatio / baseSize),
                paddingTop + diameter / 2f * (innerInsetRatio / baseSize) + diameter / 2f * (outerInsetRatio / baseSize),
                paddingLeft + diameter - diameter / 2f * (innerInsetRatio / baseSize) - diameter / 2f * (outerInsetRatio / baseSize),
                paddingTop + diameter - diameter / 2f * (innerInsetRatio / baseSize) - diameter / 2f * (outerInsetRatio / baseSize));

    }

    private void drawText(Canvas canvas, float startAngle, float sweepAngle, String txt) {

        // The label follows this sector's own stretch of arcRect's rim, so it curves with the
        // wheel and turns with the start angle.
        Path path = new Path();
        path.addArc(arcRect, startAngle, sweepAngle);
        // Worked centering: a diameter of 1000 with 8 sectors gives a half arc length of
        // π·1000/8/2 ≈ 196 px, so a 100 px wide label starts about 146 px along the arc.
        float textWidth = textPaint.measureText(txt);

        // center the text horizontally on the sector's arc
        float hOffset = (float) (diameter * (referenceSize / baseSize) * Math.PI / itemCount / 2
                - textWidth / 2);
        // A positive vOffset moves the baseline off the rim toward the center: 250 × 92.5/300 ≈ 77
        // px plus 6 dp at a diameter of 1000.
        float vOffset = diameter / 4f * ((referenceSize - textRadiusOffset)
                / 2f) / baseSize + UnitUtils.dp2px(getContext(), 6);
        canvas.drawTextOnPath(txt, path, hOffset, vOffset, textPaint);
    }

    private void drawRotatedBitmap(Canvas canvas, float startAngle, float sweepAngle, Bitmap bitmap, int position) {


        int iconSize = diameter / 6;
        double angle = (float) ((sweepAngle / 2 + startAngle) * (Math.PI / 180));
        int x = (int) (centerX + (diameter / 2 / 2 + 16) * Math.cos(angle));
        int y = (int) (centerY + (diameter / 2 / 2 + 16) * Math.sin(angle));

        Rect iconRect = new Rect(x - iconSize / 2, y - iconSize / 2, x + iconSize / 2, y + iconSize / 2);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // square large enough to hold the bitmap at any rotation
        int squareSize = (int) Math.sqrt(w * w + h * h);


        Bitmap rotatedBitmap = Bitmap.createBitmap(squareSize, squareSize, Bitmap.Config.ARGB_8888);
        Canvas rotatedCanvas = new Canvas(rotatedBitmap);


        rotatedCanvas.rotate(startAngle - initialStartAngle,
                squareSize / 2, squareSize / 2);


        rotatedCanvas.drawBitmap(bitmap, (squareSize - bitmap.getWidth()) / 2, (squareSize - bitmap.getHeight()) / 2, null);


        canvas.drawBitmap(rotatedBitmap, null, iconRect, null);
        if (rotatedBitmap.isRecycled()) {
            rotatedBitmap.recycle();
        }
    }

    private void drawIcon(Canvas canvas, float startAngle, float sweepAngle, Bitmap bitmap, int position) {

        // Icons are an eighth of the diameter, placed first above the center, halfway to the rim
        // and a further 8 dp out.
        int iconSize = diameter / 8;

        int x = centerX;
        int y = (centerY - diameter / 2 / 2) - UnitUtils.dp2px(getContext(), 8);
        Rect iconRect = new Rect(x - iconSize / 2, y - iconSize / 2, x + iconSize / 2, y + iconSize / 2);
        canvas.save();
        // Turning the canvas about the center carries that top spot onto the sector. At rest,
        // sector 0's middle lies 22.5° counterclockwise of the top, which is exactly the
        // -itemAngleOffset turn it gets, and each later sector adds one sweep. save/restore keeps
        // the turn out of the next sector's drawing.
        canvas.rotate(startAngle - initialStartAngle
                - itemAngleOffset, centerX, centerY);
        canvas.drawBitmap(bitmap, null, iconRect, null);
        canvas.restore();

    }

    public void startRotation() {
        // A spin still running is dropped without redrawing or reporting its stop.
        clearAnimatorListeners();
        if (animator != null) {
            animator.cancel();
        }
        // Every spin starts from the rest layout, so the end angle computed next does not depend
        // on where the last spin stopped.
        resetStartAngle();
        createAnimator();
        animator.start();
    }

    public void startRotationWithDelay(final long millis) {
        // The value becomes the spin's duration; startRotation reads it when it builds the
        // animator.
        delayMillis = millis;
        startRotation();
    }

    private void resetStartAngle() {
        currentStartAngle = initialStartAngle;
        // Full redraw so the wheel shows the rest layout even before the first animation frame.
        invalidate();
    }

    /**
     * Worked example with 8 sectors, rest angle 225, stopPosition 3 and 8 turns: the end value is
     * 2880 − 135 + 225 + 22.5 = 2992.5, which wraps to 112.5. Sector 3 then spans 247.5–292.5 with
     * its middle at 270°, the top of the wheel. 360 / itemCount is integer division and throws
     * when there are no sectors.
     */
    private void createAnimator() {
        // spin the given number of full turns, ending with stopPosition at the pointer
        animator = ValueAnimator.ofFloat(currentStartAngle, turnsNum * FULL_CIRCLE_DEGREES
                - (FULL_CIRCLE_DEGREES / itemCount) * stopPosition
                + currentStartAngle + itemAngleOffset);

        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Duration is delayMillis, 5000 ms unless changed, and the interpolator speeds up and then
        // slows into the stop.
        animator.setDuration(getDelayMillis());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // stopPosition is read at the moment the spin ends, so changing it mid-spin alters
                // the reported index but not where the wheel stops.
                if (rotationListener != null) {
                    rotationListener.onRotationStopped(stopPosition);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Adding 360 before the modulo keeps the angle in [0, 360) for values down to
                // −360.
                currentStartAngle = ((float) animation.getAnimatedValue()
                        + FULL_CIRCLE_DEGREES) % FULL_CIRCLE_DEGREES;
                // Each frame repaints only contentRect, the square just inside the rim outline.
                invalidate(new Rect(
                        (int) contentRect.left,
                        (int) contentRect.top,
                        (int) contentRect.right,
                        (int) contentRect.bottom));
            }
        });
    }


    public void clearAnimatorListeners() {
        if (animator != null) {
            // Removes both update and end listeners, so a cancel after this neither moves the
            // wheel nor reports a stop.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
    }

    public interface OnRotationListener {
        void onRotationStopped(int stopPosition);
    }

    public void setOnRotationListener(OnRotationListener listener) {
        rotationListener = listener;
    }

    public void setTextSize(int textSizeSP) {
        // Converts sp to pixels with the current display metrics and applies the result to the
        // label paint at once.
        textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                textSizeSP,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public void setStartAngle(int startAngle) {
        // No redraw is requested; the angle shows on the next draw, and startRotation replaces it
        // with the rest angle.
        currentStartAngle = startAngle;
    }

    public void setTextList(List<String> textList) {
        this.textList = textList;
        itemCount = textList.size();
        // Sector 0 rests with its middle itemAngleOffset counterclockwise of the top: 8 entries
        // give 360 − (22.5 + 90 + 22.5) = 225, so it spans 225–270°. The list must not be empty,
        // since 360 / 0 here is integer division and throws.
        initialStartAngle = FULL_CIRCLE_DEGREES - (FULL_CIRCLE_DEGREES / itemCount / 2f
                + FULL_CIRCLE_DEGREES / 4f + itemAngleOffset);
        currentStartAngle = initialStartAngle;

        // Repaints the wheel's square so the new labels and angle appear.
        invalidateRect.set((int) arcRect.left, (int) arcRect.top, (int) arcRect.right, (int)
                arcRect.bottom);
        invalidate(invalidateRect);
    }

    public void setBitmapList(List<Bitmap> bitmapList) {
        // The array index is the sector index, and entries at or beyond itemCount are never drawn.
        bitmapArrays = new Bitmap[bitmapList.size()];
        bitmapList.toArray(bitmapArrays);
        invalidateRect.set((int) arcRect.left, (int) arcRect.top, (int) arcRect.right, (int)
                arcRect.bottom);
        invalidate(invalidateRect);
    }

    public void setMidColor(int[] midColor) {
        // No redraw is requested; the colors apply on the next draw and need at least two entries.
        this.midColors = midColor;
    }

    public void setStopPosition(int stopPosition) {
        // The bound check uses the current sector count, so the text list has to be set first.
        if (stopPosition >= itemCount) {
            throw new IllegalArgumentException("stopPosition不能大于盘块item个数");
        }
        this.stopPosition = stopPosition;
    }

    private int getStopPosition() {
        return stopPosition;
    }

    private void setDelayMillis(long millis) {
        delayMillis = millis;
    }

    private Long getDelayMillis() {
        return delayMillis;
    }

    public int getTurnsNum() {
        return turnsNum;
    }

    public void setTurnsNum(int turnsNum) {
        this.turnsNum = turnsNum;
    }


    public Bitmap[] getBitmapArrays() {
        return bitmapArrays;
    }

    public void setBitmapArrays(Bitmap[] bitmapArrays) {
        // Unlike setBitmapList, this stores the given array itself and requests no redraw.
        this.bitmapArrays = bitmapArrays;
    }
}
