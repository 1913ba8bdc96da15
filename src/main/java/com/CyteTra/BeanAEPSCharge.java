/*
 * Holds one charge rule as plain string fields: an amount range from MinAmount to MaxAmount, a
 * CalculateType, and three credit amounts for Mds, Dist and Dealer.
 */
package com.CyteTra;

public class BeanAEPSCharge
{
	/**
	 * Amounts are stored as strings with no parsing or checks, so callers must convert them and
	 * handle null or non-numeric values themselves.
	 */
	private String MinAmount;

	private String MaxAmount;

	private String CalculateType;

	private String MdsCreditAmount;

	private String DistCreditAmount;

	private String DealerCreditAmount;

	public String getMinAmount()
	{
		return MinAmount;
	}

	public void setMinAmount(String minAmount)
	{
		MinAmount = minAmount;
	}

	public String getMaxAmount()
	{
		return MaxAmount;
	}

	public void setMaxAmount(String maxAmount)
	{
		MaxAmount = maxAmount;
	}

	public String getCalculateType()
	{
		return CalculateType;
	}

	public void setCalculateType(String calculateType)
	{
		CalculateType = calculateType;
	}

	public String getMdsCreditAmount()
	{
		return MdsCreditAmount;
	}

	public void setMdsCreditAmount(String mdsCreditAmount)
	{
		MdsCreditAmount = mdsCreditAmount;
	}

	public String getDistCreditAmount()
	{
		return DistCreditAmount;
	}

	public void setDistCreditAmount(String distCreditAmount)
	{
		DistCreditAmount = distCreditAmount;
	}

	public String getDealerCreditAmount()
	{
		return DealerCreditAmount;
	}

	public void setDealerCreditAmount(String dealerCreditAmount)
	{
		DealerCreditAmount = dealerCreditAmount;
	}

	
}
