/*
 * Integer ids for data-binding variables: _all and viewmodel.
 */
package com.priralor.kvadratm2;

public class BR {
  public static final int _all = 0;
  public static final int viewmodel = 1;
}
