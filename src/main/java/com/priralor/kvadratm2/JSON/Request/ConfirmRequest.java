/*
 * Holds an SMS code and a data string; the constructor takes the code first and the data second.
 */
package com.priralor.kvadratm2.JSON.Request;

public class ConfirmRequest {
    final String data;
    final String sms_code;

    public ConfirmRequest (String sms_code, String data) {
        this.data = data;
        this.sms_code = sms_code;
    }
}
