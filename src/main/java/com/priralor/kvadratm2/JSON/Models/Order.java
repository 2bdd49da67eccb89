/*
 * Reply of order creation: the order's id, sum, foreign id and a form URL.
 */
package com.priralor.kvadratm2.JSON.Models;

public class Order {

    public String formUrl;
    public Integer id;
    public Integer sum;
    public String foreignId;
}
