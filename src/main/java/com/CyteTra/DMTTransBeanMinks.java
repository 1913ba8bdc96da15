/*
 * Carries one transaction record as a mutable bean of string fields, each with a getter and
 * setter; no method validates, parses or converts any value, so an unset field reads back as null.
 */
package com.CyteTra;

public class DMTTransBeanMinks
{

	/**
	 * Id is a string like every other field, so comparing or sorting records by it follows text
	 * order, not numeric order.
	 */
	private String Id;

	private String MasterDistributorId;

	private String MasterDistributorName;

	private String DistributorId;

	/**
	 * Accessors for the master distributor and distributor fields sit above the remaining field
	 * declarations; field order has no effect on how they behave.
	 */
	public String getMasterDistributorId() {
		return MasterDistributorId;
	}

	public void setMasterDistributorId(String masterDistributorId) {
		MasterDistributorId = masterDistributorId;
	}

	public String getMasterDistributorName() {
		return MasterDistributorName;
	}

	public void setMasterDistributorName(String masterDistributorName) {
		MasterDistributorName = masterDistributorName;
	}

	public String getDistributorId() {
		return DistributorId;
	}

	public void setDistributorId(String distributorId) {
		DistributorId = distributorId;
	}

	public String getDistributorName() {
		return DistributorName;
	}

	public void setDistributorName(String distributorName) {
		DistributorName = distributorName;
	}

	/**
	 * DistributorName is declared after its getter and setter, which is legal in Java because
	 * fields are visible throughout the class body.
	 */
	private String DistributorName;

	
	private String IpayId;
	
	private String OprId;
	
	private String DealerSurcharge;
	
	private String Status;
	
	private String MobileNo;
	
	private String CreatedBy;
	
	/**
	 * CreatedDate is plain text with no format fixed here, so any parsing must follow whatever
	 * format the code that fills it uses.
	 */
	private String CreatedDate;
	
	private String ResMsg;
	
	/**
	 * The property is spelled DealerComission in both the field and its accessors, so code that
	 * maps values by property name must match that spelling.
	 */
	private String DealerComission;
	
	private String MdsSurcharge;
	
	/**
	 * Amount, the surcharges, the commission and ClosingBal are strings, so any arithmetic on them
	 * needs the caller to parse them first and to cope with null for fields never set.
	 */
	private String Amount;
	
	private String BankName;
	
	private String ClosingBal;
	
	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	public String getClosingBal() {
		return ClosingBal;
	}

	public void setClosingBal(String closingBal) {
		ClosingBal = closingBal;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getDealerComission() {
		return DealerComission;
	}

	public void setDealerComission(String dealerComission) {
		DealerComission = dealerComission;
	}

	public String getIpayId() {
		return IpayId;
	}

	public void setIpayId(String ipayId) {
		IpayId = ipayId;
	}

	public String getOprId() {
		return OprId;
	}

	public void setOprId(String oprId) {
		OprId = oprId;
	}

	public String getDealerSurcharge() {
		return DealerSurcharge;
	}

	public void setDealerSurcharge(String dealerSurcharge) {
		DealerSurcharge = dealerSurcharge;
	}

	public String getResMsg() {
		return ResMsg;
	}

	public void setResMsg(String resMsg) {
		ResMsg = resMsg;
	}

	public String getMdsSurcharge() {
		return MdsSurcharge;
	}

	public void setMdsSurcharge(String mdsSurcharge) {
		MdsSurcharge = mdsSurcharge;
	}

	
}
