package com.CyteTra;

import android.app.Activity;

public class ActivityBalanceTransfer extends Activity {
}
