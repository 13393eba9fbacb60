/*
 * Builds a row of equally wide image tabs, each made by createTab and wired so that a tap runs
 * setSpecCheck, the same path a caller uses to check a tab in code. setSpecCheck records the new
 * index and marks only that child selected. For tabs whose tag holds a URL pair, it also loads the
 * matching image with Glide. It then reports the new and the previous index to the listener. Tabs
 * with a local drawable rely only on their selector reacting to the selected state.
 */
package com.galmetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

/**
 * The bottom tab bar: one image button per tab, laid out side by side. The checked tab is
 * {@link View#setSelected selected}, so a selector icon shows its checked state; tabs with icon
 * URLs swap between the selected and unselected image instead. Any tab can be checked: the pages
 * behind tabs that need login ask for it themselves.
 */
public class TabHost extends LinearLayout {

    public interface OnTabItemClickListener {
        void onTabItemClick(View v, int checked, int last);
    }

    private OnTabItemClickListener onTabItemClickListener;
    /**
     * Starts at 0 and only setSpecCheck changes it, so the first report's last index is 0 even
     * though no tab was checked before.
     */
    private int checkedIndex;

    public TabHost(Context context) {
        this(context, null);
    }

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Adds a tab whose icon is a local (selector) drawable.
     */
    public void addTab(int localIconRes, boolean needLogin) {
        ImageView tab = createTab();
        tab.setImageResource(localIconRes);
        addView(tab);
    }

    /**
     * Adds a tab whose icon is loaded from a URL, one for the selected and one for the unselected
     * state.
     */
    public void addTab(String selUrl, String unselUrl, boolean needLogin) {
        ImageView tab = createTab();
        // The order matters: loadUrlIcon reads index 0 for the selected image and index 1 for the
        // unselected one.
        tab.setTag(new String[]{selUrl, unselUrl});
        addView(tab);
        // A new URL tab shows its unselected image until setSpecCheck checks it.
        loadUrlIcon(tab, false);
    }

    private ImageView createTab() {
        ImageView tab = new ImageView(getContext());
        tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Width 0 with weight 1 splits the bar evenly, so with three tabs each one gets a third of
        // the width.
        tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tab.setOnClickListener(this::setSpecCheck);
        return tab;
    }

    private void loadUrlIcon(ImageView tab, boolean selected) {
        // Tabs from the drawable overload have no String[] tag and are skipped here, because
        // setSelected alone switches their selector.
        if (tab.getTag() instanceof String[]) {
            String[] urls = (String[]) tab.getTag();
            Glide.with(tab).load(selected ? urls[0] : urls[1]).into(tab);
        }
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.onTabItemClickListener = listener;
    }

    /**
     * Checks the given tab and reports it with the previously checked index (equal to it when the
     * same tab is checked again, as on the first call for tab 0).
     */
    public void setSpecCheck(View child) {
        int index = indexOfChild(child);
        // A view that is not a child of this bar is ignored: nothing changes and the listener is
        // not called.
        if (index < 0) return;
        int last = checkedIndex;
        checkedIndex = index;
        // Every tab is revisited, not only the old and the new one, so each URL tab reloads an
        // image on every check.
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == index);
            if (tab instanceof ImageView) {
                loadUrlIcon((ImageView) tab, i == index);
            }
        }
        // The listener runs after the states are updated, so it already sees the new tab as
        // selected.
        if (onTabItemClickListener != null) {
            onTabItemClickListener.onTabItemClick(child, index, last);
        }
    }
}
