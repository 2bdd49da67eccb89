/*
 * JSON model of a payment option with type, title, term and price, plus shared integer codes for
 * option types and providers.
 */
package com.priralor.kvadratm2.JSON.Models;

public class Payment {

    public static final int TYPE_MOBILE_PROJECT = 3;
    public static final int TYPE_MOBILE = 2;

    public static final int SBERBANK = 1;
    public static final int GPAY = 2;

    public Integer id;
    public Integer type;
    public String title;
    public String desc;
    public Integer term;
    public Integer response;
    public Integer price;
}
