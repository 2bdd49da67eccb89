/*
 * Declares an empty public class with no fields or methods beyond the defaults.
 */
package com.priralor.kvadratm2;

public class DataBindingTriggerClass {
}
