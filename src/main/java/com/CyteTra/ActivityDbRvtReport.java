package com.CyteTra;

import android.app.Activity;

public class ActivityDbRvtReport extends Activity {
}
