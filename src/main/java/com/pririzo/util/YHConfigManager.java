/*
 * Registry of parsed service configs keyed by service name. loadServiceConfig parses a Gson tree
 * into the requested BaseConfig subtype through YHConfigLoader, stores it under the name and
 * returns it. getConfig later looks it up by that name.
 */
package com.pririzo.util;

import android.util.Log;

import com.google.gson.JsonElement;
import com.pririzo.config.BaseConfig;

import java.util.HashMap;
import java.util.Map;

public class YHConfigManager {
    private static YHConfigManager yhConfigManager;

    private Map<String,BaseConfig> configMap;

    public static YHConfigManager getInstance(){
        if(yhConfigManager==null){
            yhConfigManager = new YHConfigManager();
        }
        return yhConfigManager;
    }

    public YHConfigManager(){
        configMap = new HashMap<>();
    }

    /**
     * A second config under an existing name replaces the first; the only difference between the
     * two cases is the log message.
     */
    private void addConfig(String name,BaseConfig config){
        if(configMap.containsKey(name)){
            Log.d("loadConfig", "coverConfig: "+name);

        }
        else
            Log.d("loadConfig", "addConfig: "+name);
        configMap.put(name,config);
    }

    public <T extends BaseConfig> T loadServiceConfig(String serviceName,JsonElement jsonObject,Class<T> classOfT){
        T config = YHConfigLoader.getInstance().loadConfig(jsonObject,classOfT);
        addConfig(serviceName,config);
        return config;
    }
    /**
     * Returns null for a name never loaded, and callers must cast the result to the subtype they
     * loaded.
     */
    public BaseConfig getConfig(String name){
        return configMap.get(name);
    }

}
