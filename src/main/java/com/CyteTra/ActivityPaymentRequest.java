package com.CyteTra;

import android.app.Activity;

public class ActivityPaymentRequest extends Activity {
}
