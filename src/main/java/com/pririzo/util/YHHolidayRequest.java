/*
 * Request body holding an app name, a year, a Unix timestamp in seconds and a signature. create
 * stamps the current time. Sign reads the fields back through Gson, concatenates the values named
 * by params in sorted name order, and hashes the result with SHA-1 into lowercase hex. Subclasses
 * can override params to change which fields go into the signature.
 */
package com.pririzo.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class YHHolidayRequest {

    protected String app;
    protected String year;

    protected Long timestamp;
    protected String sign;

    public YHHolidayRequest(String app, String year){
        this.app = app;
        this.year = year;
    }

    public void create() throws NoSuchAlgorithmException {
        // Converts milliseconds to whole seconds; for example, 1700000000123 becomes 1700000000.
        timestamp = System.currentTimeMillis()/1000;
        sign = "xxx" ;
    }

    protected String sha1(String str) throws NoSuchAlgorithmException {
        Log.d("sha1",str);
        // "SHA" is the JCA alias for SHA-1, giving 20 bytes and therefore 40 hex characters.
        MessageDigest sha1 = MessageDigest.getInstance("SHA");
        byte[] digest = sha1.digest(str.getBytes());
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps leading zeros and maps negative bytes to their unsigned value; for
            // example, 0x0a prints as 0a and -1 prints as ff.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    protected void Sign() throws NoSuchAlgorithmException {

        StringBuilder sb = new StringBuilder();

        Gson gson = new Gson();

        // Fields are read through Gson, so a subclass's extra fields are included, and a null
        // field is left out of the tree and skipped below.
        JsonObject tree = gson.toJsonTree(this).getAsJsonObject();

        String [] paramNames = params();
        // Sorting makes the concatenation order independent of the order params lists the names.
        // With the defaults, app "demo" and timestamp 1700000000 hash the string demo1700000000.
        Arrays.sort(paramNames);

        for (String p : paramNames) {
            if (tree.has(p)) sb.append(tree.get(p).getAsString());
        }

        sign = sha1(sb.toString());

    }

    /**
     * Names of the fields that enter the signature; year and sign are not included.
     */
    protected String[] params() {
        return new String[]{"app", "timestamp",};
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
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getYear() {
        return year;
    }
    public void setYear(String year) {
        this.year = year;
    }
}
