/*
 * A single-fragment host like MoreActivity. It builds the fragment named in the "class" extra by
 * reflection, gives it all the extras as arguments, and forwards back presses and operate calls to
 * the fragment tagged with its class's simple name. The launch helpers in MoreActivity send
 * WebAdFragment here when the "web_ad_use_alone_process" preference is true. finish always sets
 * RESULT_OK, so an activity that started this one for a result sees success whichever path closed
 * it.
 */
package com.galmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.galmetra.bwguesssong.R;
import com.galmetra.listener.OperatListener;
import com.galmetra.utils.FragmentUtils;
import com.galmetra.widget.swipeback.app.SwipeBackActivity;

public class MoreAdActivity extends SwipeBackActivity implements OperatListener {
    public static final String EXTRA_CLASS = "class";
    public static final String EXTRA_FINISH_PID = "finish_pid";
    /**
     * Starts as true and is replaced from the intent on each operate call.
     */
    boolean finishPid = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A restored state already contains the fragment, so it is loaded only on a fresh start.
        if (savedInstanceState == null) {
            loadFragmentFromIntent();
        }
        setupImmersionBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's fragment class and extras are the ones loaded.
        setIntent(intent);
        setContentView(R.layout.activity_main);
        // The layout is reset before the fragment named in the new intent is added.
        loadFragmentFromIntent();
        setupImmersionBar();
    }

    @Override
    public void operate(int code, Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            String className = intent.getStringExtra(EXTRA_CLASS);
            // When the extra is missing, the default is true.
            finishPid = intent.getBooleanExtra(EXTRA_FINISH_PID, true);
            if (!TextUtils.isEmpty(className)) {
                try {
                    Class<?> cls = Class.forName(className);
                    // The lookup uses the class's simple name as the tag. An unknown class is
                    // logged, and the call is dropped.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
                    if (fragment != null && fragment.isAdded() && fragment instanceof OperatListener) {
                        ((OperatListener) fragment).operate(code, bundle);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String className = intent.getStringExtra(EXTRA_CLASS);
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            Class<?> cls = Class.forName(className);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
            // Code 5 lets the fragment handle the back press. Otherwise the default back handling
            // runs. An empty or unknown class name leaves the activity open.
            if (fragment != null && fragment.isAdded() && fragment instanceof OperatListener) {
                ((OperatListener) fragment).operate(5, null);
            } else {
                super.onBackPressed();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void loadFragmentFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String className = intent.getStringExtra(EXTRA_CLASS);
            if (!TextUtils.isEmpty(className)) {
                try {
                    // Needs a public no-argument constructor. A reflection failure or a class that
                    // is not a Fragment finishes the activity, and that finish also sets
                    // RESULT_OK.
                    Object item = Class.forName(className).newInstance();
                    if (item instanceof Fragment) {
                        Fragment fragment = (Fragment) item;
                        // Every extra, including "class", becomes the fragment's arguments.
                        Bundle bundle = getIntent().getExtras();
                        if (bundle != null) {
                            fragment.setArguments(bundle);
                        }
                        FragmentUtils.addFragment(this, fragment);
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    }


    @Override
    public void finish() {
        // The result is set before super.finish, so every caller of finish() reports RESULT_OK. In
        // MoreActivity, request code 1 with RESULT_OK closes the caller too.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng tracks page sessions by pairing this onPause with the onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
