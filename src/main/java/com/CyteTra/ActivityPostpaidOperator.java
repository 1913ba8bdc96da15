package com.CyteTra;

import android.app.Activity;

public class ActivityPostpaidOperator extends Activity {
}
