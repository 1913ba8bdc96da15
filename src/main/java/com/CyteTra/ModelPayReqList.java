/*
 * Bean of ten String values; each field that has a getter returns exactly what its setter stored,
 * and every field is null until set.
 */
package com.CyteTra;

/**
 * One payment (fund) request with its status and remarks; id, admin remark and extra1 are
 * stored but not read back.
 */
public class ModelPayReqList {
    private String id;
    private String add_date;
    private String amount;
    private String payment_type;
    /**
     * transaction_id is a String, so ids with letters or leading zeros are kept intact.
     */
    private String transaction_id;
    /**
     * status and remark are free text that nothing here checks; a caller must match the exact
     * strings it expects, including case.
     */
    private String status;
    private String remark;
    private String admin_remark;
    /**
     * wallet_type tells requests apart only by its text; this class keeps no list of allowed
     * values.
     */
    private String wallet_type;
    private String extra1;

    public void setId(String id) {
        this.id = id;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAdmin_remark(String admin_remark) {
        this.admin_remark = admin_remark;
    }

    public String getWallet_type() {
        return wallet_type;
    }

    public void setWallet_type(String wallet_type) {
        this.wallet_type = wallet_type;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }
}
