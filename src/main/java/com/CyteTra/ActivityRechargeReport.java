package com.CyteTra;

import android.app.Activity;

public class ActivityRechargeReport extends Activity {
}
