package com.CyteTra;

/** Takes balance back from the child that ActivityChildList put in the baltfr* prefs to the logged-in user:
 *  the transfer screen with the revert title and URL. */
public class ActivityBalanceRevert extends ActivityBalanceTransfer {

	@Override
	protected int titleId() {
		return R.string.wl_revert_title;
	}

	/**
	 * The transfer screen fills the same <usnm>, <pass>, <mob>, <amt>, <rmk> and <w12>
	 * placeholders in this template.
	 */
	@Override
	protected String urlTemplate() {
		return AppUtils.PAYMENTREVERT_URL;
	}
}
