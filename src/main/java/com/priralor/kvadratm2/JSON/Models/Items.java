/*
 * Reply of the rubric products call: the category and its product list.
 */
package com.priralor.kvadratm2.JSON.Models;

import java.util.List;

public class Items {

    public Category category;
    public List<Item> products;
}
