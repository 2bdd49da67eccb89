/*
 * Immutable pair of a payment id and a promo code, both set once by the constructor.
 */
package com.priralor.kvadratm2.JSON.Request;

public class CheckPromo {
    final Integer paymentId;
    final String promo;

    public CheckPromo(Integer paymentId, String promo) {
        this.paymentId = paymentId;
        this.promo = promo;
    }
}
