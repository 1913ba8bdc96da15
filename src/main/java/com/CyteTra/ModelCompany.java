/*
 * Bean of five String values, each with a getter and setter that store and return the value
 * unchanged, null until set.
 */
package com.CyteTra;

/**
 * Company and alert information from getalertmsg: the running message, customer-care number,
 * e-mail, office address and company info text.
 */
public class ModelCompany {
    /**
     * The message is kept as given, so any line breaks or markup it contains are not stripped
     * here.
     */
    private String message;
    /**
     * The care number and the e-mail are plain text with no format check.
     */
    private String customerCare;
    private String emailId;
    private String officeAddress;
    private String companyInfo;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCustomerCare() {
        return customerCare;
    }

    public void setCustomerCare(String customerCare) {
        this.customerCare = customerCare;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public String getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(String companyInfo) {
        this.companyInfo = companyInfo;
    }
}
