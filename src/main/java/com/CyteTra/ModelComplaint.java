/*
 * Plain bean of nine String fields with matching getters and setters and no behaviour; a new
 * instance has every field null.
 */
package com.CyteTra;

/**
 * One complaint row: the complaint, the recharge it is about, its status and the reply.
 */
public class ModelComplaint {
    /**
     * id identifies the complaint, while recharge_id is a separate value for the recharge it
     * concerns; nothing here ties the two together.
     */
    private String id;
    private String recharge_id;
    private String mobile;
    private String operator;
    private String amount;
    private String remark;
    private String status;
    /**
     * reply is independent of status, so a row may carry a status without a reply or the reverse;
     * the class enforces neither pairing.
     */
    private String reply;
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecharge_id() {
        return recharge_id;
    }

    public void setRecharge_id(String recharge_id) {
        this.recharge_id = recharge_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
