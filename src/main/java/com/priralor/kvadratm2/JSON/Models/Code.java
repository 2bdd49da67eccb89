/*
 * Reply to a recovery-code request; it starts unsuccessful, with error 0 and empty text.
 */
package com.priralor.kvadratm2.JSON.Models;

public class Code {

    public Boolean success = false;
    public Integer error = 0;
    public String errorText = "";
}
