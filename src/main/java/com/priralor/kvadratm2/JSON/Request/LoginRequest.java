package com.priralor.kvadratm2.JSON.Request;

/**
 * Body of login and of recovery/code (which sends the phone and the new password).
 */
public class LoginRequest {
    final String phone;
    final String password;

    public LoginRequest(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
