/*
 * Thirteen String fields with setters; eleven of them also have getters, and every getter returns
 * its value unchanged.
 */
package com.CyteTra;

/**
 * One money-transfer report row; extra1 holds the transfer uid used for the receipt, mode and
 * statuscode are stored but not read back.
 */
public class ModelTransferRpt {
    private String id;
    /**
     * datetime is text, not a parsed date, so comparing rows by it follows string order.
     */
    private String datetime;
    private String remiterMobile;
    private String accountNumber;
    private String ifsc;
    private String amount;
    private String status;
    private String mode;
    /**
     * oprator_id keeps that exact spelling in the field and in both accessors, so renaming it
     * changes the accessor names that callers use.
     */
    private String oprator_id;
    private String bene_name;
    private String statuscode;
    /**
     * response is stored verbatim, and getResponse returns any server text in it unchanged.
     */
    private String response;
    /**
     * extra1 is a generic slot; this class gives it no fixed format and never fills it itself.
     */
    private String extra1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemiterMobile() {
        return remiterMobile;
    }

    public void setRemiterMobile(String remiterMobile) {
        this.remiterMobile = remiterMobile;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * java.beans introspection derives the property name IFSC from the getIFSC and setIFSC
     * accessors, not ifsc, so tools that map beans by property name see IFSC.
     */
    public String getIFSC() {
        return ifsc;
    }

    public void setIFSC(String ifsc) {
        this.ifsc = ifsc;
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

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getOprator_id() {
        return oprator_id;
    }

    public void setOprator_id(String oprator_id) {
        this.oprator_id = oprator_id;
    }

    public String getBene_name() {
        return bene_name;
    }

    public void setBene_name(String bene_name) {
        this.bene_name = bene_name;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }
}
