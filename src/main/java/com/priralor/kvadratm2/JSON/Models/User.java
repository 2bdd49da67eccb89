/*
 * Account reply with API token, validity string, name, contacts, type and id.
 */
package com.priralor.kvadratm2.JSON.Models;

public class User {

    public String api_token;
    public String app_valid;
    public String name;
    public String phone;
    public String email;
    public Integer type;
    public Integer id;
}
