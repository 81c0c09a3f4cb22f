// Stand-in for a channel's billing module (no billing service can be had here), named in yhconfig.json's
// paymentConfig like one. It answers unpaid: each purchase fails and is logged with the product and the app
// id of its config. Only a test's own call to setPaid(true) makes purchases succeed; a paid purchase is
// reported to Adjust through YHAdjustTrack.trackPurchase, the hook the code keeps for payment modules.
package com.pririzo.stub;

import android.util.Log;

import com.pririzo.adjust.YHAdjustTrack;
import com.pririzo.baseservice.YHBasePayment;

public class YHStubPayment extends YHBasePayment {

    private static String TAG = "YH-YHStubPayment";
    private static boolean paid = false;

    private String products;

    /** For tests only: whether purchases are paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    public void RequestBuy(String productId) {
        if (!paid) {
            Log.d(TAG, "RequestBuy: 购买失败，未支付 product=" + productId + " appId=" + basePaymentConfig.getAppId());
            return;
        }
        String orderId = "stub_" + System.currentTimeMillis();
        Log.d(TAG, "RequestBuy: 购买成功 product=" + productId + " appId=" + basePaymentConfig.getAppId() + " order=" + orderId);
        if (YHAdjustTrack.getInstance() != null) {
            YHAdjustTrack.getInstance().trackPurchase(0, "CNY", orderId);
        }
    }

    @Override
    public void SyncNetIapProducts(String jsonstring) {
        products = jsonstring;
        Log.d(TAG, "SyncNetIapProducts: " + products);
    }

    @Override
    public void ShowAdDebugger() {
        Log.d(TAG, "ShowAdDebugger: appId=" + basePaymentConfig.getAppId() + " paid=" + paid + " products=" + products);
    }
}
