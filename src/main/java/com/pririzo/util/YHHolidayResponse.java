/*
 * Read-only view of the holiday reply. With no setters here, unassigned fields stay 0 or null, so
 * data may be null.
 */
package com.pririzo.util;

import java.util.Map;

/**
 * 节日接口的应答 {code, msg, data}，data 以 "MM-dd" 为键
 */
public class YHHolidayResponse {

    private int code;
    private String msg;
    private Map<String, HolidayElem> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, HolidayElem> getData() {
        return data;
    }
}
