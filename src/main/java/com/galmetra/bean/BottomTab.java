/*
 * Describes the app's bottom navigation tabs and supplies the list to show. getDefaultTab builds a
 * fixed three-tab list. getBottomTabs reads the JSON stored under the "app_bottom_tab" key through
 * SP2Util, yet returns that fixed list. handleBottomTabs saves a non-empty list under the same key
 * for later reads. need_login and isWeb interpret the string flags is_login and type.
 */
package com.galmetra.bean;

import com.galmetra.bwguesssong.R;
import com.galmetra.utils.JsonUtils;
import com.galmetra.utils.ListUtils;
import com.galmetra.utils.RunUtils;
import com.galmetra.utils.SP2Util;

import java.util.ArrayList;
import java.util.List;

public class BottomTab {
    /**
     * These values serve as a tab's type: getDefaultTab passes each as the type argument, and
     * passes my_page also as the first tab's url.
     */
    public static String cg_page = "'cg_page";
    public static String my_page = "my_page";
    public static String task_page = "task_page";

    public String selected_icon;
    public int local_icon;

    public String name;
    public String type;
    public String unselected_icon;

    public String url;


    public String tab_label;
    public String is_login;

    public String status_bar_color;
    public String dark_mode;

    /**
     * selected_icon and unselected_icon are not set here and stay null; local_icon takes a
     * drawable resource id.
     */
    public BottomTab(int local_icon, String name, String type, String url, String tab_label, String is_login, String status_bar_color, String dark_mode) {
        this.local_icon = local_icon;
        this.name = name;
        this.type = type;
        this.url = url;
        this.tab_label = tab_label;
        this.is_login = is_login;
        this.status_bar_color = status_bar_color;
        this.dark_mode = dark_mode;
    }

    public static List<BottomTab> getDefaultTab() {
        ArrayList<BottomTab> bottomTabs = new ArrayList<>();

        // The arguments run icon, name, type, url, tab_label, is_login, status_bar_color,
        // dark_mode, so only this first tab has is_login "0" and need_login false.
        bottomTabs.add(new BottomTab(R.drawable.page_home_selector_filter, "猜歌", BottomTab.cg_page, BottomTab.my_page, "home", "0", "#ffffff", "0"));
        bottomTabs.add(new BottomTab(R.drawable.page_task_center_selector_filter, "任务", BottomTab.task_page, "", "task_page", "1", "#ffffff", "0"));
        bottomTabs.add(new BottomTab(R.drawable.page_user_selector_filter, "我的", BottomTab.my_page, "", "user_center", "1", "#14110F", "1"));

        return bottomTabs;
    }


    public static List<BottomTab> getBottomTabs() {
        String tabs = SP2Util.getString("app_bottom_tab");
        // the stored tabs are parsed but the default tabs are always returned
        JsonUtils.fromJsonList(tabs, BottomTab.class);

        return BottomTab.getDefaultTab();

    }

    /**
     * When ListUtils.isEmpty reports true, the defaults are returned and nothing is stored.
     * Otherwise the list goes through RunUtils.runAsync, which stores it under "app_bottom_tab",
     * and the same list is returned.
     */
    public static List<BottomTab> handleBottomTabs(ArrayList<BottomTab> bottomTabs) {
        if (ListUtils.isEmpty(bottomTabs)) {
            return BottomTab.getDefaultTab();
        }

        RunUtils.runAsync(new Runnable() {

            @Override
            public void run() {
                SP2Util.saveString("app_bottom_tab", JsonUtils.toJson(bottomTabs));
            }
        });

        return bottomTabs;
    }

    /**
     * This is null-safe because the constant is the receiver; any value other than exactly "1",
     * including null, means no login is needed.
     */
    public boolean need_login() {

        return "1".equals(is_login);
    }

    /**
     * None of the three default tabs has type "web", so this returns false for each of them.
     */
    public boolean isWeb() {
        return "web".equals(type);
    }
}
