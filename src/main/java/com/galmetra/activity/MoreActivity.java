/*
 * Shows a single fragment whose class name arrives in the "class" extra. It builds the fragment by
 * reflection, passes it all the intent extras as arguments and adds it through FragmentUtils. The
 * static launch helpers build that intent; they open web pages with bundle keys from Constans and
 * send WebAdFragment to MoreAdActivity instead when the "web_ad_use_alone_process" preference is
 * true. Back presses and operate calls go to the hosted fragment when it implements
 * OperatListener. That fragment is looked up using its class's simple name as the tag.
 */
package com.galmetra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.galmetra.Constans;
import com.galmetra.bwguesssong.R;
import com.galmetra.listener.OperatListener;
import com.galmetra.ui.WebAdFragment;
import com.galmetra.ui.WebViewFragment;
import com.galmetra.utils.FragmentUtils;
import com.galmetra.utils.SP2Util;
import com.galmetra.widget.swipeback.app.SwipeBackActivity;

public class MoreActivity extends SwipeBackActivity implements OperatListener {
    public static final String EXTRA_CLASS      = "class";
    public static final String EXTRA_IS_DIALOG = "isDialog";
    public static final String EXTRA_IS_FULL_SCREEN = "is_full_screen";
    private static final String EXTRA_TINT_COLOR   = "tint_color";
    private static final String EXTRA_TINT_SHOW    = "tint_show";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On a restore the fragment manager brings back the earlier fragment, so loading again
        // would add a second copy.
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
        // The layout is reset before the fragment named in the new intent is added.
        setContentView(R.layout.activity_main);
        loadFragmentFromIntent();
        setupImmersionBar();
    }

    @Override
    public void operate(int code, Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            String className = intent.getStringExtra(EXTRA_CLASS);
            if (!TextUtils.isEmpty(className)) {
                try {
                    Class<?> cls = Class.forName(className);
                    // An unknown class name throws ClassNotFoundException, which is logged, and
                    // nothing is forwarded.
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
            // Code 5 hands the back press to the fragment, which then decides whether to close.
            // super.onBackPressed runs only when no such fragment is found. An empty class extra
            // or an unknown class leaves the activity open.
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
                    // newInstance needs a public no-argument constructor. Any reflection failure,
                    // or a class that is not a Fragment, finishes the activity. An empty class
                    // name adds nothing and leaves an empty layout.
                    Object item = Class.forName(className).newInstance();
                    if (item instanceof Fragment) {
                        Fragment fragment = (Fragment) item;
                        // The whole extras bundle, including the "class" entry itself, becomes the
                        // fragment's arguments.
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

    /**
     * Only the fragment's class name and arguments travel in the intent. A new instance is built
     * in loadFragmentFromIntent, so state held on the passed instance outside its arguments is
     * lost. This launch is not for a result.
     */
    public static void launchFragment(Activity activity, Fragment fragment) {
        if (activity != null && fragment != null) {
            Intent intent = new Intent(activity, MoreActivity.class);
            intent.putExtra(EXTRA_CLASS, fragment.getClass().getName());
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
        }
    }

    public static void launchFragmentWithArgs(Context context, Class<? extends Fragment> fragment, Bundle bundle) {
        // A flag of -1 adds no intent flags, because launchFragmentWithFlags adds only positive
        // values.
        MoreActivity.launchFragmentWithFlags(context, fragment, bundle, -1);
    }


    public static void openWebAdPage( Context context,
                                          String url,
                                          String taskId,
                                          String type,
                                          String isShowTimeRecord,
                                          String posId,
                                          String appId) {
        // Puts the url, task id, time-record switch and app id under Constans keys and opens
        // WebViewFragment.
        Bundle bundle = new Bundle();
        bundle.putString(Constans.WEBVIEW_URL, url);
        bundle.putString(Constans.TASK_ID, taskId);
        bundle.putString(Constans.IS_SHOW_TIME_RECORD, isShowTimeRecord);
        bundle.putString(Constans.baidu_appid, appId);
        MoreActivity.launchFragmentWithArgs(context, WebViewFragment.class, bundle);
    }
    public static void openWebViewWithAppId( Context context,
                                                     String url,
                                                     String taskId,
                                                     String appId,
                                                     String isShowTimeRecord,
                                                     String type) {
        // Same bundle as openWebAdPage, but the target is WebAdFragment, so
        // launchFragmentWithFlags may route it to MoreAdActivity.
        Bundle bundle = new Bundle();
        bundle.putString(Constans.WEBVIEW_URL, url);
        bundle.putString(Constans.TASK_ID, taskId);
        bundle.putString(Constans.IS_SHOW_TIME_RECORD, isShowTimeRecord);
        bundle.putString(Constans.baidu_appid, appId);
        MoreActivity.launchFragmentWithArgs(context, WebAdFragment.class, bundle);
    }


    public static void openUrlQuick(Context context,String url){
        // The other values are null, so the bundle holds null strings under those keys.
        openWebViewWithAppId(context,url,null,null,null,null);
    }

    public static void launchFragmentWithFlags(Context context, Class<? extends Fragment> fragment, Bundle bundle, int flag) {
        if (context != null) {
            Intent intent = new Intent(context, MoreActivity.class);

            // Only WebAdFragment with the preference set goes to MoreAdActivity; every other
            // fragment opens in MoreActivity.
            if (SP2Util.getBoolean("web_ad_use_alone_process") && fragment.getSimpleName().equals("WebAdFragment")) {
                if (fragment.getSimpleName().equals("WebAdFragment")) {
                    // A class merely named WebAdFragment is swapped for the imported
                    // com.galmetra.ui.WebAdFragment.
                    fragment = WebAdFragment.class;
                }
                intent = new Intent(context, MoreAdActivity.class);
            }
            intent.putExtra(EXTRA_CLASS, fragment.getName());
            // Values of 0 or below, such as the -1 default, add no flags.
            if (flag > 0) {
                intent.addFlags(flag);
            }
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // From an Activity, this starts for a result with request code 0, which
            // onActivityResult ignores. From any other Context it is a plain start, and Android
            // then requires FLAG_ACTIVITY_NEW_TASK, which the caller must pass as the flag.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The caller picks the request code. When this activity is the caller and uses code 1, its
     * onActivityResult finishes it on RESULT_OK. MoreAdActivity.finish always sets RESULT_OK, so
     * closing that activity also closes this one.
     */
    public static void launchFragmentForResult(FragmentActivity activity, Class<? extends Fragment> fragment, Bundle bundle, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, MoreActivity.class);

            // The routing is the same as in launchFragmentWithFlags, but flags cannot be set here.
            if (SP2Util.getBoolean("web_ad_use_alone_process") && fragment.getSimpleName().equals("WebAdFragment")) {

                if (fragment.getSimpleName().equals("WebAdFragment")) {
                    fragment = WebAdFragment.class;
                }
                intent = new Intent(activity, MoreAdActivity.class);
            }
            intent.putExtra(EXTRA_CLASS, fragment.getName());
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            Logger.d("web_ad_use_alone_process start time %s", System.currentTimeMillis());
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 comes from launchFragmentWithFlags and is ignored. Code 1 with RESULT_OK closes
        // this host as well.
        switch (requestCode) {
            case 0:
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    finish();
                }
        }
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

    public static void openWebViewWithTitle(Context context,
                                            String title,
                                            String url) {
        // -1 means no intent flags are added.
        MoreActivity.openWebViewWithTitleAndFlags(context,title,url,-1);
    }
    public static void openWebViewWithTitleAndFlags(Context context,
                                            String title,
                                            String url,int flags) {
        Bundle bundle = new Bundle();
        // Only the title and url go in the bundle, and WebViewFragment always opens in
        // MoreActivity.
        bundle.putString(Constans.WEBVIEW_TITLE, title);
        bundle.putString(Constans.WEBVIEW_URL, url);
        MoreActivity.launchFragmentWithFlags(context, WebViewFragment.class, bundle,flags);
    }
}
