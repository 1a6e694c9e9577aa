/*
 * Shows one campground's details. onCreate reads the contract code, park id and name from the
 * intent, starts ParseXMLFile to fetch and parse the details XML on a worker thread, and shows
 * progress dialog 0 until onPostExecute fills the text views and the amenity, contact and photo
 * arrays. Each checkbox toggles one section, and the contact checkbox also reveals the call, map
 * and weather buttons, which use the parsed contact numbers, coordinates and city. ParseWeatherXml
 * reuses the shared document field and dialog 0, then hands four weather values to
 * WeatherInformationActivity.
 */
package com.miderio.campgroundsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InformationActivity extends Activity {

	ProgressDialog dialog;
	/**
	 * Shared by both AsyncTasks. Each doInBackground assigns it only when an HTTP 200 response
	 * parses, but returns it either way, so a failed request returns whatever was parsed last, or
	 * null if nothing was.
	 */
	Document document = null;
	String contractCode,parkId,facilityname,description,drivingDirection,nameAmenity;
	String photo,zip,state,city,streetaddress;
	String latitude,longitude;
	/**
	 * Filled by ParseXMLFile.onPostExecute and not cleared anywhere here, so a second parse in the
	 * same instance would append to these lists.
	 */
	ArrayList<String> listAmenity = new ArrayList<String>();
	ArrayList<String> listContact = new ArrayList<String>();
	/**
	 * Kept index-aligned with listContact: each contact node adds one name there and one number
	 * here, so arrContact[i] and arrContactNo[i] describe the same contact.
	 */
	ArrayList<String> listContactNo = new ArrayList<String>();
	ArrayList<String> listPhotos = new ArrayList<String>();
	TextView txtDescription,txtDrivingDirection,txtFacilityName,txtAddress,txtAmenity,txtContact;
	CheckBox checkDescription,checkDirection,checkAddress,checkAmenity,checkContact,checkGallery;
	/**
	 * Null until the details response has been handled. The gallery and call handlers read
	 * arrPhotos and arrContactNo.
	 */
	String[] arrAmenity,arrContact,arrContactNo,arrPhotos;
	Button btnCall,btnMap,btnWeather;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informationlayout);
		
		 txtDescription = (TextView) findViewById(R.id.textViewDescription);
		 txtDrivingDirection = (TextView) findViewById(R.id.textViewDirection);
		 txtFacilityName = (TextView) findViewById(R.id.textViewFacilityName);
		 txtAddress = (TextView) findViewById(R.id.textViewAddress);
		 txtAmenity = (TextView) findViewById(R.id.textViewAmenity);
		 txtContact = (TextView) findViewById(R.id.textViewContact);
		 
		 checkDescription = (CheckBox) findViewById(R.id.CheckBoxDescription);
		 checkDirection = (CheckBox) findViewById(R.id.CheckBoxDriving);
		 checkAddress = (CheckBox) findViewById(R.id.CheckBoxAddress);
		 checkAmenity = (CheckBox) findViewById(R.id.CheckAmenity);
		 checkContact = (CheckBox) findViewById(R.id.CheckContact);
		 checkGallery = (CheckBox) findViewById(R.id.CheckGallery);
		 btnCall = (Button) findViewById(R.id.btnCall);
		 btnMap = (Button) findViewById(R.id.btnMap);
		 btnWeather = (Button) findViewById(R.id.btnWeather);
		 
		 // All detail sections and the three action buttons start hidden and are shown only
		 // through the checkboxes below.
		 txtDescription.setVisibility(View.GONE);
		 txtDrivingDirection.setVisibility(View .GONE);
		 txtAddress.setVisibility(View.GONE);
		 txtAmenity.setVisibility(View.GONE);
		 txtContact.setVisibility(View.GONE);
		 btnCall.setVisibility(View.GONE);
		 btnMap.setVisibility(View.GONE);
		 btnWeather.setVisibility(View.GONE);
		 
		 // The launching intent must carry extras. contractid and facilityid end up in the details
		 // request URL.
		 Bundle extras = getIntent().getExtras();
		 contractCode=extras.getString("contractid");
		 parkId=extras.getString("facilityid");
		 facilityname=extras.getString("facilityname");
		 txtFacilityName.setText(facilityname);
		 
		//===========================Xml Parsing From amp Api===========================//	 
			new ParseXMLFile().execute();
			// Calling this after execute() still puts the dialog up first, because onPostExecute
			// runs on the main thread and cannot run until onCreate returns. Every path through
			// ParseXMLFile.onPostExecute ends with removeDialog(0).
			showDialog(0);
			
		 checkDescription.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				// Checked shows the section and unchecked hides it. The other section checkboxes
				// follow the same pattern.
				if(((CheckBox)v).isChecked()){
					txtDescription.setVisibility(View.VISIBLE);
				}else if( ((CheckBox)v).isChecked() == false){
					txtDescription.setVisibility(View.GONE);
				}
			}
		 });
		 
		 checkDirection.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					
					if(((CheckBox)v).isChecked()){
						txtDrivingDirection.setVisibility(View.VISIBLE);
					}else if( ((CheckBox)v).isChecked() == false){
						txtDrivingDirection.setVisibility(View.GONE);
					}
				}
			 });
		 
		 checkAddress.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					
					if(((CheckBox)v).isChecked()){
						txtAddress.setVisibility(View.VISIBLE);
					}else if( ((CheckBox)v).isChecked() == false){
						txtAddress.setVisibility(View.GONE);
					}
				}
			 });
		 
		 checkAmenity.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					
					if(((CheckBox)v).isChecked()){
						txtAmenity.setVisibility(View.VISIBLE);
					}else if( ((CheckBox)v).isChecked() == false){
						txtAmenity.setVisibility(View.GONE);
					}
				}
			 });
		 
		 checkContact.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					
					// The contact checkbox also controls the call, map and weather buttons, so
					// those actions can be reached only while contacts are shown.
					if(((CheckBox)v).isChecked()){
						txtContact.setVisibility(View.VISIBLE);
						btnCall.setVisibility(View.VISIBLE);
						btnMap.setVisibility(View.VISIBLE);
						btnWeather.setVisibility(View.VISIBLE);
					}else if( ((CheckBox)v).isChecked() == false){
						txtContact.setVisibility(View.GONE);
						btnCall.setVisibility(View.GONE);
						btnMap.setVisibility(View.GONE);
						btnWeather.setVisibility(View.GONE);
					}
				}
			 });
		 
		 checkGallery.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					// arrPhotos goes under the "array" key, which GalleryActivity reads.
					Bundle b = new Bundle();
					b.putStringArray("array", arrPhotos);
					// Each photo URL is the site root plus a realUrl attribute, and getAttribute
					// gives an empty string for a missing attribute, so a single entry equal to
					// the bare root means no image. Example: zero photos, or one photo without
					// realUrl, shows the toast; one photo with a realUrl, or two or more photos,
					// opens the gallery.
					if (arrPhotos.length <= 1) {
						if (arrPhotos.length == 0 || arrPhotos[0].equals("http://www.reserveamerica.com")) {
							Toast.makeText(InformationActivity.this, "Images Not Available", Toast.LENGTH_SHORT).show();
						}
						else{
							Intent i = new Intent(InformationActivity.this,GalleryActivity.class);
							i.putExtras(b);
							startActivity(i);
						}
					}else{
						Intent i = new Intent(InformationActivity.this,GalleryActivity.class);
						i.putExtras(b);
						startActivity(i);
					}
				}
			 });
		 
		 btnMap.setOnClickListener(new OnClickListener(){
			 public void onClick(View arg0) { 
	                 // Builds a maps directions URL from the coordinates parsed from the details
	                 // response and hands it to whichever app handles ACTION_VIEW.
	                 String geoUri = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
	                 Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(geoUri));
	                 startActivity(intent);
	 
	            }
		 });
		 
		 
		 // One Builder is reused across clicks: each click resets its icon, title, message and
		 // buttons, then shows a new dialog.
		 final AlertDialog.Builder b = new AlertDialog.Builder(this);
		 btnCall.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				b.setIcon(android.R.drawable.ic_dialog_alert);
			    b.setTitle("Call Direct Line"); 
			    b.setMessage("Are you sure you want to Call ?");
			    b.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	
			        	// Only the first contact's number is dialled. With no contacts, or a first
			        	// contact whose number attribute is empty, the toast is shown instead.
			        	String number = arrContactNo.length > 0 ? arrContactNo[0] : "";
			        	if(number.equals("")){
			        		Toast.makeText(getApplicationContext(), "Direct Line not Available", Toast.LENGTH_LONG).show();
			        	}
			        	else{

			        		String phno = "tel:" + number;
			        		// ACTION_CALL places the call directly rather than opening the dialer,
			        		// so the dialog above is the only confirmation. It also needs the
			        		// CALL_PHONE permission.
			        		Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(phno));		
			        		startActivity(i);
			        	}
			        }
			    });
			    b.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

			        public void onClick(DialogInterface dialog, int which) {                  
			           
			        }
			    });

			    b.show();
			}
		 });
		
		 btnWeather.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				 // Fetches weather for the parsed city and reuses progress dialog 0, which the
				 // results handler removes before it shows the weather screen or the toast.
				 new ParseWeatherXml().execute();
				 showDialog(0);
			}
		 });
		 
		 
		 
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			dialog = new ProgressDialog(this);
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			return dialog;
		}
		return null;
	}
	
	/**
	 * Fetches a weather XML document for the city field on a worker thread, then on the main
	 * thread pulls current conditions out of it.
	 */
	private class ParseWeatherXml extends AsyncTask<Integer, Integer, Document> {

		@Override
		protected Document doInBackground(Integer... arg0) {

			HttpURLConnection httpconnection = null;
			try {

				// Only spaces in the city are encoded: San Diego becomes San%20Diego, while other
				// characters go into the query unchanged.
				URL url = new URL("http://www.google.com/ig/api?weather="+ city.replace(" ", "%20"));
				URLConnection connection = url.openConnection();

				httpconnection = (HttpURLConnection) connection;
				
				// A non-200 response skips parsing and leaves the shared document field as it was.
				if (httpconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

					InputStream inputStream = httpconnection.getInputStream();

					DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = builderFactory.newDocumentBuilder();
					document = builder.parse(inputStream);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpconnection != null)
					httpconnection.disconnect();
			}
			return document;
		}
		
		@Override
		protected void onPostExecute(Document d) {

			if (cancel(true)) {

				finish();

			} else {
				
				String condition, temp_c_p, humidity_p, wind_condition_p;

				try {
					// A null d, or a missing condition, temp_c, humidity or wind_condition child,
					// throws and falls to the catch, which shows the same toast. A document with
					// no current_conditions, such as the details document still held in the shared
					// field after a failed weather request, takes the else branch.
					NodeList list = d.getDocumentElement().getElementsByTagName("current_conditions");
					 if (list != null && list.getLength() > 0) {
						 Element entry = (Element) list.item(0);

						 // Each value is the data attribute of the first matching child of the
						 // first current_conditions element.
						 condition = ((Element) entry.getElementsByTagName("condition").item(0)).getAttribute("data");
						 temp_c_p = ((Element) entry.getElementsByTagName("temp_c").item(0)).getAttribute("data");
						 humidity_p = ((Element) entry.getElementsByTagName("humidity").item(0)).getAttribute("data");
						 wind_condition_p = ((Element) entry.getElementsByTagName("wind_condition").item(0)).getAttribute("data");

						 removeDialog(0);
						 	startActivity(new Intent(InformationActivity.this,WeatherInformationActivity.class)
						 				  							  .putExtra("condition", condition)
						 				  							  .putExtra("temp_c_p", temp_c_p)
						 				  							  .putExtra("humidity_p" , humidity_p)
						 				  							  .putExtra("wind_condition_p", wind_condition_p));	 		 
					} else {
							removeDialog(0);
							Toast.makeText(getApplicationContext(),"Weather Unavailable", Toast.LENGTH_LONG).show();
			   		}
				
				} catch (Exception e) {

					removeDialog(0);
					Toast.makeText(getApplicationContext(),
							"Weather Unavailable", Toast.LENGTH_LONG).show();
				}
			}
		}

	}
	/**
	 * Fetches the campground details XML for contractCode and parkId on a worker thread, then on
	 * the main thread copies its fields into the views and arrays.
	 */
	private class ParseXMLFile extends
			AsyncTask<Integer, Integer, Document> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
			finish();
		}
		@Override
		protected Document doInBackground(Integer... arg0) {
				
			HttpURLConnection httpconnection = null;
			try {			
			   
			    // contractCode and parkId are concatenated into the query without encoding, so
			    // they must already be URL-safe.
			    URL url = new URL("http://api.amp.active.com/camping/campground/details?" +
			    		"contractCode="+ contractCode +"&parkId="+ parkId +"&api_key=YOUR_API_KEY");
			    URLConnection connection = url.openConnection();
			    
			    httpconnection = (HttpURLConnection) connection;
			    if (httpconnection.getResponseCode() == HttpURLConnection.HTTP_OK)
			    {			    	
			    	InputStream inputStream = httpconnection.getInputStream();						
					
					DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = builderFactory.newDocumentBuilder();
					document = builder.parse(inputStream);  
			    }
			    
			} catch (Exception e) {
				e.printStackTrace();			
			} finally {
				if (httpconnection != null)
					httpconnection.disconnect();
			}
			
			// Returns the shared field. On a failed first request that is null, and the
			// d.getDocumentElement() call in onPostExecute then throws into the error dialog.
			return document;
		}

		@Override
		protected void onPostExecute(Document d) {
			try {
					// A null d throws here and falls to the catch, which shows the connection
					// error dialog and finishes on OK.
					Element element = d.getDocumentElement();

					//====================================Get Data From Xml=====================================//	
					
					if(element.getTagName().equalsIgnoreCase("detailDescription")) {						
						    // These four are read only when the root element is detailDescription;
						    // otherwise they stay null.
						    description 	  	= element.getAttribute("description");
						    drivingDirection 	= element.getAttribute("drivingDirection");
						    latitude			= element.getAttribute("latitude");
						    longitude  			= element.getAttribute("longitude");
						    
					}					
					
					// The amenity names are joined one per line here whatever the root tag is. The
					// detailDescription branch below rebuilds the same text from the same list.
					NodeList amenityNodes = element.getElementsByTagName("amenity");
					 if (amenityNodes != null && amenityNodes.getLength() > 0) {
						  		for (int i = 0; i < amenityNodes.getLength(); i++) {
							    		Element entry = (Element) amenityNodes.item(i);
							    		nameAmenity = entry.getAttribute("name");
							    		listAmenity.add(nameAmenity);
							   }
						  		arrAmenity = listAmenity.toArray(new String[listAmenity.size()]);
						  		StringBuilder builder=new StringBuilder();
						  		for (int i = 0; i < arrAmenity.length; i++) {
						  			builder.append(arrAmenity[i] + "\n");
						  		}
						  		txtAmenity.setText(builder);
					 }
						   
						   
							    NodeList linkNodes = element.getElementsByTagName("informationLink");

							    if (linkNodes != null && linkNodes.getLength() > 0) {
							    		for (int i = 0; i < linkNodes.getLength(); i++) {
											
							    				Element entry = (Element) linkNodes.item(i);
										}
							    }					
	
			   
							    // These run even when the root was not detailDescription, in which
							    // case both sections get empty text.
							    txtDescription.setText(description);
							    txtDrivingDirection.setText(drivingDirection);										    
								
							    NodeList contactNodes = element.getElementsByTagName("contact");							
							    
							    // Only a detailDescription root counts as a result. Any other root
							    // tag leads to the No result dialog.
							    if (element.getTagName().equalsIgnoreCase("detailDescription")) {
							    		String contact;
							    		String contactNumber;
							    		
							    		// getElementsByTagName searches all descendants, so every
							    		// contact element under the root is collected, in document
							    		// order.
							    		for (int i = 0; i < contactNodes.getLength(); i++) {									    
							    					
							    			Element entry = (Element) contactNodes.item(i);
							    			contact = entry.getAttribute("name");
							    			contactNumber = entry.getAttribute("number");
							    			listContact.add(contact);
							    			listContactNo.add(contactNumber);
							    		}
							    
							    
								    NodeList addressNodes = element.getElementsByTagName("address");

								    if (addressNodes != null && addressNodes.getLength() > 0) {
								    		// When several address elements exist, each one
								    		// overwrites the four fields, so the last is shown and
								    		// used as the weather city. Example: with addresses A
								    		// then B, B's street, city, state and zip are shown.
								    		for (int i = 0; i < addressNodes.getLength(); i++) {										

								    				Element entry = (Element) addressNodes.item(i);
								    				city 			= entry.getAttribute("city");
												    state 			= entry.getAttribute("state");
												    streetaddress 	= entry.getAttribute("streetAddress");
												    zip 			= entry.getAttribute("zip");	
												    
											}
								    		txtAddress.setText("Street Address : " + streetaddress + "\n" +
															   "City : " + city + "\n" + 							   			
															   "State : " + state + "\n" + 							   
															   "Zip : " + zip);		
								    }
								   
								    NodeList photoNodes = element.getElementsByTagName("photo");
								    
								    if (photoNodes != null && photoNodes.getLength() > 0) { 
								    	
								    		for (int i = 0; i < photoNodes.getLength(); i++) {										
								    				Element entry = (Element) photoNodes.item(i);
								    				// realUrl is appended to the site root. A missing
								    				// attribute gives an empty string, so the entry is
								    				// just the root.
								    				photo = entry.getAttribute("realUrl");
								    				listPhotos.add("http://www.reserveamerica.com"+photo);
								    				
								    		}
								    }
									
									    // Assigned even when there are no photo nodes, which gives
									    // an empty array that the gallery handler reports as no
									    // images.
									    arrPhotos  = listPhotos.toArray(new String[listPhotos.size()]);
									    arrAmenity = listAmenity.toArray(new String[listAmenity.size()]);
										arrContact = listContact.toArray(new String[listContact.size()]);
										arrContactNo = listContactNo.toArray(new String[listContactNo.size()]);
										StringBuilder builder=new StringBuilder();
										StringBuilder builderContact = new StringBuilder();
										
									    for (int i = 0; i < arrAmenity.length; i++) {
											builder.append(arrAmenity[i] + "\n");
										}
									    txtAmenity.setText(builder);
									    
									    for (int i = 0; i < arrContact.length; i++) {
											// Pairing by index relies on listContact and
											// listContactNo growing together in the loop above.
											// Example: a contact named Office with number 1234
											// gives the line "Office  : 1234".
											builderContact.append(arrContact[i] + "  : " + arrContactNo[i] + "\n");
										}
									    txtContact.setText(builderContact);
									   
									    // The progress dialog from onCreate is dismissed only
									    // after every view has been filled.
									    removeDialog(0);
									    return ;							    																						    
							    	}
							    else{							    	
							    	
							    	removeDialog(0);
							    	AlertDialog.Builder b = new AlertDialog.Builder(InformationActivity.this);
									b.setIcon(android.R.drawable.ic_dialog_alert);
								    b.setTitle("No Result"); 
								    b.setMessage("No result found" + "\n\n"
								    		+ "Please try some other parameters...");
								    // The dialog cannot be dismissed with back, and OK finishes
								    // the activity because there is nothing to show.
								    b.setCancelable(false);
								    b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog, int which) {          
								            finish();
								        }
								    });
								    b.show();
							    }
			} catch (Exception e) {				
					// Any exception in parsing or view updates ends here, including a null
					// document: the progress dialog is removed, then a non-cancelable dialog opens
					// whose OK finishes the activity.
					removeDialog(0);
					AlertDialog.Builder b = new AlertDialog.Builder(InformationActivity.this);
					b.setIcon(android.R.drawable.ic_dialog_alert);
				    b.setTitle("Opps..."); 
				    b.setMessage("There was a problem connecting to the server. \n\n" + "Please go back and try again...");
				    b.setCancelable(false);
				    b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {          
				            finish();
				        }
				    });
					
				    b.show();
			}
		}
	}
	

}
