/*
 * Sends JSON POST requests asynchronously through one shared OkHttp client and reports the outcome
 * to an HttpDataResponse. The Object overloads serialize with Gson and funnel into the string
 * overload that takes headers; that overload builds the request and enqueues it. Cookies from
 * responses are kept per host in a concurrent map and sent again on later requests to that host. A
 * successful body is converted to the type argument of the callback's first implemented interface;
 * HTTP errors and exceptions go to onError. Callbacks run on OkHttp worker threads, not the main
 * thread.
 */
package com.pririzo.tracklib.network;

import android.util.Log;

import com.google.gson.Gson;
import com.pririzo.core.util.YHFactory;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HTTPTools {
    private static String TAG = HTTPTools.class.getSimpleName();
    private static final MediaType mediaType = MediaType.parse("application/json;charset=utf8");
    private static final Map<String, List<Cookie>> cookieStore = new ConcurrentHashMap<String, List<Cookie>>();
    private static ExecutorService service = Executors.newCachedThreadPool();
    private static Gson gson = new Gson();
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
            // Keyed by host only, ignoring port and path, and a response that sets cookies
            // replaces the whole stored list for that host rather than merging into it.
            cookieStore.put(httpUrl.host(), list);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl httpUrl) {
            List<Cookie> cookies = cookieStore.get(httpUrl.host());
            // An empty list is returned instead of null so OkHttp always has a list to iterate for
            // hosts with nothing stored.
            if (cookies == null) cookies = new ArrayList<Cookie>();
            return cookies;
        }
    }).build();

    /**
     * Passes an empty header map so the header loop below adds nothing.
     */
    public static void post(final String url, String json, final HttpDataResponse callback) {
        post(url, json, new HashMap<String, String>(), callback);
    }

    /**
     * The header map must not be null, since its entries are iterated unchecked; the callback may
     * be null, in which case the outcome is only logged.
     */
    public static void post(final String url, String json, Map<String, String> header, final HttpDataResponse callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        YHFactory.getLogger().info(json);
        builder.post(RequestBody.create(mediaType, json));
        final Request request = builder.build();
        Log.i(TAG, json);

        // enqueue returns at once, and the result arrives later on an OkHttp thread, so callback
        // code must not touch views directly.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure " + e.getMessage());
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the null-callback check so it can be logged;
                // string() also closes the body.
                String s = response.body().string();
                Log.d(TAG, s);
                if (callback == null) return;
                try {
                    if (response.isSuccessful()) {
                        // Parse the body into the callback's declared generic type
                        Type parameterizedType = callback.getClass()
                                .getGenericInterfaces()[0];
                        // Only the first directly implemented interface is inspected. For example,
                        // an anonymous new HttpDataResponse<User>() yields User, and Gson parses
                        // the body into a User. A raw implementation makes this cast throw
                        // ClassCastException, which is caught below and sent to onError.
                        Type[] arguments = ((ParameterizedType) (parameterizedType))
                                .getActualTypeArguments();
                        if (arguments.length > 0) {
                            callback.onSuccess(gson.fromJson(s, arguments[0]));
                        } else {
                            callback.onSuccess(s);
                        }
                    } else {
                        // For a non-2xx status the HTTP reason phrase becomes the error message,
                        // and the body read above is not passed on.
                        callback.onError(new Exception(response.message()));
                    }
                } catch (Exception e) {
                    // Also catches Gson syntax errors and any exception thrown inside onSuccess,
                    // which is then reported to onError of the same callback.
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Serializes params with Gson first; for example, a map {a=1} is sent as the body {"a":1}.
     */
    public static void post(String url, Object params, HttpDataResponse callback) {
        post(url, gson.toJson(params), callback);
    }

    public static void post(String url, Object params, Map<String, String> header, HttpDataResponse callback) {
        post(url, gson.toJson(params), header, callback);
    }
}
