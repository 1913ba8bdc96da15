package com.CyteTra;

/**
 * One row of the money-transfer transaction list: an id and a text shown beside it.
 */
public class ModelDmrTxn {
    private String id;
    private String banner_image;

    public String getId() {
        return id;
    }

    public String getBanner_image() {
        return banner_image;
    }
}
