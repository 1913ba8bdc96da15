package com.CyteTra;

/**
 * One state from the state list (add_retailer/getstate): its id and name.
 */
public class ModelState {
    /**
     * id and name are raw strings and stay null until set.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
