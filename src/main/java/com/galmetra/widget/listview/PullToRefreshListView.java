/*
 * Supplies PullToRefreshBase with an InternalListView and judges readiness from the list's first
 * and last visible child. An empty list counts as ready for both directions.
 */
package com.galmetra.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A pull-to-refresh wrapper around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<PullToRefreshListView.InternalListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected InternalListView createRefreshableView(Context context, AttributeSet attrs) {
        InternalListView listView = new InternalListView(context);
        // Code that looks up the platform list id inside this container finds this list.
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0) return true;
        View first = list.getChildAt(0);
        // Ready only when item 0 is shown and its top has not scrolled above the top padding, so a
        // partly scrolled first row blocks the pull. With no child laid out yet, the answer is
        // false.
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        if (count == 0) return true;
        // The last child is the last visible row.
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last item must be shown with its bottom inside the bottom padding. A row cut off at
        // the end still lets the list scroll instead.
        return list.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    /**
     * The ListView inside a PullToRefreshListView.
     */
    public static class InternalListView extends ListView {
        public InternalListView(Context context) {
            super(context);
        }
    }
}
