/*
 * Logs the activity's local class name, then brings the activity's ad view to the front; any
 * activity that is not a BaseActivity fails the cast with a ClassCastException.
 */
package android.support.v4.internal.view;

import android.app.Activity;
import android.util.Log;

import com.pririzo.BaseActivity;

/**
 * SDK 启动后在 Unity 视图之上放置广告层（BaseActivity.getAdView，布局 yh_ad_view）
 */
public class ShowAdView {

    private static String TAG = "YH-ShowAdView";

    public ShowAdView(Activity activity) {
        Log.d(TAG, "ShowAdView: " + activity.getLocalClassName());
        ((BaseActivity) activity).getAdView().bringToFront();
    }
}
