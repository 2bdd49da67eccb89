/*
 * Keeps a list of Wall objects and the index of the active one, which starts at zero.
 */
package com.priralor.kvadratm2.Helpers;

import com.priralor.kvadratm2.Model.Complex;

import java.util.ArrayList;
import java.util.List;

public class Walls {
    List<Wall> walls = new ArrayList<>();
    int activeWall = 0;

    public void init(Complex complex){
    }
}
