package com.CyteTra;

import android.app.Activity;

public class ActivityTransactionReport extends Activity {
}
