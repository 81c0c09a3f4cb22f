/*
 * Holds three persisted user flags as a lazily loaded singleton, stored as JSON under the
 * yh_userdata key in local user data. The setters only change memory, so writeData has to be
 * called to save them.
 */
package com.pririzo;

import android.util.Log;

import com.google.gson.Gson;

public class YHUserData {
    static String TAG = "YH-YHUserData";

    private static YHUserData yhUserData;
    private static Gson gson = new Gson();


    boolean firstOpen = true;
    boolean agreement = false;
    boolean noAds = false;

    public static YHUserData getInstance(){
        if(yhUserData==null){
            loadData();
        }
        return yhUserData;
    }

    public static void loadData(){
        String json = AppActivity.appActivity().getUserLocalData("yh_userdata","");
        if (!json.isEmpty()) {
            try {
                // A parse failure is logged and leaves the instance null, so the defaults below
                // are used.
                yhUserData = gson.fromJson(json, YHUserData.class);
            }catch (Exception e){
                Log.d(TAG, "loadData: "+e.getMessage());
            }
        }else{
            Log.d(TAG, "loadData: null");
        }
        // Defaults are firstOpen true, agreement false and noAds false.
        if(yhUserData==null) yhUserData = new YHUserData();
    }

    public void writeData(){
        // Serializes the shared instance; Gson skips static fields such as gson and TAG.
        String json = gson.toJson(yhUserData);
        AppActivity.appActivity().setUserLocalData("yh_userdata",json);
    }


    public boolean isFirstOpen() {
        return firstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public void setAgreement(boolean agree) {
        this.agreement = agree;
    }


    public boolean isNoAds() {
        return noAds;
    }

    public void setNoAds(boolean noAds) {
        this.noAds = noAds;
    }

}
