/*
 * Eight String fields, six of them readable through getters; values are stored exactly as set and
 * start as null.
 */
package com.CyteTra;

/**
 * One recent recharge shown on the home screen; id and extra1 are stored but not read back.
 */
public class ModelRechargeTxn {
    private String id;
    /**
     * mcode and operator are set separately; neither is derived from the other here.
     */
    private String mcode;
    private String operator;
    private String mobile;
    /**
     * amount is text, so any formatting it came with is kept, and arithmetic needs an explicit
     * parse.
     */
    private String amount;
    private String status;
    /**
     * recDate stays as text; no parsing or time-zone conversion happens in this class.
     */
    private String recDate;
    private String extra1;

    public void setId(String id) {
        this.id = id;
    }

    public String getMcode() {
        return mcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecDate() {
        return recDate;
    }

    public void setRecDate(String recDate) {
        this.recDate = recDate;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }
}
