package com.CyteTra;

import android.app.Activity;

public class ActivityMyCommission extends Activity {
}
