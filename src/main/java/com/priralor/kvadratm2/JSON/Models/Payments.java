/*
 * Reply of the payments call: the list of available payment options.
 */
package com.priralor.kvadratm2.JSON.Models;

import java.util.List;

public class Payments {

    public List<Payment> payments;
}
