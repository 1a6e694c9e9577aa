/*
 * Shows a list of facilities returned by an XML search request, sorted by distance from the
 * device's last known location. onCreate reads the request URL from the intent, starts
 * ParseXMLFile and shows a non-cancelable progress dialog. The task fetches and parses the XML off
 * the UI thread, and onPostExecute then fills parallel lists of name, distance text, photo URL and
 * ids, sorts them together and hands them to LazyAdapter. Tapping a row opens InformationActivity
 * with the ids and name at that position, so every array must stay in the adapter's order. An
 * empty result or any failure shows an alert that finishes the activity and sets flag for
 * onDestroy.
 */
package com.miderio.campgroundsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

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

public class MainSearchResultActivity extends Activity
{

	/**
	 * Parallel lists filled per result element in document order; index i of each list describes
	 * the same facility until they are copied into the arrays below.
	 */
	ArrayList<String> listName = new ArrayList<String>();
	ArrayList<String> listDistance = new ArrayList<String>();
	ArrayList<String> listFacilityPhoto = new ArrayList<String>();
	ArrayList<Integer> listDistInt = new ArrayList<Integer>();
	ArrayList<String> listFacilityId = new ArrayList<String>();
	ArrayList<String> listContractId = new ArrayList<String>();
	
	/**
	 * Array copies of the lists, reordered together by the sort in onPostExecute; both the adapter
	 * and the item click handler index into them.
	 */
	String[] arrName = null;
	String[] arrDistance = null;
	String[] arrFacilityPhoto = null;
	String[] arrFacilityId= null;
	String[] arrContractId= null;
	int[] arrDistInt;
	
	String parseUrl;
	
	ListView lview;
	Button btnSearch;
	
	ProgressDialog dialog;
	
	/**
	 * Written by doInBackground on the worker thread and read in onPostExecute, which AsyncTask
	 * runs only after doInBackground has returned; both stay 0 when no location is available.
	 */
	public double latitude = 0;
	public double longitude = 0;
	/**
	 * Set to true only when no adapter was created (no results or a failure), so onDestroy knows
	 * not to reach for the adapter's image loader.
	 */
	Boolean flag = false;
	
	LazyAdapter adapter;
	MyLocation myLocation = new MyLocation();
	
	Document document = null;
	String strDistance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_layout);
	
		// The caller must supply the "parseUrl" extra; without extras this line throws before the
		// list is set up.
		parseUrl = getIntent().getExtras().getString("parseUrl");
		
		lview = (ListView) findViewById(R.id.listCampsNearBy);
		
		// The task runs in the background while showDialog(0) makes onCreateDialog build the
		// progress dialog; every completion path in onPostExecute removes dialog 0 again.
		new ParseXMLFile().execute();
		showDialog(0);
		
		lview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				Intent in = new Intent(getApplicationContext(), InformationActivity.class);

				// Position maps straight into the sorted arrays because the adapter was built from
				// the same arrays in the same order.
				in.putExtra("contractid", arrContractId[position]);
				in.putExtra("facilityid", arrFacilityId[position]);
				in.putExtra("facilityname", arrName[position]);
				
				startActivity(in);
			}
		
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();		
		try{
			// When flag is false, the adapter holds an image loader thread that is stopped here;
			// if the activity closes before onPostExecute has made an adapter, the resulting
			// NullPointerException is caught below.
			if(flag == true) {
				System.gc();
			} else {
				adapter.imageLoader.stopThread();
				System.gc();
			}
		}catch(NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dia = null;
		switch(id)
		{
			case 0:
			{
				dialog = new ProgressDialog(MainSearchResultActivity.this);
				dialog.setMessage("Please wait while we generate your search result..");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dia = dialog;
				break;
			}
		}
		return dia;
	}
	
	

	/**
	 * Returns the parsed Document, or null when the response is not HTTP 200 or any step throws;
	 * onPostExecute turns a null document into the connection-problem alert.
	 */
	private class ParseXMLFile extends AsyncTask<Integer, Integer, Document>
	{

		@Override
		protected Document doInBackground(Integer... params)
		{
			HttpURLConnection httpconnection = null;
			try
			{
				Context context = getApplicationContext();
				// A null location makes the getters throw, and the catch falls back to 0,0, which
				// onPostExecute treats as "no position" and shows N/A for every row.
				Location location = LastKnownLocation.getlocation(context);

				try
				{
					latitude = location.getLatitude();
					longitude = location.getLongitude();
				}catch(NullPointerException e) {
					e.printStackTrace();
					latitude = 0;
					longitude = 0;
				}
		
				URL url = new URL(parseUrl);
				URLConnection connection = url.openConnection();
				
				httpconnection = (HttpURLConnection) connection;
				if (httpconnection.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					InputStream inputStream = httpconnection.getInputStream();
					DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
					// Entity references are kept as reference nodes in the tree instead of having
					// their replacement text inlined.
					builderFactory.setExpandEntityReferences(false);
					DocumentBuilder builder = builderFactory.newDocumentBuilder();
					document = builder.parse(inputStream);	
				}
				
			}catch (Exception e){ e.printStackTrace();}
			finally
			{
				if(httpconnection != null)
					httpconnection.disconnect();
			}
			// Also stored in the document field; the connection is closed in finally, after
			// parsing has consumed the stream.
			return document;
		}

		@Override
		protected void onPostExecute(Document document)
		{
			int EARTH_RADIUS_KM = 6371;
			try
			{
				// A null document throws here, which sends control to the outer catch and its
				// connection-problem alert.
				Element root = document.getDocumentElement();
				NodeList list = root.getElementsByTagName("result");
				if(list!=null&&list.getLength()>0)
				{
					for(int i=0;i<list.getLength();i++)
					{
						Element elem = ((Element) list.item(i));
						String facilityName = elem.getAttribute("facilityName");
						String contractId = elem.getAttribute("contractID");
						String facilityId = elem.getAttribute("facilityID");
						String latitude_p = elem.getAttribute("latitude");
						String longitude_p = elem.getAttribute("longitude");
						String facilityPhoto_p = elem.getAttribute("faciltyPhoto");
						
						double lat1 = latitude;
						double lon1 = longitude;
						
						// A missing or zero facility coordinate, or no device position, gives the
						// text N/A and the key 100000, so these rows sort after any real distance
						// in miles.
						if(latitude_p.equals("") || longitude_p.equals("") || latitude_p.equals("0.0") || longitude_p.equals("0.0") || (lat1 == 0 && lon1 == 0))
						{
							listDistance.add("Distance : N/A");
							listDistInt.add(100000);
						}
						else
						{
							double lat2 = Double.parseDouble(latitude_p);
							double lon2 = Double.parseDouble(longitude_p);
							
							double lat1Rad = Math.toRadians(lat1);
							double lat2Rad = Math.toRadians(lat2);
							double deltaLonRad = Math.toRadians(lon2 - lon1);
							// Great-circle distance in kilometres
							double dist = (Math.acos(Math.sin(lat1Rad) * Math.sin(lat2Rad) + Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math.cos(deltaLonRad))) * EARTH_RADIUS_KM;
							// Converts kilometres to miles and rounds to a whole mile: for example
							// 20 km gives 12.43, which rounds to 12.
							double nDist = Math.round(dist * 0.621371192);
							
							int intDist = (int)nDist;
							listDistInt.add(intDist);
							
							// Double.toString on the int adds a decimal, so 12 miles is shown as
							// "Distance : 12.0 Miles".
							strDistance = "Distance : "+Double.toString(intDist)+" Miles";
							listDistance.add(strDistance);
						}
								
						listName.add(facilityName);
						// The attribute holds a path that is appended to a fixed host prefix; the
						// missing-photo path is blanked after sorting.
						listFacilityPhoto.add("http://www.reserveamerica.com"+facilityPhoto_p);
						listContractId.add(contractId);
						listFacilityId.add(facilityId);
					}
					
					arrName = listName.toArray(new String[listName.size()]);
					arrDistance = listDistance.toArray(new String[listDistance.size()]);
					arrFacilityPhoto = listFacilityPhoto.toArray(new String[listFacilityPhoto.size()]);
					arrFacilityId = listFacilityId.toArray(new String[listFacilityId.size()]);
					arrContractId = listContractId.toArray(new String[listContractId.size()]);
							
					try
					{
						// Unboxes the distance keys into an int array so the sort can swap them in
						// step with the string arrays.
						arrDistInt = new int[listDistInt.size()];
						for(int a = 0;a<listDistInt.size();a++)
						{
							arrDistInt[a] = listDistInt.get(a);
						}
						
						//Sorting the available arrays...
						for(int j = 0;j<arrDistInt.length;j++)
						{
							// Comparing every j with every c and swapping when arr[j] < arr[c]
							// leaves the keys ascending; for example 5, 2, 9 ends as 2, 5, 9, and
							// each swap moves the other five arrays the same way so rows stay
							// aligned.
							for(int c=0;c<arrDistInt.length;c++)
							{
								if(arrDistInt[j]<arrDistInt[c])
								{
									int tempDist = arrDistInt[j];
									arrDistInt[j] = arrDistInt[c];
									arrDistInt[c] = tempDist;
									
									String tempName = arrName[j];
									arrName[j] = arrName[c];
									arrName[c] = tempName;
									
									String tempPhoto = arrFacilityPhoto[j];
									arrFacilityPhoto[j] = arrFacilityPhoto[c];
									arrFacilityPhoto[c] = tempPhoto;
									
									String tempDistance = arrDistance[j];
									arrDistance[j] = arrDistance[c];
									arrDistance[c] = tempDistance;
									
									String tempFacilityId = arrFacilityId[j];
									arrFacilityId[j] = arrFacilityId[c];
									arrFacilityId[c] = tempFacilityId;
									
									String tempContractId = arrContractId[j];
									arrContractId[j] = arrContractId[c];
									arrContractId[c] = tempContractId;
								}
							}
						}
						
						// Replaces the placeholder no-photo URL with an empty string before the
						// arrays reach the adapter.
						for(int i1=0;i1<listFacilityPhoto.size();i1++)
						{
							if(arrFacilityPhoto[i1].equals("http://www.reserveamerica.com/images/nophoto.jpg"))
							{
								arrFacilityPhoto[i1] = "";
							}
						}
					
						// The lists are cleared once copied; listDistInt is left as it is.
						listDistance.clear();
						listName.clear();
						listFacilityPhoto.clear();
						listFacilityId.clear();
						listContractId.clear();
						
						// The progress dialog is removed before the list fills, so the rows appear
						// with the layout animation set below.
						removeDialog(0);
						adapter = new LazyAdapter(MainSearchResultActivity.this, arrFacilityPhoto, arrName, arrDistance);
						lview.setAdapter(adapter);
						
						AnimationSet set = new AnimationSet(true);
						Animation animation = new AlphaAnimation(0.0f, 1.0f);
						animation.setDuration(150);
						set.addAnimation(animation);
						
						animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
						);
						
						animation.setDuration(150);
						set.addAnimation(animation);
						// Each row fades in and slides down from one row height above over 150 ms,
						// and each row starts half that duration (75 ms) after the previous one.
						LayoutAnimationController controller = new LayoutAnimationController(set, 0.50f);
						lview.setLayoutAnimation(controller);
							
					}catch(Exception e) {e.printStackTrace();}
				}
				else if(list.getLength() == 0)
				{
					// Zero result elements: the progress dialog is closed, and the alert's only
					// button finishes the activity.
					removeDialog(0);
					flag = true;
					AlertDialog.Builder b = new AlertDialog.Builder(MainSearchResultActivity.this);
					b.setIcon(android.R.drawable.ic_dialog_alert);
					b.setTitle("No Result");
					b.setMessage("No result found\n\nPlease try some other parameters...");
					b.setCancelable(false);
					b.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
									int which)
						{
							finish();
						}
					});
					b.show();
				}
			}catch(Exception e){
				// Any exception not caught inside, including a null document or an unparsable
				// coordinate, ends here with the same alert-and-finish flow.
				removeDialog(0);
				flag = true;
				AlertDialog.Builder b = new AlertDialog.Builder(MainSearchResultActivity.this);
				b.setIcon(android.R.drawable.ic_dialog_alert);
				b.setTitle("Connection Problem...");
				b.setMessage("There seems to be a problem with connecting to the service... \nPlease try again later");
				b.setCancelable(false);
				b.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,
								int which)
					{
						finish();
					}
				});
				b.show();
			}
		}
	}
}
