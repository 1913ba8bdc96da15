package com.CyteTra.apes;

import android.app.Activity;

public class Cash_Withdrawal extends Activity {
}
