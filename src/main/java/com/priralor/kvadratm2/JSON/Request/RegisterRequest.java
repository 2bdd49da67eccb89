/*
 * Registration payload built from phone, name, password, its confirmation and an agreement flag,
 * with type always fixed at 1.
 */
package com.priralor.kvadratm2.JSON.Request;

public class RegisterRequest {
    final Integer type = 1;
    final String phone;
    final String name;
    final String username;
    final String password;
    final String password_confirmation;
    final Boolean agree;

    public RegisterRequest(
            String phone,
            String name,
            String password,
            String password_confirmation,
            Boolean agree
    ) {
        this.phone = phone;
        this.name = name;
        // username is not a constructor argument; it is always copied from name.
        this.username = name;
        this.password = password;
        this.password_confirmation = password_confirmation;
        this.agree = agree;
    }
}
