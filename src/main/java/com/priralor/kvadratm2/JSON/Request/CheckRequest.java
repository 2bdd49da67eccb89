/*
 * Holds a single order id, fixed at construction, with no getters.
 */
package com.priralor.kvadratm2.JSON.Request;

public class CheckRequest {
    final String orderId;

    public CheckRequest (String orderId) {
        this.orderId = orderId;
    }
}
