/*
 * Gates logging behind a static debug flag and sends each message to logcat under a prefixed tag.
 * When the flag is on, it also passes each message to DebugDialog.addLog, so the message also
 * appears in logcat under its bare tag. The flag is on until init sets it.
 */
package com.pririzo.debug;

import android.text.TextUtils;
import android.util.Log;

public class YHLog {
    private static boolean isDebug = true;
    private static String  TAG_T  = "YH-";
    public static  void init(boolean isDebug)
    {
        YHLog.isDebug = isDebug;
    }

    /**
     * A null or empty title leaves the prefix unchanged. For example, "Game-" with tag "Ad" gives
     * "Game-Ad".
     */
    public static void setTagTitle(String title){
        if(!TextUtils.isEmpty(title)) {
            TAG_T = title;
        }
    }
    /**
     * i, d, w and e differ only in logcat level. With the default prefix, tag "Ad" becomes
     * "YH-Ad".
     */
    public static void i(String tag,String msg)
    {
        if(isDebug)
        {
            DebugDialog.addLog(tag,msg);
            Log.i(TAG_T+tag,msg);
        }
    }
    public static void d(String tag,String msg)
    {
        if(isDebug)
        {
            DebugDialog.addLog(tag,msg);
            Log.d(TAG_T+tag, msg);
        }
    }
    public static void w(String tag,String msg)
    {
        if(isDebug)
        {
            DebugDialog.addLog(tag,msg);
            Log.w(TAG_T+tag,msg);
        }
    }

    public static void e(String tag,String msg)
    {
        if(isDebug)
        {
            DebugDialog.addLog(tag,msg);
            Log.e(TAG_T+tag,msg);
        }
    }
    private static String getHeader(){
        return TAG_T+getLineInfo();
    }
    private static String getLineInfo(){
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String className = stackTrace[5].getClassName();
        String[] ss = className.split("\\.");
        return String.format("%s.%s(line:%s):", ss.length > 0 ? ss[ss.length - 1] : className, stackTrace[5].getMethodName(), stackTrace[5].getLineNumber());
    }

}
