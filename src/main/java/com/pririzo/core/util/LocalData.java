/*
 * Both methods open the named private preferences file on each call. commit writes synchronously,
 * so a value that has been set can be read as soon as the call returns.
 */
package com.pririzo.core.util;

import android.content.Context;

/**
 * 以 String 存取在指定名字的 SharedPreferences 文件中的本地数据
 */
public class LocalData {

    public static void setUserLocalData(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getUserLocalData(Context context, String fileName, String key, String defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
