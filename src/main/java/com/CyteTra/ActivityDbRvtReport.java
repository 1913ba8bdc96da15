package com.CyteTra;

/** The debit revert report: the ledger report screen with its own layout and URL, without a transaction type. */
public class ActivityDbRvtReport extends ActivityLedgerReport {
	/**
	 * Set in the constructor, before onCreate reads layout and reportUrl.
	 */
	public ActivityDbRvtReport() {
		layout = R.layout.activity_dbrvtreport;
		reportUrl = AppUtils.DBRVTREPORT_URL;
	}
}
