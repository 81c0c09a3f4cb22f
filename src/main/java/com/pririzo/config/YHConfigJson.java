/*
 * Reads the bundled asset yhconfig.json into a lazily created singleton and keeps its adConfig,
 * paymentConfig and trackConfig sections as raw JSON. Callers either take a section as it is or
 * ask getBaseConfig for a typed config. getBaseConfig picks the section from the requested class,
 * finds the first enabled, successfully configured entry of the given type, and passes that
 * entry's config to YHConfigLoader. Channel and tag are read through YHRUtil rather than from this
 * file.
 */
package com.pririzo.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pririzo.AppActivity;
import com.pririzo.util.YHConfigLoader;
import com.pririzo.util.YHRUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 配置文件，用于存储各个平台的配置信息
 */
public class YHConfigJson {


    static String TAG = "YH-YHConfig";

    private boolean isLoad = false;

    @SuppressLint("StaticFieldLeak")
    private static YHConfigJson yhConfigJson;

    /**
     * The context is used only on the first call. If that load fails, the instance is still kept,
     * so later calls return it with isLoad false and null sections.
     */
    public static YHConfigJson getInstance(Context context) {
        if (yhConfigJson == null) {
            yhConfigJson = new YHConfigJson();
            yhConfigJson.gson = new Gson();
            yhConfigJson.loadConfig(context);
        }
        return yhConfigJson;
    }

    private YHConfigJson() {

    }

    Gson gson;


    private void loadConfig(Context context) {
        if (isLoad) return;
        // Lines are concatenated without their line breaks, which JSON treats only as whitespace.
        // An IOException is printed and leaves every section null.
        try (InputStream in = context.getAssets().open("yhconfig.json");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String json = sb.toString();
            JsonObject root = gson.fromJson(json, JsonObject.class);

            adJson = root.get("adConfig");

            paymentJson = root.get("paymentConfig");

            trackJson = root.get("trackConfig");


            isLoad = true;

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private JsonElement adJson;

    private JsonElement paymentJson;

    private JsonElement trackJson;

    public JsonElement getAdJson() {
        return adJson;
    }

    public JsonElement getPaymentJson() {
        return paymentJson;
    }

    public JsonElement getTrackJson() {
        return trackJson;
    }

    public String getChannel(){
        return YHRUtil.getInstance(AppActivity.appActivity()).getString("channel");
    }

    public String getTag(){
        return YHRUtil.getInstance(AppActivity.appActivity()).getString("tag");
    }

    public boolean isLoad() {
        return isLoad;
    }

    /**
     * Expects json to be a non-null JSON array of service entries. Non-object entries are logged
     * and skipped. The method returns the first entry that is open, configured successfully, and
     * whose type equals the given type ignoring case ("abc" matches "ABC"); otherwise it returns
     * null.
     */
    public  ServiceConfig getServiceConfig(JsonElement json,String type){
        for (JsonElement element : json.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                Log.e(TAG, "element is not object " + element);
                continue;
            }
            ServiceConfig serviceConfig = gson.fromJson(element.getAsJsonObject(), ServiceConfig.class);
            if (!serviceConfig.isOpen() || !serviceConfig.isConfigSuccess() || !serviceConfig.getType().equalsIgnoreCase(type)) {
                continue;
            }
            return serviceConfig;
        }
        return null;
    }

    /**
     * Subclasses of BaseAdConfig read adConfig, subclasses of BaseTrackConfig read trackConfig,
     * and every other class falls through to paymentConfig. The method returns null when no
     * matching entry exists.
     */
    public <T> T getBaseConfig(String serverType,Class<T> tClass){
        if (BaseAdConfig.class.isAssignableFrom(tClass)){
            ServiceConfig serviceConfig = getServiceConfig(adJson,serverType);
            if (serviceConfig != null) {
               return  YHConfigLoader.getInstance().loadConfig(serviceConfig.getConfig(), tClass);
            }
        }else  if (BaseTrackConfig.class.isAssignableFrom(tClass)){
            ServiceConfig serviceConfig = getServiceConfig(trackJson,serverType);
            if (serviceConfig != null) {
                return  YHConfigLoader.getInstance().loadConfig(serviceConfig.getConfig(), tClass);
            }
        }else{
            ServiceConfig serviceConfig = getServiceConfig(paymentJson,serverType);
            if (serviceConfig != null) {
                return  YHConfigLoader.getInstance().loadConfig(serviceConfig.getConfig(), tClass);
            }
        }
        return null;
    }

}
