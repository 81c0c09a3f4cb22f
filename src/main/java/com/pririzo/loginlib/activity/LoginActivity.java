/*
 * Hosts a bridged web view that shows either a bundled login page or a bind-phone page and relays
 * the page's requests for SMS codes, SMS login and phone binding to YHLogin. showLoginView and
 * showBindPhoneView store the caller's callback and a mode in static fields, then start the
 * activity; onCreate reads the mode to load the page and register the matching bridge handlers.
 * The static isRun flag lets only one instance run at a time, and a second request fails its
 * callback with "is running". An instance closes either through the close button or back key,
 * which report "user cancel", or through the static finsh, which resets the shared state on the UI
 * thread.
 */
package com.pririzo.loginlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pririzo.jsbridge.BridgeHandler;
import com.pririzo.jsbridge.BridgeWebView;
import com.pririzo.jsbridge.CallBackFunction;
import com.pririzo.jsbridge.DefaultHandler;
import com.pririzo.loginlib.R;
import com.pririzo.loginlib.YHLogin;
import com.pririzo.loginlib.callback.YHWebCallback;
import com.pririzo.loginlib.callback.YHWebResultCallback;
import com.pririzo.loginlib.response.YHLoginWebResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录框展示
 */
public class LoginActivity extends Activity {

    /**
     * Instance currently shown; finsh closes it and the close button clears it.
     */
    private static Activity current;
    BridgeWebView webView;

    /**
     * Caller's callback; here it is only told about a user cancel or a bindPhone failure, and it
     * is cleared after a cancel.
     */
    private static YHWebCallback webCallback;
    private static boolean isRun = false;
    /**
     * 1 means login page, 2 means bind-phone page, -1 means none; it is set before startActivity
     * because onCreate reads it.
     */
    private static int state = -1;

    Activity mThisActivity;
    Button close_Button;


    /**
     * Refuses with an error when an instance is already running; otherwise claims the slot,
     * records the callback and mode 1, then starts the activity.
     */
    public static void showLoginView(Activity activity, YHWebCallback callback) {
        if (isRun) {
            if (callback != null) {
                callback.error(new Exception("is running"));
            }
            return;
        }
        isRun = true;
        webCallback = callback;
        state = 1;
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);

    }

    /**
     * Same as showLoginView but with mode 2, which loads the bind-phone page.
     */
    public static void showBindPhoneView(Activity activity, YHWebCallback callback) {
        if (isRun) {
            if (callback != null) {
                callback.error(new Exception("is running"));
            }
            return;
        }
        isRun = true;
        webCallback = callback;
        state = 2;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        current = this;
        mThisActivity = this;
        webView = findViewById(R.id.login_web);

        close_Button = findViewById(R.id.close_button);
        // Reports the cancel once and nulls the callback so it cannot be reported twice, then
        // frees isRun and current so a new show call is accepted; state is left as is and is
        // overwritten by the next show call.
        close_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webCallback != null) {
                    webCallback.error(new Exception("user cancel"));
                    webCallback = null;
                }
                isRun = false;
                current = null;
                finish();
            }
        });

        // Any other state loads no page and registers no handlers.
        if (state == 1) {
            showLogin();
        } else if (state == 2) {
            showBindPhone();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the close handler so it cancels in the same way.
        close_Button.performClick();
    }

    /**
     * The page sends JSON with a phoneNumber key; the result string is handed back to the page's
     * callback inside runOnUiThread. Bad JSON or a missing key only prints a stack trace, and the
     * page gets no answer.
     */
    protected void registerSms() {
        webView.registerHandler("sendSms", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String phoneNumber = object.getString("phoneNumber");
                    YHLogin.getInstance().sendSms(phoneNumber, new YHLoginWebResult() {
                        @Override
                        public void onResult(String loginWebResult) {
                            if (function != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        function.onCallBack(loginWebResult);
                                    }
                                });
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Expects phoneNumber and code keys; unlike the other handlers, any exception here is also
     * passed to the caller's callback.
     */
    protected void registerBindPhone() {
        webView.registerHandler("bindPhone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String phoneNumber = object.getString("phoneNumber");
                    String smsCode = object.getString("code");
                    YHLogin.getInstance().binPhoneWeb(phoneNumber, smsCode, new YHWebResultCallback() {
                        @Override
                        public void onResult(final String result) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (function != null) {
                                        function.onCallBack(result);
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webCallback != null) {
                        webCallback.error(e);
                    }
                }

            }
        });
    }

    /**
     * Expects phoneNumber and code keys; the login result string goes back to the page inside
     * runOnUiThread, and JSON errors are only printed.
     */
    protected void registerSmsLogin() {
        webView.registerHandler("smsLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String phoneNumber = object.getString("phoneNumber");
                    String smsCode = object.getString("code");
                    YHLogin.getInstance().smsLogin(phoneNumber, smsCode, new YHWebResultCallback() {
                        @Override
                        public void onResult(final String result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (function != null) {
                                        function.onCallBack(result);
                                    }
                                }
                            });

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bind-phone page gets the sendSms and bindPhone handlers.
     */
    void showBindPhone() {
        webView.loadUrl("file:///android_asset/h5_login/bind_phone.html");
        webView.setDefaultHandler(new DefaultHandler());
        registerSms();
        registerBindPhone();
    }

    /**
     * Login page gets the smsLogin and sendSms handlers.
     */
    void showLogin() {
        webView.loadUrl("file:///android_asset/h5_login/index.html");
        webView.setDefaultHandler(new DefaultHandler());
        registerSmsLogin();
        registerSms();
    }

    /**
     * 关闭界面
     */
    public static void finsh() {
        if (current != null) {
            current.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    current.finish();
                    current = null;
                    isRun = false;
                    state = -1;
                }
            });
        }
    }

}
