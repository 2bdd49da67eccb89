/*
 * Reply of the product search call, holding only the matching products.
 */
package com.priralor.kvadratm2.JSON.Models;

import java.util.List;

public class ItemsSearch {

    public List<Item> products;
}
