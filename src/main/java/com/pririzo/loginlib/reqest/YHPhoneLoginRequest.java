/*
 * Signed request for logging in with a phone number and an SMS code. The signed fields sort to
 * app, phoneNumber, smsCode, timestamp.
 */
package com.pririzo.loginlib.reqest;

public class YHPhoneLoginRequest extends YHBaseRequest {

    protected String phoneNumber;
    protected String smsCode;

    public YHPhoneLoginRequest(String app, String appKey ,String phone, String code) {
        super(app,appKey);
        this.phoneNumber = phone;
        this.smsCode = code;
    }

    @Override
    protected String[] params() {
        return new String[]{"app", "phoneNumber", "smsCode", "timestamp"};
    }
}
