/*
 * Stacks a hidden header spinner, the subclass's scrollable view and a hidden footer spinner
 * vertically. onInterceptTouchEvent watches each gesture and takes it over only once it passes the
 * touch slop in a direction the subclass reports as ready. onTouchEvent then drags the inner view
 * and, on a release past the threshold, startRefresh shows the matching spinner and calls the
 * listener. refreshing blocks new pulls until onRefreshComplete clears it. createRefreshableView
 * runs inside this constructor, so a subclass's own fields are not yet set when it is called.
 */
package com.galmetra.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical container around one scrollable view. Pulling down at its top (or up at its end,
 * when the footer is shown) past a threshold shows a spinner and asks the listener to refresh;
 * {@link #onRefreshComplete()} hides the spinner again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        /** The user pulled up at the end of the list. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);

        /** The user pulled down at the top of the list. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The view moves half as far as the finger: a 100 px drag moves it 50 px.
     */
    private static final float FRICTION = 2f;
    private static final int SPINNER_DP = 36;

    private final T refreshableView;
    private final ProgressBar headerView;
    private final ProgressBar footerView;
    private final int touchSlop;
    /**
     * The threshold is the spinner height in pixels, for example 72 px at density 2. Because of
     * FRICTION, the finger must then travel 144 px to start a refresh.
     */
    private final int threshold;
    private OnRefreshListener<T> onRefreshListener;
    /**
     * Pulling up is offered by default; setFooterShown(false) turns it off.
     */
    private boolean footerShown = true;
    private boolean refreshing;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pullDirection;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int spinnerSize = (int) (SPINNER_DP * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = spinnerSize;
        headerView = createSpinner(context);
        footerView = createSpinner(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, spinnerSize));
        // Height 0 with weight 1 lets the scrollable view fill whatever the two spinners leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, spinnerSize));
    }

    private static ProgressBar createSpinner(Context context) {
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        return spinner;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first item from the top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its last item to the end. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Whether pulling up at the end of the list is offered.
     */
    public void setFooterShown(boolean shown) {
        this.footerShown = shown;
        // Turning the footer back on does not show it here; only a pull-up refresh makes it
        // visible.
        if (!shown) footerView.setVisibility(GONE);
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
        refreshableView.setTranslationY(0f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh runs, or when the view is disabled, every touch goes straight to the
        // children.
        if (refreshing || !isEnabled()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Each gesture starts undecided. downY is the reference point for both the slop
                // test and the drag offset.
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Pull-down is tested first, so when the list is ready both ways (for example when
                // it is empty) a downward move wins. An upward pull also needs the footer to be
                // shown.
                if (dy > touchSlop && isReadyForPullDown()) {
                    pullDirection = 1;
                } else if (-dy > touchSlop && footerShown && isReadyForPullUp()) {
                    pullDirection = -1;
                }
                // Returning true takes the rest of the gesture away from the list and sends it to
                // onTouchEvent; until then the list keeps scrolling normally.
                return pullDirection != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a decided pull, this container handles the event as a plain LinearLayout would.
        if (pullDirection == 0) return super.onTouchEvent(ev);
        float pulled = (ev.getY() - downY) / FRICTION;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamping stops the view from moving against the pull: a pull-down that swings
                // back above downY leaves it at 0 rather than shifting it up.
                refreshableView.setTranslationY(pullDirection > 0 ? Math.max(pulled, 0f) : Math.min(pulled, 0f));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                refreshableView.setTranslationY(0f);
                // The direction is saved before it is cleared, because the next gesture must start
                // undecided while startRefresh still needs to know which spinner to show.
                int direction = pullDirection;
                pullDirection = 0;
                // Only a real release starts a refresh; a cancel just snaps back. pulled has
                // already been divided by FRICTION.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(pulled) >= threshold) {
                    startRefresh(direction);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(int direction) {
        // The flag is set before the listener runs, so a listener that calls onRefreshComplete at
        // once clears it again.
        refreshing = true;
        if (direction > 0) {
            headerView.setVisibility(VISIBLE);
            if (onRefreshListener != null) onRefreshListener.onPullDownToRefresh(this);
        } else {
            footerView.setVisibility(VISIBLE);
            if (onRefreshListener != null) onRefreshListener.onPullUpToRefresh(this);
        }
    }
}
