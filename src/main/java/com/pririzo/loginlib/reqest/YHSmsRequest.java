/*
 * Signed request carrying a phone number and a uuid, which the constructor sets once from
 * Utils.createUuid. The fields app, phoneNumber, timestamp and uuid are signed in that sorted
 * order.
 */
package com.pririzo.loginlib.reqest;

import com.pririzo.core.util.Utils;

public class YHSmsRequest extends YHBaseRequest {

    protected String phoneNumber;

    protected String uuid;

    public YHSmsRequest(String app, String appKey ,String phoneNumber) {
        super(app,appKey);

        this.phoneNumber = phoneNumber;
        this.uuid = Utils.createUuid();
    }

    @Override
    protected String[] params() {
        return new String[]{"app", "phoneNumber", "uuid", "timestamp"};
    }


}
