/*
 * Signed request carrying a phone number and SMS code. Its signature covers app, phoneNumber,
 * smsCode and timestamp, joined in sorted name order.
 */
package com.pririzo.loginlib.reqest;

public class YHBindPhoneRequest extends YHBaseRequest {

    protected String phoneNumber;
    protected String smsCode;

    public YHBindPhoneRequest(String app,String appKey , String phone, String code) {
        super(app,appKey);
        this.smsCode = code;
        this.phoneNumber = phone;
    }

    @Override
    protected String[] params() {
        return new String[]{"app", "timestamp", "phoneNumber", "smsCode"};
    }
}
