/*
 * Fills the AboutUsFragment view fields from an inflated layout and clears them again. The
 * constructor looks up each id under source and stores the typed view in the target. unbind nulls
 * every field so the fragment stops holding views, and it may run only once per binding.
 */
package com.galmetra.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.bwguesssong.R;

public class AboutUsFragment_ViewBinding implements Unbinder {
    private AboutUsFragment target;

    public AboutUsFragment_ViewBinding(AboutUsFragment target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is absent from source or the view has a different
        // type, so a layout change surfaces here, not later as a null field.
        target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
        target.settingChannel = Utils.findRequiredViewAsType(source, R.id.setting_channel, "field 'settingChannel'", TextView.class);
        target.abountApp1 = Utils.findRequiredViewAsType(source, R.id.abount_app_1, "field 'abountApp1'", TextView.class);
        target.abountApp2 = Utils.findRequiredViewAsType(source, R.id.abount_app_2, "field 'abountApp2'", TextView.class);
        target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AboutUsFragment target = this.target;
        // A second unbind call has no target left and throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the guard above already
        // rejects any later call.
        this.target = null;

        target.tvAppName = null;
        target.tvAppVersion = null;
        target.layoutContent = null;
        target.settingChannel = null;
        target.abountApp1 = null;
        target.abountApp2 = null;
        target.layoutBottom = null;
    }
}
