/*
 * Draws a fixed-size 3x3 prize board with a frame of blinking dots, eight prize cards around a
 * ring and a start button in the centre cell. Each onDraw paints the board and then schedules its
 * own next frame: every 800 ms while idle, so the dots blink, and faster while spinning. A tap on
 * the centre cell starts a spin. stepSpin then moves currentIndex one step per frame until it
 * equals targetIndex, and ResultTask ends the run and reports to the listener. Touch hit-testing
 * relies on card rectangles recorded during the first drawCards pass.
 */
package com.galmetra.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.orhanobut.logger.Logger;
import com.galmetra.App;
import com.galmetra.bean.LotteryResponse;
import com.galmetra.bwguesssong.R;
import com.galmetra.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class LotteryView extends View {

    // props
    private int orangeColor; // 橘色阴影圆点
    private int yellowColor; // 黄色阴影圆点
    private int cardColor; // 奖品对应背景色
    private int ringWidth; // 高亮框边框宽度
    /**
     * Counted in ring steps from currentIndex 0, not as a grid cell. Step t lights the cell chosen
     * by isCellLit(t % 9), so a value above 8 adds laps; for example, 4 stops on the bottom-right
     * cell 8.
     */
    private int targetIndex; // 中奖强调项
    /**
     * Static, so a ratio read from one instance's XML attributes becomes the default for every
     * LotteryView created afterwards in the same process.
     */
    private static float sizeRatio = 0.85F; //尺寸切比例

    private Paint outerCirclePaint; // 外层圆paint
    private Paint smallCirclePaint; // 小圆点paint
    private Paint innerCardPaint; // 内层卡片paint
    private Paint cardBgPaint; // 内层卡片背景paint
    private Paint highlightPaint; // 高亮框paint

    private int viewWidth; // view width
    private int viewHeight; // view height
    private int screenWidth; // 屏幕宽度
    private int screenHeight; // 屏幕高度
    private int cardHeight; // 单卡片高度
    private int cardWidth; // 单卡片宽度
    private int cardGap; // 卡片间隙
    private float cardTextSize; // 奖品名称字体大小
    private float cardBigTextSize; // 奖品名称字体大小
    private int outerCircleWidth; // 外层圆环高度
    private int smallCircleRadius; // 小圆点半径
    private int textColor;// 奖品名称字体颜色
    private List<String> labelTexts;
    private List<Integer> imageResIds;
    private Bitmap goButtonBitmap; //立即抽奖button

    // variables
    private int centerCardColor; // 内层卡片背景色
    private int innerCircleColor; // 内层背景色
    private int outerCircleColor;
    /**
     * Steps taken in the current run. ResultTask and onDetachedFromWindow reset it to 0, and
     * stepSpin compares it with targetIndex on every frame.
     */
    private int currentIndex; // 当前高亮卡片index
    /**
     * Only its parity is used, to swap the two dot colours.
     */
    private int spinTick; // 圆点闪烁计数
    /**
     * Once true, drawCards stops appending, so buttonRects holds exactly nine entries.
     */
    private boolean cardsLaidOutFlag = false; // 卡片已经布局完成的标记
    private boolean spinningFlag; // 是否正在旋转
    private Rect textBounds = new Rect(); // 记录奖品名称/描述文字大小
    /**
     * Nine entries in row-major cell order, each stored as ((left, right), (top, bottom)). It
     * stays empty until the first draw, so taps before that hit nothing.
     */
    private ArrayList<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> buttonRects; // 用于点击判定
    /**
     * Set by the first tap that had to fall back to target 4. While it stays true, every later
     * centre tap resets targetIndex to 4 again; only onDetachedFromWindow clears it.
     */
    private boolean stopRequested = false;

    /**
     * Set when the light reaches targetIndex, so later frames of the same run post no second
     * ResultTask; ResultTask clears it.
     */
    private boolean resultPosted = false; // 停轮处理防抖

    // callback
    private OnRotatingStopListener rotatingStopListener;
    private OnBtnClickListener btnClickListener;
    private LotteryResponse lotteryResponse;
    private Context context;

    public interface OnRotatingStopListener {
        void onRotationStopped(int prize); //停轮回调
    }

    public interface OnBtnClickListener {
        void onBtnClick(); // 按钮被点击回调
    }

    public LotteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LotteryView(Context context) {
        this(context, null);
    }

    public LotteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the XML attributes first because sizeRatio and the two dot colours they set feed the
     * sizes and paints computed below. All dimensions are fixed here, once, from the screen rather
     * than from layout.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        readAttributes(context, attrs);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The board is scaled from the shorter screen side: a 1080 x 1920 screen with ratio 0.85
        // gives viewWidth 918 and viewHeight 835.
        viewWidth = (int) ((screenWidth < screenHeight ? screenWidth : screenHeight)
                * sizeRatio);

        viewHeight = (int) (viewWidth * 0.91f);

        cardTextSize = context.getResources().getDimension(
                R.dimen.lotteryview_inner_card_text_size);
        cardBigTextSize = context.getResources().getDimension(
                R.dimen.lotteryview_inner_card_big_text_size);
        outerCircleWidth = (int) context.getResources().getDimension(
                R.dimen.lotteryview_outer_circle_width);
        cardGap = (int) context.getResources().getDimension(
                R.dimen.lotteryview_inner_card_blank);
        // Three cards per row with four gaps (before, between and after them), inside the frame on
        // both sides; the integer division drops any remainder.
        cardWidth = (viewWidth - getPaddingLeft() - getPaddingRight()
                - outerCircleWidth * 2 - cardGap * 4) / 3;
        cardHeight =( viewHeight - getPaddingLeft() - getPaddingRight()
                - outerCircleWidth * 2 - cardGap * 4) / 3;
        smallCircleRadius = (int) context.getResources().getDimension(
                R.dimen.lotteryview_outer_small_circle_radius);
        textColor = context.getResources().getColor(R.color.c333333);
        centerCardColor = context.getResources().getColor(R.color.center_card_bg_color);
        outerCircleColor = context.getResources().getColor(R.color.outer_circle_bg_color);



        outerCirclePaint = new Paint();
        outerCirclePaint.setColor(outerCircleColor);
        outerCirclePaint.setAntiAlias(true);
        outerCirclePaint.setStrokeWidth(outerCircleWidth);
        outerCirclePaint.setStyle(Paint.Style.FILL);

        // Zero means the attribute was absent in readAttributes, so a colour explicitly set to 0
        // (fully transparent) also falls back to the resource colour.
        orangeColor = orangeColor != 0 ? orangeColor : context.getResources()
                .getColor(R.color.orange_more);
        yellowColor = yellowColor != 0 ? yellowColor : context.getResources()
                .getColor(R.color.small_circle_color_yellow);
        smallCirclePaint = new Paint();
        smallCirclePaint.setColor(orangeColor);
        smallCirclePaint.setAntiAlias(true);
        outerCirclePaint.setStyle(Paint.Style.FILL);

        innerCircleColor = context.getResources().getColor(
                R.color.inner_circle_bg_color);
        innerCardPaint = new Paint();
        innerCardPaint.setAntiAlias(true);
        innerCardPaint.setColor(innerCircleColor);
        innerCardPaint.setStyle(Paint.Style.FILL);

        cardBgPaint = new Paint();
        cardBgPaint.setAntiAlias(true);
        cardBgPaint.setColor(Color.parseColor("#F7D594"));
        cardBgPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(Color.parseColor("#FA3636"));
        highlightPaint.setStyle(Paint.Style.STROKE);
        ringWidth = (int) context.getResources().getDimension(R.dimen.lotteryview_inner_card_ring);
        highlightPaint.setStrokeWidth(ringWidth);

        // Decoded once here; drawCard stretches it over the centre cell.
        goButtonBitmap = ImageUtils.drawableToBitmap(App.getResDrawable(R.drawable.btn_luck_go_draw_1));
        buttonRects = new ArrayList<>();
    }

    /**
     * lv_view_ratio defaults to the current static sizeRatio, so the field changes only when the
     * attribute is present. The TypedArray is recycled once all values are read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.LotteryView);
        orangeColor = ta.getColor(R.styleable.LotteryView_lv_small_circle_color_2,
                0);
        yellowColor = ta.getColor(R.styleable.LotteryView_lv_small_circle_color_1,
                0);
        targetIndex = ta.getInt(
                R.styleable.LotteryView_lv_lucky_index, 0);
        sizeRatio = ta.getFloat(R.styleable.LotteryView_lv_view_ratio, sizeRatio);
        cardColor = ta
                .getColor(R.styleable.LotteryView_lv_card_color, Color
                        .parseColor("#FFFBF0"));
        ta.recycle();
    }


    /**
     * Both lists are indexed by cell 0..8 in row-major order, so when non-null each needs nine
     * entries; index 4 is the centre button cell. The list references are stored as given.
     */
    public void setData(List<Integer> images, List<String> labels) {
        this.imageResIds = images;
        this.labelTexts = labels;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the size fixed in init.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paint order matters: the frame first, the dots over it, then the inner background and
        // the cards on top. The last two calls draw nothing; they only schedule the next frame.
        drawOuterFrame(canvas);
        drawDots(canvas);
        drawInnerBackground(canvas);
        drawCards(canvas);
        advanceFrame();
        stepSpin();
    }

    //绘制外部
    private void drawOuterFrame(Canvas canvas) {
        canvas.save();
        // The DIFFERENCE clip removes the inner rectangle, so the rounded rectangle shows only as
        // a frame outerCircleWidth thick. save and restore keep the clip from affecting later
        // drawing.
        canvas.clipRect(outerCircleWidth + getPaddingLeft(),
                outerCircleWidth + getPaddingTop(), viewWidth
                        - outerCircleWidth - getPaddingRight(), viewHeight
                        - outerCircleWidth - getPaddingBottom(),
                Region.Op.DIFFERENCE);
        canvas.drawRoundRect(getPaddingLeft(), getPaddingTop(), viewWidth - getPaddingRight(), viewHeight - getPaddingBottom(), 18.0f, 18.0f, outerCirclePaint);
        canvas.restore();
    }

    //绘制外边的黄橙圆点
    private void drawDots(Canvas canvas) {
        // Ten dots go across the top and nine along each of the bottom, left and right edges.
        // Spacing is totalBlank / 9 plus one dot diameter, where totalBlank is the inner width
        // left after nine diameters. For example, 800 px of inner width and radius 10 give 620 / 9
        // = 68, so dots sit 88 px apart.
        int topDotCount = 10;
        int dotCount = 9;
        // Each dot is yellow or orange depending on whether i % 2 matches this parity, so every
        // increment of spinTick swaps every dot's colour.
        int parity = spinTick % 2;
        int totalBlank = viewWidth - outerCircleWidth * 2 - getPaddingLeft() - getPaddingRight() - dotCount * smallCircleRadius * 2;
        for (int i = 0; i < topDotCount; i++) {
            smallCirclePaint.setColor(i % 2 == parity ? yellowColor : orangeColor);
            // Vertically centred in the top frame band; the bottom row below uses the same spacing
            // shifted 10 px to the right.
            canvas.drawCircle(outerCircleWidth + totalBlank / (dotCount) * i + smallCircleRadius * 2 * i + getPaddingLeft() ,
                    (outerCircleWidth - smallCircleRadius * 2) / 2 + smallCircleRadius + getPaddingTop(), smallCircleRadius, smallCirclePaint);
        }
        for (int i = 0; i < dotCount; i++) {
            smallCirclePaint.setColor(i % 2 == parity ? yellowColor : orangeColor);
            canvas.drawCircle(outerCircleWidth + totalBlank / (dotCount) * i + smallCircleRadius * 2 * i + getPaddingLeft() + 10,
                    viewHeight - outerCircleWidth + (outerCircleWidth - smallCircleRadius * 2) / 2 + smallCircleRadius - getPaddingBottom(), smallCircleRadius, smallCirclePaint);
        }
        for (int i = 0; i < dotCount; i++) {
            // The left column compares against the opposite parity, so its colour pattern is
            // inverted relative to the other three edges.
            smallCirclePaint.setColor(i % 2 == ((parity == 0) ? 1 : 0) ? yellowColor : orangeColor);
            canvas.drawCircle((outerCircleWidth / 2) + getPaddingLeft(),
                    (outerCircleWidth * 2)+ totalBlank / (dotCount) * i + smallCircleRadius * 2 * i + getPaddingTop(), smallCircleRadius, smallCirclePaint);
        }
        for (int i = 0; i < dotCount; i++) {
            smallCirclePaint.setColor(i % 2 == parity ? yellowColor : orangeColor);
            canvas.drawCircle(viewWidth - (outerCircleWidth / 2) - getPaddingRight(),
                    (outerCircleWidth * 2) + totalBlank / (dotCount) * i + smallCircleRadius * 2 * i + getPaddingTop(), smallCircleRadius, smallCirclePaint);
        }
    }

    // 绘制中心背景
    private void drawInnerBackground(Canvas canvas) {
        canvas.drawRect(outerCircleWidth + getPaddingLeft(),
                outerCircleWidth + getPaddingTop(), viewWidth
                        - outerCircleWidth - getPaddingRight(), viewHeight
                        - outerCircleWidth - getPaddingBottom(), innerCardPaint);
    }

    /**
     * Cell i sits at column i % 3 and row i / 3. For i = 5 that is column 2, row 1, so left =
     * outerCircleWidth + 2 * cardWidth + 3 * cardGap + paddingLeft.
     */
    private void drawCards(Canvas canvas) {
        int i = 0;
        while (i < 9) {
            int left = outerCircleWidth + cardWidth * (i % 3) + cardGap
                    * (i % 3 + 1) + getPaddingLeft();
            int top = outerCircleWidth + cardHeight * (i / 3) + cardGap
                    * (i / 3 + 1) + getPaddingTop();
            int right = left + cardWidth;
            int bottom = top + cardHeight;
            // Rectangles are appended only on the first pass; without this guard buttonRects would
            // grow by nine entries every frame.
            if (!cardsLaidOutFlag) {
                buttonRects
                        .add(new Pair(new Pair(left, right), new Pair(top,
                                bottom)));
            }
            drawCard(canvas, left, top, right, bottom, i);
            i++;
        }

        cardsLaidOutFlag = true;
    }

    /**
     * innerCardPaint is shared with drawInnerBackground and reused here for the card fill, the
     * bitmap and the label, so its colour and text size are set again before each use.
     */
    private void drawCard(Canvas canvas, int left, int top, int right, int bottom, int cardIndex) {
        boolean highLight = isCellLit(cardIndex);

        innerCardPaint.setColor(cardColor);
        if (spinningFlag && highLight) {
            innerCardPaint.setColor(Color.parseColor("#FFE6E6"));
        }
        // The centre cell 4 gets no card background. Every other cell is drawn as a full rounded
        // rect in cardBgPaint, covered by a fill 12 px shorter, which leaves a 12 px band at the
        // bottom.
        if (cardIndex != 4) {
            canvas.drawRoundRect(left, top, right, bottom, 12.0f, 12.0f, cardBgPaint);
            canvas.drawRoundRect(left, top, right, bottom - 12, 12.0f, 12.0f, innerCardPaint);
        }
        // The red ring is stroked inset by ringWidth and appears only on the lit cell during a
        // spin.
        if (spinningFlag && highLight) {
            canvas.drawRoundRect(left + ringWidth, top + ringWidth, right - ringWidth,
                    bottom - ringWidth, 4.0f, 4.0f, highlightPaint);
        }

        int imageHeight = 0;
        // A resource id of 0 means no image for that cell. imageHeight then stays 0 and the label
        // moves up. Otherwise the image is centred horizontally with its top one sixth of the card
        // height down.
        if (imageResIds != null && imageResIds.get(cardIndex) != 0){
            Bitmap image = BitmapFactory.decodeResource(context.getResources(), imageResIds.get(cardIndex));
            imageHeight = image.getHeight();
            int imageLeft = left + (cardWidth - image.getWidth()) / 2;
            int imageTop = cardHeight / 6 + top;
            Bitmap imageToDraw = BitmapFactory.decodeResource(context.getResources(), imageResIds.get(cardIndex));
            canvas.drawBitmap(imageToDraw, imageLeft, imageTop, innerCardPaint);
        }
        if (labelTexts != null && !TextUtils.isEmpty(labelTexts.get(cardIndex))) {
            // 特殊处理立即抽奖的按钮
            if (cardIndex == 4) {
                // The centre cell draws the start-button bitmap stretched over the whole card
                // instead of its label text; the label only has to be non-empty.
                int drawBottom = top + cardHeight;
                int drawRight = left + cardWidth ;
                Rect dst = new Rect(left, top, drawRight, drawBottom);
                canvas.drawBitmap(goButtonBitmap, null, dst, null);
            } else {
                innerCardPaint.setColor(textColor);
                innerCardPaint.setTextSize(cardTextSize);
                int textLeft = left + (cardWidth - measureTextWidth(labelTexts.get(cardIndex), innerCardPaint)) / 2;
                // The baseline sits a quarter card below the top, pushed down by the image height
                // and by the text's own height, minus 2 px.
                int textBaseline = imageHeight + top + cardHeight / 4 + measureTextHeight(labelTexts.get(cardIndex), innerCardPaint) - 2;
                canvas.drawText(labelTexts.get(cardIndex), textLeft, textBaseline, innerCardPaint);
            }
        }
    }

    /**
     * Maps a step to a ring cell so the light moves clockwise: steps 0, 1 and 2 run along the top
     * row, then step 3 lights cell 5, 4 lights 8, 5 lights 7, 6 lights 6 and 7 lights 3. Step 8
     * lights no cell, so a lap is nine steps; the centre cell 4 is never lit.
     */
    private boolean isCellLit(int i) {
        int t = currentIndex % 9;
        return (t == 0 && i == 0) ||
                (t == 1 && i == 1) ||
                (t == 2 && i == 2) ||
                (t == 6 && i == 6) ||
                // 高亮换位
                (t == 3 && i == 5) ||
                (t == 4 && i == 8) ||
                (t == 5 && i == 7) ||
                (t == 7 && i == 3);
    }

    //帧推进计数
    private void advanceFrame() {
        // While spinning, spinTick changes only on steps that are multiples of 8, so the dots flip
        // once per eight steps. While idle, each frame flips them and schedules the next frame 800
        // ms later, which keeps the blinking going without a timer.
        if (spinningFlag) {
            if (currentIndex % 8 == 0) spinTick++;
        } else {
            spinTick++;
            postInvalidateDelayed(800); // idle breath interval
        }
    }

    //在 onDraw 里推进 currentIndex，到达 targetIndex 后发结果并停轮
    private void stepSpin() {
        if (!spinningFlag) return; // not running
        if (resultPosted) return;  // result already posted for this run

        // Once the target is reached, no further step frame is scheduled from here, so the light
        // rests on its cell until ResultTask ends the run.
        if (currentIndex == targetIndex) {
            resultPosted = true;
            postInvalidate(); // 确保 UI 已刷
            postDelayed(new ResultTask(targetIndex), 300);
            return;
        }

        currentIndex++;

        int delay = 0;
        // The last steps slow down: each step waits 70 ms, plus 50 ms more for each step closer
        // once fewer than five remain. With targetIndex 20, the step to 17 waits 170 ms and the
        // final step to 20 waits 320 ms.
        if (targetIndex - currentIndex < 5) {
            delay = (5 - (targetIndex - currentIndex)) * 50;
        }
        Logger.d("delay_time %s", delay);
        delay += 70;
        postInvalidateDelayed(delay);
    }

    /**
     * Runs 300 ms after the light lands. It ends the spin, resets the step counter for the next
     * run, restarts the idle blinking and reports the slot position % 9 to the listener.
     */
    private class ResultTask implements Runnable {
        int position;

        public ResultTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            spinningFlag = false;
            currentIndex = 0;
            resultPosted = false;
            invalidate();

            // The listener gets the step position modulo 9, not the grid cell that isCellLit lit
            // for it; for position 4 it receives 4, while cell 8 was highlighted.
            int cardIndex = position % 9;
            String label = labelTexts.get(cardIndex);
            if (cardIndex == 3) {
                String mappedLabel = labelTexts.get(5);
            }
            if (cardIndex == 4) {
                String mappedLabel = labelTexts.get(8);
            }
            if (cardIndex == 5) {
                String mappedLabel = labelTexts.get(7);
            }
            if (cardIndex == 7) {
                String mappedLabel = labelTexts.get(3);
            }

            if (rotatingStopListener != null) {
                rotatingStopListener.onRotationStopped(cardIndex); // 停轮回调
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        // Every event is consumed, but only ACTION_UP is acted on.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap while the light still runs is ignored.
            if(hitCardIndex(eventX, eventY) == 5 && !spinningFlag){
                // hitCardIndex is 1-based, so 5 means the centre cell 4. With no result set
                // (targetIndex 0), the run defaults to four steps, and after that stopRequested
                // makes every later tap reset to 4 as well. The click listener runs after this, so
                // a setLotteryResult call made inside onBtnClick still decides the target.
                if (stopRequested || targetIndex == 0) {
                    targetIndex = 4;
                    stopRequested = true;
                }
                if (btnClickListener != null) {
                    btnClickListener.onBtnClick(); // 回调
                }
                // Setting spinningFlag and then invalidating hands control to onDraw, whose
                // stepSpin drives the run from here.
                spinningFlag = true;
                invalidate(); // 触发onDraw
            }
        }
        return true;
    }

    /**
     * The value is read afresh on every stepSpin, so a call during a run changes where that run
     * stops.
     */
    public void setLotteryResult(int position) {
        targetIndex = position;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the spin, step and fallback state so that a reattached view starts idle from step
        // 0.
        super.onDetachedFromWindow();
        spinningFlag = false;
        spinTick = 0;
        currentIndex = 0;
        stopRequested = false;
    }



    /**
     * Returns the 1-based position in buttonRects of the first rectangle that strictly contains
     * the point. It returns 0 for a miss, for a point on an edge and before the first draw.
     */
    private int hitCardIndex(int eventX, int eventY) {
        int id = 1;
        if (buttonRects != null) {
            for (Pair<Pair<Integer, Integer>, Pair<Integer, Integer>> entry : buttonRects) {
                if (eventX > entry.first.first && eventX < entry.first.second &&
                        eventY > entry.second.first && eventY < entry.second.second) {
                    return id;
                }
                id++;
            }
        }
        return 0;
    }

    /**
     * Both helpers overwrite the shared textBounds rectangle.
     */
    private int measureTextWidth(String text, Paint paint) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }

    private int measureTextHeight(String text, Paint paint) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();
    }

    public void setOnRotatingStopListener(OnRotatingStopListener listener) {
        rotatingStopListener = listener;
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        btnClickListener = listener;
    }

    public LotteryResponse getLotteryResponse() {
        return lotteryResponse;
    }

    public void setLotteryResponse(LotteryResponse lotteryResponse) {
        this.lotteryResponse = lotteryResponse;
    }
}
