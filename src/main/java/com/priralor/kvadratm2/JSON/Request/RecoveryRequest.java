package com.priralor.kvadratm2.JSON.Request;

/**
 * Body of recovery: the phone, the new password and the SMS code sent by recovery/code. The code
 * goes under sms_code, the key ConfirmRequest uses for its SMS code.
 */
public class RecoveryRequest {
    final String phone;
    final String password;
    final String sms_code;

    public RecoveryRequest(String phone, String password, String code) {
        this.phone = phone;
        this.password = password;
        this.sms_code = code;
    }
}
