/*
 * Holds one ledger row as ten String values through getters and setters, with no arithmetic or
 * validation.
 */
package com.CyteTra;

/**
 * One wallet ledger row of the transaction, ledger, distributor ledger, top-up received and revert reports.
 */
public class ModelLedgerRpt {
    private String id;
    private String date;
    private String type;
    private String remark;
    private String amount;
    /**
     * crdr is stored as whatever text it is given; no set of allowed values is enforced here.
     */
    private String crdr;
    /**
     * opening and closing are independent strings: nothing checks that closing equals opening
     * adjusted by amount, so a row shows exactly what its source supplied.
     */
    private String opening;
    private String closing;
    /**
     * wallet and name stay null when a report never sets them, and their getters then return null.
     */
    private String wallet;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCrdr() {
        return crdr;
    }

    public void setCrdr(String crdr) {
        this.crdr = crdr;
    }

    public String getOpening() {
        return opening;
    }

    public void setOpening(String opening) {
        this.opening = opening;
    }

    public String getClosing() {
        return closing;
    }

    public void setClosing(String closing) {
        this.closing = closing;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
