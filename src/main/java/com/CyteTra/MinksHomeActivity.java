package com.CyteTra;

import android.app.Activity;

public class MinksHomeActivity extends Activity {
}
