package com.CyteTra;

/**
 * One toll-free entry: id holds the operator name and banner_image the toll-free number.
 */
public class ModelDTHToll {
    /**
     * No renaming happens here: callers read the operator name from getId and the number from
     * getBanner_image.
     */
    private String id;
    private String banner_image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }
}
