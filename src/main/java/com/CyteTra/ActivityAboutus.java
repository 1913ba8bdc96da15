/*
 * Shows a static about screen. onCreate fills four text views from AppUtils constants. The back
 * icon and the system back key both close this screen and open ActivityHome with the slide
 * transition.
 */
package com.CyteTra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityAboutus extends Activity {

	private ImageView linlay_back;
	private TextView txtappname,txtcompany,txtwebsite,txtcontact;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		linlay_back = (ImageView)findViewById(R.id.linlay_back);
		txtappname = (TextView)findViewById(R.id.txtappname);
		txtcompany = (TextView)findViewById(R.id.txtcompany);
		txtwebsite = (TextView)findViewById(R.id.txtwebsite);
		txtcontact = (TextView)findViewById(R.id.txtcontact);

		// The "" prefix makes each value a String, so an unset constant would show as the text
		// "null".
		txtappname.setText(""+AppUtils.APP_NAME);
		txtcompany.setText(""+AppUtils.PDF_COMPANY);
		txtwebsite.setText(""+AppUtils.PDF_WEBSITE);
		txtcontact.setText(""+AppUtils.PDF_CALL);

		linlay_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				ActivityAboutus.this.finish();
				Intent intent=new Intent(ActivityAboutus.this,ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back does not just pop this screen. It finishes it and starts ActivityHome, the same
		// steps the back icon's listener runs.
		ActivityAboutus.this.finish();
		Intent intent=new Intent(ActivityAboutus.this,ActivityHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
