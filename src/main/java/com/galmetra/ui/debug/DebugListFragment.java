/*
 * Builds a read-only list screen in code that shows the server base URL, the version name, code
 * and build hash, the stored uid and the Android ID, one text row each. The title is set once the
 * activity exists.
 */
package com.galmetra.ui.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmetra.bwguesssong.BuildConfig;
import com.galmetra.network.NetUtils;
import com.galmetra.ui.TitleBarFragment;
import com.galmetra.utils.DeviceUtils;
import com.galmetra.utils.SP2Util;

/**
 * Debug list for test configs (five taps on the app name in About): the values a tester needs to
 * report, one per row.
 */
public class DebugListFragment extends TitleBarFragment {

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code, so there is no layout resource to keep in step with it.
        ListView listView = new ListView(context);
        // The rows are a fixed array read once when the view is made, so a value that changes
        // later shows only after the view is rebuilt. An unset uid shows as an empty value,
        // because SP2Util.getString returns an empty string for absent keys.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{
                "server: " + NetUtils.getBaseUrl(),
                "version: " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ") " + BuildConfig.BUILD_HASH,
                "uid: " + SP2Util.getString("uid"),
                "android_id: " + DeviceUtils.getAndroidId()}));
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set after super has done the base class's own setup.
        setTitleText("调试");
    }
}
