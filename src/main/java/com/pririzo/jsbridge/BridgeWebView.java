/*
 * WebView that enables JavaScript and exposes itself to the page as YHBridge. Calls in both
 * directions are matched by callback ids: page ids are echoed back through YHBridgeResponse, and
 * native ids wait in responseCallbacks until the page answers. Interface calls and every script
 * evaluation are posted to the view's thread.
 */
package com.pririzo.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 页面与原生之间的桥：页面通过 JavaScript 接口 YHBridge.callHandler(name, data, callbackId) 调用原生 handler，
 * handler 的应答回到页面的 YHBridgeResponse(callbackId, data)；原生的 send 调用页面的 YHBridgeReceive(data, callbackId)，
 * 页面以 YHBridge.response(callbackId, data) 应答
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    private static String TAG = "YH-BridgeWebView";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Native callbacks waiting for the page's answer, keyed by the ids that send creates; each
     * entry is removed when answered.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    /**
     * Counter for native callback ids; the first send with a callback uses native_1, the next
     * native_2.
     */
    private long uniqueId = 0;

    @SuppressLint("SetJavaScriptEnabled")
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "YHBridge");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    @JavascriptInterface
    public void callHandler(String handlerName, String data, String callbackId) {
        // JavaScript interface methods run on a WebView background thread, so handler work is
        // posted to the view's thread.
        post(() -> {
            // An unregistered name falls to defaultHandler, which answers with code -1 unless it
            // has been replaced.
            BridgeHandler handler = messageHandlers.containsKey(handlerName) ? messageHandlers.get(handlerName) : defaultHandler;
            Log.d(TAG, "callHandler: " + handlerName);
            handler.handler(data, responseData -> callJs("YHBridgeResponse", callbackId, responseData));
        });
    }

    @JavascriptInterface
    public void response(String callbackId, String data) {
        post(() -> {
            // remove makes each callback fire at most once; an unknown or repeated id is ignored.
            CallBackFunction function = responseCallbacks.remove(callbackId);
            if (function != null) {
                function.onCallBack(data);
            }
        });
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        // Without a callback the page receives null as callbackId, so there is nothing for it to
        // answer.
        String callbackId = null;
        if (responseCallback != null) {
            callbackId = "native_" + (++uniqueId);
            responseCallbacks.put(callbackId, responseCallback);
        }
        callJs("YHBridgeReceive", data, callbackId);
    }

    private void callJs(String function, String first, String second) {
        // quote escapes and wraps each string, so callJs("YHBridgeReceive", "hi", null) builds
        // window.YHBridgeReceive("hi",null);.
        String script = "window." + function + "(" + JSONObject.quote(first) + "," + (second == null ? "null" : JSONObject.quote(second)) + ");";
        post(() -> evaluateJavascript(script, null));
    }
}
