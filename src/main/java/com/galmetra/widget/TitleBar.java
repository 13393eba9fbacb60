/*
 * Builds a title bar with a back area on the left holding an icon, a centered title, an optional
 * page title centered horizontally, and a right-aligned menu strip whose first child is a hidden
 * progress spinner. The constructor creates every child view in init and then applies the
 * styleable attributes through the public setters, so those setters expect the containers, icon
 * and title to already exist. Menu items added later through the add*MenuItem and addMenuView
 * methods are appended to the menu strip in call order, after the spinner. The itemSelector field
 * is shared state: views created later read its current value, and setItemSelector reapplies it to
 * the back area and to every menu child except the spinner.
 */
package com.galmetra.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.App;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.util.UnitUtils;
import com.galmetra.utils.CompatUtils;

/**
 * 应用到您的标题栏(titlebar)中，支持主标题/副标题/左icon/右图标/右文字等主要元素及属性风格设置
 */
public class TitleBar extends DivideRelativeLayout {
    /**
     * Text size in sp that createStyledTextView gives every text view it builds, before any caller
     * overrides it.
     */
    private static final int TITLE_TEXT_SIZE = 18;
    /**
     * Width in dp of image and custom menu items; addMenuViewWithMargin also uses it as the
     * default height when -1 is passed.
     */
    private static final int ITEM_WIDTH_DP = 60;
    /**
     * Gap in dp between the page title text and its compound drawables.
     */
    private static final int DRAWABLE_PADDING_DP = 2;
    /**
     * Right-aligned strip of menu items; its first child is the spinner added by initProgressBar,
     * and the loops over its children skip that spinner by identity.
     */
    private DivideLinearLayout menuContainer;
    /**
     * Left area that wraps the back icon and receives both the back click listener and the item
     * selector background.
     */
    private DivideLinearLayout backContainer;
    private ImageView icon;
    private TextView title;
    private TextView pageTitle;
    /**
     * Read by setBackListener to decide whether a listener may be installed; set from
     * tb_display_home, which defaults to true.
     */
    private boolean displayHome;
    private ProgressBar progressBar;
    /**
     * A color resource id, not a color value; it is resolved through getResources().getColor
     * wherever it is used.
     */
    private static final int DEFAULT_TEXT_COLOR = R.color.white;

    /**
     * Background drawable for clickable items; createIcon and createStyledTextView read it when
     * they build a view, so views that already exist change only through setItemSelector.
     */
    private int itemSelector = R.drawable.title_item_selector_filter;
    /**
     * Sentinel meaning "not given" for resource ids, widths, rule anchors and long-press flags.
     */
    private static final int NONE_VALUE = -1;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In the layout editor preview, init is skipped, so every child view field stays null and no
     * attributes are applied.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setDivideGravity(DIVIDE_BOTTOM);
        setId(R.id.titlebar_container);
        // The TypedArray is recycled at the end of init, after the last attribute read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // Back mode 0, the default, adds the back container with wrap width, full height and no
        // rule, so it sits at the top left. Any other mode passes width 0, which is not -1 and so
        // becomes MATCH_PARENT, and anchors the container LEFT_OF the menu container's id. That id
        // is assigned a few lines later, which is early enough because RelativeLayout resolves
        // rules when it lays out.
        if (array.getInt(R.styleable.TitleBar_tb_title_back_mode, 0) == 0) {
            addView(backContainer = new DivideLinearLayout(context), LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        } else {
            addViewToRoot(backContainer = new DivideLinearLayout(context), 0, RelativeLayout.LEFT_OF,
                R.id.titlebar_menu_container);
        }
        // Page title: wrap width, full height, centered horizontally with no anchor.
        addViewToRoot(pageTitle = createTextView(R.id.titlebar_page, NONE_VALUE), NONE_VALUE, RelativeLayout.CENTER_HORIZONTAL, NONE_VALUE);
        menuContainer = new DivideLinearLayout(context);
        menuContainer.setId(R.id.titlebar_menu_container);
        // Menu strip: wrap width, full height, pinned to the right edge.
        addViewToRoot(menuContainer, NONE_VALUE, RelativeLayout.ALIGN_PARENT_RIGHT, NONE_VALUE);
        title = createTextView(R.id.titlebar_home, NONE_VALUE);
        // Long titles are capped at 12 ems and cut with an ellipsis at the end.
        title.setMaxEms(12);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setBackgroundColor(Color.TRANSPARENT);
        // View.NO_ID leaves the icon without an id, and a long-press value of NONE_VALUE installs no
        // long-click listener.
        // The transparent background replaces the selector set by createIcon, so only the back
        // container shows the pressed state.
        icon = createIcon(View.NO_ID, R.drawable.ic_gf_back, NONE_VALUE);
        icon.setBackgroundColor(Color.TRANSPARENT);
        pageTitle.setBackgroundColor(Color.TRANSPARENT);
        backContainer.setId(R.id.titlebar_back);
        backContainer.setBackgroundResource(itemSelector);
        // The icon is given wrap width and full height, centered inside the back container.
        addViewToLayout(backContainer, icon, Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        // RelativeLayout.TRUE is the subject a verb rule such as CENTER_IN_PARENT expects.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(title, params);
        // Must run after menuContainer exists because the spinner is appended to it, which makes
        // the spinner the first menu child.
        initProgressBar();

        // Attributes are applied through the public setters, so a missing attribute falls back to
        // each setter's "unchanged" path, for example -1 for a resource id.
        setDisplayHome(array.getBoolean(R.styleable.TitleBar_tb_display_home, true));
        setTitle(array.getResourceId(R.styleable.TitleBar_tb_title, NONE_VALUE));
        setIcon(array.getResourceId(R.styleable.TitleBar_tb_icon, NONE_VALUE));
        // The plain color with a white default is applied first. The color state list on the next
        // line overrides it only when the attribute holds one; otherwise getColorStateList returns
        // null and that setter ignores it.
        setTextColor(array.getColor(R.styleable.TitleBar_tb_text_color, getResources().getColor(DEFAULT_TEXT_COLOR)));
        setTextColor(array.getColorStateList(R.styleable.TitleBar_tb_text_color));

        setPageTitle(array.getResourceId(R.styleable.TitleBar_tb_page_title, NONE_VALUE));
        // Same two-step color handling as for the title, applied to the page title.
        setPageTextColor(array.getColor(R.styleable.TitleBar_tb_page_text_color, getResources().getColor(DEFAULT_TEXT_COLOR)));
        setPageTextColor(array.getColorStateList(R.styleable.TitleBar_tb_page_text_color));
        setPageTitleVisible(array.getBoolean(R.styleable.TitleBar_tb_page_title_visible, false));

        // Menu dividers are hidden unless tb_item_divide is true.
        setDivideVisible(array.getBoolean(R.styleable.TitleBar_tb_item_divide, false));
        setItemDivideColor(array.getColor(R.styleable.TitleBar_tb_item_divide_color, getResources().getColor(R.color.menu_line)));

        // The default is the current itemSelector, so without the attribute the same drawable is
        // simply reapplied.
        setItemSelector(array.getResourceId(R.styleable.TitleBar_tb_item_selector, itemSelector));

        setIconFilter(array.getColor(R.styleable.TitleBar_tb_icon_filter, Color.WHITE));

        // Returns the TypedArray once every attribute has been read.
        array.recycle();
    }

    /**
     * Gives both containers the same divider color.
     */
    public void setItemDivideColor(int color) {
        backContainer.setItemDivideColor(color);
        menuContainer.setItemDivideColor(color);
    }

    /**
     * 设置titlebar中的首页图标是否显示
     * 默认会显示，否则不显示
     *
     * @param displayHome true 显示 否则不显示该图标
     */
    public void setDisplayHome(boolean displayHome) {
        // Stored so that later setBackListener calls can check it.
        this.displayHome = displayHome;
        icon.setVisibility(displayHome ? View.VISIBLE : View.GONE);
        // Hiding the icon also clears the back click listener; showing it again restores nothing,
        // so setBackListener has to be called again after the icon is re-enabled.
        if (!displayHome) {
            backContainer.setOnClickListener(null);
        }
    }

    /**
     * 设置返回点击事件，只有在显示首页图标时才生效
     *
     * @param l 监听器
     */
    public void setBackListener(OnClickListener l) {
        // A null listener is ignored, so this cannot clear an existing listener; while the home
        // icon is hidden the call does nothing.
        if (displayHome && l != null) {
            backContainer.setOnClickListener(l);
        }
    }

    /**
     * 设置首页文字
     */
    public void setTitle(int res) {
        // -1 keeps the current text, which is the path init takes when tb_title is absent.
        if (NONE_VALUE != res) {
            title.setText(res);
        }
    }

    /**
     * 设置首页文字
     */
    public void setTitle(String txt) {
        // Null or empty text leaves the current title unchanged, so this overload cannot clear the
        // title.
        if (!TextUtils.isEmpty(txt)) {
            title.setText(txt);
        }
    }

    /**
     * 设置主iconview
     *
     * @param res 图标
     */
    public void setIcon(int res) {
        // -1 keeps the current image, so init leaves the default back arrow when tb_icon is
        // absent.
        if (NONE_VALUE != res) {
            icon.setImageResource(res);
        }
    }

    /**
     * 遍历菜单项，颜色当前未应用到图标上
     *
     * @param color 颜色值
     */
    public void setIconFilter(int color) {
        int count = menuContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = menuContainer.getChildAt(i);
            if (child != progressBar) {
                boolean isImage = child instanceof ImageView;
            }
        }
    }

    /**
     * 设置文字色彩值
     *
     * @param color 色彩
     */
    public void setTextColor(int color) {
        // The color is applied only when the first view found with the titlebar_home id is the
        // title itself; otherwise the call has no effect.
        View view = findViewById(R.id.titlebar_home);
        if (view != null && view == title) {
            title.setTextColor(color);
        }
    }

    /**
     * 设置文字色彩值
     *
     * @param colorList 色彩
     */
    public void setTextColor(ColorStateList colorList) {
        View view = findViewById(R.id.titlebar_home);
        // Same identity check as the int overload, and a null list is ignored.
        if (view != null && view == title && colorList != null) {
            title.setTextColor(colorList);
        }
    }

    /**
     * 设置标题文字
     *
     * @param res string id
     */
    public void setPageTitle(int res) {
        // pageTitle is null only when init was skipped in edit mode; -1 keeps the current text.
        if (pageTitle != null && NONE_VALUE != res) {
            pageTitle.setText(res);
        }
    }

    /**
     * 设置标题文字
     *
     * @param txt 标题文字
     */
    public void setPageTitle(String txt) {
        if (null != pageTitle) {
            // Unlike the int overload, null or empty text is passed through and clears the page
            // title.
            pageTitle.setText(txt);
        }
    }

    public void setPageTextColor(int color) {
        if (null != pageTitle) {
            pageTitle.setTextColor(color);
        }
    }

    /**
     * 设置文字色彩值
     *
     * @param colorList 色彩
     */
    public void setPageTextColor(ColorStateList colorList) {
        if (null != pageTitle && colorList != null) {
            pageTitle.setTextColor(colorList);
        }
    }

    public void setPageTitleDrawables(int leftDrawableRes, int rightDrawableRes) {
        if (null != pageTitle) {
            pageTitle.setCompoundDrawablePadding(UnitUtils.dp2px(getContext(), DRAWABLE_PADDING_DP));
            // A resource id of 0 means no drawable on that side; top and bottom are always left
            // empty.
            pageTitle.setCompoundDrawablesWithIntrinsicBounds(leftDrawableRes, 0, rightDrawableRes, 0);
        }
    }

    public void setPageTitleClickListener(OnClickListener listener) {
        if (null != pageTitle) {
            // Replaces the page title's transparent background with a pressed-state selector so it
            // shows touch feedback once it is clickable.
            pageTitle.setBackgroundResource(R.drawable.titlebar_textselector);
            pageTitle.setOnClickListener(listener);
        }
    }

    public void setPageTitleVisible(boolean visible) {
        if (null != pageTitle) {
            // GONE, not INVISIBLE, so a hidden page title takes no space.
            pageTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置菜单区分割线是否显示
     * 默认不显示
     *
     * @param visible true 显示分割线
     */
    public void setDivideVisible(boolean visible) {
        menuContainer.setDivideVisible(visible);
    }

    public void setLoading(boolean loading) {
        if (progressBar != null) {
            // The spinner starts hidden in initProgressBar and is shown only through this method.
            CompatUtils.setVisible(progressBar, loading);
        }
    }

    private void initProgressBar() {
        Context context = getContext();
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        // 12dp of padding on every side shrinks the spinner inside its 60dp square slot.
        int padding = UnitUtils.dp2px(context, 12);
        progressBar.setPadding(padding, padding, padding, padding);
        progressBar.setVisibility(View.GONE);
        // Passing -1 for both sizes gives the spinner a 60dp by 60dp slot with a 5dp right margin.
        addDefaultMenuView(progressBar);
    }

    /**
     * 设置返回区及菜单项的背景selector
     *
     * @param resId params
     */
    public void setItemSelector(int resId) {
        // Stored so that views created after this call get the new selector.
        itemSelector = resId;
        backContainer.setBackgroundResource(resId);
        int count = menuContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = menuContainer.getChildAt(i);
            // The spinner is skipped so it never gets a pressed background; the back icon keeps
            // its transparent background because only its container is updated.
            if (child != progressBar) {
                child.setBackgroundResource(resId);
            }
        }
    }

    /**
     * 往头部插入view(例如setting，search等)
     *
     * @param view param view
     * @param width     param -1为wrap,否则为父view一样
     * @param target    params 规则，如： RelativeLayout.ALIGN_PARENT_RIGHT
     * @param anchor    param 参照对象，-1时不使用参照对象
     */
    @SuppressLint("InlinedApi")
    private void addViewToRoot(View view, int width, int target, int anchor) {
        // A width of -1 gives WRAP_CONTENT and any other value gives MATCH_PARENT, while the
        // height is always MATCH_PARENT; for example, init passes 0 in back mode 1 and gets full
        // width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            NONE_VALUE == width ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        // With anchor -1 the rule is added as a verb with no subject; otherwise it is tied to the
        // view whose id is anchor.
        if (NONE_VALUE == anchor) {
            layoutParams.addRule(target);
        } else {
            layoutParams.addRule(target, anchor);
        }
        addView(view, layoutParams);
    }

    /**
     * Adds the view to a container with wrap width, full height and the given gravity.
     */
    private void addViewToLayout(DivideLinearLayout container, View view, int gravity) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = gravity;
        container.addView(view, layoutParams);
    }

    /**
     * 增加文字菜单item
     *
     * @param id       param id
     * @param textResId param 文字id
     * @param listener param listener
     */

    public TextView addTextMenuItem(int id, int textResId, OnClickListener listener) {
        // createTextView sets 18sp white text, and the next lines override that with the main font
        // color at 15sp and a 12dp right margin.
        TextView textView = createTextView(id, textResId);
        textView.setOnClickListener(listener);
        textView.setTextColor(App.getResColor(R.color.main_font_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = UnitUtils.dp2px(getContext(), 12);
        menuContainer.addView(textView, params);
        return textView;
    }

    /**
     * Same as addTextMenuItem, except the text color comes from the caller's resource and no right
     * margin is set.
     */
    public TextView addTextMenuItemWithColor(int id, int textResId, int textColorId, OnClickListener listener) {
        TextView textView = createTextView(id, textResId);
        textView.setOnClickListener(listener);
        textView.setTextColor(App.getResColor(textColorId));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        menuContainer.addView(textView, params);
        return textView;
    }

    public void addGreenButton(int id, int txtResId, OnClickListener l) {
        Context context = getContext();
        // The padding is 10dp on the left and right and 7dp on the top and bottom.
        TextView textView = createStyledTextView(id, txtResId, UnitUtils.dp2px(context, 10f),
            UnitUtils.dp2px(context, 7f), UnitUtils.dp2px(context, 10f), UnitUtils.dp2px(context, 7f));
        textView.setBackgroundResource(R.drawable.green_btn_selector);
        textView.setTextColor(App.getResColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setOnClickListener(l);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // A 15dp right margin; unlike the other text items, the created view is not returned.
        params.rightMargin = UnitUtils.dp2px(context, 15);
        menuContainer.addView(textView, params);
    }

    /***
     * 删除menu
     *
     * @param id menu item id
     */

    public void removeMenuItem(int id) {
        View v;
        // An unknown id leaves the menu unchanged.
        if ((v = menuContainer.findViewById(id)) != null) {
            menuContainer.removeView(v);
        }
    }

    public boolean hasMenuItem(int id) {
        // The search covers the menu strip's whole subtree, not only its direct children.
        return menuContainer.findViewById(id) != null;
    }

    /**
     * 增加ImageView菜单item，如果想添加自定义的view，可以用addView(params)
     *
     * @param id           param
     * @param imageResId   params
     * @param longPress    params
     * @param clickListener params
     */
    public ImageView addImageMenuItem(int id, int imageResId, int longPress, OnClickListener clickListener) {
        // A longPress of -1 installs no long-click handler; any other value installs one that
        // consumes the long press.
        ImageView imageView = createIcon(id, imageResId, longPress);
        // A null listener is skipped, leaving the icon without a click handler.
        if (clickListener != null) {
            imageView.setOnClickListener(clickListener);
        }
        // The item is 60dp wide and fills the bar's height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UnitUtils.dp2px(getContext(),
            ITEM_WIDTH_DP), LayoutParams.MATCH_PARENT);
        menuContainer.addView(imageView, params);
        return imageView;
    }

    /**
     * 如果想添加自定义的view，可以用addView(params)
     *
     * @param rootView param view (嵌套不要包含RelativeLayout，以免多层级)
     */
    @SuppressLint("InlinedApi")
    public void addMenuView(View rootView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UnitUtils.dp2px(getContext(),
            ITEM_WIDTH_DP), LayoutParams.MATCH_PARENT);
        menuContainer.addView(rootView, params);
    }

    /**
     * 如果想添加自定义的view，可以用addView(params)
     *
     * @param rootView param view (嵌套不要包含RelativeLayout，以免多层级)
     */
    @SuppressLint("InlinedApi")
    public void addDefaultMenuView(View rootView) {
        // Passing -1 for both sizes gives a 60dp square item.
        addMenuViewWithSize(rootView, NONE_VALUE, NONE_VALUE);
    }

    @SuppressLint("InlinedApi")
    public void addMenuViewWithSize(View rootView, int width, int height) {
        // Uses a fixed 5dp right margin.
        addMenuViewWithMargin(rootView, width, height, 5);
    }

    /**
     * @param rootView    rootView
     * @param width       width
     * @param height      height
     * @param rightMargin margin
     */
    public void addMenuViewWithMargin(View rootView, int width, int height, int rightMargin) {
        // A null view is ignored. Sizes are in dp, and -1 picks 60dp; for example, width 40 and
        // height -1 give a 40dp by 60dp item with the given right margin converted to pixels.
        if (rootView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                UnitUtils.dp2px(getContext(), NONE_VALUE == width ? ITEM_WIDTH_DP : width),
                UnitUtils.dp2px(getContext(), NONE_VALUE != height ? height : ITEM_WIDTH_DP));
            params.gravity = Gravity.CENTER_VERTICAL;
            params.rightMargin = UnitUtils.dp2px(getContext(), rightMargin);
            menuContainer.addView(rootView, params);
        }
    }

    /**
     * 构建一个icon item
     *
     * @param id         param
     * @param imageResId params
     * @return view
     */

    private ImageView createIcon(int id, int imageResId, int longPress) {
        // Reads itemSelector at call time, so the icon gets whichever selector is current.
        ImageView imageView = new ImageView(getContext());
        imageView.setId(id);
        imageView.setImageResource(imageResId);
        imageView.setBackgroundResource(itemSelector);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int pad = UnitUtils.dp2px(getContext(), 5);
        imageView.setPadding(pad, pad, pad, pad);
        if (NONE_VALUE != longPress) {
            imageView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks the long press as handled, so it goes no further.
                    return true;
                }
            });
        }
        return imageView;
    }

    /**
     * 构建一个默认text item
     *
     * @param id         param
     * @param textResId params
     * @return view
     */

    private TextView createTextView(int id, int textResId) {
        // 2dp of padding on every side.
        int pad = UnitUtils.dp2px(getContext(), 2);
        return createStyledTextView(id, textResId, pad, pad, pad, pad);
    }

    private TextView createStyledTextView(int id, int textResId, int left, int top, int right, int bottom) {
        TextView textView = new TextView(getContext());
        textView.setId(id);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(left, top, right, bottom);
        // This replaces the CENTER gravity set above, so the text is vertically centered and
        // starts at the leading edge.
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setBackgroundResource(itemSelector);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
        textView.setTextColor(this.getResources().getColor(R.color.white));
        // -1 leaves the text empty.
        if (NONE_VALUE != textResId) {
            textView.setText(textResId);
        }
        return textView;
    }

    public String getTitle() {
        return title.getText().toString();
    }
}
