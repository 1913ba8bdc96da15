package com.CyteTra;

import android.app.Activity;

public class ActivityBillPaymentReport extends Activity {
}
