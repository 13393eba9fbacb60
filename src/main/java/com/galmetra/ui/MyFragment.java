/*
 * Shared base for the app's fragments: it holds a CompositeDisposable and one tracked dialog. It
 * also offers helpers that post work to the UI thread, open a URL in WebViewFragment inside
 * MoreActivity, and finish the host activity. Subclasses add their Rx subscriptions to disposables
 * and show dialogs through the show methods, so that teardown in onDestroyView can reach them.
 * Most lifecycle overrides here only call super.
 */
package com.galmetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.galmetra.activity.MoreActivity;
import com.galmetra.control.BusProvider;
import com.galmetra.ui.dialog.CustomDialog;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base fragment. It registers with the event bus once the activity is created. When the view is
 * destroyed it unregisters, disposes every tracked subscription and dismisses the tracked dialog.
 */
public class MyFragment extends Fragment {
    /**
     * Subclasses add their subscriptions here; clearing it in onDestroyView disposes each one.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BusProvider.register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregistered first, so bus events stop reaching the fragment while its views are torn
        // down.
        BusProvider.unregister(this);
        // Cleared, not disposed, so a view created again can add its subscriptions.
        disposables.clear();
        dismissDialog();
        super.onDestroyView();
    }

    /**
     * At most one dialog is tracked at a time; each show method dismisses the previous dialog
     * first.
     */
    private Dialog currentDialog;


    public void showLoadingDialog() {
        try {
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }
            currentDialog = CustomDialog.create(getContext()).showLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessageDialog(String message, Boolean cancelable) {
        try {
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }
            currentDialog = CustomDialog.create(getContext()).showLoadingDialogWithText(message, cancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            if (currentDialog != null) {
                // The field is not reset here, so a later call dismisses the same dialog again.
                currentDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void runOnUi(Runnable runnable) {
        // When the fragment is detached, the runnable is dropped without running.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    public static void openWebPage(Activity activity, String title, String url) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        MoreActivity.launchFragmentWithArgs(activity, WebViewFragment.class, args);
    }

    public static void openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle args = new Bundle();
        // Same as openWebPage, but with an empty title.
        args.putString("title", "");
        args.putString("url", url);
        MoreActivity.launchFragmentWithArgs(activity, WebViewFragment.class, args);
    }

    protected void closeActivity() {
        if (getActivity() != null)
            getActivity().finish();
    }
}
