/*
 * Adds device and app parameters and a signature to outgoing requests before passing them on.
 * intercept takes the API version from the first path segment and builds a sorted map of device
 * fields with buildDeviceParams. It merges the request's own parameters into that map and asks
 * signParams for a "sign" pair computed over it. The pair is written back as a query parameter for
 * GET, or into a rebuilt form or multipart body for POST. Any exception while rewriting is
 * swallowed, and because request is reassigned only at the end of each branch, the unmodified
 * request then proceeds.
 */
package com.galmetra.network

import android.os.Build
import android.text.TextUtils
import android.util.Pair

import com.ishumei.smantifraud.SmAntiFraud
import com.orhanobut.logger.Logger
import com.galmetra.App
import com.galmetra.control.netstatus.NetCheckUtils
import com.galmetra.utils.DeviceUtils
import com.galmetra.utils.EncryptUtils
import com.galmetra.utils.OAIDHelper
import com.galmetra.utils.PubKeySignature

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import java.util.TreeMap

class CustomInterceptor : Interceptor {

    val tag = "CustomInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        val body: RequestBody? = request.body()
        val method: String = request.method()
        val url: HttpUrl = request.url()
        // Only a first segment of "v2" gives 2. Every other segment, including one from an
        // absolute URL such as "sns", gives 1.
        val apiVersion = if (url.encodedPathSegments() != null) parseApiVersion(url.encodedPathSegments()[0]) else 0
        // The TreeMap from buildDeviceParams keeps keys sorted, so signParams concatenates entries
        // in key order no matter when they were inserted.
        val map = buildDeviceParams(apiVersion)
        try {
            // For GET, a device field is added to the URL only when it is non-empty and the URL
            // does not already carry that name. The URL's own values then overwrite the map, so
            // the signature covers what is sent. Example: URL uid=5 and map uid=7 sends uid=5 and
            // signs uid=5.
            if ("GET" == method) {
                val builder = url.newBuilder()
                val origMap = HashMap<String, String>()
                url.queryParameterNames().forEach {
                    origMap[it] = url.queryParameter(it) ?: ""
                }
                for (key in map.keys) {
                    val value = map[key]
                    if (!TextUtils.isEmpty(value) && !origMap.containsKey(key)) {
                        builder.addQueryParameter(key, value)
                    }
                }
                for (key in origMap.keys) {
                    map.putAll(origMap)
                }
                val signPair: Pair<String, String> = signParams(apiVersion, map)
                builder.addQueryParameter(signPair.first, signPair.second)
                request = request.newBuilder().url(builder.build()).build()
            } else if ("POST" == method) {
                // A FormBody's fields override device fields of the same name. Any other
                // non-multipart body, such as the empty one from a POST with no parameters,
                // contributes nothing to the map. In both cases the body is replaced by a new form
                // built only from the map, leaving out empty values just as the signature does.
                if (body != null && body !is MultipartBody) {
                    if (body is FormBody) {
                        run {
                            val formBody = body
                            for (i in 0 until formBody.size()) {
                                map[formBody.name(i)] = formBody.value(i)
                            }
                        }
                    }
                    val signPair = signParams(apiVersion, map)
                    val builder = FormBody.Builder()
                    // The sign is added only after it is computed, so it is not part of its own
                    // input. Because the map is sorted, it is written among the other fields in
                    // key order.
                    map[signPair.first] = signPair.second
                    for (key in map.keys) {
                        val value: String? = map[key]
                        if (!TextUtils.isEmpty(value)) {
                            builder.add(key, value!!)
                        }
                    }
                    // Only this branch also sends the sign value in the Token header.
                    request = request.newBuilder().header("Token", signPair.second).post(builder.build()).build()
                } else if (body is MultipartBody) {
                    run {
                        val multiBody = body
                        val builder = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                        for (i in 0 until multiBody.size()) {
                            builder.addPart(multiBody.part(i))
                        }
                        val signPair = signParams(apiVersion, map)
                        map[signPair.first] = signPair.second
                        for (key in map.keys) {
                            val value = map[key]
                            if (!TextUtils.isEmpty(value)) {
                                builder.addFormDataPart(key, value!!)
                            }
                        }
                        request = request.newBuilder().post(builder.build()).build()
                    }
                }
            }
        } catch (ignore: Exception) {
        }
        return chain.proceed(request)
    }

    /**
     * The segment is lowercased first, so "V2" also maps to 2.
     */
    private fun parseApiVersion(path: String): Int {
        return when (path.lowercase()) {
            "v1" -> 1
            "v2" -> 2
            else -> 1
        }
    }

    @Suppress("DEPRECATION")
    private fun buildDeviceParams(apiVersion: Int): MutableMap<String, String> {
        // The fields are filled in order inside one try. If a lookup throws partway, the fields
        // set so far are still returned, and the request is signed over that shorter set. The
        // identifier fields checked for emptiness here are left out when empty rather than sent
        // blank.
        val args = TreeMap<String, String>()
        try {
            val context = App.getAppContext()
            val apiChannel = App.getChannel()
            if (!TextUtils.isEmpty(OAIDHelper.oaid)) {
                args["oaid"] = OAIDHelper.oaid
            }
            if (!TextUtils.isEmpty(DeviceUtils.getImei())) {
                args["imei"] = DeviceUtils.getImei()
            }
            val smDeviceId = SmAntiFraud.getDeviceId()
            if (!TextUtils.isEmpty(smDeviceId)) {
                args["sm_device_id"] = smDeviceId
            }
            args["android_id"] = DeviceUtils.getAndroidId()
            args["device_platform"] = "android"
            args["device_vendor"] = Build.MANUFACTURER
            args["device_brand"] = Build.BRAND
            args["device_model"] = Build.MODEL
            args["carrier"] = DeviceUtils.getNetworkOperatorName()
            args["sim"] = if (DeviceUtils.isSimCardReadyNoContext()) "1" else "0"
            args["resolution"] = "${App.screenWidth}x${App.screenHeight}"
            args["mc"] = DeviceUtils.getMacAddress()
            args["os_version"] = Build.DISPLAY
            args["os_api"] = Build.VERSION.SDK_INT.toString()
            args["phone_network"] = NetCheckUtils.getNetworkType(context)
            args["et"] = (System.currentTimeMillis() / 1000).toString()
            args["vname"] = "1.1.0"
            args["vcode"] = 1.toString()
            args["channel"] = apiChannel
            args["pkg"] = "com.galmetra.bwguesssong"
            if (!TextUtils.isEmpty(App.getUid())) {
                args["uid"] = App.getUid()
            }
        } catch (ignore: Exception) {
        }
        return args
    }

    /**
     * Appends name=value for each non-empty entry in the map's iteration order, with no separator
     * between pairs. It then appends the string from PubKeySignature.fetchPublicKey and passes the
     * result to EncryptUtils.encrypt. Example: {a=1, b="", c=3} gives "a=1c=3" followed by that
     * key. Version 1 and all other versions are handled identically.
     */
    private fun signParams(apiVersion: Int, args: MutableMap<String, String>): Pair<String, String> {
        var name: String
        var value: String?
        val iterator = args.keys.iterator()
        val pairs = ArrayList<Pair<String, String?>>()
        var baseParams = StringBuilder()
        while (iterator.hasNext()) {
            name = iterator.next()
            value = args[name]
            if (!TextUtils.isEmpty(value)) {
                pairs.add(Pair(name, value))
                baseParams.append(name).append("=").append(value)
            }
        }
        val secretKey = PubKeySignature.fetchPublicKey(App.getAppContext())
        // Only the key's length is logged, not its content.
        Logger.d("pubKey length %s", secretKey.length)
        return when (apiVersion) {
            1 -> {
                baseParams.append(secretKey)
                Pair("sign", EncryptUtils.encrypt(baseParams.toString()))
            }
            else -> {
                baseParams.append(secretKey)
                Pair("sign", EncryptUtils.encrypt(baseParams.toString()))
            }
        }
    }
}
