/*
 * Carries a payment id and an optional promo code.
 */
package com.priralor.kvadratm2.JSON.Request;

public class OrderRequest {
    final Integer paymentId;
    /**
     * Stays an empty string, not null, when the one-argument constructor is used.
     */
    String promo = "";

    public OrderRequest(Integer paymentId) {
        this.paymentId = paymentId;
    }
    public OrderRequest(Integer paymentId, String promo) {
        this.paymentId = paymentId;
        this.promo = promo;
    }
}
