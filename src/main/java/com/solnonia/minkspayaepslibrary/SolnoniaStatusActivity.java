package com.solnonia.minkspayaepslibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown instead of the gateway while the agent's application is PROCESSING: the application is
 * being processed and nothing can be done yet. Close (or back) ends the screen.
 */
public class SolnoniaStatusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solnonia_status);
        // Closing sets no result, so a caller waiting for one gets RESULT_CANCELED.
        Button btn_close = (Button) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
