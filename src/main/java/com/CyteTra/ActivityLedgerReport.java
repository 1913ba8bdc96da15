package com.CyteTra;

import android.app.Activity;

public class ActivityLedgerReport extends Activity {
}
