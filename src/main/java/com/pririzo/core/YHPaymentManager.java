/*
 * Wraps at most one payment service, named by className in the payment config. onCreate parses the
 * config, loads and initialises that service, and registers it in the list returned by
 * commonInterfaces. Purchase, login, SDK-init and debugger calls are then forwarded to it, and
 * each does nothing when no service was loaded.
 */
package com.pririzo.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pririzo.baseservice.YHBasePayment;
import com.pririzo.baseservice.YHBaseService;
import com.pririzo.interfaces.YHCommonInterface;
import com.pririzo.interfaces.YHPaymentInterface;

import java.util.ArrayList;
import java.util.List;

public class YHPaymentManager extends YHBaseService implements YHPaymentInterface {

    static String TAG = "YH-YHPaymentManager";
    private String className = null;
    private JsonElement paymentConfig = null;
    // 默认关闭
    boolean open = false;

    YHPaymentInterface paymentService ;

    private List<YHCommonInterface> paymentServices ;

    /**
     * The list is recreated on each onCreate. The loaded service must extend YHBasePayment,
     * because it is cast for initServiceConfig. It receives the "config" element, which is null
     * when that key is absent.
     */
    @Override
    public void onCreate(Activity act, Bundle bundle, JsonElement paymentConfig) {
        super.onCreate(act, bundle, paymentConfig);
        paymentServices = new ArrayList<>();

        loadConfig(paymentConfig);
        Log.d(TAG, "onCreate: open " + open);
        Log.d(TAG, "onCreate: paymentService " + (paymentService != null));

        if (open && paymentService != null) {
            ((YHBasePayment) paymentService).initServiceConfig(paymentService.getClass().getName(), this.paymentConfig);
            paymentService.onCreate(act, bundle, this.paymentConfig);
            paymentServices.add(paymentService);
        }
    }


    @Override
    public void onLogin(Activity act) {
        if (paymentService != null)
            paymentService.onLogin(act);
    }

    @Override
    public void onSDKInit(Activity act) {
        if (paymentService != null)
            paymentService.onSDKInit(act);
        
    }

    @Override
    protected List<YHCommonInterface> commonInterfaces() {
        return paymentServices;
    }

    @Override
    public void ShowAdDebugger() {
        if (paymentService != null)
            paymentService.ShowAdDebugger();
    }

    @Override
    public void RequestBuy(String str) {
        if (paymentService != null)
            paymentService.RequestBuy(str);
    }

    @Override
    public void SyncNetIapProducts(String str) {
        if (paymentService != null)
            paymentService.SyncNetIapProducts(str);
    }


    /**
     * jsonConfig must be a JSON object. Without className nothing loads. An "open" value that is
     * false, or that getAsBoolean rejects, also stops loading, while a missing "open" counts as
     * enabled. For example, {"className":"X"} loads X, but {"className":"X","open":false} returns
     * first. open becomes true only when loadService returns a service.
     */
    protected void loadConfig(JsonElement jsonConfig) {
        // get className
        // get config
        // get open
        // 检查是否打开了支付功能，必然得有className

        JsonObject obj = jsonConfig.getAsJsonObject();
        if (!obj.has("className")) {
            open = false;
            return;
        }
        if (obj.has("open")) {
            try {
                if (!obj.get("open").getAsBoolean()) {
                    // 如果没有打开 则不进行初始化
                    open = false;
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "loadConfig: " + e.getMessage());
                open = false;
                return;
            }

        }
        paymentConfig = obj.get("config");
        className = obj.get("className").getAsString();
        paymentService = loadService(className, YHPaymentInterface.class);
        if (paymentService != null) {
            open = true;
        }
    }
}
