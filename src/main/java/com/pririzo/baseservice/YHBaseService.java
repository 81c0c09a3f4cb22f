/*
 * Base for services that fan each activity lifecycle, permission, activity-result, login, SDK-init
 * and real-name call out to the list returned by commonInterfaces, in list order. The list is
 * fetched anew on every call, so a subclass may return a different list over time, and a null list
 * turns the call into a no-op. Configuration, naming and event filtering are left to subclasses,
 * with defaults that return nothing or false. It also offers lenient JSON readers and reflective
 * instantiation of a class by name.
 */
package com.pririzo.baseservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonElement;
import com.pririzo.interfaces.YHCommonInterface;
import com.pririzo.interfaces.YHServiceInterface;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务基类 生命周期回调会转发给 commonInterfaces() 返回的各个实现
 */
public abstract class YHBaseService implements YHServiceInterface {

    private static String TAG = "YH-YHBaseService";

    /**
     * onCreate is the one lifecycle call not forwarded to commonInterfaces.
     */
    @Override
    public void onCreate(Activity activity, Bundle saveInstance, JsonElement jsonElement) {

    }

    @Override
    public void onStart(Activity activity) {
        // Each forwarding method follows this pattern; an exception from one entry stops the loop,
        // so later entries miss the call.
        List<YHCommonInterface> commonInterfaces = commonInterfaces();
        // Null means there is nothing to forward; an empty list loops zero times with the same
        // effect.
        if (commonInterfaces == null) {
            return;
        }
        for (YHCommonInterface commonInterface : commonInterfaces) {
            commonInterface.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        List<YHCommonInterface> commonInterfaces = commonInterfaces();
        if (commonInterfaces == null) {
            return;
        }
        for (YHCommonInterface commonInterface : commonInterfaces) {
            commonInterface.onRestart(activity);
        }

    }

    @Override
    public void onResume(Activity activity) {
        List<YHCommonInterface> commonInterfaces = commonInterfaces();
        if (commonInterfaces == null) {
            return;
        }
        for (YHCommonInterface commonInterface : commonInterfaces) {
            commonInterface.onResume(activity);
        }

    }

    @Override
    public void onPause(Activity activity) {
        List<YHCommonInterface> commonInterfaces = commonInterfaces();
        if (commonInterfaces == null) {
            return;
        }
        for (YHCommonInterface commonInterface : commonInterfaces) {
            commonInterface.onPause(activity);
        }

    }

    @Override
    public void onStop(Activity activity) {
        List<YHCommonInterface> commonInterfaces = commonInterfaces();
        if (commonInterfaces == null) {
            return;
        }
        for (YHCommonInterface commonInterface : commonInterfaces) {
            commonInterface.onStop(activity);
        }

    }

    /**
     * Teardown also runs in list order, not reversed.
     */
    @Override
    public void onDestroy(Activity activity) {
        List<YHCommonInterface> commonInterfaces = commonInterfaces();
        if (commonInterfaces == null) {
            return;
        }
        for (YHCommonInterface commonInterface : commonInterfaces) {
            commonInterface.onDestroy(activity);
        }

    }

    @Override
    public String serviceName() {
        // Defaults to null for subclasses that do not name themselves.
        return null;
    }

    @Override
    public void initServiceConfig(String serviceTag, JsonElement jsonElement) {

    }


    /**
     * May return null; every forwarding method here checks for it.
     */
    protected abstract List<YHCommonInterface> commonInterfaces();

    @Override
    public boolean needEvent(String eventId) {
        // No event is requested unless a subclass overrides this.
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        List<YHCommonInterface> commonInterfaces = commonInterfaces();
        if (commonInterfaces == null) {
            return;
        }
        for (YHCommonInterface commonInterface : commonInterfaces) {
            commonInterface.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onLogin(Activity activity) {
        List<YHCommonInterface> commonInterfaces = commonInterfaces();
        if (commonInterfaces == null) {
            return;
        }
        for (YHCommonInterface commonInterface : commonInterfaces) {
            commonInterface.onLogin(activity);
        }
    }

    @Override
    public void onSDKInit(Activity activity) {
        List<YHCommonInterface> commonInterfaces = commonInterfaces();
        if (commonInterfaces == null) {
            return;
        }
        for (YHCommonInterface commonInterface : commonInterfaces) {
            commonInterface.onSDKInit(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<YHCommonInterface> commonInterfaces = commonInterfaces();
        if (commonInterfaces == null) {
            return;
        }
        for (YHCommonInterface commonInterface : commonInterfaces) {
            commonInterface.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * 特殊渠道实名制
     */
    @Override
    public void doDealRealNameVerified(Activity activity) {
        List<YHCommonInterface> commonInterfaces = commonInterfaces();
        if (commonInterfaces == null) {
            return;
        }
        for (YHCommonInterface commonInterface : commonInterfaces) {
            commonInterface.doDealRealNameVerified(activity);
        }
    }

    /**
     * Returns null when getString throws JSONException, such as for a missing key, after printing
     * the stack trace.
     */
    public String getJsonString(JSONObject json, String key) {

        try {
            return json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 when getInt throws, such as for a missing key or a non-numeric value, so a stored
     * 0 and a failure look the same to the caller.
     */
    public int getJsonInt(JSONObject json, String key) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Loads classPath with this class's own class loader and creates it through its no-argument
     * constructor; ClassNotFoundException, IllegalAccessException and InstantiationException are
     * logged and give null.
     */
    protected <T> T loadService(String classPath, Class<T> serviceClass) {
        Log.d(TAG, "loadService " + classPath);
        ClassLoader classLoader = getClass().getClassLoader();
        Class<?> aClass = null;
        T obj = null;
        try {
            aClass = classLoader.loadClass(classPath);
            if (aClass == null) {
                Log.e(TAG, classPath + " loadService fail");
                return obj;
            }
            obj = (T) aClass.newInstance();

        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            Log.e(TAG, classPath + " loadService fail");
            e.printStackTrace();
        }
        return obj;
    }
}
