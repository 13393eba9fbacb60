/*
 * Builds, encodes and signs the query parameters sent with network requests, and reports the
 * device's current connection state. The parameter builders collect app, device and network values
 * into ordered lists of key/value pairs. appendQueryParams turns such a list into a URL query, and
 * buildSignedQuery and encryptParams turn it into a signed string using a key read through
 * PubKeySignature. Relative paths are resolved against a base URL chosen from preferences, with a
 * test base URL taking precedence over the stored one and the built-in one. getNetworkType labels
 * the active connection as WIFI, 2G, 3G, 4G or NO, and other parameters reuse that label.
 */
package com.galmetra.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.galmetra.App;
import com.galmetra.bwguesssong.BuildConfig;
import com.galmetra.preference.PreferencesUtils;
import com.galmetra.utils.DeviceUtils;
import com.galmetra.utils.PackageUtils;
import com.galmetra.utils.PubKeySignature;
import com.galmetra.utils.RandomValidateCode;
import com.galmetra.utils.SecurityHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class NetUtils {
    /**
     * 加密签名参数及数据
     *
     * @param dataList
     * @return
     */
    public static String encryptParams(ArrayList<Pair<String, String>> dataList) {
        // A new character is drawn on every call and passed to mixWithCode with the signed query.
        char code = RandomValidateCode.generateRandomChar();
        String sign = buildSignedQuery(dataList);
        // A null or empty signature is replaced with "" before mixing.
        sign = RandomValidateCode.mixWithCode(TextUtils.isEmpty(sign) ? "" : sign, code);
        return sign;
    }

    /**
     * 签名参数
     *
     * @param dataList
     * @return
     */
    public static String buildSignedQuery(ArrayList<Pair<String, String>> dataList) {
        StringBuilder sb = new StringBuilder();
        // A null or empty list still goes on to be signed, as an empty string.
        if (dataList != null && !dataList.isEmpty()) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = dataList.get(i);
                // Keys are appended as they are and only values are URL-encoded, so [("a","x
                // y"),("b","1")] becomes "a=x+y&b=1".
                sb.append((i > 0 ? "&" : "") + pair.first + "=" + urlEncode(pair.second));
            }
        }
        String s = sb.toString();
        // The key is looked up on every call through the application context. No key is cached in
        // this class.
        String pubKey = PubKeySignature.getAesPublicKey(App.getAppContext());
        s = SecurityHelper.signWithKey(pubKey, s);
        return s;
    }

    /**
     * 加密数据
     *
     * @param data
     * @return
     */
    public static String encryptData(String data) {
        String s = data;
        String pubKey = PubKeySignature.getAesPublicKey(App.getAppContext());
        // Uses the same key as buildSignedQuery, but with no random character mixed in.
        s = SecurityHelper.encryptWithKey(pubKey, s);
        return s;
    }

    /**
     * 请求公共参数
     *
     * @return
     */
    public static ArrayList<Pair<String, String>> buildBaseParams(int type) {
        // Keys here are hyphenated, unlike the underscored keys in buildRequestParams. The uuid,
        // openudid and carrier entries are left out when their values are empty.
        ArrayList<Pair<String, String>> infoList = new ArrayList<Pair<String, String>>();
        Context context = App.getAppContext();
        String version = PackageUtils.getAppVersionName();
        String uuid = DeviceUtils.getImei();
        if (!TextUtils.isEmpty(uuid)) {
            infoList.add(new Pair<String, String>("uuid", uuid));
        }
        infoList.add(new Pair<String, String>("access", getNetworkType(context)));
        infoList.add(new Pair<String, String>("app-version", version));
        infoList.add(new Pair<String, String>("device-platform", "android"));
        // The os-version, device-model and carrier values are URL-encoded at the point they are
        // added.
        infoList.add(new Pair<String, String>("os-version", urlEncode(Build.DISPLAY)));
        infoList.add(new Pair<String, String>("os-api", String.valueOf(Build.VERSION.SDK_INT)));
        infoList.add(new Pair<String, String>("device-model", urlEncode(Build.MODEL)));
        String openudId = App.getOpenUdid();
        if (!TextUtils.isEmpty(openudId)) {
            infoList.add(new Pair<String, String>("openudid", openudId));
        }
        // "1" means the SIM is ready; any other state gives "2".
        String phoneSim = DeviceUtils.isSimCardReadyNoContext() ? "1" : "2";
        infoList.add(new Pair<String, String>("phone-sim", phoneSim));
        String carrier = DeviceUtils.getNetworkOperatorName();
        if (!TextUtils.isEmpty(carrier)) {
            infoList.add(new Pair<String, String>("carrier", urlEncode(carrier)));
        }
        return infoList;
    }

    /**
     * 请求公共参数
     *
     * @return
     */
    public static ArrayList<Pair<String, String>> buildRequestParams(boolean isSign, int code) {
        // Produces one of three key sets: the isSign set, the set for code 3, and a default set
        // for any other code. Values in this method are added unencoded.
        ArrayList<Pair<String, String>> infoList = new ArrayList<Pair<String, String>>();
        String channel = App.getChannel();
        // The device id from preference 109 is read once here and decides whether device_id is
        // added in every branch.
        String deviceId = PreferencesUtils.getString(109);
        String openudId = App.getOpenUdid();
        if (isSign) {
            infoList.add(new Pair<String, String>("channel", channel));
            infoList.add(new Pair<String, String>("device_vendor", Build.MANUFACTURER));
            infoList.add(new Pair<String, String>("device_brand", Build.BRAND));
            infoList.add(new Pair<String, String>("device_model", Build.MODEL));
            infoList.add(new Pair<String, String>("android_id", DeviceUtils.getAndroidId()));
            infoList.add(new Pair<String, String>("application_id", "com.galmetra.bwguesssong"));
            infoList.add(new Pair<String, String>("device_type", "2"));// 设备类型
            if (!TextUtils.isEmpty(deviceId)) {
                infoList.add(new Pair<String, String>("device_id", PreferencesUtils.getString(109, "")));
            }
            String networkType = getNetworkType(App.getAppContext());
            infoList.add(new Pair<String, String>("access", networkType));
            //应用版本
            infoList.add(new Pair<String, String>("version_code", String.valueOf(PackageUtils.getVersionCode())));
            infoList.add(new Pair<String, String>("app_version", BuildConfig.VERSION_NAME));
            //请求时间
            infoList.add(new Pair<String, String>("request_time", String.valueOf(System.currentTimeMillis() / 1000)));
        } else {
            // With code 3 the list also gets iid from preference 60, uuid from the IMEI, and
            // access. The other unsigned branch uses phone_network in place of access.
            if (code == 3) {
                String iid = PreferencesUtils.getString(60);
                if (!TextUtils.isEmpty(iid)) {
                    infoList.add(new Pair<String, String>("iid", iid));
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    infoList.add(new Pair<String, String>("device_id", deviceId));
                }
                infoList.add(new Pair<String, String>("access", getNetworkType(App.getAppContext())));
                infoList.add(new Pair<String, String>("channel", channel));
                infoList.add(new Pair<String, String>("app_version", PackageUtils.getAppVersionName()));
                infoList.add(new Pair<String, String>("version_code", String.valueOf(PackageUtils.getVersionCode())));
                infoList.add(new Pair<String, String>("device_platform", "android"));
                infoList.add(new Pair<String, String>("os_version", Build.DISPLAY));
                infoList.add(new Pair<String, String>("os_api", String.valueOf(Build.VERSION.SDK_INT)));
                infoList.add(new Pair<String, String>("device_model", Build.MODEL));
                infoList.add(new Pair<String, String>("application_id", "com.galmetra.bwguesssong"));

                //请求时间

                infoList.add(new Pair<String, String>("request_time", String.valueOf(System.currentTimeMillis() / 1000)));
                infoList.add(new Pair<String, String>("device_vendor", Build.MANUFACTURER));
                infoList.add(new Pair<String, String>("device_brand", Build.BRAND));
                infoList.add(new Pair<String, String>("android_id", DeviceUtils.getAndroidId()));
                // Only this branch takes uuid from the IMEI. The default branch reads it from
                // preference 59.
                String uuid = DeviceUtils.getImei();
                if (!TextUtils.isEmpty(uuid)) {
                    infoList.add(new Pair<String, String>("uuid", uuid));
                }
                if (!TextUtils.isEmpty(openudId)) {
                    infoList.add(new Pair<String, String>("openudid", openudId));
                }
                infoList.add(new Pair<String, String>("phone_sim", DeviceUtils.isSimCardReadyNoContext() ? "1" : "2"));
                String carrier = DeviceUtils.getNetworkOperatorName();
                if (!TextUtils.isEmpty(carrier)) {
                    infoList.add(new Pair<String, String>("carrier", carrier));
                }

                // The debug flag is added only in the two unsigned branches.
                if (App.isDebug()) {
                    infoList.add(new Pair<String, String>("debug", "1"));
                }
            } else {
                // The open UDID is added as phone_code here and, when non-empty, also as openudid
                // further down.
                String phoneCode = App.getOpenUdid();
                if (!TextUtils.isEmpty(phoneCode)) {
                    infoList.add(new Pair<String, String>("phone_code", phoneCode));
                }
                infoList.add(new Pair<String, String>("device_type", "2"));
                infoList.add(new Pair<String, String>("phone_network", getNetworkType(App.getAppContext())));
                infoList.add(new Pair<String, String>("channel", channel));
                infoList.add(new Pair<String, String>("application_id", "com.galmetra.bwguesssong"));
                infoList.add(new Pair<String, String>("app_version", PackageUtils.getAppVersionName()));
                infoList.add(new Pair<String, String>("device_vendor", Build.MANUFACTURER));
                infoList.add(new Pair<String, String>("device_brand", Build.BRAND));
                infoList.add(new Pair<String, String>("device_model", Build.MODEL));
                infoList.add(new Pair<String, String>("android_id", DeviceUtils.getAndroidId()));
                if (!TextUtils.isEmpty(deviceId)) {
                    infoList.add(new Pair<String, String>("device_id", deviceId));
                }
                // uuid comes from stored preference 59 here, not from DeviceUtils.
                String uuid = PreferencesUtils.getString(59);
                if (!TextUtils.isEmpty(uuid)) {
                    infoList.add(new Pair<String, String>("uuid", uuid));
                }
                if (!TextUtils.isEmpty(openudId)) {
                    infoList.add(new Pair<String, String>("openudid", openudId));
                }
                infoList.add(new Pair<String, String>("phone_sim", DeviceUtils.isSimCardReadyNoContext() ? "1" : "2"));
                String carrier = DeviceUtils.getNetworkOperatorName();
                if (!TextUtils.isEmpty(carrier)) {
                    infoList.add(new Pair<String, String>("carrier", carrier));
                }

                if (App.isDebug()) {
                    infoList.add(new Pair<String, String>("debug", "1"));
                }
            }
        }
        // uid is added after every branch, as the last entry, only when it is non-empty and the
        // user is logged in.
        String uid = App.getUid();
        if (!TextUtils.isEmpty(uid) && App.isLoggedIn()) {
            infoList.add(new Pair<String, String>("uid", uid));
        }
        return infoList;
    }

    /**
     * 根据请求参数设置完整请求URL
     *
     * @param baseUrl
     * @param dataList
     * @return
     */
    public static String appendQueryParams(String baseUrl, ArrayList<Pair<String, String>> dataList) {
        // Returns baseUrl unchanged for a null or empty list. Values are URL-encoded here, but
        // keys are not.
        String url = baseUrl;
        if (dataList != null && !dataList.isEmpty()) {
            int size = dataList.size();
            StringBuilder sBuilder = new StringBuilder(baseUrl);
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = dataList.get(i);
                if (sBuilder.toString().contains("?")) {
                    sBuilder.append((i > 0 || !baseUrl.endsWith("?") ? "&" : "") + pair.first + "=" + urlEncode(pair.second));
                } else {
                    sBuilder.append("?" + pair.first + "=" + urlEncode(pair.second));
                }
            }
            url = sBuilder.toString();
        }
        return url;
    }

    /**
     * Resolves against preference 48, falling back to NetWorkConfig.baseUrl.
     */
    public static String buildUrl(String url) {
        return resolveUrl(url, 48, NetWorkConfig.baseUrl);
    }

    public static String resolveUrl(String url, int sharedKey, String defaultValue) {
        String baseUrl = PreferencesUtils.getString(sharedKey);
        String testBaseUrl = PreferencesUtils.getString(71);
        if (!url.startsWith("http")) {
            if (!TextUtils.isEmpty(testBaseUrl)) {
                url = testBaseUrl + url;
            } else if (TextUtils.isEmpty(baseUrl)) {
                url = defaultValue + url;
            } else {
                url = baseUrl + url;
            }
        }
        return url;
    }

    /**
     * Uses the same precedence as resolveUrl with key 48, returning the prefix itself instead of a
     * joined URL.
     */
    public static String getBaseUrl() {
        String baseUrl = PreferencesUtils.getString(48);
        String testBaseUrl = PreferencesUtils.getString(71);
        if (!TextUtils.isEmpty(testBaseUrl)) {
            baseUrl = testBaseUrl;
        } else if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = NetWorkConfig.baseUrl;
        }
        return baseUrl;
    }

    /**
     * 编码请求参数
     *
     * @param data
     * @return
     */
    public static String urlEncode(String data) {
        // Returns null for null or empty input, and also if UTF-8 encoding throws. Otherwise it
        // returns the form-encoded UTF-8 string.
        String result = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                result = URLEncoder.encode(data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 返回手机当前网络接入类型
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        // Returns "NO" when there is no active network. Returns null when the active network is
        // neither Wi-Fi nor mobile, because no case sets a value for that.
        String strNetworkType = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    strNetworkType = "WIFI";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    int subtype = networkInfo.getSubtype();
                    // GPRS, CDMA and EDGE map to "2G" and LTE maps to "4G". Every other subtype,
                    // including unknown ones, falls to "3G".
                    switch (subtype) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            strNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            strNetworkType = "4G";
                            break;
                        default:
                            strNetworkType = "3G";
                            break;
                    }
                    break;
            }
        } else {
            strNetworkType = "NO";
        }
        return strNetworkType;
    }

    /**
     * 判断当前是否有网络连接
     */
    public static boolean isNetworkConnected() {
        // Checks only the Wi-Fi and mobile transports, so a connection of any other type reports
        // false.
        Context context = App.getAppContext();
        boolean wifiIsCon = isWifiConnected(context);
        boolean mobileIsCon = isMobileConnected(context);
        return wifiIsCon || mobileIsCon;
    }

    /**
     * Check if there is any connectivity to a Wifi network
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo means the device has no such transport, which is treated as not
        // connected.
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    /**
     * Check if there is any connectivity to a mobile network
     *
     * @param context
     * @return
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }
}
