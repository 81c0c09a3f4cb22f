/*
 * Abstract base for the Unity host activity. onCreate logs signing info and turns on debug tools
 * when the "app_debug" resource value is "on". On Android P and later it requests short-edge
 * cutout layout, then starts UBridge and finally calls the subclass's Init. The ad, login,
 * tracking and purchase API is declared either abstract or as a no-op default for subclasses to
 * fill in. Device helpers are implemented here: share, email, clipboard, free memory, a hashed
 * device id, SharedPreferences storage and an in-memory key/value map. Results go back to the game
 * through UnitySendMessage sent to one fixed object name.
 */
package com.pririzo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.pririzo.activity.R;
import com.pririzo.config.AppInfoUtils;
import com.pririzo.config.YHConfigJson;
import com.pririzo.core.YHCore;
import com.pririzo.debug.DebugDialog;
import com.pririzo.debug.UniException;
import com.pririzo.util.YHRUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends UnityPlayerActivity {

    private static String TAG = "YH-" + BaseActivity.class.getSimpleName();

    /**
     * Set only by ShowNativeDebugDialog. It decides whether the quit dialog offers a Debug button.
     */
    boolean app_debug = false;

    /**
     * Emptied and refilled on every SyncNetIapProducts call, so it always holds the last list it
     * was sent.
     */
    ArrayList<String> mIabSkus = new ArrayList<>();
    /**
     * Kept in memory only, inside this instance; nothing here writes it to storage.
     */
    HashMap<String, String> gameKeyValues = new HashMap<>();
    private View mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, AppInfoUtils.getSingInfo(getApplicationContext(), getPackageName(), "SHA1"));
        ShowNativeDebugDialog();

        // layoutInDisplayCutoutMode exists only from API 28. The version check keeps older devices
        // away from that field, and the try block logs any other failure instead of stopping
        // onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Window window = getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(params);
            } catch (Exception e) {
                Log.d("BaseActivity", "0 not support layoutInDisplayCutoutMode! ");
            }
        }

        Log.d(TAG, "onCreate: ");
        // The bridge starts before Init, so subclass initialisation already runs with it started.
        UBridge.Start(this);
        Init();
    }

    /**
     * Exposes UnityPlayerActivity's mUnityPlayer view as its FrameLayout type so that other views
     * can be added over the game.
     */
    public FrameLayout frameLayout() {
        return mUnityPlayer;
    }

    /**
     * The view is inflated lazily, only once. It is inflated without attaching to the root and
     * then added explicitly, so later calls return the same view and it is never added twice.
     */
    public View getAdView() {
        if (mAdView == null) {
            Log.d(TAG, "getAdView: 创建adView");
            mAdView = getLayoutInflater().inflate(R.layout.yh_ad_view, mUnityPlayer, false);
            mUnityPlayer.addView(mAdView);
        }
        return mAdView;
    }

    public String GetChannel() {
        return YHConfigJson.getInstance(this).getChannel();
    }

    public boolean isAppDebug() {
        return app_debug;
    }

    void ShowNativeDebugDialog() {
        try {
            // Any exception while reading or comparing the value is caught and logged, and
            // app_debug then stays false.
            if (YHRUtil.getInstance(this).getString("app_debug").equals("on")) {
                app_debug = true;
                UniException.getInstance().init();
                Log.d(TAG, "ShowNativeDebugDialog: Show");
                DebugDialog.launch(this);
            }
        } catch (Exception e) {
            Log.d(TAG, "ShowNativeDebugDialog error: " + e.getMessage());
        }
    }

    protected abstract void Init();

    public abstract void Track(String name);

    public abstract void Track(String name, String value);

    public abstract void Track(String name, HashMap<String, String> dict);

    /**
     * No-op defaults from here on; subclasses override only the features they support.
     */
    public void TrackWithEventToken(String token, String event) {

    }

    public void AddProgressionEvent(int status, String event, String score, String isSuccess) {

    }

    public void RegisterAntiAddictionService() {

    }

    public void ShowLeaderboard() {
    }

    public boolean IsLeaderboardSupported() {
        return false;
    }

    public void ReportScoreToLeaderboard(long score, String tableId) {

    }

    public boolean IsNativeAdReady() {
        return false;
    }

    public void ShowNativeAd(String pos, int loc) {
    }

    public void HideNativeAd() {
    }

    public void ShowAdDebugger() {
    }

    public abstract void Login();

    public abstract void ShowBanner(boolean top, String pos);

    public abstract void HideBanner();

    public abstract void ShowInterstitialAdForTag(String pos);

    public abstract boolean IsInterstitialAdAvailableForTag(String pos);

    public abstract void ShowIncentivizedAdForTag(String pos);

    public abstract boolean IsIncentivizedAdAvailableForTag(String pos);

    public void RequestBuy(String jsonParams) {
        Log.d(TAG, "RequestBuy: ");
    }

    public void RequestRestore() {
        Log.d(TAG, "Do RequestRestore: ");
    }

    public ArrayList<String> getIabSkus() {
        return mIabSkus;
    }

    /**
     * Splits on the literal "#%#". For example "a#%#b#%#c" gives [a, b, c], while an empty string
     * gives a single empty entry. Trailing empty pieces are dropped by String.split.
     */
    public void SyncNetIapProducts(String skus) {
        Log.d(TAG, "SyncNetIapProducts: " + skus);
        mIabSkus.clear();
        String[] skusArray = skus.split("#%#");
        for (String sku : skusArray) {
            mIabSkus.add(sku);
        }
    }

    public void QuitApp() {
        QuitAppByDebug();
    }

    /**
     * Declared final, so QuitApp is the only point subclasses can override. Confirming calls
     * finish(), and cancelling just closes the dialog.
     */
    public final void QuitAppByDebug() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.yh_title_message));
        builder.setMessage(getString(R.string.yh_title_quit));
        builder.setNegativeButton(getString(R.string.yh_title_cancel), null);
        builder.setPositiveButton(getString(R.string.yh_title_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
            }
        });
        Log.d(TAG, "QuitApp: " + app_debug);
        // The neutral Debug button appears only in debug mode and opens the debug dialog instead
        // of quitting.
        if (app_debug) {
            builder.setNeutralButton("Debug", (dialog, which) -> DebugDialog.launch(this));
        }
        builder.show();
    }

    public void RateByUrl() {
        try {
            // Any failure is caught and logged rather than thrown, for example a value Uri.parse
            // rejects or no app able to handle the view intent.
            Uri uri = Uri.parse(YHRUtil.getInstance(this).getString("app_rate_url"));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } catch (Exception e) {
            Log.d(TAG, "RateByUrl: " + e.getMessage());
        }
    }

    public void Share(String text, String imgPath) {
        // The method returns early only when both arguments are null; empty strings still open the
        // chooser.
        if (text == null && imgPath == null) return;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        if (imgPath != null && !imgPath.equals("")) {

            File file = new File(imgPath);

            if (file.exists() && file.isFile()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri fileuri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileuri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                shareIntent.setType("image/*");
            }
        } else {
            shareIntent.setType("text/plain");
        }

        if (text != null && !text.equals("")) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(Intent.createChooser(shareIntent, getString(R.string.yh_title_share)));
    }

    public void SendEmail(String title, String mailTo, String content) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.yh_title_mail)));
    }

    public String GetKeyValueFromNativeCode(String key) {
        // Returns null for a key that was never set.
        return gameKeyValues.get(key);
    }

    public void SetKeyValue2NativeCode(String key, String value) {
        gameKeyValues.put(key, value);
    }

    /**
     * Returns "not found!" if the lookup throws, including when the app has no meta-data bundle. A
     * bundle without the name returns null instead.
     */
    public String GetMetaString(String name) {
        String value = "not found!";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(name);
        } catch (Exception e) {
        }
        return value;
    }

    public void SendMessageToUnity(String method, String jdata) {
        // Unity delivers this only if a GameObject with exactly this name exists in the loaded
        // scene.
        UnityPlayer.UnitySendMessage("__yhapplication__", method, jdata);
    }

    /**
     * Hashes ANDROID_ID with MD5 into 32 lowercase hex characters. Any exception, such as a null
     * id, gives an empty string.
     */
    public String GetUDID() {
        try {
            String android_id = Settings.System.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(android_id.getBytes("UTF-8"));
            byte[] digestBytes = messageDigest.digest();

            StringBuilder sb = new StringBuilder(2 * digestBytes.length);
            for (byte byteVal : digestBytes) {
                // The mask maps the signed byte into 0..255 and the padding keeps two characters
                // per byte: -1 becomes 255 and then "ff", 10 becomes "0a".
                int i = byteVal & 0xff;
                if (i < 0x10)
                    sb.append("0");
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String GetTag() {
        return YHConfigJson.getInstance(this).getTag();
    }

    public String GetClipBoardStr() {
        ClipboardManager clip = (ClipboardManager) mUnityPlayer.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip != null) {
            ClipData data = clip.getPrimaryClip();
            // Only the first clip item is read; a missing clip or an item with no text gives "".
            if (data != null && data.getItemCount() > 0) {
                ClipData.Item item = data.getItemAt(0);
                if (item != null && item.getText() != null) {
                    return item.getText().toString();
                }
            }

        }

        return "";
    }

    public void SetClipBoardStr(String data) {
        ClipboardManager cmb = (ClipboardManager) mUnityPlayer.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, data));
    }

    public int GetRemianMemory() {
        ActivityManager am = (ActivityManager) mUnityPlayer.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // availMem is in bytes and is truncated to whole MiB: 3,221,225,472 bytes become 3072.
        return (int) (memoryInfo.availMem / 1024 / 1024);
    }

    /**
     * An empty or "null" fileName falls back to "shareLocalConfig". Content that is not a Float,
     * Integer, String or Boolean writes nothing. commit() writes synchronously and its boolean
     * result is ignored.
     */
    public <T> void setUserLocalData(String fileName, String key, T content) {
        String file = "shareLocalConfig";
        if (!fileName.equals("") && !fileName.equals("null")) {
            file = fileName;
        }
        SharedPreferences sp = getSharedPreferences(file, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (content instanceof Float) {
            edit.putFloat(key, (Float) content);
        } else if (content instanceof Integer) {
            edit.putInt(key, (Integer) content);
        } else if (content instanceof String) {
            edit.putString(key, (String) content);
        } else if (content instanceof Boolean) {
            edit.putBoolean(key, (Boolean) content);
        }
        edit.commit();
    }

    public <T> void setUserLocalData(String key, T content) {
        setUserLocalData("shareLocalConfig", key, content);
    }

    public <T> T getUserLocalData(String fileName, String key, T defaultContent) {
        String file = "shareLocalConfig";
        if (!fileName.equals("") && !fileName.equals("null")) {
            file = fileName;
        }
        SharedPreferences read = this.getSharedPreferences(file, Activity.MODE_PRIVATE);
        if (read == null) {
            return defaultContent;
        }
        // The stored object is cast to T unchecked. If the stored type differs from the caller's,
        // for example Integer 5 read with a String default, the ClassCastException appears at the
        // caller's assignment, not here.
        Map<String, ?> map = read.getAll();
        Object target = map.get(key);
        if (target != null) {
            return (T) target;
        }
        return defaultContent;
    }

    public <T> T getUserLocalData(String key, T defaultContent) {
        return getUserLocalData("shareLocalConfig", key, defaultContent);
    }

    public void Withdraw(int wid, int wMoney) {
        Log.d(TAG, "WithDraw: ");
    }

    abstract public void DealRealNameVerified();

    public void GetRealNameVerifiedInfo() {
    }

    /**
     * These callbacks tell the game about results through fixed method names on the Unity object.
     */
    public void onWithdrawSucceed() {
        SendMessageToUnity("callback_withdrawSucceed", "");
    }

    public void onWithdrawFailed(String jsonInfo) {
        SendMessageToUnity("callback_withdrawFailed", jsonInfo);
    }

    public void onLoginSucceed(String jsonInfo) {
        SendMessageToUnity("callback_loginSucceed", jsonInfo);
    }

    public void onLoginFailed(String jsonInfo) {
        SendMessageToUnity("callback_loginFailed", jsonInfo);
    }

    public String GetDeviceInformation() {
        return YHCore.getInstance().getDeviceInfo(this).toString();
    }
}
