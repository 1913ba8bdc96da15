/*
 * Nine String fields with getters and setters; nothing is computed, and a getter returns null for
 * a field that was never set.
 */
package com.CyteTra;

/**
 * One recharge or bill payment row of the recharge, search, downline and bill payment reports.
 */
public class ModelRechargeRpt {
    private String id;
    private String operator;
    private String mobile;
    private String amount;
    /**
     * status is unrestricted text, so callers that colour or filter rows must compare exact
     * strings.
     */
    private String status;
    /**
     * recDate is stored as received text and is not parsed into a date, so sorting rows by it
     * follows string order.
     */
    private String recDate;
    /**
     * opid and id are distinct fields, and setting one never changes the other.
     */
    private String opid;
    private String message;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getOpid() {
        return opid;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
