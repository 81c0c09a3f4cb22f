/*
 * Handles account login for a game app as a single shared instance: it keeps the app credentials,
 * the current login response and a debug switch, and talks to the account server over HTTP. init
 * must run first, because it stores appId, appKey and the Context that every request and the local
 * store need, and it reloads the last saved login response. quick first tries to validate the
 * saved token and falls back to creating an account. login and bindPhone open LoginActivity
 * screens, whose phone, SMS and bind actions call back into smsLogin, sendSms and binPhoneWeb.
 * Each successful login or update replaces loginResponse and writes it to local data, and
 * getHeader sends its token with later requests.
 */
package com.pririzo.loginlib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pririzo.core.YHCore;
import com.pririzo.core.tools.response.Result;
import com.pririzo.core.util.LocalData;
import com.pririzo.core.util.YHFactory;
import com.pririzo.loginlib.activity.LoginActivity;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.callback.YHWebCallback;
import com.pririzo.loginlib.callback.YHWebRealNameCallBack;
import com.pririzo.loginlib.callback.YHWebResultCallback;
import com.pririzo.loginlib.reqest.YHBaseRequest;
import com.pririzo.loginlib.reqest.YHBindPhoneRequest;
import com.pririzo.loginlib.reqest.YHLoginRequest;
import com.pririzo.loginlib.reqest.YHPhoneLoginRequest;
import com.pririzo.loginlib.reqest.YHRealConfigRequest;
import com.pririzo.loginlib.reqest.YHSmsRequest;
import com.pririzo.loginlib.reqest.YHTokenRequest;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.loginlib.response.YHLoginWebResult;
import com.pririzo.loginlib.response.YHRealConfigResponse;
import com.pririzo.tracklib.network.HTTPTools;
import com.pririzo.tracklib.network.HttpDataResponse;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class YHLogin {

    private static String TAG = "YHLogin";
    /**
     * When true, getBaseUrl returns the test server, unless the yh.server property is set.
     */
    private boolean debug = false;

    private Context context;

    private String appId;
    private String appKey;
    /**
     * Created lazily by getInstance, and the constructor is private, so all callers share this one
     * object.
     */
    private static YHLogin yhLogin;

    private static String BaseUrl = "https://app.sample-games.example";

    private static String BaseDebugUrl = "https://pub-test.sample-games.example";

    protected Activity activity;

    /**
     * Set by login; smsLogin reports a successful SMS login here rather than to the callback
     * passed to smsLogin.
     */
    protected YHLoginCallback callback;

    /**
     * Set by bindPhone; binPhoneWeb reports a successful bind here, and the bind view reports its
     * errors here.
     */
    protected YHLoginCallback bindPhoneCallback;

    /**
     * The current session. It is null until init loads a saved copy or a login succeeds, and
     * doHttp, smsLogin and realNameVerify replace it.
     */
    private YHLoginResponse loginResponse;

    /**
     * Only quick checks this flag; the other entry points do not.
     */
    private boolean isInit =false;

    private YHLogin() {

    }

    /**
     * Call before any request: appId and appKey go into every signed request, and loading the
     * saved response here lets quick reuse its token.
     */
    public void init(String appId, String appKey, Context context) {
        this.appId = appId;
        this.appKey = appKey;
        this.context = context;
        loadLoginResponse();
        isInit = true;
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public static synchronized YHLogin getInstance() {
        if (yhLogin == null) {
            yhLogin = new YHLogin();
        }
        return yhLogin;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Returns null until a login response exists.
     */
    public String getAccountId() {
        if (loginResponse != null) {
            return loginResponse.getUserId();
        }
        return null;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The activity is stored first, even when callback is null, and doHttp later passes it to the
     * real-name check. A null callback ends the call with no request.
     */
    public void quick(Activity activity, final YHLoginCallback callback) {
        this.activity = activity;
        if (callback == null)return;
        if (!isInit){
            callback.onError(new Exception("not call int function"));
            return;
        }
        // Any token failure, whether no saved token, a network error or a server rejection, leads
        // to onError below, which then creates an account and reports to the same callback.
        tokenLogin(new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse response) {
               callback.onSuccess(response);
            }

            @Override
            public void onError(Exception e) {
                YHLoginRequest request = new YHLoginRequest(appId, appKey, context);
                doHttp(request, getLoginUrl(), callback);
            }
        });
    }


    /**
     * Replies through the web callback only on failure, as a JSON string; success goes to
     * bindPhoneCallback instead. If signing throws, the error is printed and the request is still
     * posted.
     */
    public void binPhoneWeb(String phone,String code, final YHWebResultCallback callback) {
        YHBindPhoneRequest request = new YHBindPhoneRequest(appId,appKey,phone,code);
        try {
            request.create();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        HTTPTools.post(getBindUrl(),new Gson().toJson(request),getHeader(),new HttpDataResponse<Result<String>>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (callback != null){
                    JSONObject object = new JSONObject();
                    try {
                        // A network failure is reported to the page as {"code":-1,"msg":"server
                        // error"}.
                        object.put("code",-1);
                        object.put("msg","server error");
                        callback.onResult(object.toString());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Result<String> data) {
                if (data.isSuccess()){
                    Log.d(TAG,"bind success");
                    // Posted to the main looper, so closing LoginActivity and calling
                    // bindPhoneCallback run on the UI thread whatever thread HTTPTools calls back
                    // on.
                    Handler handler= new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoginActivity.finsh();
                            // This relies on loginResponse being set, which bindPhone checks
                            // before it opens the bind view.
                            loginResponse.setBind(true);
                            // mask the middle four digits of the phone number
                            String resultPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
                            // For example, 13812345678 is stored as 138****5678; input with no run
                            // of eleven digits is stored unchanged.
                            loginResponse.setPhone(resultPhone);
                            // Persisted so that the bound state and masked phone survive a restart
                            // through loadLoginResponse.
                            writeLoginResponse();
                            if (bindPhoneCallback != null){
                                bindPhoneCallback.onSuccess(loginResponse);
                            }
                        }
                    });
                }
                else if (callback != null) {
                    // The whole Result, with its server code and message, is passed to the page as
                    // Gson JSON.
                    callback.onResult(new Gson().toJson(data));
                }
            }
        });
    }

    /**
     * Requires a logged-in user who is not yet bound; otherwise it fails with "not login" or "user
     * is bind" and opens nothing.
     */
    public void bindPhone(Activity activity,final YHLoginCallback callback) {
        if (loginResponse == null) {
            if (callback != null) {
                callback.onError(new Exception("not login"));
            }
            return;
        } else {
            if (loginResponse.isBind()) {
                if (callback != null) {
                    callback.onError(new Exception("user is bind"));
                }
                return;
            }
        }

        bindPhoneCallback = callback;

        LoginActivity.showBindPhoneView(activity, new YHWebCallback() {
            @Override
            public void loginCallback(YHLoginResponse response) {

            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
                if (bindPhoneCallback != null) {
                    bindPhoneCallback.onError(e);
                }
            }
        });

    }


    /**
     * Shared by token validation and account creation. It signs the request and stops with onError
     * if signing fails. On success it replaces and persists loginResponse, notifies the caller and
     * then starts the real-name check. callback is called without a null check, so it must not be
     * null; quick returns early when it is.
     */
    private void doHttp(YHBaseRequest request, final String url, final YHLoginCallback callback) {

        try {
            request.create();
        } catch (NoSuchAlgorithmException e) {
            callback.onError(e);
            e.printStackTrace();
            return;
        }
        // The body is the Gson form of the request's fields as create() left them.
        String postBody = new Gson().toJson(request);
        YHFactory.getLogger().debug(url);

        HTTPTools.post(url, postBody, getHeader(), new HttpDataResponse<Result<YHLoginResponse>>() {
            @Override
            public void onError(Exception e) {
                callback.onError(e);
                Log.d(TAG, "onError local");
            }

            @Override
            public void onSuccess(Result<YHLoginResponse> data) {

                if (data.isSuccess()) {
                    loginResponse = data.getData();
                    writeLoginResponse();
                    callback.onSuccess(data.getData());
                    Log.d(TAG, "post");
                    // Uses the activity stored by the last quick call.
                    YHRealNameManager.getInstance().onLoginResponse(activity);
                } else {
                    // A server-side failure reaches the caller as an Exception carrying the
                    // server's message.
                    callback.onError(new Exception(data.getMsg()));
                    Log.d(TAG, "onSuccess local");
                }

            }
        });
    }


    /**
     * On success, closes LoginActivity, stores and persists the response and notifies the callback
     * stored by login. A server failure goes back to the page as JSON, and a network failure as
     * code -1.
     */
    public void smsLogin(String phone, String code, final YHWebResultCallback callback) {
        YHPhoneLoginRequest request = new YHPhoneLoginRequest(appId,appKey,phone,code);
        try {
            request.create();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        HTTPTools.post(getPhoneLoginUrl(),new Gson().toJson(request),getHeader(),new HttpDataResponse<Result<YHLoginResponse>>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (callback == null)return;
                JSONObject object = new JSONObject();
                try {
                    object.put("code",-1);
                    object.put("msg","server error");
                    callback.onResult(object.toString());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            @Override
            public void onSuccess(Result<YHLoginResponse> data) {
                if (data.isSuccess()){
                    LoginActivity.finsh();
                    getInstance().loginResponse = data.getData();
                    getInstance().writeLoginResponse();
                    if (YHLogin.this.callback != null){
                        YHLogin.this.callback.onSuccess(data.getData());
                    }
                }
                else if (callback != null) {
                    callback.onResult(new Gson().toJson(data));
                }
            }
        });
    }

    /**
     * Every server reply, success or not, is forwarded to handle as the JSON of the Result; only a
     * network failure produces the code -1 object.
     */
    public void sendSms(String phone,final YHLoginWebResult handle) {
        YHSmsRequest request = new YHSmsRequest(appId,appKey,phone);
        try {
            request.create();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        HTTPTools.post(getSmsUrl(),new Gson().toJson(request),getHeader(),new HttpDataResponse<Result<JsonObject>>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (handle != null) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code",-1);
                        object.put("msg","server error");
                        handle.onResult(object.toString());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }
            @Override
            public void onSuccess(Result<JsonObject> data) {
                Log.d(TAG,data.getMsg());
                if (handle != null){
                    handle.onResult(new Gson().toJson(data));
                }
            }
        });
    }

    /**
     * Each URL is built from getBaseUrl on every call, so a change to debug or yh.server applies
     * to the next request. For example, with debug false and no property, this is BaseUrl followed
     * by /api/game/v1/account/create.
     */
    protected String getLoginUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/account/create");
    }

    protected String getTokenUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/token/validate");
    }

    protected String getSmsUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/smscode/send");
    }

    protected String getPhoneLoginUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/account/smsLogin");
    }

    protected String getBindUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/account/bindPhone");
    }

    protected String getRealUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/account/realNameVerify");
    }

    protected String getRealConfigUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/config/realName");
    }

    /**
     * With no saved response, or when the core reports a random account, it fails with "no token"
     * and sends nothing, which makes quick fall back to account creation.
     */
    private void tokenLogin(YHLoginCallback callback) {
        if (loginResponse == null || YHCore.getInstance().isRandomAccount()) {
            if (callback != null) {
                callback.onError(new Exception("no token"));
            }
            return;
        }
        YHTokenRequest request = new YHTokenRequest(appId, appKey, loginResponse.getToken());
        doHttp(request, getTokenUrl(), callback);
    }

    public void login(final Activity activity, final YHLoginCallback callback) {

        // Stored before the view opens, because smsLogin later reports a successful SMS login
        // through this field.
        this.callback = callback;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread makes sure the login view is started on the UI thread.
                LoginActivity.showLoginView(activity, new YHWebCallback() {
                    @Override
                    public void loginCallback(YHLoginResponse response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void error(Exception e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
            }
        });


    }

    /**
     * Both fields and a logged-in user are required; otherwise the callback gets an error and
     * nothing is sent. The request is sent as plain JSON, and the user is identified by the token
     * header from getHeader.
     */
    public void realNameVerify(String name, String code, final YHLoginCallback callback) {

        if (name == null || code == null) {
            if (callback != null) {
                callback.onError(new Exception("name or code is null"));
            }
            return;
        }

        if (loginResponse == null) {
            if (callback != null) {
                callback.onError(new Exception("user not login"));
            }
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("idNumber",code);
            object.put("realName",name);
            HTTPTools.post(getRealUrl(), object.toString(), getHeader(), new HttpDataResponse<Result<YHLoginResponse>>() {
                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onSuccess(Result<YHLoginResponse> data) {
                    if (data.isSuccess()) {
                        Log.d(TAG, "bind success");
                        YHLoginResponse newResponse = data.getData();
                        // The returned response gets the old expiry and token before it replaces
                        // the session, so getHeader and later token logins keep using the current
                        // token.
                        newResponse.setExpire(loginResponse.getExpire());
                        newResponse.setToken(loginResponse.getToken());
                        loginResponse = newResponse;
                        writeLoginResponse();
                        if (callback != null) {
                            callback.onSuccess(loginResponse);
                        }
                    } else {
                        Log.e(TAG, data.getMsg());
                        if (callback != null) {
                            callback.onError(new Exception(data.getMsg()));
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, nothing is posted and the callback is never called.
            e.printStackTrace();
        }

    }


    /**
     * Fetches the real-name rules. It hands the callback either the config or an Exception with
     * the server message, and does nothing when the callback is null.
     */
    public void postRealNameConfig(final YHWebRealNameCallBack realNameCallBack) {

        YHRealConfigRequest request = new YHRealConfigRequest(appId, appKey);
        try {
            request.create();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        HTTPTools.post(getRealConfigUrl(), request, getHeader(), new HttpDataResponse<Result<YHRealConfigResponse>>() {
            @Override
            public void onError(Exception e) {
                if (realNameCallBack != null) {
                    realNameCallBack.onError(e);
                }
            }

            @Override
            public void onSuccess(Result<YHRealConfigResponse> data) {
                if (realNameCallBack != null) {
                    if (data.isSuccess()) {
                        YHRealConfigResponse realConfig = data.getData();
                        realNameCallBack.onSuccess(realConfig);
                    } else {
                        realNameCallBack.onError(new Exception(data.getMsg()));
                    }
                }
            }
        });
    }


    /**
     * A static shortcut for callers that don't hold the instance; it returns null when nobody is
     * logged in.
     */
    public static String token() {
        return getInstance().getToken();
    }

    public String getToken() {

        if (loginResponse != null) {
            return loginResponse.getToken();
        }
        return null;
    }

    /**
     * Precedence: the yh.server system property first, then the debug URL when debug is true, and
     * otherwise the release URL.
     */
    public String getBaseUrl() {
        // the yh.server setting points every YH server URL at another server, e.g. http://127.0.0.1:PORT
        if (System.getProperty("yh.server") != null) {
            return System.getProperty("yh.server");
        }
        if (debug) {
            return BaseDebugUrl;
        } else {
            return BaseUrl;
        }
    }

    private void writeLoginResponse() {
        // With no session this does nothing, so a null response never overwrites the stored copy.
        if (loginResponse == null)return;
        LocalData.setUserLocalData(context,"userInfo","loginResponse",new Gson().toJson(loginResponse));
    }

    /**
     * When nothing is stored, or the stored JSON fails to parse, loginResponse keeps its current
     * value.
     */
    private void loadLoginResponse() {
        String data = LocalData.getUserLocalData(context, "userInfo", "loginResponse", null);
        if (data == null)return;
        try {
            loginResponse = new Gson().fromJson(data,YHLoginResponse.class);
        } catch (Exception e) {
            Log.d(TAG, "loadLoginResponse: load is null");
        }
    }

    public YHLoginResponse getLoginResponse() {
       return loginResponse;
    }

    /**
     * Builds a new map on each call. It holds a "token" entry only while a login response with a
     * token exists, and is empty otherwise.
     */
    public Map<String, String> getHeader() {

        Map<String, String> map = new HashMap<>();

        if (getToken() != null) {
            map.put("token", getToken());
        }

        return map;
    }
}
