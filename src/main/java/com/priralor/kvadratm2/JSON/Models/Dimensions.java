/*
 * Length, width and height of a catalog item, as boxed floats that may be null.
 */
package com.priralor.kvadratm2.JSON.Models;

public class Dimensions {

    public Float length;
    public Float width;
    public Float height;
}
