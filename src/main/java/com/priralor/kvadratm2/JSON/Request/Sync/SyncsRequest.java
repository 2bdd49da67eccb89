/*
 * Pairs a Long lastDate with a JSON string, both fixed at construction.
 */
package com.priralor.kvadratm2.JSON.Request.Sync;

public class SyncsRequest {
    final Long lastDate;
    final String json;

    public SyncsRequest (Long lastDate, String json) {
        this.lastDate = lastDate;
        this.json = json;
    }
}
