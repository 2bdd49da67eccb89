/*
 * JSON model of a catalog product with its price, stock and unit prices, plus helpers that derive
 * a count and a measurement code.
 */
package com.priralor.kvadratm2.JSON.Models;

import java.util.List;
import java.util.Objects;

public class Item {

    public String unit;
    public Dimensions dimensions;
    public String brand;
    public String category_id;
    public String name;
    public Float price;
    public String uri_name;
    public Float stock;
    public Float stock_in_city;
    public String erp_id;
    public Long generic_product_id;
    public String main_unit_id;
    public List<UnitPrice> unit_prices;

    /**
     * With an empty list it returns 1. Otherwise it finds the entry whose id equals main_unit_id
     * and returns that entry's weight only when the id is MSH; any other match returns 1. For
     * example, main MSH with weight 2.5 gives 2.5, and main KG gives 1.
     */
    public float getCount() {
        if (unit_prices.size() == 0) return 1;

        // Only the main unit priced per piece ("MSH") carries a count in its weight
        for (UnitPrice unitPrice : unit_prices) {
            if (!Objects.equals(unitPrice.id, main_unit_id)) continue;
            switch (unitPrice.id) {
                case "MSH":
                    return unitPrice.weight;
            }
        }
        return 1;
    }

    /**
     * Always returns 1, whatever the item's units.
     */
    public Integer getMeasurement() {
        return 1;
    }
}
