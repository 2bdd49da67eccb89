/*
 * Settings-catalog material as synced, with price, rubric, brand, stock, unit id, breadcrumbs and
 * URI.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

public class SyncSettingMaterial {

    public String uuid;
    public String title;
    public float count;
    public String unit;
    public float price;
    public Long rubricId;
    public String brand;
    public int measurement;
    public String dateUpdate;
    public int stock;
    public int stock_in_city;

    public String unit_id;
    public String breadcrumbs;
    public String uri;
}
