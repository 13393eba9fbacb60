/*
 * Base for fragments that show a title bar above their own content: subclasses supply the content
 * view, and the final onCreateView stacks an inflated title bar and that view in a vertical
 * LinearLayout. The back button, hooked in onActivityCreated, calls closeActivity, and the title
 * setters act on the bar created in onCreateView.
 */
package com.galmetra.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galmetra.App;
import com.galmetra.bwguesssong.R;
import com.galmetra.widget.TitleBar;

/**
 * 带有标题栏的fragment基类
 */
public abstract class TitleBarFragment extends MyFragment {

    abstract public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    private TitleBar titleBar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        final View view = createContentView(context, inflater, container, savedInstanceState);
        LinearLayout parentLayout = new LinearLayout(context);
        titleBar = (TitleBar) View.inflate(inflater.getContext(), R.layout.title_bar, null);
        // Clickable so taps on empty areas of this root are consumed here rather than reaching
        // views behind the fragment.
        parentLayout.setClickable(true);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        // The bar gets a fixed height from actionBar_Size, and the content added next fills the
        // remaining height.
        parentLayout.addView(titleBar, LinearLayout.LayoutParams.MATCH_PARENT, (int) App.getDimension(R.dimen.actionBar_Size));
        parentLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        return parentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar.setBackListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        closeActivity();
    }

    /**
     * Like the other setters, valid only after onCreateView has assigned titleBar; an earlier call
     * hits a null bar.
     */
    public void setTitleRes(int resId) {
        titleBar.setTitle(resId);
    }

    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    public void setBackVisible(boolean enabled) {
        titleBar.setDisplayHome(enabled);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

}
