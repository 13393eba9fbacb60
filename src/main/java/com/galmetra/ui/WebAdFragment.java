/*
 * Reuses WebViewFragment unchanged, except that it sets the host's result when created.
 */
package com.galmetra.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Web page opened for an ad or a task link (openSourceUrl type 1). Its host returns RESULT_OK, so
 * a host that started it with request code 1 closes too when it ends.
 */
public class WebAdFragment extends WebViewFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set as soon as the fragment is created, so the result is already OK however the page is
        // left; skipped when the fragment is detached.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }
}
