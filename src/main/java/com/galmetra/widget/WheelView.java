/*
 * Draws a circular progress display whose progress is an angle from 0 to 360. It is shown as a
 * ring, a pie fill, both, or a ring with the uncovered part filled, with optional centered text
 * showing a percentage or fixed text. The constructor reads every setting from XML attributes
 * through the matching setters, and the contour and text modes choose what onDraw paints. In
 * manual mode callers set progress; the two auto modes start a repeating 3-second animator whose
 * frames either feed its value into progress or step an arc that grows, shrinks and spins.
 * Detaching cancels the animator, and attaching again rebuilds it from the saved wheel mode.
 */
package com.galmetra.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.galmetra.App;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.util.UnitUtils;

import java.text.NumberFormat;

public class WheelView extends View {

    /**
     * Chooses manual, looping or arc animation; drawArc also reads it to pick the arc's start
     * angle.
     */
    private int              wheelMode;
    private int              contourMode;
    private int              textMode;

    private Paint            paint             = new Paint();

    private int              outContourColor;
    private int              outerBoundsColor;
    private float            outcontourWidth;


    private int              innerContourColor;
    private float            innerContourSize;
    private int              innerContourDrawMode;


    /**
     * Progress in degrees, used directly as the sweep; getFraction divides it by 360.
     */
    private int         progress;

    private String      text;
    private int         textColor;
    private float       textSizeValue;

    private ValueAnimator animator;
    /**
     * Canvas rotation applied to every arc; only the arc-animation mode advances it.
     */
    private int           rotationAngle;
    /**
     * Start angle and anchor of the animated arc; updateArcAnimation steps them apart and back
     * together.
     */
    private int           arcStart;
    private int           arcEnd;

    /**
     * Text modes, matching the integer values of the text mode attribute.
     */
    public static final int MODE_TEXT    = 1;
    public static final int MODE_NONE    = 2;
    public static final int MODE_PERCENT = 0;

    private static final int FULL_CIRCLE_DEGREES = 360;

    /**
     * Wheel modes as read from the wheel mode attribute; any value other than the two auto modes
     * acts as manual.
     */
    private static final int WHEEL_MODE_AUTO_ONCE = 1;
    private static final int WHEEL_MODE_AUTO_LOOP = 2;
    private static final int WHEEL_MODE_MANUAL    = 0;

    /**
     * Contour modes as read from the contour mode attribute; any other value draws no contour,
     * only text.
     */
    private static final int CONTOUR_FILL_INVERSE = 3;
    private static final int CONTOUR_RING         = 0;
    private static final int CONTOUR_FILL         = 1;
    private static final int CONTOUR_RING_FILL    = 2;

    private static final int INNER_MODE_INSET    = 0;
    private static final int INNER_MODE_CENTERED = 1;


    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context) {
        this(context, null, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        // An auto wheel mode starts its animator here in the constructor, so it is already running
        // when the view is first attached.
        setWheelMode(typedArray.getInt(R.styleable.WheelView_wv_wheel_mode, WHEEL_MODE_MANUAL));
        setContourMode(typedArray.getInt(R.styleable.WheelView_wv_contour_mode, CONTOUR_RING));
        setTextMode(typedArray.getInt(R.styleable.WheelView_wv_text_mode, MODE_NONE));
        // Colors fall back to app resources when the attribute is absent.
        setOutContourColor(typedArray.getColor(R.styleable.WheelView_wv_out_contour_color, App.getResColor(R.color.green)));
        setOuterBoundsColor(typedArray.getColor(R.styleable.WheelView_wv_outer_bounds_color, App.getResColor(R.color.dark_green)));
        setInnercontourColor(typedArray.getColor(R.styleable.WheelView_wv_inner_contour_color, App.getResColor(R.color.green)));
        setOutcontourWidth(typedArray.getDimension(R.styleable.WheelView_wv_out_contour_width,
                UnitUtils.dp2px(context, 2)));
        setInnerContourSize(typedArray.getDimension(R.styleable.WheelView_wv_inner_contour_size, 0));
        setContourMode(typedArray.getInt(R.styleable.WheelView_wv_contour_mode, CONTOUR_RING));


        // A missing text attribute yields null, which drawCenterText treats as no text.
        setText(typedArray.getString(R.styleable.WheelView_wv_text));
        setTextSize(typedArray.getDimension(R.styleable.WheelView_wv_text_size,
                UnitUtils.sp2px(context, 12)));
        setTextColor(typedArray.getColor(R.styleable.WheelView_wv_text_color, Color.YELLOW));
        // Recycled once all values are read; the TypedArray must not be used after this.
        typedArray.recycle();
    }

    public void setWheelMode(int wheelMode) {
        this.wheelMode = wheelMode;
        // Loop mode feeds each animated value straight into progress; once mode ignores the value
        // and steps its own arc state on every frame.
        if (WHEEL_MODE_AUTO_LOOP == wheelMode) {
            setAutoProgress(this::updateProgress);
        } else if (WHEEL_MODE_AUTO_ONCE == wheelMode) {
            setAutoProgress(this::updateArcAnimation);
        } else {
            // Listeners are removed before cancel, so the end listener does not zero progress or
            // rotation when switching to manual.
            if (null != animator) {
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
                animator.cancel();
            }
        }
    }

    private void updateProgress(ValueAnimator animation) {
        // The animated Integer is parsed back from its string form, and the value runs up to 360
        // every three seconds, so the ring fills and starts over.
        setProgress(Integer.valueOf(animation.getAnimatedValue().toString()));
    }

    // grows the arc, then shrinks it from its start while the whole drawing keeps rotating
    private void updateArcAnimation(ValueAnimator animation) {
        // Trace from zero: progress grows by 6 a frame up to 294, and that same frame moves
        // arcStart to 6 and progress back to 288. From then on arcStart > arcEnd, so each frame
        // adds 6 to arcStart and takes 6 from progress, which keeps the arc's far end fixed at
        // 294° while its start catches up.
        if (arcStart == arcEnd) {
            progress += 6;
        }
        if (progress >= 290 || arcStart > arcEnd) {
            arcStart += 6;
            progress -= 6;
        }
        // When arcStart reaches 294, progress is 0; arcEnd jumps to arcStart and progress restarts
        // at 1, so the next arc grows from where the last one ended.
        if (arcStart > arcEnd + 290) {
            arcEnd = arcStart;
            progress = 1;
        }
        // 4° of spin per frame, independent of the arc steps.
        rotationAngle += 4;
        invalidate();
    }

    public void setContourMode(int contourMode) {
        this.contourMode = contourMode;
        invalidate();
    }

    public void setOutContourColor(int outContourColor) {
        this.outContourColor = outContourColor;
        invalidate();

    }

    public void setOuterBoundsColor(int outerBoundsColor) {
        this.outerBoundsColor = outerBoundsColor;
        invalidate();
    }

    public void setInnercontourColor(int innerContourColor) {
        this.innerContourColor = innerContourColor;
        invalidate();

    }

    public void setOutcontourWidth(float outcontourWidth) {
        this.outcontourWidth = outcontourWidth;
        invalidate();
    }

    public void setInnerContourSize(float innerContourWidth) {
        this.innerContourSize = innerContourWidth;
        invalidate();
    }

    public void setTextMode(int textMode) {
        this.textMode = textMode;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 90 degrees of progress gives 0.25, and 360 gives 1.
     */
    public float getFraction() {
        return 1.0f * progress / 360;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTextSize(float textSizeValue) {
        this.textSizeValue = textSizeValue;
        invalidate();
    }

    public void setInnerContourDrawMode(int innerContourDrawMode) {
        this.innerContourDrawMode = innerContourDrawMode;
        invalidate();
    }

    private void setAutoProgress(ValueAnimator.AnimatorUpdateListener listener) {
        // Listeners go before cancel so that the cancel does not run the old end listener and
        // reset state.
        if (null != animator) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
        // A single value is taken as the end value, so frames count up to 360; on repeat the run
        // restarts instead of reversing.
        animator = ObjectAnimator.ofInt(FULL_CIRCLE_DEGREES);
        animator.setDuration(3000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(listener);
        // Runs when the animator is cancelled, as on detach, and resets spin and progress.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotationAngle = 0;
                progress = 0;
            }

        });
        animator.start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContour(canvas);
        drawCenterText(canvas);
    }

    private void drawCenterText(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSizeValue);
        paint.setColor(textColor);

        // Only the percent and text modes produce content; other values leave it null, so nothing
        // is drawn.
        String content = null;
        switch (textMode) {
            case MODE_PERCENT:
                // Uses the default locale's percent format: progress 180 gives 0.5, shown as 50%
                // in an English locale.
                content = NumberFormat.getPercentInstance().format(getFraction());
                break;
            case MODE_TEXT:
                content = text;
                break;
            case MODE_NONE:
                break;
        }
        if (!TextUtils.isEmpty(content)) {
            int width = getWidth();
            int height = getHeight();
            Rect bound = new Rect();
            paint.getTextBounds(content, 0, content.length(), bound);
            // Offsetting by the bounds' center rather than the baseline puts the middle of the
            // glyph box on the view's center; text whose bounds run from −20 to 0 vertically gets
            // y = height/2 + 10.
            float x = width / 2 - bound.centerX();
            float y = height / 2 - bound.centerY();
            canvas.drawText(content, x, y, paint);
        }
    }


    private void drawContour(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Progress is the sweep in degrees for every mode; a sweep of 360 or more draws the whole
        // circle.
        int sweepAngle = progress;
        switch (contourMode) {
            case CONTOUR_RING:
                // A full track in outerBoundsColor comes first, then the progress arc in
                // outContourColor over it. The stroke is centered on a rect inset by its own
                // width, so its outer edge sits half a width inside the view.
                drawArc(
                        canvas,
                        Paint.Style.STROKE,
                        FULL_CIRCLE_DEGREES,
                        false,
                        new RectF(
                                outcontourWidth,
                                outcontourWidth,
                                width - outcontourWidth,
                                height - outcontourWidth
                        ),
                        outerBoundsColor,
                        outcontourWidth);

                drawArc(canvas,
                        Paint.Style.STROKE,
                        sweepAngle,
                        false,
                        new RectF(outcontourWidth, outcontourWidth, width - outcontourWidth, height
                                - outcontourWidth),
                        outContourColor,
                        outcontourWidth);
                break;
            case CONTOUR_FILL:
                // A pie wedge of the progress sweep, filled out from the center inside
                // buildContourRect.
                drawArc(canvas,
                        Paint.Style.FILL,
                        sweepAngle,
                        true,
                        buildContourRect(width, height),
                        innerContourColor,
                        innerContourSize);
                break;
            case CONTOUR_RING_FILL:
                // Track, progress ring and wedge together; the wedge is painted last, on top of
                // the ring.
                drawArc(
                        canvas,
                        Paint.Style.STROKE,
                        FULL_CIRCLE_DEGREES,
                        false,
                        new RectF(outcontourWidth, outcontourWidth, width - outcontourWidth,
                                height - outcontourWidth),
                        outerBoundsColor,
                        outcontourWidth);
                drawArc(
                        canvas,
                        Paint.Style.STROKE,
                        sweepAngle,
                        false,
                        new RectF(
                                outcontourWidth,
                                outcontourWidth,
                                width - outcontourWidth,
                                height - outcontourWidth
                        ),
                        outContourColor,
                        outcontourWidth);
                drawArc(canvas,
                        Paint.Style.FILL,
                        sweepAngle,
                        true,
                        buildContourRect(width, height),
                        innerContourColor,
                        innerContourSize);
                break;
            case CONTOUR_FILL_INVERSE:
                // The fill covers what the ring does not. Progress 90 draws a 90-degree ring and a
                // 270-degree fill, swept back from the ring's start.
                sweepAngle = FULL_CIRCLE_DEGREES - sweepAngle;
                drawArc(canvas,
                        Paint.Style.STROKE,
                        FULL_CIRCLE_DEGREES,
                        false,
                        new RectF(outcontourWidth, outcontourWidth, width - outcontourWidth,
                                height - outcontourWidth),
                        outerBoundsColor,
                        outcontourWidth);
                drawArc(
                        canvas,
                        Paint.Style.STROKE,
                        progress,
                        false,
                        new RectF(

                                outcontourWidth,
                                outcontourWidth,
                                width - outcontourWidth,
                                height - outcontourWidth
                        ),
                        outContourColor,
                        outcontourWidth);
                // A negative sweep draws counterclockwise from the start angle, covering the part
                // the ring leaves open.
                drawArc(
                        canvas,
                        Paint.Style.FILL,
                        -sweepAngle,
                        true,
                        buildContourRect(width, height),
                        innerContourColor,
                        innerContourSize);
                break;
        }
    }


    private RectF buildContourRect(int width, int height) {
        RectF rectF = new RectF(0, 0, width, height);
        // Inset mode and unknown values shrink the view's box by the ring width plus
        // innerContourSize: a 200 px view with width 4 and size 10 gives 14 to 186. In centered
        // mode innerContourSize acts as the radius, so 30 gives 70 to 130.
        switch (innerContourDrawMode) {
            case INNER_MODE_INSET:
            default:
                rectF.set(
                        rectF.left + outcontourWidth + innerContourSize,
                        rectF.top + outcontourWidth + innerContourSize,
                        rectF.right - outcontourWidth - innerContourSize,
                        rectF.bottom - outcontourWidth - innerContourSize
                );
                break;
            case INNER_MODE_CENTERED:
                rectF.set(
                        rectF.centerX() - innerContourSize,
                        rectF.centerY() - innerContourSize,
                        rectF.centerX() + innerContourSize,
                        rectF.centerY() + innerContourSize
                );
                break;
        }
        return rectF;
    }

    private void drawArc(Canvas canvas, Paint.Style style, int angle, boolean useCenter,
                         RectF rectF, int color, float width) {
        // The shared paint is reset on each call because the text and every arc set different
        // styles on it.
        paint.reset();
        paint.setStyle(style);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.save();
        // The rotation is about the view's center and undone by restore, so it affects only this
        // arc.
        canvas.rotate(rotationAngle, getWidth() / 2,
                getHeight() / 2);
        // arcs start at the top unless the arc itself is animated
        int startAngle = WHEEL_MODE_AUTO_ONCE == wheelMode ? arcStart
                : 270;
        canvas.drawArc(rectF,
                startAngle,
                angle,
                useCenter,
                paint);

        canvas.restore();

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An auto mode starts again after a detach stopped its animator.
        if (null != animator && !animator.isStarted()) {
            setWheelMode(wheelMode);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // clearAnimation stops only a View animation; the ValueAnimator is cancelled separately
        // below, which also runs its end listener and zeroes progress and rotation.
        clearAnimation();
        if (null != animator) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
