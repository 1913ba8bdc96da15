package com.CyteTra;

import android.app.Activity;

public class ActivityAboutus extends Activity {
}
