/*
 * Reply of the order check: payment option fields together with the user's name, contacts, token
 * and validity string.
 */
package com.priralor.kvadratm2.JSON.Models;

public class PaymentUser {

    public Integer id;
    public Integer paymentId;
    public Integer type;
    public String title;
    public String desc;
    public Integer term;
    public Integer response;
    public Integer price;
    public String name;
    public String email;
    public String phone;
    public String api_token;
    public String app_valid;

    /**
     * Concatenates all thirteen fields as name: value pairs inside braces, and null fields print
     * as null. Each pair, the last one included, ends with a comma. For example, id 5 with every
     * other field unset gives "{id: 5,paymentId: null,…,app_valid: null,}".
     */
    @Override
    public String toString() {
        return "{" +
                "id: " + id + "," +
                "paymentId: " + paymentId + "," +
                "type: " + type + "," +
                "title: " + title + "," +
                "desc: " + desc + "," +
                "term: " + term + "," +
                "response: " + response + "," +
                "price: " + price + "," +
                "name: " + name + "," +
                "email: " + email + "," +
                "phone: " + phone + "," +
                "api_token: " + api_token + "," +
                "app_valid: " + app_valid + "," +
                "}";
    }
}
