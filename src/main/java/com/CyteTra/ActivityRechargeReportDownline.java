package com.CyteTra;

/** The downline's recharge report: the recharge report screen with its own layout and URL, each row naming its retailer. */
public class ActivityRechargeReportDownline extends ActivityRechargeReport {
	/**
	 * The constructor runs before onCreate reads these. byUser makes each row need a "name" and
	 * leaves rows without a tap action.
	 */
	public ActivityRechargeReportDownline() {
		layout = R.layout.activity_rechargereportdownline;
		reportUrl = AppUtils.RECHARGEREPORTDOWNLINE_URL;
		byUser = true;
	}
}
