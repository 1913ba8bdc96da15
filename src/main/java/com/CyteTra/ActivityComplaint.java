package com.CyteTra;

import android.app.Activity;

public class ActivityComplaint extends Activity {
}
