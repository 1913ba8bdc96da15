package com.CyteTra;

/** The top-up received report: the ledger report screen with its own layout and URL, without a transaction type. */
public class ActivityTopupRecReport extends ActivityLedgerReport {
	/**
	 * The constructor runs before any lifecycle call, so the inherited ledger screen starts with
	 * this layout and URL.
	 */
	public ActivityTopupRecReport() {
		layout = R.layout.activity_topuprecreport;
		reportUrl = AppUtils.TOPUPRECEIVEREPORT_URL;
	}
}
