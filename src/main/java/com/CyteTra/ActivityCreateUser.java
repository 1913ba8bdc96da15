package com.CyteTra;

import android.app.Activity;

public class ActivityCreateUser extends Activity {
}
