/*
 * Shows a placeholder screen on which the back arrow and the system back key do the same thing:
 * close this screen, start ActivityHome and play the slide-right transition.
 */
package com.CyteTra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class ActivityCommingsoon extends Activity {

	private ImageView linlay_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commingsoon);
		linlay_back = (ImageView)findViewById(R.id.linlay_back);

		linlay_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// finish() is called before the new screen starts, so this one leaves the back
				// stack and back from home will not return here.
				ActivityCommingsoon.this.finish();
				Intent intent=new Intent(ActivityCommingsoon.this,ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	@Override
	public void onBackPressed() {
		ActivityCommingsoon.this.finish();
		Intent intent=new Intent(ActivityCommingsoon.this,ActivityHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
