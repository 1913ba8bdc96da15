package com.CyteTra;

import android.app.Activity;

public class ActivityChangePIN extends Activity {
}
