/*
 * Orders PointD values by ascending x, for sorting points left to right.
 */
package com.priralor.kvadratm2.Helpers;

import java.util.Comparator;

    public class PointComparatorX implements Comparator<PointD>
    {
        @Override
        public int compare(PointD  pF1, PointD  pF2) {
            return  Double.compare(pF1.x, pF2.x);
        }
    }
