/*
 * Shared wrapper around one Gson instance that turns JSON into an instance of a requested class.
 * The JSON may be an org.json JSONObject, a string, or a Gson tree.
 */
package com.pririzo.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class YHConfigLoader {

    private Gson gson;

    private static YHConfigLoader yhConfigLoader;

    /**
     * Creates the instance on the first call and returns that same one afterwards; since the
     * constructor is public, callers can still build their own.
     */
    public static YHConfigLoader getInstance(){
        if(yhConfigLoader==null){
            yhConfigLoader = new YHConfigLoader();
        }
        return yhConfigLoader;
    }

    public YHConfigLoader(){
        gson = new Gson();
    }

    public <T> T loadConfig(JSONObject jsonObject,Class<T> classOfT){
        // Goes through the string form, so the org.json object is serialized and then parsed again
        // by Gson.
        return loadConfig(jsonObject.toString(),classOfT);
    }
    public <T> T loadConfig(String json,Class<T> classOfT){
        return gson.fromJson(json,classOfT);
    }

    public <T> T loadConfig(JsonObject jsonObject,Class<T> classOfT){
        return gson.fromJson(jsonObject,classOfT);
    }

    public <T> T loadConfig(JsonElement jsonElement,Class<T> classOfT){
        return gson.fromJson(jsonElement,classOfT);
    }
}
