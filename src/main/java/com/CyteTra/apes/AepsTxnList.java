package com.CyteTra.apes;

import android.app.Activity;

public class AepsTxnList extends Activity {
}
