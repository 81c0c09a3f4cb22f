/*
 * Base for signed API requests. Subclasses add fields and list, in params(), which of them are
 * signed. create() resets the timestamp, serializes the object with Gson, joins the listed values
 * in sorted name order, appends appKey and stores the SHA-1 hex digest in sign. Set every field
 * before calling create(), and call it before the request is sent, because the signature only
 * covers values present at that moment.
 */
package com.pririzo.loginlib.reqest;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pririzo.core.util.YHFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public abstract class YHBaseRequest {

    protected String app;

    /**
     * Transient, so Gson leaves it out of the serialized request; it enters only as the trailing
     * suffix of the signed text.
     */
    protected transient String appKey;

    /**
     * Unix time in seconds: milliseconds divided by 1000.
     */
    protected Long timestamp;

    protected String sign;

    public YHBaseRequest(String app, String appKey) {
        this.app = app;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.appKey = appKey;
    }

    /**
     * Names must match the JSON keys Gson produces, which here are the plain field names; a name
     * that matches no key adds nothing to the signature.
     */
    protected abstract String[] params();

    protected String sha1(String content) throws NoSuchAlgorithmException {
        Log.d("sha1", "signing " + content.length() + " chars");
        YHFactory.getLogger().debug("sha1 signing " + content.length() + " chars");
        // In the standard Java provider, "SHA" is an alias for SHA-1, which gives a 20-byte
        // digest.
        MessageDigest sha1 = MessageDigest.getInstance("SHA");
        StringBuilder stringBuilder = new StringBuilder();
        // getBytes uses the platform default charset, and %02x turns each byte into two lowercase
        // hex digits, so the result is always 40 characters.
        for (byte b : sha1.digest(content.getBytes())) {
            stringBuilder.append(String.format("%02x", b));
        }
        return stringBuilder.toString();
    }

    public void create() throws NoSuchAlgorithmException {
        // Refreshed here so the signature carries the signing time, not the construction time.
        this.timestamp = System.currentTimeMillis() / 1000;

        StringBuilder data = new StringBuilder();
        Gson gson = new Gson();
        // Includes subclass fields. Gson omits null fields by default, so a null value is neither
        // serialized nor signed.
        JsonObject tree = gson.toJsonTree(this).getAsJsonObject();
        YHFactory.getLogger().debug("json object " + tree);
        String[] params = params();
        // Sorts by plain String order, so the order in which a subclass lists the names does not
        // matter.
        Arrays.sort(params);
        for (String key : params) {
            if (tree.has(key)) {
                // Values are concatenated with no separator; the numeric timestamp becomes its
                // decimal text.
                data.append(tree.get(key).getAsString());
            }
        }
        // If appKey is null, StringBuilder appends the text "null".
        data.append(appKey);
        this.sign = sha1(data.toString());
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * create() overwrites any value set here.
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * create() overwrites any value set here.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
