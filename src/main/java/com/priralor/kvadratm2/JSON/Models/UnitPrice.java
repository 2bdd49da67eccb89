/*
 * One unit's price for a catalog item, with volume, weight, multiple unit, ratio and flags.
 * Item.getCount reads the weight of the main MSH entry.
 */
package com.priralor.kvadratm2.JSON.Models;

public class UnitPrice {

    public String id;
    public String name;
    public Float price;
    public Float volume;
    public Float weight;
    public String multiple_unit_id;
    public String multiple_unit_name;
    public Float multiple_ratio;
    public Float transit_base_price;
    public Boolean is_main_price;
    public Boolean is_hidden;
}
