/*
 * Asynchronous HTTP helper over one shared OkHttp client that delivers every callback on the
 * Android main thread. JSON POST overloads serialize objects with Gson and reach a string
 * overload, postwww sends form-encoded fields, and doGet sends a GET with headers; each builds a
 * Request and hands it to doEnqueue. The iscustom flag selects result handling. When true, the raw
 * body string goes to onSuccess whatever the status; when false, a successful body is parsed into
 * the callback's type argument and non-2xx statuses go to onError. Unlike HTTPTools, this client
 * keeps no cookies.
 */
package com.pririzo.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHTTPTool {


    private static String TAG = "YH-OKHTTPTool";
    private static final MediaType jsonMediaType = MediaType.parse("application/json;charset=utf8");
    private static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded");

    private static final MediaType multipartMediaType =  MediaType.parse("multipart/form-data");



    private static ExecutorService service = Executors.newCachedThreadPool();
    private static Gson gson = new Gson();
    /**
     * A single client for all calls, so connections and threads are pooled across requests.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

    /**
     * Defaults iscustom to false, so the body is parsed into the callback's declared type.
     */
    public static void post(final String url, Object params,HashMap<String,String> header, final OKHttpDataResponse callback){
        post(url,params,header,false,callback);
    }

    public static void post(final String url, Object params,HashMap<String,String> header,boolean iscustom, final OKHttpDataResponse callback){
        // For example, a map {a=1} becomes the JSON body {"a":1}.
        String json = gson.toJson(params);
        post(url,json,header,iscustom,callback);
    }

    /**
     * The header map must not be null; entries whose value is null are skipped because OkHttp's
     * addHeader rejects null values.
     */
    public static void post(final String url, String json,HashMap<String,String> header,boolean iscustom, final OKHttpDataResponse callback) {
        Log.d(TAG, "json: "+json);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Set<String> strings = header.keySet();

        for(String str:strings){
            if(header.get(str)!=null){
                builder.addHeader(str,header.get(str));
            }
        }

        builder.post(RequestBody.create(jsonMediaType, json));
        doEnqueue(url,builder.build(),iscustom, callback);
    }

    /**
     * Chains Object to JSON through Gson and then to the string overload, with iscustom false.
     */
    public static void post(final String url,Object params, OKHttpDataResponse callback) {
        post(url,params,false,callback);
    }

    public static void post(final String url,Object params,boolean iscustom, OKHttpDataResponse callback) {
        String json = gson.toJson(params);
        post(url,json,iscustom,callback);
    }

    public static void post(final String url,String json, OKHttpDataResponse callback) {
        post(url,json,false,callback);
    }

    /**
     * Same as the header variant above but adds no headers.
     */
    public static void post(final String url,String json,boolean iscustom, OKHttpDataResponse callback) {
        Log.d(TAG, "json: "+json);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(RequestBody.create(jsonMediaType, json));
        doEnqueue(url,builder.build(),iscustom, callback);
    }

    public static void postwww(String url,HashMap<String,String> json, OKHttpDataResponse callback) {

        postwww(url,json,false,callback);
    }
    /**
     * Each map entry becomes one url-encoded form field; for example, {user=bob, age=3} sends
     * fields user=bob and age=3. FormBody supplies its own content type, and iscustom works as for
     * the JSON posts.
     */
    public static void postwww(String url,HashMap<String,String> json,boolean iscustom, OKHttpDataResponse callback) {
        Set<String> strings = json.keySet();

        FormBody.Builder builder = new FormBody.Builder();

        for(String str:strings){
            builder.add(str, json.get(str));
        }

        RequestBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();


        doEnqueue(url,request,iscustom,callback);
    }

    /**
     * Both outcomes are posted to a Handler on the main looper, so callback methods always run on
     * the UI thread after this method has returned.
     */
    public static void doEnqueue(final String url,Request request,boolean iscustom, final OKHttpDataResponse callback){

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                Log.d(TAG, "onFailure: "+e.getMessage());

                if (callback != null) {
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call,final Response response) throws IOException {

                Handler mHandler = new Handler(Looper.getMainLooper());
                // The body is read here on the OkHttp thread before posting, because reading it is
                // network I/O that Android forbids on the main thread; string() also closes it.
                final String s = response.body().string();
                // With a null callback the body is still consumed, but nothing is posted.
                if (callback == null) return;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: "+s);
                        // With iscustom, a 404 or 500 body also reaches onSuccess, so the caller
                        // must judge the content itself; doGet always takes this path.
                        if(iscustom){
                            callback.onSuccess(s);
                        }
                        else{
                            try {

                                // isSuccessful only checks the status code already received (200
                                // to 299), so it does no I/O on the main thread.
                                if(response.isSuccessful()){

                                    // Parse the body into the callback's declared generic type
                                    Type parameterizedType = callback.getClass()
                                            .getGenericInterfaces()[0];
                                    // Only the first interface of the callback's class is
                                    // inspected. An anonymous new OKHttpDataResponse<Foo>() yields
                                    // Foo, and Gson parses the body into it. A raw implementation
                                    // makes the cast throw, and that exception goes to onError
                                    // below.
                                    Type[] arguments = ((ParameterizedType) (parameterizedType)).getActualTypeArguments();
                                    if (arguments.length > 0) {
                                        callback.onSuccess(gson.fromJson(s, arguments[0]));
                                    } else {
                                        callback.onSuccess(s);
                                    }

                                } else {
                                    // For a non-2xx status the HTTP reason phrase becomes the
                                    // error message.
                                    callback.onError(new Exception(response.message()));
                                }
                            } catch (Exception e) {
                                // Also catches exceptions thrown from inside onSuccess, so one
                                // callback may see onSuccess begin and then onError.
                                callback.onError(e);
                            }
                        }

                    }
                });

            }
        });
    }

    /**
     * Header values must not be null here, unlike the POST variant, which skips them. iscustom is
     * always true, so the raw body string is delivered regardless of status.
     */
    public static void doGet(String url,HashMap<String,String> header, OKHttpDataResponse callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Set<String> strings = header.keySet();

        for(String str:strings){
            Log.d(TAG, "doGet: "+str+" val "+header.get(str));
            builder.addHeader(str,header.get(str));
        }

        doEnqueue(url,builder.build(),true,callback);

    }

}
