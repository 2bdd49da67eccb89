/*
 * Catalog rubric from the categories call: id, URL name, name and parent id.
 */
package com.priralor.kvadratm2.JSON.Models;

public class Rubric {

    public Long id;
    public String uri_name;
    public String name;
    public Long parent_id;
}
