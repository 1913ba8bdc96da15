/*
 * Plain data holder with no behaviour: each value is a String that starts as null and changes only
 * through its setter, which stores the argument unchanged, without trimming, parsing or checking
 * it.
 */
package com.CyteTra;

/**
 * One money-transfer beneficiary of the sender: ids, name, account, bank, IFSC and verification
 * state; status, last success date and last success imps are stored but not read back.
 */
public class ModelBeneficiary {
    private String id;
    private String name;
    private String mobile;
    /**
     * Kept as text rather than a number, so an account number keeps any leading zeros and can
     * never be rounded or overflow.
     */
    private String account;
    private String bank;
    private String status;
    private String last_success_date;
    /**
     * Unlike the date and imps fields beside it, this last-success value has both a setter and a
     * getter.
     */
    private String last_success_name;
    private String last_success_imps;
    private String ifsc;
    /**
     * imps and verifystatus are free text: nothing here limits them to particular flag values, so
     * callers must compare the exact strings they expect, case included.
     */
    private String imps;
    private String verifystatus;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLast_success_date(String last_success_date) {
        this.last_success_date = last_success_date;
    }

    public String getLast_success_name() {
        return last_success_name;
    }

    public void setLast_success_name(String last_success_name) {
        this.last_success_name = last_success_name;
    }

    public void setLast_success_imps(String last_success_imps) {
        this.last_success_imps = last_success_imps;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getImps() {
        return imps;
    }

    public void setImps(String imps) {
        this.imps = imps;
    }

    public String getVerifystatus() {
        return verifystatus;
    }

    public void setVerifystatus(String verifystatus) {
        this.verifystatus = verifystatus;
    }
}
