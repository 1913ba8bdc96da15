package com.CyteTra;

import android.app.Activity;

public class ActivityTransferReport extends Activity {
}
