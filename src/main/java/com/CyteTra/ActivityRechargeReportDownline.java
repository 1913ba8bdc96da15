package com.CyteTra;

import android.app.Activity;

public class ActivityRechargeReportDownline extends Activity {
}
