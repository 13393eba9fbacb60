/*
 * Base activity for the app's screens. It registers with ActivityManager in onCreate and
 * unregisters in onDestroy, and it applies a black status bar with light text. It keeps resumed
 * and destroyed flags, holds at most one loading dialog at a time and reports pause and resume to
 * UMUtils. Its CompositeDisposable is disposed on destroy, so Rx subscriptions that subclasses add
 * to it end with the activity.
 */
package com.galmetra.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.galmetra.ActivityManager;
import com.galmetra.UMUtils;
import com.galmetra.bwguesssong.R;
import com.galmetra.ui.dialog.CustomDialog;

import io.reactivex.disposables.CompositeDisposable;

public class MyActivity extends FragmentActivity {
    protected Context                   context;
    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityManager.getInstance().addActivity(this);
        // Runs before a subclass's setContentView, because subclasses call super.onCreate first.
        // MainActivity overrides this method to do nothing.
        setupImmersionBar();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    public void setupImmersionBar() {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.black)
                    .statusBarDarkFont(false)
                    .init();
    }

    public Dialog showDefaultDialog() {
        try {
            // A previous dialog is dismissed and dropped first, so only one loading dialog is ever
            // referenced. If creation throws, the method can return null.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = CustomDialog.create(this).showLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadingDialog;
    }

    public Dialog showMessageDialog(String message, Boolean cancelable) {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // Replaces the current dialog in the same way as showDefaultDialog, but shows the
            // message text and the given cancelable setting.
            loadingDialog = CustomDialog.create(this).showLoadingDialogWithText(message, cancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loadingDialog;
    }

    private Dialog loadingDialog;

    public void dismissDialog() {
        try {
            if (loadingDialog != null) {
                // The reference is kept after dismissal. A later show call dismisses the same
                // dialog again before replacing it.
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private boolean destroyed;
    private boolean resumed;

    public boolean isDestroyedState() {
        return destroyed;
    }

    public boolean isResumedState() {
        return resumed;
    }

    @Override
    protected void onDestroy() {
        // The flag is set first, so isDestroyedState is already true during the rest of teardown.
        // A disposed CompositeDisposable also disposes anything added to it later.
        destroyed = true;
        disposables.dispose();
        // After ActivityManager.finishAll has run, the entry is already gone, and this call
        // changes nothing.
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set after super.onPause, so isResumedState is false from here until the next onResume.
        this.resumed = false;
        UMUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        UMUtils.onResume(this);
    }

}
