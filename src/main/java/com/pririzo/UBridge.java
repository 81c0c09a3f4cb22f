/*
 * Exposes a flat set of static entry points that forward calls to one BaseActivity held in a
 * static field, covering exit, rating, haptics, sharing, analytics, ads, leaderboards, in-app
 * purchases, clipboard and device queries. Start stores that activity and looks up the vibration
 * service. Every forwarding method dereferences the stored activity without a null check, so Start
 * has to run before any of them. Only AnalyticsCustom does work of its own, turning a delimited
 * string into a property map before forwarding.
 */
package com.pririzo;

import android.app.Service;
import android.os.Vibrator;
import android.util.Log;

import java.util.HashMap;

public class UBridge {
    private static String TAG = "YH-UBridge";

    /**
     * Set only by Start and shared by every forwarding method below.
     */
    static BaseActivity sBaseActivity;
    /**
     * Stays null until Start runs, and also if the service lookup returns nothing; the haptic
     * methods check for that and then do nothing.
     */
    static Vibrator sVibrator;

    public static void Start(BaseActivity baseActivity) {
        sBaseActivity = baseActivity;
        // The cast assumes the service is a Vibrator, which is what Android returns for the
        // vibrator service name.
        sVibrator = (Vibrator) sBaseActivity.getSystemService(Service.VIBRATOR_SERVICE);

        Log.d(TAG, "Start: " + sBaseActivity.getLocalClassName());
        Log.d(TAG, "Start: " + sBaseActivity.getPackageName());
    }

    /**
     * Fixed answers: in-game rating is reported as unavailable and is never attempted.
     */
    public static boolean CanRateInGame() {
        return false;
    }

    public static boolean RateInGame() {
        return false;
    }

    /**
     * Empty bodies; calling them has no effect.
     */
    public static void GetRealNameVerifiedInfo() {
    }

    public static void DealRealNameVerified() {
    }

    public static String GetChannel() {
        return sBaseActivity.GetChannel();
    }

    public static void QuitApp() {
        // The activity's app_debug flag decides which exit path runs.
        if (sBaseActivity.app_debug) {
            sBaseActivity.QuitAppByDebug();
        } else {
            sBaseActivity.QuitApp();
        }
    }

    public static void RateByUrl() {
        sBaseActivity.RateByUrl();
    }

    public static void TapticImpactLight() {
        if (sVibrator != null) {
            // The pattern is a 0 ms delay followed by 10 ms of vibration, and a repeat index of -1
            // plays it once. Medium and heavy use 20 and 30 ms.
            sVibrator.vibrate(new long[]{0, 10}, -1);
        }
    }

    public static void TapticImpactMedium() {
        if (sVibrator != null) {
            sVibrator.vibrate(new long[]{0, 20}, -1);
        }
    }

    public static void TapticImpactHeavy() {
        if (sVibrator != null) {
            sVibrator.vibrate(new long[]{0, 30}, -1);
        }
    }

    public static void Share(String title, String content) {
        sBaseActivity.Share(title, content);
    }

    public static void SendEmail(String address, String subject, String content) {
        sBaseActivity.SendEmail(subject, address, content);
    }


    public static void SetKeyValue2NativeCode(String key, String value) {
        sBaseActivity.SetKeyValue2NativeCode(key, value);
    }

    public static String GetKeyValueFromNativeCode(String key) {
        return sBaseActivity.GetKeyValueFromNativeCode(key);
    }

    // Game Analytics
    public static void AddProgressionEvent(int status, String channelId, String level, String score) {
        sBaseActivity.AddProgressionEvent(status, channelId, level, score);
    }

    // Analytics
    public static void AnalyticsCustomSingleParam(String event, String param) {
        sBaseActivity.Track(event, param);
    }

    public static void AnalyticsCustomWithEventToken(String event, String param) {
        sBaseActivity.TrackWithEventToken(event, param);
    }

    // jsonStr holds key/value pairs separated by "#%#"
    public static void AnalyticsCustom(String event, String jsonStr) {
        if (jsonStr != null && !jsonStr.isEmpty()) {
            HashMap<String, String> properties = new HashMap<String, String>();
            // String.split takes a regex, but # and % are not special, so the separator is matched
            // literally. Trailing empty pieces are dropped, so "a#%#" yields only "a".
            String[] splitArray = jsonStr.split("#%#");
            // Even indexes are keys and the next odd index is the value. A key left without a
            // partner gets an empty value, so "a#%#1#%#b" gives {a=1, b=}. A repeated key keeps
            // the value seen last.
            for(int i=0; i<splitArray.length; i=i+2) {
                properties.put(splitArray[i], i + 1 < splitArray.length ? splitArray[i+1] : "");
            }

            sBaseActivity.Track(event, properties);
        }else{
            // Null or empty input sends the event with no properties.
            sBaseActivity.Track(event);
        }
    }

    // Ads
    public static void ShowBanner(boolean top, String tag) {
        sBaseActivity.ShowBanner(top, tag);
    }

    public static void HideBanner() {
        sBaseActivity.HideBanner();
    }

    public static void ShowInterstitialAdForTag(String tag) {
        sBaseActivity.ShowInterstitialAdForTag(tag);
    }

    public static boolean IsInterstitialAdAvailableForTag(String tag) {
        return sBaseActivity.IsInterstitialAdAvailableForTag(tag);
    }

    public static void ShowIncentivizedAdForTag(String tag) {
        sBaseActivity.ShowIncentivizedAdForTag(tag);
    }

    public static boolean IsIncentivizedAdAvailableForTag(String tag) {
        return sBaseActivity.IsIncentivizedAdAvailableForTag(tag);
    }

    public static void ShowNativeAd(String tag,int position) {
        sBaseActivity.ShowNativeAd(tag, position);
    }

    public static boolean IsNativeAdReady() {
        return sBaseActivity.IsNativeAdReady();
    }

    public static void HideNativeAd() {
        sBaseActivity.HideNativeAd();
    }

    public static void ShowAdDebugger() {
        sBaseActivity.ShowAdDebugger();
    }

    // PlayService
    public static String GetUDID() {
        return sBaseActivity.GetUDID();
    }

    public static String GetTag() {
        return sBaseActivity.GetTag();
    }

    public static void Login() {
        sBaseActivity.Login();
    }

    public static boolean IsLeaderboardSupported() {
        return sBaseActivity.IsLeaderboardSupported();
    }

    public static void ReportScoreToLeaderboard(long value, String leaderboardID) {
        sBaseActivity.ReportScoreToLeaderboard(value, leaderboardID);
    }

    public static void ShowLeaderboard() {
        sBaseActivity.ShowLeaderboard();
    }

    // Android Iap
    public static void RequestBuy(String product) {
        sBaseActivity.RequestBuy(product);
    }

    public static void RequestBuy() {
        // The no-argument form forwards a null product name.
        sBaseActivity.RequestBuy(null);
    }

    public static void RequestRestore() {
        sBaseActivity.RequestRestore();
    }

    public static void SyncNetIapProducts(String productsJsonStr) {
        sBaseActivity.SyncNetIapProducts(productsJsonStr);
    }

    // Anti Addiction
    public static void RegisterAntiAddictionService() {
        sBaseActivity.RegisterAntiAddictionService();
    }

    // 写入粘贴板
    public static void WritePasteboard(String str) {
        sBaseActivity.SetClipBoardStr(str);
    }

    // 获取手机可用内存
    public static int GetRemianMemory() {
        return sBaseActivity.GetRemianMemory();
    }

    // 向游戏提币
    public static void Withdraw(int gold, int type) {
        sBaseActivity.Withdraw(gold, type);
    }

    // 获取设备信息
    public static String GetDeviceInformation() {
        return sBaseActivity.GetDeviceInformation();
    }


}
