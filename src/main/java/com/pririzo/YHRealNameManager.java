/*
 * Enforces play-time limits for minors using a per-year holiday calendar fetched from a server and
 * cached in local user data. postYHRealNameConfig downloads and stores the calendar at most once
 * per year with a successful response. realNameNotAdultCheckPlay later reads that cache and
 * decides whether today is a holiday, or a weekend when the calendar has no entry for today. It
 * then either allows a timed session or shows the exit dialog at once. runNotAdultPlay schedules a
 * warning toast and a closing dialog on two Timers. onResume repeats the whole check once it has
 * run the first time.
 */
package com.pririzo;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pririzo.util.HolidayElem;
import com.pririzo.util.OKHTTPTool;
import com.pririzo.util.OKHttpDataResponse;
import com.pririzo.util.YHHolidayRequest;
import com.pririzo.util.YHHolidayResponse;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class YHRealNameManager {

    static String TAG = "YH-YHRealNameManager";

    private static String BaseDebugUrl = "https://pub-test.holiday-api.example";
    private static String BaseUrl = "https://app.holiday-api.example";


    private static YHRealNameManager yhRealNameManager;
    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static YHRealNameManager getInstance(){
        if(yhRealNameManager==null) yhRealNameManager = new YHRealNameManager();
        return yhRealNameManager;
    }

    // 未成年相关
    private boolean notAdultOnResume = false;
    /**
     * Each held Timer is cancelled before a new one is scheduled, so repeated checks replace their
     * tasks rather than add to them.
     */
    Timer runNotAdultPlayTimer;
    Timer runNotAdultTipsTimer;

    boolean isRunningNotAdultCheck = false;


    public void onResume(Activity activity) {
        if(notAdultOnResume) {
            realNameNotAdultCheckPlay(activity);
        }
    }

    /**
     * 获取节日数据
     * @throws NoSuchAlgorithmException
     */
    public void postYHRealNameConfig() throws NoSuchAlgorithmException {
        // Uses a fixed default channel id against the release server.
        postYHRealNameConfig("100046",false);
    }

    public void postYHRealNameConfig(String channelId,boolean app_debug) throws NoSuchAlgorithmException {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // A year counts as fetched only after a successful response stores saveYear, so a failed
        // or rejected request is retried on the next call.
        if(AppActivity.appActivity().getUserLocalData("saveYear",0)!=year) {
            Log.d(TAG, "postYHRealNameConfig: do");
            YHHolidayRequest request = new YHHolidayRequest(channelId, year + "");
            request.create();
            String urlRelease = String.format("%s%s", BaseUrl, "/api/game/v1/config/holiday");
            String urlDebug = String.format("%s%s", BaseDebugUrl, "/api/game/v1/config/holiday");
            String url = app_debug ? urlDebug : urlRelease;
            // A yh.server system property overrides both hosts and keeps the same path.
            if (System.getProperty("yh.server") != null) {
                url = System.getProperty("yh.server") + "/api/game/v1/config/holiday";
            }
            OKHTTPTool.post(url, request, new OKHttpDataResponse<YHHolidayResponse>() {
                @Override
                public void onError(Exception e) {
                    Log.d(TAG, "postYHRealNameConfig onError: 获取节日失败:"+e.getMessage());
                }

                @Override
                public void onSuccess(YHHolidayResponse data) {
                    Log.d(TAG, "postYHRealNameConfig onSuccess: "+data.getMsg());
                    if(data.getCode()==0) {
                        AppActivity.appActivity().setUserLocalData("saveYear", year);
                        AppActivity.appActivity().setUserLocalData("holidayDataFromYear", new Gson().toJson(data));
                    }
                }
            });
        }
    }

    public void realNameDialog(Activity activity, boolean needReal, String msg) {
        YHRealNameActivity.exitDialog(activity, needReal, msg);
    }

    public void realNameDialog(Activity activity, boolean needReal) {
        YHRealNameActivity.exitDialog(activity, needReal);
    }

    public void realNameDialog(Activity activity) {
        YHRealNameActivity.exitDialog(activity,false);
    }



    public void realNameNotAdultCheckPlay(Activity activity) {

        // The flag is set and cleared within this synchronous call, so it only stops a nested call
        // made while the check is running.
        if(isRunningNotAdultCheck) return;
        isRunningNotAdultCheck = true;

        // 取出本地数据
        String holidayDataStr = AppActivity.appActivity().getUserLocalData("holidayDataFromYear", null);
        if (holidayDataStr == null) {
            Log.d(TAG, "realNameNotAdultCheckPlay: holidayDataFromYear is null");
            // With no cached calendar the session is refused outright.
            YHRealNameActivity.exitDialog(activity,false);
        } else {
            YHHolidayResponse holidayDataFromYear = new Gson().fromJson(holidayDataStr, YHHolidayResponse.class);
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
            String curDay = formatter.format(date);
            Log.d(TAG, "curDay: " + curDay);
            if (holidayDataFromYear.getData().containsKey(curDay)) {
                HolidayElem holidayElem = holidayDataFromYear.getData().get(curDay);
                Log.d(TAG, "isHoliday: "+holidayElem.isHoliday());
                if(holidayElem.isHoliday()) {
                    // 节假日
                    runNotAdultPlay(activity, now);
                } else {
                    YHRealNameActivity.exitDialog(activity,false);
                }
            } else {
                // 默认看周末
                boolean isWeekEnd = isWeekEnd(date);
                if (isWeekEnd) {
                    Log.d(TAG, "isWeekEnd: ");
                    runNotAdultPlay(activity, now);
                } else {
                    YHRealNameActivity.exitDialog(activity,false);
                }
            }
        }
        isRunningNotAdultCheck = false;
        // From now on each onResume reruns the check, which reschedules the timers.
        notAdultOnResume = true;
    }

    void runNotAdultPlay(Activity activity, long now) {
        Log.d(TAG, "runNotAdultPlay: ");
        // start of the allowed hour: 20:00 local time
        long clip = (86400000L * (now / 86400000L)) - TimeZone.getDefault().getRawOffset() + 3600000L * 20;
        long curClipTime = now - clip;
        // 自动退出消息
        long shutdown = 1000L * 60 * 60 - curClipTime; // 多久之后关闭
        Log.d(TAG, "curClipTime: " + curClipTime + " shutdown:" + shutdown);

        // Play is allowed only within the first hour after clip; an earlier or later time shows
        // the exit dialog at once.
        if (curClipTime >= 0 && curClipTime <= 1000L * 60 * 60) {
            if (runNotAdultPlayTimer != null) {
                runNotAdultPlayTimer.cancel();
                runNotAdultPlayTimer.purge();
                runNotAdultPlayTimer = null;
            }
            if (runNotAdultTipsTimer != null) {
                runNotAdultTipsTimer.cancel();
                runNotAdultTipsTimer.purge();
                runNotAdultTipsTimer = null;
            }

            // The warning normally fires five minutes before shutdown. With 3 minutes left
            // (shutdown 180,000), showTipsTime is negative, so the warning fires at once and
            // reports 180,000 / 60,000 + 1 = 4 minutes.
            long showTipsTime = shutdown - 1000 * 60 * 5;
            // A one-element array lets the value be changed here while the TimerTask still
            // captures a final variable.
            final int[] finalTipsShowTime = {5};
            if (shutdown > 0 && showTipsTime < 0) {
                showTipsTime = 0;
                finalTipsShowTime[0] = (int) Math.floor(shutdown / (1000L * 60)) + 1;
            }
            if (showTipsTime >= 0) {
                runNotAdultTipsTimer = new Timer();
                runNotAdultTipsTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on the Timer's own thread, so UI work is posted to the
                        // main thread.
                        AppActivity.appActivity().runOnUiThread(() -> {
                            Toast.makeText(activity, "根据国家相关规定，游戏将在 " + finalTipsShowTime[0] + " 分钟之后退出", Toast.LENGTH_LONG).show();
                        });
                    }
                }, showTipsTime);
            }

            runNotAdultPlayTimer = new Timer();
            runNotAdultPlayTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    Log.d(TAG, "run: exit");
                    AppActivity.appActivity().runOnUiThread(() -> {
                        YHRealNameActivity.exitDialog(AppActivity.appActivity(),false);
                    });
                }
            }, shutdown);
        } else {
            YHRealNameActivity.exitDialog(activity,false);
        }
    }

    boolean isWeekEnd(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so after subtracting 1 the weekend
        // days are 0 and 6.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0){
            w = 0;
        }
        return w == 0 || w == 6;
    }



}
