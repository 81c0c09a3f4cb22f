package com.pririzo.util;

/**
 * 节日数据中的一天：holiday 为 true 时放假，false 时调休上班
 */
public class HolidayElem {

    private boolean holiday;

    public boolean isHoliday() {
        return holiday;
    }
}
