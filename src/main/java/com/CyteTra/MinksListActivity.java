package com.CyteTra;

import android.app.Activity;

public class MinksListActivity extends Activity {
}
