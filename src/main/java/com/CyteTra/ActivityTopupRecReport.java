package com.CyteTra;

import android.app.Activity;

public class ActivityTopupRecReport extends Activity {
}
