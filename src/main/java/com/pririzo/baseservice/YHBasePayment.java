/*
 * Concrete base for payment services that loads a BasePaymentConfig from the service's JSON and
 * otherwise does nothing. Purchases, product sync and the ad debugger are empty, and
 * commonInterfaces returns null so inherited lifecycle forwarding is skipped.
 */
package com.pririzo.baseservice;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonElement;
import com.pririzo.config.BasePaymentConfig;
import com.pririzo.interfaces.YHCommonInterface;
import com.pririzo.interfaces.YHPaymentInterface;
import com.pririzo.util.YHConfigManager;

import java.util.List;

/**
 * 支付 sdk 的基类
 */
public class YHBasePayment extends YHBaseService implements YHPaymentInterface {


    protected BasePaymentConfig basePaymentConfig;

    @Override
    public void onCreate(Activity activity, Bundle saveInstance, JsonElement jsonElement) {
        super.onCreate(activity, saveInstance, jsonElement);

    }

    @Override
    public void initServiceConfig(String serviceTag, JsonElement jsonElement) {
        super.initServiceConfig(serviceTag, jsonElement);
        Log.d("BasePaymentConfig", "initServiceConfig: " + serviceTag);
        // super runs first, though YHBaseService.initServiceConfig is itself empty;
        // basePaymentConfig stays null until this call.
        this.basePaymentConfig = YHConfigManager.getInstance().loadServiceConfig(serviceTag, jsonElement, BasePaymentConfig.class);
    }

    /**
     * A subclass must override this for a purchase request to have any effect.
     */
    @Override
    public void RequestBuy(String productId) {

    }

    @Override
    public void ShowAdDebugger() {

    }

    @Override
    protected List<YHCommonInterface> commonInterfaces() {
        return null;
    }

    @Override
    public void SyncNetIapProducts(String jsonstring) {

    }

}
