/*
 * A debug panel shown over the host activity lets a tester trigger banner, rewarded, interstitial
 * and native ads, a purchase, login, rating and a test email, and mirrors log lines into an
 * on-screen text view. launch inflates the panel into the activity's frame layout the first time
 * and afterwards only makes it visible again; button 13 hides it. All state is static, so it is
 * shared across callers. addLog writes to the panel only after the first launch has run
 * initUIEvent and bound logText.
 */
package com.pririzo.debug;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pririzo.AppActivity;
import com.pririzo.activity.R;

public class DebugDialog {

    static AppActivity inActivity;
    static TextView    logText;
    static EditText    productIdEditText;
    static View        mView;


    /**
     * Posts its work to the UI thread because it inflates or changes views, so it may be called
     * from any thread.
     */
    public static void launch(final Activity activity) {


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Reuse path: the views already exist, so only the frame is made visible again.
                // The activity passed on later calls is ignored, and inActivity keeps the first
                // one.
                if (mView != null) {
                    View v = mView.findViewById(R.id.yh_debug_frame);
                    v.setVisibility(View.VISIBLE);

                } else {
                    // The activity must be an AppActivity, because the buttons call its ad,
                    // purchase and login methods.
                    DebugDialog.inActivity = (AppActivity) activity;
                    // With a non-null parent, inflate attaches the layout and returns the parent,
                    // so mView is the frame layout and later lookups search inside it.
                    mView = inActivity.getLayoutInflater().inflate(R.layout.debug_dialog, inActivity.frameLayout());
                    DebugDialog.initUIEvent(mView);
                }
            }
        });
    }

    /**
     * Always writes to logcat at debug level. Once logText is bound, it also appends a new line of
     * the form "tag: msg" to the panel.
     */
    public static void addLog(String tag, String msg) {
        if (logText == null) {
            Log.d(tag, msg);
        } else {
            Log.d(tag, msg);
            logText.append("\n" + tag + ": " + msg);
        }
    }

    /**
     * Looks everything up through mView, so it must run after launch has assigned mView.
     */
    static void initUIEvent(View view) {
        logText = mView.findViewById(R.id.yh_debug_Text_log);
        productIdEditText = mView.findViewById(R.id.yh_debug_InputText_product);
        mView.findViewById(R.id.yh_debug_Button1).setOnClickListener(view1 -> inActivity.ShowBanner(false, "Banner"));
        mView.findViewById(R.id.yh_debug_Button2).setOnClickListener(view1 -> {
            // Each ad button first checks availability for its fixed tag. If the ad is not ready,
            // it logs a "not ready" message to the panel instead of showing the ad.
            if (inActivity.IsIncentivizedAdAvailableForTag("Incentivized")) {
                inActivity.ShowIncentivizedAdForTag("Incentivized");
            } else {
                addLog("DebugDialog", "激励广告未准备好！");
            }
        });
        mView.findViewById(R.id.yh_debug_Button3).setOnClickListener(view1 -> {
            if (inActivity.IsInterstitialAdAvailableForTag("Interstitial")) {
                inActivity.ShowInterstitialAdForTag("Interstitial");
            } else {
                addLog("DebugDialog", "插页广告未准备好！");
            }

        });

        mView.findViewById(R.id.yh_debug_Button4).setOnClickListener(view12 -> {
            if (inActivity.IsNativeAdReady()) {
                // The native ad is shown with tag "NativeAd" and alignment 0.
                inActivity.ShowNativeAd("NativeAd", 0);
            } else {
                addLog("DebugDialog", "原生广告未准备好！");
            }

        });
        mView.findViewById(R.id.yh_debug_Button5).setOnClickListener(view1 -> {
            String productId = productIdEditText.getText().toString();
            // An empty product field sends no purchase request.
            if (!productId.equals("")) {
                inActivity.RequestBuy(productId);
            }
        });
        mView.findViewById(R.id.yh_debug_Button6).setOnClickListener(view1 -> {
        });
        mView.findViewById(R.id.yh_debug_Button7).setOnClickListener(view1 -> inActivity.Login());

        mView.findViewById(R.id.yh_debug_Button8).setOnClickListener(view1 -> inActivity.RateByUrl());
        mView.findViewById(R.id.yh_debug_Button9).setOnClickListener(view1 -> {
        });
        mView.findViewById(R.id.yh_debug_Button10).setOnClickListener(view1 -> inActivity.SendEmail("测试", "test@xx.com", "测试邮件【内容】"));

        mView.findViewById(R.id.yh_debug_Button11).setOnClickListener(v -> {
        });
        mView.findViewById(R.id.yh_debug_Button12).setOnClickListener(view1 -> {
        });

        mView.findViewById(R.id.yh_debug_Button13).setOnClickListener(view1 -> {
            // Hides the frame rather than removing it, so launch can show it again without
            // inflating it a second time.
            if (mView != null) {
                inActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View v = mView.findViewById(R.id.yh_debug_frame);
                        v.setVisibility(View.GONE);
                    }
                });

            }
        });


    }
}
