/*
 * Reply of the promo check, carrying the payment option it yields.
 */
package com.priralor.kvadratm2.JSON.Models;

public class Promo {

    public Payment payment;
}
