/*
 * Simple holder for six String values with paired getters and setters and no computation.
 */
package com.CyteTra;

/**
 * One operator row of My Commission: transactions, amount, commission earned and its rate.
 */
public class ModelCommission {
    /**
     * operator and service are separate labels, and one row carries both side by side.
     */
    private String operator;
    private String service;
    /**
     * count, amount, commission and percent are all text; nothing checks that commission matches
     * amount times percent, so each getter shows exactly what was set.
     */
    private String count;
    private String amount;
    private String commission;
    private String percent;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
