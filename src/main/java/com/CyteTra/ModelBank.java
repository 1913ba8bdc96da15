package com.CyteTra;

/**
 * One bank from the money-transfer bank list: name, IFSC and the bank id the portal expects.
 */
public class ModelBank {
    /**
     * Each field stays null until its setter runs; no format check is made on the IFSC here.
     */
    private String bank_name;
    private String ifsc;
    private String id;

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
