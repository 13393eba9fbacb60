/*
 * Holds the base server URLs and the fixed page URLs, maps request URLs to cache files, and
 * appends a shared set of app and device parameters to request URLs. getCommonParams gathers those
 * parameters into a sorted map. appendCommonParams resolves the URL through NetUtils.buildUrl,
 * adds each non-empty parameter the URL's query does not already contain, and falls back to the
 * unmodified URL on any exception.
 */
package com.galmetra.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.galmetra.App;
import com.galmetra.bwguesssong.BuildConfig;
import com.galmetra.control.netstatus.NetCheckUtils;
import com.galmetra.preference.AppFileManager;
import com.galmetra.preference.PreferencesUtils;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.DeviceUtils;
import com.galmetra.utils.EncryptUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class NetWorkConfig {
    /**
     * 请求的URL地址
     */
    public static final String baseUrl = "http://api.example";// 正式使用地址
    public static final String testBaseUrl = "http://api-test.example";// 测试版服务器

    /**
     * These page URLs are resolved once, when the class is initialised, so preference values
     * changed later do not affect them.
     */
    public static final String privacyPolicyUrl = NetUtils.buildUrl("/app/index.html#/static/privacypolicy");
    public static final String userAgreementUrl = NetUtils.buildUrl("/app/index.html#/static/useragreement");
    public static final String playUrl = NetUtils.buildUrl("/app/index.html#/static/play");
    public static final String rotaryTableUrl = NetUtils.buildUrl("/app/index.html#/static/rotary_table");
    public static final String dayRewardUrl = NetUtils.buildUrl("/h5_view/index.html#/dayReward");
    public static final String walletUrl = NetUtils.buildUrl("/h5_view/index.html#/wallet");
    public static final String treRuleUrl = NetUtils.buildUrl("/h5_view/index.html#/tre/rule");

    public static File getCacheFile(String url) {
        // The same URL always maps to the same file, named by its hash plus ".0" inside the cache
        // directory.
        return new File(AppFileManager.CACHE_DIR, EncryptUtils.hashString(url) + ".0");
    }

    /**
     * 修饰URL，将公共参数及UID加入URL请求参数中。
     *
     * @param url
     * @return
     */
    public static String appendCommonParams(String url) {
        try {
            // The query names are taken from the original url, not from the resolved one held in
            // builder.
            StringBuilder builder = new StringBuilder(NetUtils.buildUrl(url));
            Set<String> queryNames = null;
            try {
                queryNames = Uri.parse(url).getQueryParameterNames();// 获取URL中的所有参数key
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, String> commonParams = getCommonParams();
            // A separator is always appended, even when no parameter ends up being added.
            if (builder.toString().contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            // 给所有URL加上公共请求参数
            for (String key : commonParams.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = commonParams.get(key);
                // Empty values are skipped, and so are keys already in the query. This means a
                // parameter the caller supplied is never overwritten. URLEncoder.encode with one
                // argument uses the platform default charset.
                if (!TextUtils.isEmpty(value) && (queryNames == null || !queryNames.contains(key))) {// URL中有的参数不再补上
                    builder.append(key).append("=").append(URLEncoder.encode(value)).append("&");
                }
            }
            // Dropping the last character removes the trailing "&". If nothing was added, it
            // removes the separator instead, so "/a" with no parameters stays "<base>/a".
            int len = builder.length();
            builder = len >= 1 ? new StringBuilder(builder.substring(0, len - 1)) : builder;
            url = builder.toString();
        } catch (Exception e) {
            // 不影响URL正常使用
            e.printStackTrace();
        }
        // When an exception is thrown, url has not been reassigned yet, so the caller gets back
        // the input unchanged.
        return url;
    }

    /**
     * 组装公共的参数
     *
     * @return Map<String, String>
     */
    public static Map<String, String> getCommonParams() {
        // A TreeMap keeps the keys in alphabetical order, so the appended query is sorted by key.
        Map<String, String> params = new TreeMap<String, String>();
        Context context = App.getAppContext();
        String channel = App.getChannel();
        params.put("channel", channel);
        String uid = App.getUid();
        if (!TextUtils.isEmpty(uid) && App.isLoggedIn()) {
            params.put("uid", uid);
        }
        // token_sign may be stored as null. appendCommonParams then skips it as empty.
        if (AppUserInfoManager.getInstance().getUserInfo() != null) {
            params.put("token_sign", AppUserInfoManager.getInstance().getUserInfo().token_sign);
        }
        String deviceId = PreferencesUtils.getString(109);
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        // 程序包版本号
        params.put("vcode", String.valueOf(BuildConfig.VERSION_CODE));
        // 请求时间,unix时间戳,单位秒
        params.put("request_time", String.valueOf(System.currentTimeMillis() / 1000));
        // 接入层访问方式
        params.put("access", NetCheckUtils.getNetworkType(context));
        params.put("vname", BuildConfig.VERSION_NAME);
        params.put("pkg", "com.galmetra.bwguesssong");
        // 系统平台
        params.put("device_type", "android");
        // 屏幕分辨率,宽*高
        params.put("resolution", App.screenWidth + "x" + App.screenHeight);
        // 系统版本号
        params.put("os_version", Build.DISPLAY);
        // 系统API级别
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        // 设备唯一标识ID
        params.put("uuid", DeviceUtils.getImei());
        // 设备唯一标识MAC
        params.put("mc", DeviceUtils.getMacAddress());
        // 设备唯一标识ID
        params.put("openudid", App.getOpenUdid());
        // 设备唯一标识ID
        params.put("android_id", DeviceUtils.getAndroidId());
        // 手机SIM卡状态，1：已插卡，2：未插卡
        params.put("sim", DeviceUtils.isSimCardReadyNoContext() ? "1" : "2");
        // 手机运营商
        params.put("carrier", DeviceUtils.getNetworkOperatorName());
        params.put("device_vendor", Build.MANUFACTURER);
        params.put("device_brand", Build.BRAND);
        params.put("device_model", Build.MODEL);
        return params;
    }
}
