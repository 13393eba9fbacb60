/*
 * Lays children out in a grid with a fixed number of columns, every cell the same size. onMeasure
 * forces each child to a width derived from the available width and the column count, and to
 * itemHeight, then sizes itself to the rows needed; onLayout places children row by row from the
 * top-left padding corner. Each child added through addView(View, int) gets a click listener that
 * reports its current index to the item listener.
 */
package com.galmetra.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galmetra.adapter.recycler.MyRecyclerViewAdapter;
import com.galmetra.bwguesssong.R;
import com.galmetra.listener.OnDelayedClickListener;

public class CenterGridLayout extends ViewGroup {


    private float horizontalPadding;
    private float verticalPadding;
    private float itemHeight;
    private int columns;
    private MyRecyclerViewAdapter.OnItemClickListener onItemClickListener;

    public CenterGridLayout(Context context) {
        this(context, null);
    }

    public CenterGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CenterGridLayout);
        // Column count from the raw attribute, 0 when unset; measuring divides by it, so it must
        // be above zero before layout.
        setColumns(t.getInteger(R.styleable.CenterGridLayout_raw, 0));
        setItemHeight(t.getDimension(R.styleable.CenterGridLayout_item_height, 0));
        setHorizontalPadding(t.getDimension(R.styleable.CenterGridLayout_horizontal_padding, 0));
        setVerticalPadding(t.getDimension(R.styleable.CenterGridLayout_vertical_padding, 0));
        t.recycle();
    }

    public void setColumns(int columns) {
        this.columns = columns;
        requestLayout();
    }

    public void setVerticalPadding(float padding) {
        this.verticalPadding = padding;
        requestLayout();
    }

    public void setHorizontalPadding(float padding) {
        this.horizontalPadding = padding;
        requestLayout();
    }

    public void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Integer division first, then the gap; e.g. 1080 px with no padding, 4 columns and a 20
        // px gap gives 270 - 20 = 250 px per child.
        int width = (int) ((totalWidth - getPaddingLeft() - getPaddingRight()) / columns - horizontalPadding);
        int height = (int) itemHeight;

        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthSpec, heightSpec);
        }

        int remainder = (count % columns);
        // Rounds up; 10 children in 4 columns give 2 + 1 = 3 rows.
        int rows = (count / columns) + (remainder != 0 ? 1 : 0);
        // Gaps fall only between rows, so 3 rows of 100 px with 10 px gaps give 320 px plus top
        // and bottom padding.
        int totalHeight = (int) (rows * height + (rows - 1) * verticalPadding + getPaddingTop() + getPaddingBottom());

        // resolveSize keeps both sizes within the parent's constraints.
        setMeasuredDimension(
                resolveSize(totalWidth, widthMeasureSpec),
                resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int initLeft = getPaddingLeft();
        int l = initLeft;
        int t = getPaddingTop();
        int column = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Uses the measured sizes, so every child gets the cell size set in onMeasure.
            child.layout(l, t, l + childWidth, t + childHeight);

            // After the last column the cursor returns to the left padding and moves down by the
            // row height plus the gap; otherwise it moves right by the child width plus the gap.
            // Because each child width already had one gap subtracted, a full row spans the
            // available width less one gap.
            if (column >= columns - 1) {
                t += childHeight + verticalPadding;
                l = initLeft;
                column = 0;
            } else {
                column++;
                l += childWidth + horizontalPadding;
            }
        }
    }

    @Override
    public void addView(View child, int index) {
        // addView(View) reaches this overload through the framework, so children added that way
        // also get the listener.
        super.addView(child, index);

        // The click index is the child's position at click time, so insertions and removals keep
        // it right.
        OnDelayedClickListener listener = new OnDelayedClickListener((view) -> dispatchItemClick(indexOfChild(child), view));
        child.setOnClickListener(listener);
    }

    /**
     * Does nothing until a listener is set; the listener receives the clicked view and its index.
     */
    private void dispatchItemClick(int itemIndex, final View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, itemIndex);
        }
    }

    public void setOnItemClickListener(MyRecyclerViewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
