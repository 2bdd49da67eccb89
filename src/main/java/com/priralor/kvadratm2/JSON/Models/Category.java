/*
 * JSON model of a catalog category: id, URL name, name and parent id.
 */
package com.priralor.kvadratm2.JSON.Models;

public class Category {

    public Long id;
    public String uri_name;
    public String name;
    public Long parent_id;
}
