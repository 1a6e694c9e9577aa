/*
 * About screen with two actions. Tapping the email button opens a chooser for an ACTION_SEND
 * intent with a fixed recipient and subject, and tapping the web text view opens a fixed site
 * through ACTION_VIEW. Nothing is read from the launching intent, and nothing is kept between
 * clicks.
 */
package com.miderio.campgroundsearch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class InformatonCamp extends Activity {

	Button btnEmail;
	TextView txtWWW;
	@Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.information_layout);
      btnEmail = (Button) findViewById(R.id.btnAboutEmail);
      txtWWW = (TextView) findViewById(R.id.textViewWWW);
      btnEmail.setOnClickListener(new OnClickListener(){

		public void onClick(View arg0) {

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
			emailIntent.setType("plain/text");  
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Contact from Campground Search");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@app-site.example"});
			// createChooser makes the system list every app that handles the send intent instead
			// of using a default one.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));			
		}   	  
      });
      
      txtWWW.setOnClickListener(new OnClickListener(){

		public void onClick(View v) {
			Uri uri = Uri.parse("http://www.app-site.example/");  
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	        startActivity(intent);
		}
      });
   }
}
