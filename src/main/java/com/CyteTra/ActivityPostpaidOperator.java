package com.CyteTra;

/** The postpaid operator list: the DTH operator screen with the postpaid list, service and proceed screen. */
public class ActivityPostpaidOperator extends ActivityDTHOperator {
	/**
	 * The constructor runs before any lifecycle call, so the inherited screen starts with these
	 * values in place.
	 */
	public ActivityPostpaidOperator() {
		operators = AppUtils.operatorlistPOP;
		service = "Postpaid";
		proceed = ActivityPostpaidOperatorProceed.class;
	}
}
