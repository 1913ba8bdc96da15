/*
 * A mutable bean that holds a company name, a code and a logo value, all as strings; each field
 * stays null until its setter runs.
 */
package com.CyteTra;

public class ModelOperatorOnline {
    private String company_name;
    /**
     * This code is held as a string here, unlike the int code in ModelOperatorEle.
     */
    private String mcode;
    private String oplogo;


    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getMcode() {
        return mcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public String getOplogo() {
        return oplogo;
    }

    public void setOplogo(String oplogo) {
        this.oplogo = oplogo;
    }
}
