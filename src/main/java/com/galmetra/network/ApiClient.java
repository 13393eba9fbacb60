/*
 * Builds the app's single Retrofit service once, when the class loads. OkHttp first runs
 * toTestServer, which may rewrite where each request goes, then CustomInterceptor; responses pass
 * through CheckGsonConverterFactory before reaching RxJava2 callers. The base url is read once, so
 * a changed NetUtils.getBaseUrl takes a restart, while the test server preference is read on every
 * request.
 */
package com.galmetra.network;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.galmetra.preference.PreferencesUtils;
import com.galmetra.utils.OSSUploadManager;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Holds the one ApiV1Service: Retrofit on OkHttp with the signing CustomInterceptor, the
 * envelope-checking Gson converter and RxJava2 calls, based at NetUtils.getBaseUrl().
 */
public final class ApiClient {
    /**
     * Created eagerly when the class loads, so the service exists before its first use.
     */
    public static final ApiClient INSTANCE = new ApiClient();

    private final ApiV1Service apiService;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(ApiClient::toTestServer)
                .addInterceptor(new CustomInterceptor())
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(NetUtils.getBaseUrl())
                .client(client)
                .addConverterFactory(CheckGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiV1Service.class);
    }

    public ApiV1Service getApiService() {
        return apiService;
    }

    /**
     * With a test base URL (pref 71) set, every request, WeChat's absolute URLs included, goes to
     * that server, and so do OSS uploads (their endpoint is pointed there too).
     */
    private static Response toTestServer(Interceptor.Chain chain) throws IOException {
        // A null preference becomes the text null, which does not parse, so test is null and
        // requests pass unchanged.
        HttpUrl test = HttpUrl.parse(String.valueOf(PreferencesUtils.getString(71)));
        Request request = chain.request();
        if (test == null) {
            return chain.proceed(request);
        }
        // Runs on every redirected request; the endpoint only changes the first time, since later
        // calls find it already http.
        pointOssAt(test);
        // Only scheme, host and port change, so a request keeps its path and query but takes the
        // test server's scheme, host and port.
        HttpUrl url = request.url().newBuilder().scheme(test.scheme()).host(test.host()).port(test.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }

    /**
     * OSS uploads use their own client and a fixed https endpoint: it is made http and the client
     * is given the test server as its proxy, so the upload reaches that server.
     */
    private static void pointOssAt(HttpUrl test) {
        try {
            // The private static fields are reached by reflection; a missing field ends the change
            // at that point without an error.
            Field endpoint = OSSUploadManager.class.getDeclaredField("endpoint");
            endpoint.setAccessible(true);
            // Only a leading https: scheme is swapped for http:, so an endpoint already on http
            // stays as it is.
            endpoint.set(null, ((String) endpoint.get(null)).replaceFirst("^https:", "http:"));
            Field config = OSSUploadManager.class.getDeclaredField("clientConfig");
            config.setAccessible(true);
            ((ClientConfiguration) config.get(null)).setProxyHost(test.host());
            ((ClientConfiguration) config.get(null)).setProxyPort(test.port());
        } catch (ReflectiveOperationException ignore) {
        }
    }
}
