/*
 * Singleton that decides, after login, whether a player who is not an adult must be sent to
 * real-name verification or shown the exit dialog. onLoginResponse skips adults and calls
 * loadConfig, which fetches the config remotely (or falls back to the locally stored copy on
 * error) and hands it to onConfig. onConfig stores the config, starts or keeps a heartbeat timer
 * that calls loadConfig again every getHeart() seconds, then opens the verification screen, the
 * exit dialog, or nothing. The shared loading and showing flags block new fetches while one is
 * running or the screen is open; onRealOver clears them and runs the check again.
 */
package com.pririzo.loginlib;

import android.app.Activity;

import com.pririzo.loginlib.activity.RealNameActivity;
import com.pririzo.loginlib.activity.YHRealNameExitDialog;
import com.pririzo.loginlib.callback.YHWebRealNameCallBack;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.loginlib.response.YHRealConfigResponse;

import java.util.Timer;
import java.util.TimerTask;

public class YHRealNameManager {
    /**
     * Created on first getInstance call; the method is synchronized so concurrent callers get one
     * instance.
     */
    private static YHRealNameManager instance;
    /**
     * Latest activity passed to onLoginResponse, used as context for the stored config and as host
     * for every screen opened here.
     */
    protected Activity activity;
    /**
     * Set when loadConfig starts and cleared in onConfig's finishing branches; while true,
     * onLoginResponse and loadConfig return at once.
     */
    protected boolean loading = false;
    /**
     * Becomes true once the verification screen has been opened, so a later check for an
     * unverified player takes the force or allow-play path instead of reopening it.
     */
    protected boolean show = false;
    /**
     * True while RealNameActivity is open; only onRealOver clears it.
     */
    protected boolean showing = false;
    private Timer heartTimer;
    /**
     * Period in seconds of the running timer, compared by createTimer to decide whether to keep
     * it.
     */
    private int heart;


    public static synchronized YHRealNameManager getInstance() {
        if (instance == null) {
            instance = new YHRealNameManager();
        }
        return instance;
    }

    public void onLoginResponse(Activity activity) {
        this.activity = activity;
        if (loading) {
            return;
        }

        YHLoginResponse response = YHLogin.getInstance().getLoginResponse();
        if (response == null) return;

        if (response.isAdult()) {
            return;
        }

        loadConfig();
    }

    /**
     * Synchronized because the timer thread and caller threads both enter here, so the flag test
     * and set happen as one step.
     */
    protected synchronized void loadConfig() {
        if (loading || showing) { // 禁止重复调用
            return;
        }
        loading = true;

        YHLogin.getInstance().postRealNameConfig(new YHWebRealNameCallBack() {
            @Override
            public void onSuccess(YHRealConfigResponse realConfig) {
                onConfig(realConfig);
            }

            @Override
            public void onError(Exception e) {
                // On a failed fetch the config last saved with setLocalRealConfig is used; if that
                // is null, onConfig just clears loading.
                onConfig(YHRealName.getInstance().getLocalRealConfig(activity));
            }
        });
    }

    protected void onConfig(YHRealConfigResponse realConfig) {
        if (realConfig == null) {
            loading = false;
            return;
        }
        // Saved so a later failed fetch has a config to fall back on.
        YHRealName.getInstance().setLocalRealConfig(activity, realConfig);
        // For example heart 30 gives a tick every 30000 ms; if a timer already runs with the same
        // period it is kept.
        createTimer(realConfig.getHeart());
        if (!realConfig.isOpen()) {
            loading = false;
            return;
        }
        YHLoginResponse response = YHLogin.getInstance().getLoginResponse();
        if (response == null) {
            loading = false;
            return;
        }
        // 以成年的直接不在弹出实名，避免重复弹出查询，且去掉定时器
        if (response.isAdult()) {
            if (heartTimer != null) {
                heartTimer.cancel();
                heartTimer = null;
            }
            return;
        }

        // First time for an unverified player the screen opens and this returns with loading still
        // true, so timer ticks do nothing until onRealOver; after that, a force config goes
        // straight to the exit dialog.
        if (!response.isVerified()) {               // 未实名认证
            if (!show) {                        // 弹窗只弹出一次，防止造成不友善的体验
                showAlert();
                return;
            } else if (realConfig.isForce()) {  // 强制实名认证
                loading = false;
                showExit();
                return;
            }
        }

        // Reached by verified minors, or unverified players when the screen was already shown and
        // force is off; e.g. a verified minor gets the getNotAdult text, and if isAllowPlay
        // refuses it the exit dialog opens.
        String msg = response.isVerified() ? realConfig.getNotAdult() : realConfig.getNotVerified();
        if (!YHRealName.getInstance().isAllowPlay(msg)) {
            showExit();
        }

        loading = false;
    }

    protected void createTimer(int heart) {
        // Same period and a live timer: nothing to change.
        if (heartTimer != null && heart == this.heart) {
            return;
        }

        if (heartTimer != null && heart != this.heart) {
            heartTimer.cancel();
        }

        heartTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                loadConfig();
            }
        };

        // Delay 0 makes the first loadConfig run right away on the timer thread; heart is in
        // seconds, the period in milliseconds.
        heartTimer.schedule(task, 0, heart * 1000);
        this.heart = heart;
    }

    protected void showExit() {
        // false means the dialog offers only the quit button, with no way to go to verification.
        YHRealNameExitDialog.exitDialog(activity, false);
    }

    protected void showAlert() {
        show = true;
        showing = true;
        RealNameActivity.show(activity);
    }

    /**
     * Acts only while the screen is open; resets both flags and re-runs the check against the
     * current login response, so a player now verified or adult is let through.
     */
    public synchronized void onRealOver(Activity activity) {
        if (!showing) return;
        loading = false;
        showing = false;
        onLoginResponse(activity);
    }

    /**
     * Each resume triggers a fetch, still subject to the loading and showing guard.
     */
    public void onResume() {
        this.loadConfig();
    }

    public boolean isShow() {
        return show;
    }

    /**
     * Setting false lets the verification screen open again on the next unverified check.
     */
    public void setShow(boolean show) {
        this.show = show;
    }

    public void onStop() {

    }
}
