/*
 * Main menu screen: onCreate inflates the main layout, looks up three buttons and gives each a
 * click listener that starts another activity with an explicit Intent. The buttons lead to the
 * nearby screen, the search screen and the info screen. No extras are put in these intents, and
 * this activity keeps no state.
 */
package com.miderio.campgroundsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class CampGroundSearchActivity extends Activity {
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // findViewById returns null when the layout has no such id, which would throw at the
        // matching setOnClickListener call.
        Button btnNearby  = (Button) findViewById(R.id.btnNearby);
        Button btnSearch  = (Button) findViewById(R.id.btnSearch);
        Button btnInfo    = (Button) findViewById(R.id.btnInfo);
        
        btnNearby.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				startActivity(new Intent(CampGroundSearchActivity.this,NearByActivityCamp.class));
			}
        	
        });
        
        btnSearch.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				startActivity(new Intent(CampGroundSearchActivity.this,MainSearchActivityCamp.class));
			}
        });
        
        btnInfo.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				startActivity(new Intent(CampGroundSearchActivity.this,InformatonCamp.class));
			}
        	
        });
        
    }
}
