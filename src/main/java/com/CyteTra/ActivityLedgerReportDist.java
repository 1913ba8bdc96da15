package com.CyteTra;

/** The distributor's ledger report: its downline's lines, each naming its user, without a transaction type. */
public class ActivityLedgerReportDist extends ActivityLedgerReport {
	/**
	 * Only these three fields differ from the base ledger report.
	 */
	public ActivityLedgerReportDist() {
		layout = R.layout.activity_ledgerreportdist;
		reportUrl = AppUtils.DISTLEDGERREPORT_URL;
		byUser = true;
	}
}
