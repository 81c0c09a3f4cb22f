/*
 * Enforces real-name and play-time rules for the logged-in user through one shared instance.
 * doPostRealVerify fetches the server's real-name config, caches it and passes it to
 * runRealNameOperation; if the fetch fails, it uses the cached config or built-in defaults.
 * runRealNameOperation either stops checking, opens the verification screen, shows an exit dialog,
 * or schedules another check through a one-shot Timer. verifyHeartEvent cancels any earlier timer
 * before it starts a new one. isAllowPlay reads a weekly schedule string in half-hour slots.
 */
package com.pririzo.loginlib;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.pririzo.core.util.LocalData;
import com.pririzo.loginlib.activity.RealNameActivity;
import com.pririzo.loginlib.activity.YHRealNameExitDialog;
import com.pririzo.loginlib.callback.YHWebRealNameCallBack;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.loginlib.response.YHRealConfigResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class YHRealName {

    private static String TAG = "YHLogin-RealName";
    private static YHRealName yhRealName;

    private YHRealName() {
        super();
    }

    public static synchronized YHRealName getInstance() {
        if (yhRealName == null) {
            yhRealName = new YHRealName();
        }
        return yhRealName;
    }

    /**
     * Delay in seconds before the next check while the config is closed; it is set back to 60
     * after each successful config fetch.
     */
    int heartRetime = 60;

    /**
     * At most one pending check at a time: verifyHeartEvent and doPostRealVerify call heartCancel
     * before scheduling.
     */
    private Timer heartTimer;

    /**
     * The first check for an unverified user opens RealNameActivity; later checks apply the force
     * and schedule rules instead. Nothing in this class sets it back to true.
     */
    private boolean isShowRealUI = true;

    /**
     * The default schedule for both minors and unverified users when no config is cached.
     * isAllowPlay reads it as seven rows of 48 characters.
     */
    String defTimeString = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000011000000000000000000000000000000000000000000000011000000000000000000000000000000000000000000000011000000";

    /**
     * The pending timer is cancelled first, so an onResume call and a timer firing do not leave
     * two checks queued. A fetched config is cached and used; on error, the cached or default
     * config is used.
     */
    public void doPostRealVerify(Activity activity) {
        Log.d(TAG, "doRealVerify: ");
        activity.runOnUiThread(()->{
            heartCancel();
            if (YHLogin.getInstance().getLoginResponse() == null) {
                Log.d(TAG, "doRealVerify: 登录信息为 null");
                return;
            }
            YHLogin.getInstance().postRealNameConfig(new YHWebRealNameCallBack(){
                @Override
                public void onSuccess(YHRealConfigResponse realConfig) {
                    setLocalRealConfig(activity, realConfig);
                    heartRetime = 60;
                    runRealNameOperation(activity, YHLogin.getInstance().getLoginResponse(), realConfig);
                }

                @Override
                public void onError(Exception e) {
                    runRealNameOperation(activity, YHLogin.getInstance().getLoginResponse(), getLocalRealConfig(activity));
                }
            });
        });

    }

    /**
     * Decision order: no login stops checking; a closed config re-checks after heartRetime; a
     * verified adult stops checking; a verified minor plays or exits by the notAdult schedule; an
     * unverified user first sees the verification screen, then is forced out or judged by the
     * notVerified schedule.
     */
    protected void runRealNameOperation(Activity activity, YHLoginResponse loginResponse, YHRealConfigResponse realConfig) {
        if (loginResponse == null) {
            Log.d(TAG, "runRealOperation: 登录信息为 null");
            heartCancel();
            return;
        }

        if (!realConfig.isOpen()) {
            Log.d(TAG, "realConfig.isOpen :" + realConfig.isOpen());
            verifyHeartEvent(activity, heartRetime);
            return;
        }

        Log.d(TAG, "runReal: isVerified " + loginResponse.isVerified() + ", isAdult " + loginResponse.isAdult());

        if (loginResponse.isVerified()) {
            if (loginResponse.isAdult()) {
                Log.d(TAG, "runReal: adult");
                heartCancel();
            } else {

                if (this.isAllowPlay(realConfig.getNotAdult())) {
                    //play
                    Log.d(TAG, "runReal: notAdult allow");
                    verifyHeartEvent(activity, realConfig.getHeart());
                } else {
                    //exit
                    heartCancel();
                    YHRealNameExitDialog.exitDialog(activity, false);
                }
            }
        } else {

            if (isShowRealUI) {
                heartCancel();
                isShowRealUI = false;
                RealNameActivity.show(activity);
            } else {
                // A forced config shows the exit dialog at once and does not schedule another
                // check.
                if (realConfig.isForce()) {
                    YHRealNameExitDialog.exitDialog(activity, false);
                    return;
                }

                if (this.isAllowPlay(realConfig.getNotVerified())) {
                    //play
                    Log.d(TAG, "runReal: notAdult allow");
                    verifyHeartEvent(activity, realConfig.getHeart());
                } else {
                    //exit
                    heartCancel();
                    YHRealNameExitDialog.exitDialog(activity, false);
                }

            }
        }
    }


    public void onResume(Activity activity) {
        Log.d(TAG, "onResume: ");
        doPostRealVerify(activity);
    }

    void verifyHeartEvent(final Activity activity, int time) {
        Log.d(TAG, "verifyHeartEvent: " + time);
        // Cancels any earlier timer, so only the newest schedule fires. The task runs once, and
        // the check it starts decides whether to schedule again.
        heartCancel();
        heartTimer = new Timer();
        heartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(()->{
                    doPostRealVerify(activity);
                });
            }
        }, time * 1000);
    }


    /**
     * purge and null make later calls no-ops until verifyHeartEvent creates a new timer.
     */
    void heartCancel() {
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer.purge();
            heartTimer = null;
        }
    }

    /**
     * info needs at least 336 characters, which is 7 days times 48 half-hour slots; shorter input
     * always denies play. A "1" in the current slot allows play. Example in UTC+8: Wednesday 10:15
     * gives dayOfWeek 3 and row offset 144, and 10.25 hours is slot 20, so index 164 is read.
     */
    public boolean isAllowPlay(String info) {

        if (info.length() < 336) {
            Log.d(TAG, "isAllowPlay: 长度不足");
            return false;
        }

        long now = new Date().getTime();

        Date date = new Date(now);

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")); //得到日历
        calendar.setTime(date);//把当前时间赋给日历
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;  // DAY_OF_WEEK starts at 1 for Sunday; make it a zero-based index
        if (dayOfWeek < 0) {
            dayOfWeek = 0;
        }

        // start of the current day in UTC+8
        long offset = 8 * 3600 * 1000L;
        // mod is the number of milliseconds since midnight in UTC+8, so now minus mod is that
        // midnight as an epoch time.
        long mod = (now + offset) % (24 * 3600 * 1000L);
        long nowTodayStartOffset = now - mod;

        // index of the current half-hour slot within the day
        int timeId = (int) Math.floor((now - nowTodayStartOffset) / (1800 * 1000L));


        int offsetWeek = dayOfWeek * 48;
        String weekString = info.substring(offsetWeek, offsetWeek + 48);

        String statusChar = weekString.substring(timeId, timeId + 1);

        if (statusChar.equals("1")) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * With nothing cached, it returns an open, non-forced config with a 30-second heartbeat and
     * the default schedule for both groups.
     */
    public YHRealConfigResponse getLocalRealConfig(Activity activity) {
        String data = LocalData.getUserLocalData(activity, "userInfo", "realNameResponse", null);
        if (data == null) {
            YHRealConfigResponse config = new YHRealConfigResponse();
            config.setOpen(true);
            config.setForce(false);
            config.setHeart(30);
            config.setNotAdult(defTimeString);
            config.setNotVerified(defTimeString);
            return config;
        }
        return new Gson().fromJson(data, YHRealConfigResponse.class);
    }

    /**
     * Written under the same key that getLocalRealConfig reads, so the last fetched config is the
     * fallback when a later fetch fails.
     */
    public void setLocalRealConfig(Activity activity, YHRealConfigResponse config) {
        LocalData.setUserLocalData(activity, "userInfo", "realNameResponse", new Gson().toJson(config));
    }


}
