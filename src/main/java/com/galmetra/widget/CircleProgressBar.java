/*
 * Draws a determinate circular progress indicator on Android's ProgressBar in one of three styles:
 * a ring of radial ticks, a filled pie wedge, or a stroked arc. Construction reads XML attributes
 * into fields and sets up four paints. onSizeChanged then fixes the center, radius and arc
 * rectangle and builds an optional gradient for the progress paint. Each onDraw paints the
 * optional center disc, then the style's track and progress, then the text when enabled, all from
 * getProgress() and getMax(). Setters store values and invalidate, and the progress color and
 * shader setters also rebuild the gradient.
 */
package com.galmetra.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import com.galmetra.bwguesssong.R;
import com.galmetra.control.util.UnitUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

/**
 * Progress, max and their setters come from the base ProgressBar, but all drawing is done by the
 * onDraw override below, which never calls super.
 */
public class CircleProgressBar extends android.widget.ProgressBar {
    /**
     * Style codes compared with the cpb_style attribute and setStyle; when drawing, any value
     * other than pie or arc falls back to ticks.
     */
    private static final int STYLE_TICK = 0;
    private static final int STYLE_PIE = 1;
    private static final int STYLE_ARC = 2;
    /**
     * Gradient kinds read from cpb_shader; they only matter when the start and end progress colors
     * differ.
     */
    private static final int SHADER_LINEAR = 0;
    private static final int SHADER_RADIAL = 1;
    private static final int SHADER_SWEEP = 2;
    private static final int DEFAULT_LINE_COUNT = 45;
    private static final float DEFAULT_LINE_WIDTH = 4f, DEFAULT_TEXT_SIZE = 11f, DEFAULT_STROKE_WIDTH = 1f;
    /**
     * Canvas arc angles start at 3 o'clock and grow clockwise, so -90 degrees starts every arc at
     * 12 o'clock.
     */
    private static final float START_ANGLE = -90;
    /**
     * The default pattern formats the integer progress with a literal percent sign, so progress 42
     * gives "42%".
     */
    private static final String DEFAULT_PROGRESS_COLOR = "#fff2a670", DEFAULT_BACKGROUND_COLOR = "#ffe3e3e5", DEFAULT_TEXT_PATTERN = "%d%%";

    /**
     * 圆弧绘制的rect, 包括进度条和背景的圆弧绘制.
     */
    private final RectF arcRect = new RectF();

    private final Rect textBounds = new Rect();
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float radius, centerX, centerY;
    /**
     * style and shader hold the integer codes above; whether progressStartColor equals
     * progressEndColor decides if a gradient is used.
     */
    private int lineCount, style, progressStartColor, progressEndColor, progressTextColor, progressBackgroundColor, backgroundColor, shader;
    private float progressStrokeWidth, textSize, lineWidth;
    private boolean showText;
    private Paint.Cap cap;
    private String progressTextFormatPattern;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        // The base constructor has already applied ProgressBar's own attributes, so the reflection
        // step overrides its indeterminate state before this class's attributes and paints are
        // set.
        super(context, attrs);
        disableIndeterminate();
        initAttributes(context, attrs);
        initPaints();
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.CircleProgressBar);
        backgroundColor    = array.getColor(R.styleable.CircleProgressBar_cpb_background_color, Color.TRANSPARENT);
        showText           = array.getBoolean(R.styleable.CircleProgressBar_cpb_progress_text_visible, true);
        lineCount          = array.getInt(R.styleable.CircleProgressBar_cpb_progress_tick_count, DEFAULT_LINE_COUNT);
        // hasValue separates an absent pattern from one given explicitly, so the default applies
        // only when the attribute is missing.
        progressTextFormatPattern = array.hasValue(R.styleable.CircleProgressBar_cpb_progress_text_format_pattern) ? array.getString(R.styleable.CircleProgressBar_cpb_progress_text_format_pattern) : DEFAULT_TEXT_PATTERN;
        style              = array.getInt(R.styleable.CircleProgressBar_cpb_style, STYLE_TICK);
        shader             = array.getInt(R.styleable.CircleProgressBar_cpb_shader, SHADER_LINEAR);
        // The cap attribute is an index into Paint.Cap.values(), whose enum order is BUTT, ROUND,
        // SQUARE; an index outside 0..2 throws ArrayIndexOutOfBoundsException.
        cap                = array.hasValue(R.styleable.CircleProgressBar_cpb_stroke_cap) ? Paint.Cap.values()[array.getInt(R.styleable.CircleProgressBar_cpb_stroke_cap, 0)] : Paint.Cap.BUTT;
        lineWidth          = array.getDimensionPixelSize(R.styleable.CircleProgressBar_cpb_progress_tick_width, UnitUtils.dp2px(getContext(), DEFAULT_LINE_WIDTH));
        textSize           = array.getDimensionPixelSize(R.styleable.CircleProgressBar_cpb_progress_text_size, UnitUtils.dp2px(getContext(), DEFAULT_TEXT_SIZE));
        progressStrokeWidth= array.getDimensionPixelSize(R.styleable.CircleProgressBar_cpb_progress_stroke_width, UnitUtils.dp2px(getContext(), DEFAULT_STROKE_WIDTH));
        progressStartColor = array.getColor(R.styleable.CircleProgressBar_cpb_progress_start_color, Color.parseColor(DEFAULT_PROGRESS_COLOR));
        // The end color defaults to the same value as the start color, which keeps updateShader on
        // the solid-color path unless a distinct end color is given.
        progressEndColor   = array.getColor(R.styleable.CircleProgressBar_cpb_progress_end_color, Color.parseColor(DEFAULT_PROGRESS_COLOR));
        progressTextColor  = array.getColor(R.styleable.CircleProgressBar_cpb_progress_text_color, Color.parseColor(DEFAULT_PROGRESS_COLOR));
        progressBackgroundColor = array.getColor(R.styleable.CircleProgressBar_cpb_progress_background_color, Color.parseColor(DEFAULT_BACKGROUND_COLOR));
        array.recycle();
    }

    private void initPaints() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        // Pie mode fills wedges, so the progress and track paints both use FILL; tick and arc
        // modes draw lines and arcs with STROKE.
        progressPaint.setStyle(style == STYLE_PIE ? Paint.Style.FILL : Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setColor(progressStartColor);
        progressPaint.setStrokeCap(cap);

        backgroundPaint.setStyle(style == STYLE_PIE ? Paint.Style.FILL : Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(progressStrokeWidth);
        backgroundPaint.setColor(progressBackgroundColor);
        backgroundPaint.setStrokeCap(cap);

        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(backgroundColor);
    }

    private void updateShader() {
        // A gradient is built only when the two colors differ; otherwise the shader is cleared so
        // the plain start color shows.
        if (progressStartColor != progressEndColor) {
            Shader shaderSurface = null;

            switch (shader) {
                case SHADER_LINEAR:
                    // Vertical gradient from the top of the arc rectangle (start color) to its
                    // bottom (end color), using the rect as it is at call time, which in
                    // onSizeChanged is before the half-stroke inset.
                    shaderSurface = new LinearGradient(arcRect.left, arcRect.top, arcRect.left, arcRect.bottom,
                            progressStartColor, progressEndColor, Shader.TileMode.CLAMP);
                    break;
                case SHADER_RADIAL:
                    // Radial gradient from the center outward to the full radius.
                    shaderSurface = new RadialGradient(centerX, centerY, radius, progressStartColor,
                            progressEndColor, Shader.TileMode.CLAMP);
                    break;
                case SHADER_SWEEP:
                    // Angle in radians from stroke width and radius: for width 4 px and radius 100
                    // px it is 4 / 3.1416 * 2 / 100 ≈ 0.0255 rad, about 1.46 degrees.
                    float angle = (float) (progressStrokeWidth / Math.PI * 2 / radius);
                    // With butt caps in arc style the rotation is exactly the start angle;
                    // otherwise it turns back by the extra angle, about -91.46 degrees in the
                    // example above.
                    float offset = (float) (START_ANGLE - (cap == Paint.Cap.BUTT && style == STYLE_ARC ? 0 : Math.toDegrees(angle))); // 0°表示右中点
                    // SweepGradient starts at 3 o'clock; the matrix rotation below moves that seam
                    // to the top, so the color runs clockwise from start to end along the
                    // progress.
                    shaderSurface = new SweepGradient(centerX, centerY, new int[] {progressStartColor, progressEndColor}, new float[] {0f, 1f});
                    Matrix matrix = new Matrix();
                    matrix.postRotate(offset, centerX, centerY);
                    shaderSurface.setLocalMatrix(matrix);
                    break;
            }

            // A shader code other than the three cases leaves shaderSurface null, which clears the
            // shader.
            progressPaint.setShader(shaderSurface);

        } else {
            progressPaint.setShader(null);
            progressPaint.setColor(progressStartColor);
        }
    }

    private void disableIndeterminate() {
        try {
            // Private fields of the platform ProgressBar are reached by reflection. Clearing the
            // indeterminate flags keeps setProgress effective, since ProgressBar ignores progress
            // changes while indeterminate, and the current drawable is also cleared.
            Field mOnlyIndeterminate = android.widget.ProgressBar.class.getDeclaredField("mOnlyIndeterminate");
            mOnlyIndeterminate.setAccessible(true);
            mOnlyIndeterminate.set(this, false);
            Field mIndeterminate = android.widget.ProgressBar.class.getDeclaredField("mIndeterminate");
            mIndeterminate.setAccessible(true);
            mIndeterminate.set(this, false);
            Field mCurrentDrawable = android.widget.ProgressBar.class.getDeclaredField("mCurrentDrawable");
            mCurrentDrawable.setAccessible(true);
            mCurrentDrawable.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the center disc goes first, then track and progress, then the text on top so
     * it stays readable.
     */
    @Override protected synchronized void onDraw(Canvas canvas) {
        drawCenterCircle(canvas);
        drawProgressByStyle(canvas);
        drawProgressText(canvas);
    }

    /**
     * 绘制中心区域的圆
     * @param canvas 画布
     */
    private void drawCenterCircle(Canvas canvas) {
        // Transparent is the default, so the disc is skipped unless a background color is set.
        if (backgroundColor != Color.TRANSPARENT) {
            canvas.drawCircle(centerX, centerY, radius, centerPaint);
        }
    }

    /**
     * 绘制Progress的文本
     * @param canvas 画布
     */
    private void drawProgressText(Canvas canvas) {
        if (!showText) {
            return;
        }

        // The pattern receives the raw integer progress, not a percentage of max: with max 200 and
        // progress 50 the default pattern shows "50%".
        String text = String.format(progressTextFormatPattern, getProgress());

        // Size and color are applied on each draw because their setters only store the fields.
        textPaint.setTextSize(textSize);
        textPaint.setColor(progressTextColor);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // The baseline moves down by half the measured text height, using integer division, to
        // center the text vertically; a 15 px tall text lands 7 px below centerY.
        canvas.drawText(text, centerX, centerY + textBounds.height() / 2, textPaint);
    }

    /**
     * 根据style绘制progress和progress背景.
     * @param canvas  画布
     */
    private void drawProgressByStyle(Canvas canvas) {
        switch (style) {
            case STYLE_PIE:
                drawPieProgress(canvas);
                break;
            case STYLE_ARC:
                drawArcProgress(canvas);
                break;
            case STYLE_TICK:
            default:
                drawTickProgress(canvas);
                break;
        }
    }

    /**
     * 绘制方式为tick的进度条.
     * @param canvas 画布
     */
    private void drawTickProgress(Canvas canvas) {
        // Angular step between ticks in radians; 45 ticks give 2π/45, or 8 degrees.
        float angle = (float) (2 * Math.PI / lineCount);
        // Each tick runs inward from the edge by lineWidth, and a lineWidth above radius makes the
        // inner end cross the center.
        float innerCircle = radius - lineWidth;
        float outerCircle = radius;
        // Number of ticks drawn in progress color, truncated: progress 50 of max 100 with 45 ticks
        // gives (int) 22.5 = 22. With max 0 the float division gives NaN or Infinity, which the
        // cast turns into 0 or Integer.MAX_VALUE.
        int current = (int) ((float) getProgress() / (float) getMax() * lineCount);
        float innerX, innerY, outerX, outerY;

        for (int i = 0; i < lineCount; i++) {
            // Sine for x and minus cosine for y put tick 0 at 12 o'clock and advance clockwise in
            // screen coordinates, matching START_ANGLE.
            innerX = centerX + innerCircle * (float) Math.sin(i * angle);
            innerY = (centerY - innerCircle * (float) Math.cos(i * angle));
            outerX = centerX + outerCircle * (float) Math.sin(i * angle);
            outerY = (centerY - outerCircle * (float) Math.cos(i * angle));

            if (i < current) {
                canvas.drawLine(innerX, innerY, outerX, outerY, progressPaint);
            } else {
                canvas.drawLine(innerX, innerY, outerX, outerY, backgroundPaint);
            }
        }
    }

    /**
     * 绘制方式为pie的进度条.
     * @param canvas 画布
     */
    private void drawPieProgress(Canvas canvas) {
        // The full background disc is drawn first so the progress wedge covers it.
        canvas.drawArc(arcRect, START_ANGLE, 360f, false, backgroundPaint);
        // useCenter true closes the sweep through the center into a wedge: 25 of 100 sweeps 90
        // degrees, from 12 to 3 o'clock.
        canvas.drawArc(arcRect, START_ANGLE, getProgress() * 360f / getMax(), true, progressPaint);
    }

    /**
     * 绘制方式为arc的进度条.
     * @param canvas 画布
     */
    private void drawArcProgress(Canvas canvas) {
        canvas.drawArc(arcRect, START_ANGLE, 360f, false, backgroundPaint);
        canvas.drawArc(arcRect, START_ANGLE, getProgress() * 360f / getMax(), false, progressPaint);
    }

    @Override protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        centerX = w / 2;
        centerY = h / 2;
        // The smaller half-dimension fits a centered square: a 200 by 150 view gives center (100,
        // 75), radius 75, and a rect from (25, 0) to (175, 150).
        radius = Math.min(centerX, centerY);
        arcRect.top    = centerY - radius;
        arcRect.bottom = centerY + radius;
        arcRect.left   = centerX - radius;
        arcRect.right  = centerX + radius;
        // The gradient depends on center, radius and rect, so it is rebuilt on every size change.
        updateShader();
        // 内缩半个描边宽度, 使描边不超出view
        arcRect.inset(progressStrokeWidth / 2, progressStrokeWidth / 2);
    }

    /**
     * 获取中心区域的背景色.
     * @return 背景色
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 设置中心区域的颜色.
     * @param backgroundColor 颜色
     */
    @Override public void setBackgroundColor(int backgroundColor) {
        // Overrides View.setBackgroundColor without calling it, so the color only fills the center
        // disc, and Color.TRANSPARENT hides the disc.
        this.backgroundColor = backgroundColor;
        this.centerPaint.setColor(backgroundColor);
        invalidate();
    }

    /**
     * 设置Progress文字的输出格式.
     * @param progressTextFormat progress文字的输出格式
     */
    public void setProgressTextFormatPattern(String progressTextFormat) {
        this.progressTextFormatPattern = progressTextFormat;
        invalidate();
    }

    /**
     * 获取Progress文字的输出格式.
     * @return progress文字的输出格式
     */
    public String getProgressTextFormatPattern() {
        return progressTextFormatPattern;
    }

    /**
     * 设置进度条描边的宽度.
     * @param progressStrokeWidth 宽度
     */
    public void setProgressStrokeWidth(float progressStrokeWidth) {
        // Moves the arcRect inset from half the old width to half the given one. onSizeChanged
        // rebuilds the rect from the view size and insets it again.
        arcRect.inset((progressStrokeWidth - this.progressStrokeWidth) / 2, (progressStrokeWidth - this.progressStrokeWidth) / 2);
        this.progressStrokeWidth = progressStrokeWidth;
        progressPaint.setStrokeWidth(progressStrokeWidth);
        backgroundPaint.setStrokeWidth(progressStrokeWidth);
        invalidate();
    }

    /**
     * 获取进度条描边的宽度.
     * @return 宽度
     */
    public float getProgressStrokeWidth() {
        return progressStrokeWidth;
    }

    /**
     * 设置progress的文本大小.
     * @param textSize 文本大小
     */
    public void setProgressTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    /**
     * 获取progress的文本大小.
     * @return progress文本大小
     */
    public float getProgressTextSize() {
        return textSize;
    }

    /**
     * 设置进度条的开始颜色.
     * <p>注意: 此颜色与进度条的终止颜色不同,才会起效果.</p>
     * @param progressStartColor 开始颜色
     */
    public void setProgressStartColor(int progressStartColor) {
        this.progressStartColor = progressStartColor;
        updateShader();
        invalidate();
    }

    /**
     * 获取进度条的开始颜色.
     * @return 开始颜色
     */
    public int getProgressStartColor() {
        return progressStartColor;
    }

    /**
     * 设置进度条的终止颜色.
     * <p>注意: 此颜色与进度条的开始颜色不同,才会起效果.</p>
     * @param progressEndColor 进度条的终止颜色
     */
    public void setProgressEndColor(int progressEndColor) {
        this.progressEndColor = progressEndColor;
        updateShader();
        invalidate();
    }

    /**
     * 获取进度条的终止颜色.
     * @return 终止颜色
     */
    public int getProgressEndColor() {
        return progressEndColor;
    }

    /**
     * 设置progress的文本颜色.
     * @param progressTextColor progress的文本颜色
     */
    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
        invalidate();
    }

    /**
     * 获取progress的文本颜色.
     * @return progress的文本颜色
     */
    public int getProgressTextColor() {
        return progressTextColor;
    }

    /**
     * 设置进度背景颜色.
     * @param progressBackgroundColor 进度条背景颜色
     */
    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
        this.backgroundPaint.setColor(progressBackgroundColor);
        invalidate();
    }

    /**
     * 获取进度条背景颜色.
     * @return 进度条背景颜色
     */
    public int getProgressBackgroundColor() {
        return progressBackgroundColor;
    }

    /**
     * 获取“tick”风格的进度条的线数.
     * @return 线条
     */
    public int getLineCount() {
        return lineCount;
    }

    /**
     * 设置“tick”风格的进度条的线条.
     * @param lineCount 线条
     */
    public void setLineCount(int lineCount) {
        // Read on the next tick draw; a count of 0 draws no ticks because the loop does not run.
        this.lineCount = lineCount;
        invalidate();
    }

    /**
     * 获取“tick”风格的进度条的线宽.
     * @return 线宽度
     */
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * 设置“tick”风格的进度条的线宽.
     * @param lineWidth 线宽
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    /**
     * 获取progress风格.
     * 样式包括,{@link #STYLE_TICK, #STYLE_PIE, #STYLE_ARC}.
     * @return progress样式
     */
    public int getStyle() {
        return style;
    }

    /**
     * 设置样式
     * {@link #STYLE_TICK, #STYLE_PIE, #STYLE_ARC}.
     * @param style progress样式
     */
    public void setStyle(@Style final int style) {
        this.style = style;
        progressPaint.setStyle(style == STYLE_PIE ? Paint.Style.FILL : Paint.Style.STROKE);
        backgroundPaint.setStyle(style == STYLE_PIE ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidate();
    }

    /**
     * 当progress color不相同时获取shader风格.
     * @return shader风格
     */
    public int getShader() {
        return shader;
    }

    /**
     * 当progress color不相同时设置shader.
     * {@link #SHADER_LINEAR, #SHADER_RADIAL, #SHADER_SWEEP}.
     * @param shader progress的Shader
     */
    public void setShader(@ShaderMode final int shader) {
        this.shader = shader;
        updateShader();
        invalidate();
    }

    /**
     * 获取Cap.
     * @return cap
     */
    public Paint.Cap getCap() {
        return cap;
    }

    /**
     *  设置cap.
     * @param cap 顶点参数
     */
    public void setCap(Paint.Cap cap) {
        this.cap = cap;
        progressPaint.setStrokeCap(cap);
        backgroundPaint.setStrokeCap(cap);
        invalidate();
    }

    /**
     * Source-only marker annotations with no members, used to tag the style and shader setter
     * parameters; they add no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Style {
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface ShaderMode {
    }
}
