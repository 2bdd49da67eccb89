/*
 * Registration reply holding data, message, SMS code and a map of errors.
 */
package com.priralor.kvadratm2.JSON.Models;

import java.util.Map;

public class SMS {

    public String data;
    public String message;
    public String sms_code;
    public Map<String, Object> errors;
}
