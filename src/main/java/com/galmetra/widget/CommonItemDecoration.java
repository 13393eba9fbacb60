/*
 * Computes each item's offsets from its column and row, both derived from its adapter position.
 */
package com.galmetra.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid: horizontalSpace between columns, verticalSpace between rows and edgeSpace
 * around the outside, with every column left the same width. Other layout managers are treated
 * as one column.
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final int edgeSpace;

    public CommonItemDecoration(int horizontalSpace, int verticalSpace, int edgeSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.edgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Assumes every item takes one span, because the column and the first-row check come from
        // the position alone.
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int column = position % spanCount;
        // Each item gets the same share of the row's spacing; see the class comment.
        int share = (2 * edgeSpace + (spanCount - 1) * horizontalSpace) / spanCount;
        // Example: with 3 columns, horizontalSpace 12 and edgeSpace 0, share is 8. Column 0 gets
        // left 0 and right 8, column 1 gets left 4 and right 4, and column 2 gets left 8 and right
        // 0. Each gap adds up to 12 and each item loses 8. share is truncated by integer division.
        outRect.left = edgeSpace + column * (horizontalSpace - share);
        outRect.right = share - outRect.left;
        // Only the first row gets edgeSpace on top. bottom is always 0, so the last row gets no
        // bottom space from this decoration.
        outRect.top = position < spanCount ? edgeSpace : verticalSpace;
        outRect.bottom = 0;
    }
}
