/*
 * Runs a campground search form with two modes, by park name or by state, and the current mode is
 * held in flag. Spinner listeners store the query fragment for each selection in fields, and
 * checkbox states are read only when Search is pressed. The search click builds a request URL from
 * those fields and starts MainSearchResultActivity with it as the "parseUrl" extra. Buttons switch
 * modes by showing and hiding the layout panels and setting flag to match.
 */
package com.miderio.campgroundsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

//************************************************** Main Class *************************************************************
public class MainSearchActivityCamp extends Activity
{
	EditText nameEdit;

	Spinner spinnerState, spinnerType, spinnerElectric;
	LinearLayout linearAdvance, linearAll, linearName, linearState;
	CheckBox checkPets, checkSewer, checkWaterfront, checkWaterHookup, advCheckBox;
	/**
	 * These fields are set only by the spinner listeners. Until a listener runs they are null, and
	 * string concatenation would put the text "null" into the URL.
	 */
	String spinnerValueState, spinnerValueType, spinnerValueElectric;
	String name = "";
	/**
	 * Starts in name mode, which matches the panels made visible in onCreate.
	 */
	String flag = "0";
	/**
	 * Recomputed on every advanced state search, so stale values from an earlier search never
	 * carry over.
	 */
	String pets, sewer, waterFront, waterHookup;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainsearch_layout);

		Button parkBtn = (Button)findViewById(R.id.btnParkName);
		Button stateBtn = (Button)findViewById(R.id.btnState);
		Button searchBtn = (Button)findViewById(R.id.btnSearchAct);

		linearAll = (LinearLayout)findViewById(R.id.linearAll);
		linearName = (LinearLayout)findViewById(R.id.linearParkName);
		linearState = (LinearLayout)findViewById(R.id.linearStateName);
		linearAdvance = (LinearLayout)findViewById(R.id.linearAdvanceSearch);

		advCheckBox = (CheckBox)findViewById(R.id.CheckBoxAdvance);
		checkWaterfront = (CheckBox)findViewById(R.id.CheckBoxWaterfrontSites);
		checkPets = (CheckBox)findViewById(R.id.CheckBoxPetsAllowed);
		checkSewer = (CheckBox)findViewById(R.id.CheckBoxSewerHookup);
		checkWaterHookup = (CheckBox)findViewById(R.id.CheckBoxWaterHookup);

		// Hidden panels are GONE, so they take no space in the layout.
		linearAll.setVisibility(View.VISIBLE);
		// The name panel is shown and the state and advanced panels are hidden, which is the
		// layout for flag "0".
		linearName.setVisibility(View.VISIBLE);
		linearState.setVisibility(View.GONE);
		linearAdvance.setVisibility(View.GONE);

		//------------- Linkage to layout----------------------------------------------------------
		nameEdit = (EditText)findViewById(R.id.editTextParkName);

		spinnerState = (Spinner)findViewById(R.id.spinnerState);
		spinnerType = (Spinner)findViewById(R.id.spinnerType);
		spinnerElectric = (Spinner)findViewById(R.id.spinnerElectricHookup);

		//--------Spinner data: display text and query value-----------------------------------------
		final MyData[]states = {
				new MyData("ALABAMA", "AL"), new MyData("ALASKA", "AK"), 
				new MyData("AMERICAN SAMOA","AS"),new MyData("ARIZONA","AZ"), new MyData("ARKANSAS","AR"), new MyData("CALIFORNIA","CA"), 
				new MyData("COLORADO","CO"), new MyData("CONNECTICUT","CT"), new MyData("DELAWARE","DE"),
				new MyData("DISTRICT OF COLUMBIA","DC"),new MyData("FEDERATED STATES OF MICRONESIA","FM"),
				new MyData("FLORIDA","FL"),new MyData("GEORGIA","GA"), new MyData("GUAM","GU"),
				new MyData("HAWAII","HI"), new MyData("IDAHO","ID"), new MyData("ILLINOIS","IL"),
				new MyData("INDIANA","IN"), new MyData("IOWA","IA"),new MyData("KANSAS","KS"),
				new MyData("KENTUCKY","KY"), new MyData("LOUISIANA","LA"),new MyData("MAINE","ME"),
				new MyData("MARSHALL ISLANDS","MH"),new MyData("MARYLAND","MD"), new MyData("MASSACHUSETTS","MA"),
				new MyData("MICHIGAN","MI"), new MyData("MINNESOTA","MN"),new MyData("MISSISSIPPI","MS"),
				new MyData("MISSOURI","MO"), new MyData("MONTANA","MT"), new MyData("NEBRASKA","NE"),
				new MyData("NEVADA","NV"), new MyData("NEW HAMPSHIRE","NH"),new MyData("NEW JERSEY","NJ"),
				new MyData("NEW MEXICO","NM"), new MyData("NEW YORK","NY"),new MyData("NORTH CAROLINA","NC"),
				new MyData("NORTH DAKOTA","ND"),new MyData( "NORTHERN MARIANA ISLANDS","MP"),
				new MyData("OHIO","OH"), new MyData("OKLAHOMA","OK"),new MyData("OREGON","OR"),
				new MyData("PALAU","PW"),new MyData("PENNSYLVANIA","PA"),new MyData("PUERTO RICO","PR"),
				new MyData("RHODE ISLAND","RI"), new MyData("SOUTH CAROLINA","SC"), new MyData("SOUTH DAKOTA","SD"),
				new MyData("TENNESSEE","TN"), new MyData("TEXAS","TX"), new MyData("UTAH","UT"),
				new MyData("VERMONT","VT"), new MyData("VIRGIN ISLANDS","VI"),new MyData("VIRGINIA","VA"),
				new MyData("WASHINGTON","WA"), new MyData("WEST VIRGINIA","WV"),new MyData("WISCONSIN","WI"),
				new MyData("WYOMING","WY")
		};

		// Each value is a complete query fragment that starts with "&". The "All" entry is empty,
		// so choosing it adds nothing to the URL. State values, by contrast, are bare codes
		// appended directly after "pstate=".
		final MyData[] siteTypes = {
				new MyData("All", ""),
				new MyData("RV Sites", "&siteType=2001"),
				new MyData("Cabins or Lodgings", "&siteType=10001"),
				new MyData("Tent", "&siteType=2003"),
				new MyData("Trailer", "&siteType=2002"),
				new MyData("Group Site", "&siteType=9002"),
				new MyData("Day Use", "&siteType=9001"),
				new MyData("Horse Site", "&siteType=3001"),
				new MyData("Boat Site", "&siteType=2004")
		};

		// Uses the same fragment convention as siteTypes: an empty value for "All", otherwise a
		// ready-made "&hookup=..." pair.
		final MyData[] hookups = {
				new MyData("All", ""),
				new MyData("15 Amps or More", "&hookup=3002"),
				new MyData("20 Amps or More", "&hookup=3003"), 
				new MyData("30 Amps or More", "&hookup=3004"), 
				new MyData("50 Amps or More", "&hookup=3005")
		};

		// ----------------------------state spinner-----------------------------------------------------------
		ArrayAdapter<MyData>adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, states);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerState.setAdapter(adapter);
		// The listener looks up states by adapter position, which only lines up because the adapter
		// was built from this same array; reorder both together.
		spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				MyData data = states[position];
				spinnerValueState = data.getValue();
			}
			public void onNothingSelected(AdapterView<?> parent){}
		});

		//----------------------site type spinner-----------------------------------------------------------
		ArrayAdapter<MyData> adapter_site = new ArrayAdapter<MyData>(this,android.R.layout.simple_spinner_item,siteTypes);
		adapter_site
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerType.setAdapter(adapter_site);
		// Looks up by position like the state spinner, so siteTypes and adapter_site must stay in
		// the same order.
		spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				MyData data = siteTypes[position];
				spinnerValueType = data.getValue();
			}
			public void onNothingSelected(AdapterView<?> parent) 
			{

			}
		});

		//------------------electric hookup spinner---------------------------------------------------------------
		ArrayAdapter<MyData> adapter_electric = new ArrayAdapter<MyData>(this,
				android.R.layout.simple_spinner_item, hookups);
		adapter_electric
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerElectric.setAdapter(adapter_electric);
		// Position indexes hookups, the array adapter_electric was built from.
		spinnerElectric.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				MyData selected = hookups[position];
				spinnerValueElectric = selected.getValue();
			}
			public void onNothingSelected(AdapterView<?> parent) 
			{

			}
		});

		//-------------------------------------edittext----------------------------------------------------------------------
		nameEdit.setOnKeyListener(new CallThisEnter());
		// Switches to name mode. setChecked does not fire the checkbox's click listener, so the
		// advanced panel is hidden directly here instead.
		parkBtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{	
				linearAll.setVisibility(View.VISIBLE);
				linearState.setVisibility(View.GONE);
				linearAdvance.setVisibility(View.GONE);
				linearName.setVisibility(View.VISIBLE);
				advCheckBox.setChecked(false);
				flag = "0";	//	"0" searches by park name, "1" by state
			}
		});

		//-----------------------------------button---------------------------------------------------------------------
		stateBtn.setOnClickListener(new View.OnClickListener() 
		{
			// Switches to state mode. The advanced checkbox keeps its current state, but its panel
			// is hidden until the box is clicked again.
			public void onClick(View v) 
			{	
				linearAll.setVisibility(View.VISIBLE);
				linearName.setVisibility(View.GONE);
				linearAdvance.setVisibility(View.GONE);
				linearState.setVisibility(View.VISIBLE);
				flag = "1";
			}
		});

		//---------------------------------check box-------------------------------------------------------------------
		advCheckBox.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// By the time onClick runs, the click has already toggled the box, so the panel
				// follows the new checked state.
				if(((CheckBox)v).isChecked())
					linearAdvance.setVisibility(View.VISIBLE);
				else if(!((CheckBox)v).isChecked())
					linearAdvance.setVisibility(View.GONE);
			}
		});

		//------------------------------Search Button------------------------------------------------------------------------
		searchBtn.setOnClickListener(new View.OnClickListener() 
		{

			// Dispatches on flag. Any value other than "0" or "1" does nothing.
			public void onClick(View v) 
			{
				//-------------------if Search by park name-------------------------------------------------------------------
				if(flag.equals("0"))
				{
					// Only an exactly empty field is rejected with a toast. Text made only of
					// spaces passes this check.
					if(!nameEdit.getText().toString().equals(""))
					{
						Intent intent1 = new Intent(getApplicationContext(),MainSearchResultActivity.class);
						// Only spaces are percent-encoded, and other characters pass through
						// unchanged. For example, "Yellow Stone" becomes "pname=Yellow%20Stone".
						intent1.putExtra("parseUrl",("http://api.amp.active.com/camping/campgrounds?pname="+nameEdit.getText().toString().replace(" ", "%20")+"&api_key=YOUR_API_KEY"));
						startActivity(intent1);
					}

					else
					{
						Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_LONG).show();
					}
				}

				//-------------------if search by state name------------------------------------------------------------------
				else if(flag.equals("1"))
				{
					// An unchecked option contributes an empty string, so only the chosen filters
					// appear. For example, state TX, RV Sites, electric All, with pets and water
					// checked, gives
					// "pstate=TX&siteType=2001&pets=3010&water=3006&api_key=YOUR_API_KEY".
					if(advCheckBox.isChecked())
					{
						if(checkPets.isChecked()==true)
							pets = "&pets=3010";

						else
							pets = "";

						if(checkSewer.isChecked()==true)
							sewer = "&sewer=3007";

						else
							sewer = "";

						if(checkWaterfront.isChecked()==true)
							waterFront = "&waterfront=3011";

						else
							waterFront = "";

						if(checkWaterHookup.isChecked()==true)
							waterHookup = "&water=3006";

						else
							waterHookup = "";

						Intent intent1 = new Intent(getApplicationContext(),MainSearchResultActivity.class);

						intent1.putExtra("parseUrl", ("http://api.amp.active.com/camping/campgrounds?pstate="+
									spinnerValueState+
									spinnerValueType+
									spinnerValueElectric+
									pets +
									sewer+
									waterFront+
									waterHookup+
									"&api_key=YOUR_API_KEY"));
						startActivity(intent1);
					}

					else if(!advCheckBox.isChecked())
					{
						Intent intent1 = new Intent(getApplicationContext(),MainSearchResultActivity.class);
						intent1.putExtra("parseUrl", ("http://api.amp.active.com/camping/campgrounds?pstate="+spinnerValueState+"&api_key=YOUR_API_KEY"));
						startActivity(intent1);
					}
				}
			}
		});
	}

	//**************************Hides the soft keyboard when Enter is pressed****************************************************************************
	public class CallThisEnter implements View.OnKeyListener 
	{
		/**
		 * Returns true only for an Enter key-down, which consumes that event. Enter key-up and all
		 * other keys return false and fall through to default handling.
		 */
		public boolean onKey(View v, int keyCode, KeyEvent event) 
		{
			boolean processed = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN) 
			{
				if (keyCode == KeyEvent.KEYCODE_ENTER) 
				{
					InputMethodManager imm = (InputMethodManager) MainSearchActivityCamp.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Uses nameEdit's window token, since this listener is attached only to that
					// field.
					imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
					processed = true;
				}
			}
			return processed;
		}
	}

	//---------------------Spinner item: display text and query value-------------------------------------------------------------------------------
	class MyData 
	{
		String spinnerText;
		String value;
		/**
		 * Pairs the label a spinner shows with the value its listener copies into the query
		 * fields.
		 */
		public MyData(String spinnerText, String value) 
		{
			this.spinnerText = spinnerText;
			this.value = value;
		}
		public String getSpinnerText() 
		{
			return spinnerText;
		}
		public String getValue() 
		{
			return value;
		}
		/**
		 * ArrayAdapter shows each item by calling toString, so this makes the spinner display
		 * spinnerText rather than the value.
		 */
		public String toString() 
		{
			return spinnerText;
		}
	}
}
