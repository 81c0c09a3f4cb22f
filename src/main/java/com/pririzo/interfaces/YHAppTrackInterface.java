package com.pririzo.interfaces;

import java.util.HashMap;

/**
 * Analytics contract. A literal null as the second Track argument does not compile, since it
 * matches both the String and HashMap overloads.
 */
public interface YHAppTrackInterface  extends YHCommonInterface{
    /**
     * 发送事件
     * @param eventname 事件名
     */
    void Track(String eventname);

    /**
     * 发送事件
     * @param eventname 事件名
     * @param event_token 事件口令名
     */
    void TrackWithEventToken(String eventname, String event_token);

    /**
     * 发送事件
     * @param eventname 事件名
     * @param value 事件值
     */
    void Track(String eventname, String value);

    /**
     * 发送事件
     * @param eventname 事件名
     * @param params 事件参数
     */
    void Track(String eventname, HashMap<String, String> params);

    /**
     * 关卡事件统计
     * @param status 关卡状态
     * @param mission 关卡名
     * @param area 地图（世界）
     * @param area_status 地图（世界）状态
     */
    void AddProgressionEvent(int status, String mission, String area, String area_status);

    /**
     * One implementation satisfies this and the identically declared ad and payment methods.
     */
    void ShowAdDebugger();
}
