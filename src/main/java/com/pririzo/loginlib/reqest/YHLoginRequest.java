/*
 * Builds a signed login request that identifies the device. In random-account mode, the
 * constructor fills imei and aid with fresh random UUIDs. Otherwise it reads the IMEI lookup map
 * and the Android ID, and uses empty strings where either is missing. mac ends up empty in both
 * branches. create(), inherited from the base class, then signs app, os, imei, aid, mac and
 * timestamp.
 */
package com.pririzo.loginlib.reqest;

import android.content.Context;

import com.pririzo.core.YHCore;
import com.pririzo.core.device.Reflection;
import com.pririzo.core.util.Utils;
import com.pririzo.core.util.YHFactory;

import java.util.Map;
import java.util.UUID;

public class YHLoginRequest extends YHBaseRequest {
    protected String os = "Android";
    protected String imei;
    protected String aid;
    protected String mac;


    public YHLoginRequest(String appId, String appKey,Context context) {
        super(appId, appKey);

        Map<String, String> data = Reflection.getImeiParameters(context, YHFactory.getLogger());
        if (data == null) {
            this.imei = "";
        }
        if (YHCore.getInstance().isRandomAccount()) {

            // A new UUID is drawn on every construction, so each login request in this mode
            // reports different identifiers.
            this.imei = UUID.randomUUID().toString();
            this.aid = UUID.randomUUID().toString();
            this.mac = "";
        } else {

            // Covers both a null map and a map without an "imei" entry.
            if (data != null && data.get("imei") != null){
                this.imei = data.get("imei");
            }else {
                this.imei = "";
            }
            this.aid = Utils.getAndroidId(context);
            // An empty string keeps the field in the JSON and in the signed text; a null would
            // drop it from both.
            if (this.aid == null) {
                this.aid = "";
            }

            // the MAC address is queried but never sent
            Utils.getMacAddress(context);
            this.mac = "";
        }

    }

    @Override
    public String[] params() {
        // After sorting, the signed order is aid, app, imei, mac, os, timestamp.
        return new String[]{"app", "os", "imei", "aid", "mac", "timestamp"};
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
