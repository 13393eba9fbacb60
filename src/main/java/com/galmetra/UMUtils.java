/*
 * Thin wrappers that send events and page sessions to MobclickAgent using the context from App, so
 * they need App.onCreate to have run. Ad events turn an action number into an event name and
 * attach the ad position's channel and ids.
 */
package com.galmetra;

import android.app.Activity;

import com.galmetra.bean.ad.AdPosition;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics through Umeng.
 */
public class UMUtils {

    /**
     * Indexed by the action argument of onAdEvent, so the order here fixes what 0, 1 and 2 mean.
     */
    private static final String[] AD_ACTIONS = {"ad_request", "ad_show", "ad_click"};

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(App.getAppContext(), eventId);
    }

    /**
     * action: 0 request, 1 show, 2 click. The ad's channel and ids go with the event.
     */
    public static void onAdEvent(AdPosition position, int action) {
        // A null position or an action outside 0..2 is dropped without sending anything. For
        // example, action 1 sends "ad_show".
        if (position == null || action < 0 || action >= AD_ACTIONS.length) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null field into the text "null" instead of throwing.
        params.put("channel", String.valueOf(position.channel));
        params.put("app_id", String.valueOf(position.appId));
        params.put("position_id", String.valueOf(position.positionId));
        MobclickAgent.onEvent(App.getAppContext(), AD_ACTIONS[action], params);
    }

    /**
     * Pair with onPause in the same activity, so the page session has both ends.
     */
    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
