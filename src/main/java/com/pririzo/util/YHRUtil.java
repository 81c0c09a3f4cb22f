/*
 * Helper tied to one Activity for looking up resources by name, converting between dp and pixels,
 * and making blocking HTTP GETs. getInstance keeps one instance and replaces it whenever a
 * different Activity is passed. getNowDayHoliday fetches a holiday API and returns its type field
 * re-serialized as JSON.
 */
package com.pririzo.util;

import android.app.Activity;
import android.util.TypedValue;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class YHRUtil {

    private static YHRUtil instance;
    private Activity activity;
    private String packName;

    public static YHRUtil getInstance(Activity activity){
        // Activities are compared by identity, so another Activity, even of the same class, causes
        // a new instance to be built.
        if(instance == null || instance.activity != activity){
            instance = new YHRUtil(activity);
        }
        return instance;
    }

    private YHRUtil(Activity activity){
        this.activity = activity;
        packName = this.activity.getPackageName();
    }

    protected int getResouceID(String type,String name){
        // Returns 0 when no resource of that type and name exists in the app's package.
        return activity.getResources().getIdentifier(name,type,packName);
    }

    public String getString(String name){
        int id = getResouceID("string",name);
        // A missing name gives id 0, and getString then throws Resources.NotFoundException.
        return activity.getString(id);
    }

    public int dpToPx(int dp){
        // Scales by display density; for example, 10 dp at density 2.0 gives 20 px, and the int
        // cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    public int pxToDp(int px){
        // The division is in float because density is a float, and ceil rounds up; for example, 15
        // px at density 2.0 gives 7.5, returned as 8.
        return (int) Math.ceil((px / activity.getResources().getDisplayMetrics().density));
    }


    /**
     * Runs synchronously via execute and builds a new client per call, so it blocks the caller and
     * must not run on the main thread, where Android throws NetworkOnMainThreadException.
     */
    public Response getHttpData (String url) throws Exception {

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        Response response = call.execute();
        System.out.println("返回码："+response.code());
        // peekBody copies the body for logging without consuming it, so callers can still read
        // response.body() afterwards.
        System.out.println("返回内容："+response.peekBody(Long.MAX_VALUE).string());
        return response;
    }

    public String getNowDayHoliday() throws Exception {
        Response response = getHttpData("http://timor.tech/api/holiday/info/");
        if(response.isSuccessful()){
            try {
                String json =  response.body().string();
                Gson gson = new Gson();
                // Parses into an untyped Map and re-serializes only the type field. A numeric 0
                // comes back as "0.0" because Gson reads untyped numbers as Double, and a missing
                // key comes back as the string null.
                Map map = gson.fromJson(json, Map.class);
                Object str = map.get("type");
                return gson.toJson(str);
            }catch (Exception e){
                return null;
            }
        }else{
            return null;
        }
    }


}
