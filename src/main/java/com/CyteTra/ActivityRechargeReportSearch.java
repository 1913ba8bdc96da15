package com.CyteTra;

import android.app.Activity;

public class ActivityRechargeReportSearch extends Activity {
}
