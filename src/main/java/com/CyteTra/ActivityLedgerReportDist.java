package com.CyteTra;

import android.app.Activity;

public class ActivityLedgerReportDist extends Activity {
}
