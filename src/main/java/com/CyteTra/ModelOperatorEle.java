/*
 * A mutable bean that pairs a company name with an integer code, read and written only through its
 * getters and setters.
 */
package com.CyteTra;

public class ModelOperatorEle {
    private String company_name;
    private int mcode;

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public int getMcode() {
        return mcode;
    }

    public void setMcode(int mcode) {
        this.mcode = mcode;
    }
}
