package com.CyteTra;

import android.app.Activity;

public class ActivityLogin extends Activity {
}
