package com.CyteTra;

import android.app.Activity;

public class ActivityBalanceRevert extends Activity {
}
