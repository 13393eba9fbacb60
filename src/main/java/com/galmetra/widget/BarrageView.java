/*
 * Scrolls avatar-and-text rows across the screen as a looping barrage, plus one-off withdrawal
 * notices. setMessages inflates up to two row views from random messages; show fades the view in
 * and, on its first call since construction or stop, schedules one handler message per row. Each
 * handler message animates its row across the full screen width; when that ends, the row is
 * swapped for a fresh random message and rescheduled, so rows cycle until stop removes their
 * pending messages. showWithdraw adds a separate row under message code -1 that crosses once and
 * is removed. onLayout parks every child just off-screen on the side the motion starts from.
 */
package com.galmetra.widget;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.bean.ScrollMsgListBean;
import com.galmetra.bwguesssong.R;
import com.galmetra.event.BarrageMessageEvent;
import com.galmetra.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BarrageView extends RelativeLayout {

    /**
     * Number of vertical positions a row can take; addItem and showWithdraw draw a position index
     * in 0..3 from it.
     */
    private final int slotCount = 4;//弹幕可用的行数
    /**
     * It has only one entry, so the duration picked in the handler is always 9000 ms.
     */
    private final int[] durations = new int[]{9000};//动画持续时间

    /**
     * Delay in ms before a finished row starts again, and the stagger between rows on first show:
     * row i starts at 6000 * i ms.
     */
    private final int scrollIntervalMs = 6000;//每次发射间隔

    /**
     * Pixel step multiplied by the position index to get topMargin; a random entry is picked each
     * time, so index 3 gives 150 or 180.
     */
    private final int[] topMarginSteps = new int[]{50, 60, 50, 60};//每条弹幕开始的高度设置成不重叠

    private XCDirection direction = XCDirection.FROM_RIGHT_TO_LEFT;
    private boolean showing = false;
    private int screenWidth;

    /**
     * Rows that loop; a row's list index equals the handler message code used to animate it.
     */
    private List<View> slotViews;//实时变化部分

    /**
     * Holds at most one withdrawal row, since showWithdraw clears it before adding.
     */
    private List<View> pinnedViews;//固定部分

    /**
     * Pool for rows; entries are drawn at random, with repeats, both initially and on each
     * recycle.
     */
    private List<ScrollMsgListBean> messages;

    private Random random;
    private Context context;

    /**
     * Last animator started by the handler; each run overwrites it.
     */
    ViewPropertyAnimator currentAnimator;

    public BarrageView(Context context) {
        this(context, null, 0);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public boolean isShowing() {
        return showing;
    }

    private void init() {
        screenWidth = getScreenWidth();
        slotViews = new ArrayList<>();
        pinnedViews = new ArrayList<>();
        random = new Random();
    }

    public void setDirection(XCDirection direction) {
        this.direction = direction;
    }


    /**
     * With an empty slot list the loop adds at most two rows, stopping once two exist, and only
     * one if messages has a single entry; each row gets a random message, not messages.get(count).
     * Call this before show so the rows exist when show schedules them.
     */
    public void setMessages(List<ScrollMsgListBean> messages) {
        this.messages = messages;
        for (int count = 0; count < messages.size() && slotViews.size() <= 1; count++)
            addItem(count, this.messages.get(random.nextInt(100) % this.messages.size()), false);
    }

    //设置文字及头像等信息 位置

    public void addItem(int viewIndex, ScrollMsgListBean message, boolean replace) {
        // Inflates a row, fills it from message and places it at a random position that differs
        // from the previous row's; replace swaps the entry at viewIndex, otherwise it is inserted
        // there and later rows shift.
        View view = View.inflate(getContext(), R.layout.barrage_view, null);
        ImageView imgIcon = view.findViewById(R.id.img_icon);
        TextView tvInfo = view.findViewById(R.id.tv_info);
        // desc is parsed as HTML, so markup in it styles the text.
        tvInfo.setText(Html.fromHtml(message.getDesc()));

        ImageLoaderHelper.getInstance().displayImage(imgIcon, message.avatar);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // nextInt(100) % 4 gives 0..3; the loop redraws until it differs from lastSlot, which
        // starts at 0, so the first row is never at index 0.
        int slotIndex = random.nextInt(100) % slotCount;//余数

        while (slotIndex == lastSlot) {
            slotIndex = random.nextInt(100) % slotCount;//余数
        }

        // The step index is drawn independently of slotIndex; e.g. slotIndex 2 with step 60 gives
        // topMargin 120, and index 0 always gives 0.
        params.topMargin = topMarginSteps[random.nextInt(100) % slotCount] * slotIndex;

        // Recorded so the next addItem avoids this position.
        lastSlot = slotIndex;

        view.setLayoutParams(params);

        view.setPadding(10, 5, 10, 5);

        // Attached before being recorded in slotViews; onLayout then places it off-screen at x =
        // screenWidth, or at minus its width for left-to-right.
        addView(view);

        if (replace)
            slotViews.set(viewIndex, view);
        else
            slotViews.add(viewIndex, view);
    }

    /**
     * Created while the view is built, so it runs on that thread's looper. msg.what is a slotViews
     * index, or -1 for the withdrawal row.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final int slot = msg.what;
            // The withdraw row this run moves; a newer notice may replace pinnedViews before it ends.
            final View pinned = slot == -1 ? pinnedViews.get(0) : null;

            // The distance is the screen width plus the row's own width, so a row starting just
            // past one edge ends fully beyond the other; e.g. 1080 + 300 moves it 1380 px.
            if (slot == -1) {
                if (direction == XCDirection.FROM_RIGHT_TO_LEFT) {
                    currentAnimator = pinnedViews.get(0).animate().
                            translationXBy(-(screenWidth + pinnedViews.get(0).getWidth()));
                } else {
                    currentAnimator = pinnedViews.get(0).animate().
                            translationXBy(screenWidth + pinnedViews.get(0).getWidth());
                }

            } else {
                if (direction == XCDirection.FROM_RIGHT_TO_LEFT) {
                    currentAnimator = slotViews.get(msg.what).animate().
                            translationXBy(-(screenWidth + slotViews.get(msg.what).getWidth()));
                } else {
                    currentAnimator = slotViews.get(msg.what).animate().
                            translationXBy(screenWidth + slotViews.get(msg.what).getWidth());
                }
            }


            //随机化动画的持续时间
            currentAnimator.setDuration(durations[new Random(System.currentTimeMillis()).nextInt(100) % durations.length]);
            // Linear, so the row crosses at constant speed.
            currentAnimator.setInterpolator(new LinearInterpolator());
            currentAnimator.setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {


                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (slot == -1) {
                        // Removes the captured view, not pinnedViews.get(0), because a newer
                        // notice may have replaced it; nothing is rescheduled, so each notice
                        // crosses once.
                        removeView(pinned);
                    } else {
                        //将已经展示完毕的view，重新绑定至新的msg，并且放到msg队列的尾部
                        removeView(slotViews.get(slot));
                        // The entry at slot is replaced in place, keeping slotViews indexes
                        // aligned with message codes; the new row waits off-screen until the
                        // message sent 6000 ms later moves it.
                        addItem(slot, messages.get(random.nextInt(100) % messages.size()), true);
                        handler.sendEmptyMessageDelayed(slot, scrollIntervalMs);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            currentAnimator.start();
        }
    };

    /**
     * Position index of the most recent row from addItem or showWithdraw.
     */
    int lastSlot = 0;


    /**
     * Reset to true by stop, so the next show schedules the rows again.
     */
    boolean firstShow = true;//是否是第一次调用show


    /**
     * Builds a row from the event with the name, a fixed label and the amount, coloured by inline
     * HTML, and starts it after one second under code -1. Its position is random with no repeat
     * check, but it still updates lastSlot.
     */
    public void showWithdraw(BarrageMessageEvent barrageMessageEvent) {

        View view = View.inflate(getContext(), R.layout.barrage_view, null);
        ImageView imgIcon = view.findViewById(R.id.img_icon);
        TextView tvInfo = view.findViewById(R.id.tv_info);
        String name = barrageMessageEvent.name;
        String subName = "<font color='#4A0080'>成功提现</font>";
        String money = "<font color='#FA3636'>" + barrageMessageEvent.money + "</font>";

        tvInfo.setText(Html.fromHtml(name + subName + money));

        ImageLoaderHelper.getInstance().displayImage(imgIcon, barrageMessageEvent.headImg);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int slotIndex = random.nextInt(100) % slotCount;

        params.topMargin = topMarginSteps[random.nextInt(100) % slotCount] * slotIndex;

        lastSlot = slotIndex;

        view.setLayoutParams(params);

        view.setPadding(10, 5, 10, 5);

        addView(view);

        // Only the newest notice is tracked; an older one still moving keeps its own reference in
        // the handler and is removed when its run ends.
        pinnedViews.clear();
        pinnedViews.add(view);

        handler.sendEmptyMessageDelayed(-1, 1000);
    }


    /**
     * Fades in over 1 s. Row 0 starts after 1 s and row i after i * 6000 ms, so two rows start at
     * 1 s and 6 s. Later calls while firstShow is false only fade in.
     */
    public void show() {

        animateVisibility(XCAction.SHOW);

        if (firstShow) {
            //渐次开启子项动画
            for (int i = 0; i < slotViews.size(); i++) {
                if (i == 0)
                    handler.sendEmptyMessageDelayed(i, 1 * 1000);
                else
                    handler.sendEmptyMessageDelayed(i, scrollIntervalMs * i);
            }
            firstShow = false;
        }

        showing = true;
    }

    public void stop() {

        // Hides at once, without the fade.
        setVisibility(GONE);


        for (int i = 0; i < slotViews.size(); i++) {
            // Cancels each row's movement and drops its pending handler message so the loop stops;
            // the row views stay attached and in slotViews.
            ViewPropertyAnimator animator = slotViews.get(i).animate();
            if (animator != null)
                animator.cancel();
            Animation anim = slotViews.get(i).getAnimation();
            if (anim != null)
                anim.cancel();

            slotViews.get(i).clearAnimation();
            handler.removeMessages(i);
        }

        // Withdrawal rows are cancelled and detached.
        for (int i = 0; i < pinnedViews.size(); i++) {
            ViewPropertyAnimator animator = pinnedViews.get(i).animate();
            if (animator != null)
                animator.cancel();
            Animation anim = pinnedViews.get(i).getAnimation();
            if (anim != null)
                anim.cancel();

            pinnedViews.get(i).clearAnimation();
            removeView(pinnedViews.get(i));
        }
        firstShow = true;
        showing = false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children with leftMargin <= 0, which covers every row built here, are moved after the
        // normal layout to start fully off-screen: from x = screenWidth for right-to-left, or
        // ending at x = 0 for left-to-right, with top at topMargin. Animator translation is
        // separate from layout, so a relayout does not reset a moving row.
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params.leftMargin <= 0) {
                if (direction == XCDirection.FORM_LEFT_TO_RIGHT)
                    child.layout(
                            -child.getMeasuredWidth(),
                            params.topMargin,
                            0,
                            params.topMargin + child.getMeasuredHeight());
                else
                    child.layout(
                            screenWidth,
                            params.topMargin,
                            screenWidth + child.getMeasuredWidth(),
                            params.topMargin + child.getMeasuredHeight());
            }
        }
    }

    /**
     * Alpha fade of the whole view; HIDE takes 400 ms and then sets GONE, SHOW takes 1000 ms and
     * then sets VISIBLE.
     */
    private void animateVisibility(final XCAction action) {
        Animation anim;
        if (action == XCAction.HIDE) {
            anim = new AlphaAnimation(1.0f, 0f);
            anim.setDuration(400);
        } else {
            anim = new AlphaAnimation(0f, 1.0f);
            anim.setDuration(1000);
        }
        startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (action == XCAction.HIDE)
                    setVisibility(View.GONE);
                else
                    setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Full display width in pixels, read once in init; the travel distance and off-screen start
     * use it rather than this view's width.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    public enum XCAction {SHOW, HIDE}

    public enum XCDirection {FROM_RIGHT_TO_LEFT, FORM_LEFT_TO_RIGHT}

}
