package com.CyteTra;

import android.app.Activity;

public class ActivityComplaintList extends Activity {
}
