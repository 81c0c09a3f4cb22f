/*
 * Loads the tracking services listed in the track config and forwards each tracking call to all of
 * them. onCreate parses the config array into ServiceConfig objects, keeps entries that are open,
 * configured successfully and whose class loads as a YHBaseAppTrack, stores them by type, then
 * initialises and creates each one. The same trackers are also added to a list that the base class
 * reaches through commonInterfaces(). Every forwarding method walks the map's values, so tracker
 * order follows HashMap iteration and is not fixed.
 */
package com.pririzo.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pririzo.baseservice.YHBaseAppTrack;
import com.pririzo.baseservice.YHBaseService;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.YHAppTrackInterface;
import com.pririzo.interfaces.YHCommonInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YHTrackManager extends YHBaseService implements YHAppTrackInterface {

    private static String TAG = "YH-YHTrackManager";
    /**
     * Pairs a loaded tracker with the config it was built from; onCreate needs both, passing the
     * config's inner settings to the tracker.
     */
    class AppTrackServiceItem {
        private YHBaseAppTrack appTrack;
        private ServiceConfig config;

        public AppTrackServiceItem(ServiceConfig config, YHBaseAppTrack appTrack) {

            this.appTrack = appTrack;
            this.config = config;
        }

        public YHBaseAppTrack getAppTrack() {
            return appTrack;
        }

        public void setAppTrack(YHBaseAppTrack appTrack) {
            this.appTrack = appTrack;
        }

        public ServiceConfig getConfig() {
            return config;
        }

        public void setConfig(ServiceConfig config) {
            this.config = config;
        }
    }

    /**
     * Keyed by the config's type, so two entries with the same type leave only the later tracker
     * here.
     */
    private Map<String, AppTrackServiceItem> appTrackMap;

    /**
     * Appended to on each addService without the map's replacement, so a duplicate type leaves
     * both trackers in this list.
     */
    private List<YHCommonInterface> commonInterfaces  = new ArrayList<>();

    Gson gson = new Gson();

    public YHTrackManager() {
        appTrackMap = new HashMap<>();
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, JsonElement jsonConfig) {
        Log.d(TAG, "onCreate");
        super.onCreate(activity, savedInstanceState, jsonConfig);

        Log.d(TAG, "loadConfig");
        loadConfig(jsonConfig);

        Log.d(TAG, "load item");
        for (AppTrackServiceItem item : appTrackMap.values()) {
            // initServiceConfig must come before onCreate for each tracker; it receives the
            // tracker's class name and its own config settings.
            item.appTrack.initServiceConfig(item.appTrack.getClass().getName(), item.config.getConfig());
            item.appTrack.onCreate(activity, savedInstanceState, item.config.getConfig());
        }
    }

    @Override
    public void onLogin(Activity activity) {
        // Login is left to the base class, which has the trackers through commonInterfaces().
        super.onLogin(activity);
    }

    @Override
    public void onSDKInit(Activity activity) {
        // Unlike onLogin, SDK init skips the base class and calls each tracker directly.
        for (AppTrackServiceItem item : appTrackMap.values()) {
            item.getAppTrack().onSDKInit(activity);
        }
    }

    @Override
    protected List<YHCommonInterface> commonInterfaces() {
        return commonInterfaces;
    }

    @Override
    public void ShowAdDebugger() {
        for (AppTrackServiceItem item : appTrackMap.values()) {
            item.getAppTrack().ShowAdDebugger();
        }
    }

    @Override
    public void AddProgressionEvent(int status, String mission, String area, String areaStatus) {
        for (AppTrackServiceItem item : appTrackMap.values()) {
            item.getAppTrack().AddProgressionEvent(status, mission, area, areaStatus);
        }
    }

    @Override
    public void TrackWithEventToken(String eventToken, String value) {
        for (AppTrackServiceItem item : appTrackMap.values()) {
            item.getAppTrack().TrackWithEventToken(eventToken, value);
        }
    }

    @Override
    public void Track(String type) {
        for (AppTrackServiceItem item : appTrackMap.values()) {
            item.getAppTrack().Track(type);
        }
    }

    @Override
    public void Track(String type, String value) {
        for (AppTrackServiceItem item : appTrackMap.values()) {
            item.getAppTrack().Track(type, value);
        }
    }

    @Override
    public void Track(String type, HashMap<String, String> parameters) {
        for (AppTrackServiceItem item : appTrackMap.values()) {
            item.getAppTrack().Track(type, parameters);
        }
    }

    private void loadConfig(JsonElement jsonElement) {
        // Anything other than an array, such as an object or JSON null, loads no trackers; a Java
        // null reference would throw here instead.
        if(!jsonElement.isJsonArray()) {
            Log.e(TAG, "track config is not array");
            return;
        }

        JsonArray array = jsonElement.getAsJsonArray();
        Iterator<JsonElement> it =  array.iterator();
        while(it.hasNext()) {
            JsonElement element = it.next();
            // Non-object entries are logged and skipped so one bad entry does not stop the rest.
            if(!element.isJsonObject()) {
                Log.e(TAG, "element is not object " + element);
                continue;
            }

            JsonObject jsonObject = element.getAsJsonObject();

            AppTrackServiceItem item = loadService(jsonObject);
            // A null item means the entry was closed, misconfigured, or its class failed to load.
            if(item != null && item.config.isOpen()) {
                addService(item.config.getType(), item);
            }
        }
    }

    private void addService(String type, AppTrackServiceItem item) {
        appTrackMap.put(type, item);
        commonInterfaces.add(item.getAppTrack());
    }

    private AppTrackServiceItem loadService(JsonObject jsonObject) {
        // Gson maps the JSON object onto ServiceConfig; a closed entry returns null silently,
        // while an open but unsuccessful config is logged first.
        ServiceConfig config = gson.fromJson(jsonObject, ServiceConfig.class);
        if(!config.isOpen()) {
            return null;
        }

        if(!config.isConfigSuccess()) {
            Log.e(TAG, "config is not success " + config);
            return null;
        }

        // The base class turns the configured class name into a YHBaseAppTrack; a null result
        // drops the entry.
        YHBaseAppTrack appTrack = loadService(config.getClassName(), YHBaseAppTrack.class);
        if(appTrack != null) {
            return new AppTrackServiceItem(config, appTrack);
        }

        return null;
    }
}
