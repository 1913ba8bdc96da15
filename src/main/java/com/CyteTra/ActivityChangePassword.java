package com.CyteTra;

import android.app.Activity;

public class ActivityChangePassword extends Activity {
}
