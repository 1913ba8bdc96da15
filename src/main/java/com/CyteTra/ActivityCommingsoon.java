package com.CyteTra;

import android.app.Activity;

public class ActivityCommingsoon extends Activity {
}
