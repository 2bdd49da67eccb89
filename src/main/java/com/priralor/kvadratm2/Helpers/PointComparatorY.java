/*
 * Orders PointD values by descending y, because the arguments are compared in swapped order.
 */
package com.priralor.kvadratm2.Helpers;

import java.util.Comparator;

public class PointComparatorY implements Comparator<PointD>
{
    @Override
    public int compare(PointD  pF1, PointD  pF2) {
        return  Double.compare(pF2.y, pF1.y);
    }
}
