/*
 * Fetches campgrounds near the device's location as XML, works out each one's distance in miles,
 * sorts them nearest first and shows them in a list. Tapping a row opens InformationActivity with
 * that campground's contract id, facility id and name. The location callback writes latitude and
 * longitude into shared fields, and the background task reads them. If no fix has arrived when the
 * task runs, it falls back to LastKnownLocation. Parsed values go into parallel lists, then into
 * parallel arrays, and the adapter and click handler both read those arrays by row position.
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

public class NearByActivityCamp extends Activity{

	/**
	 * The lists fill in step while parsing, one entry per result element, so index k in every list
	 * refers to the same campground; they are copied to the arrays below and then cleared.
	 */
	ArrayList<String>listName=new ArrayList<String>();
	ArrayList<String> listDistance=new ArrayList<String>();
	ArrayList<String> listFacilityPhoto=new ArrayList<String>();
	ArrayList<Integer> listDistInt=new ArrayList<Integer>();
	
	LazyAdapter adapter;
	ListView lview;
	String strDistance;
	ProgressDialog dialog;


	/**
	 * These arrays hold the sorted, displayed rows, and every swap during sorting is applied to
	 * all of them so a row's name, distance, photo and ids stay together.
	 */
	int []arrDistInt;
	String[]arrName=null,arrDistance=null,arrFacilityPhoto=null;
	/**
	 * Set to true when the task ends without building an adapter (no results or a failure), which
	 * tells onDestroy there is no image loader thread to stop.
	 */
	Boolean flag=false;

	//Using with single campground
	ArrayList<String> listFacilityId=new ArrayList<String>();
	ArrayList<String> listContractId=new ArrayList<String>();
	String []arrFacilityId=null,arrContractId=null;



	Document document=null;
	public double latitude=0;
	public double longitude=0;
	
	/**
	 * Empty strings mean no fix has arrived yet; doInBackground checks this to decide whether to
	 * fall back to the last known location.
	 */
	String strLatitude="",strLongitude="";
	
	MyLocation myLocation=new MyLocation();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_layout);

		// The location request is asynchronous, so the task started below may run before
		// gotLocation fires; the fallback in doInBackground covers that case.
		myLocation.getLocation(this, locationResult);
		lview=(ListView)findViewById(R.id.listCampsNearBy);
		new ParseXMLFile().execute();
		// Dialog id 0 is built in onCreateDialog, and removeDialog(0) is called on every path the
		// task can take.
		showDialog(0);
		
		lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				


				Intent i = new Intent(getApplicationContext(),InformationActivity.class);

				// Position indexes the sorted arrays, which match the adapter's rows because the
				// adapter was built from those same arrays.
				i.putExtra("contractid", arrContractId[position]); //pass contractid
				i.putExtra("facilityid", arrFacilityId[position]); /////pass facilityid
				i.putExtra("facilityname", arrName[position]);
				startActivity(i);
			}
		});
	}

	/**
	 * Stores the fix both as doubles for the distance maths and as strings for the request query;
	 * an exception such as one from a null location is printed and leaves the previous values.
	 */
	public MyLocation.LocationResult locationResult=new MyLocation.LocationResult() { 

		@Override
		public void gotLocation(Location location) {
			try {
				latitude = location.getLatitude();
				longitude = location.getLongitude(); 

				strLatitude = Double.toString(latitude);
				strLongitude = Double.toString(longitude);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}; 
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requests a fresh fix each time the activity comes back to the foreground; the list
		// itself is not reloaded here.
		myLocation.getLocation(this, locationResult);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try
		{
			if(flag==true)
			{
				System.gc();
			}
			else
			{
				// When an adapter exists, its image loader thread is stopped; if the activity is
				// destroyed before onPostExecute builds the adapter, the NullPointerException is
				// caught below.
				adapter.imageLoader.stopThread();
				System.gc();
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		} 
	}

	// ///// Progress Dialog /////////
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0: // we set this to 0
			dialog = new ProgressDialog(this);
			dialog.setMessage("Please wait...");

			dialog.setIndeterminate(true);
			// Not cancelable, so the user cannot dismiss it while the request runs; only the task
			// removes it.
			dialog.setCancelable(false);

			return dialog;
		
		default:
			return null;
		}
	}
	// ///// Progress Dialog /////////

	private class ParseXMLFile extends AsyncTask<Integer, Integer, Document> 
	{
		@Override
		protected Document doInBackground(Integer... params) {
			HttpURLConnection httpconnection=null;
			try
			{
				if(strLatitude.equals("") || strLongitude.equals("") ||strLatitude==null)
				{
					Context context=getApplicationContext();
					Location  location=LastKnownLocation.getlocation(context);
					try
					{
						latitude=location.getLatitude(); 						
						longitude=location.getLongitude();
						strLatitude = Double.toString(latitude);
						strLongitude = Double.toString(longitude);
					}
					catch(NullPointerException e)
					{
						e.printStackTrace();
						AlertDialog.Builder b=new AlertDialog.Builder(NearByActivityCamp.this);
						b.setIcon(android.R.drawable.ic_dialog_alert);
						b.setTitle("Location Unavaliable");
						b.setMessage("Please Try Again Later...");
						b.setCancelable(false);						
						b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
						{

							public void onClick(DialogInterface dialog, int which) 
							{
								finish();
							}
						});
						// The alert has to be shown on the UI thread, because this code runs in
						// the background.
						runOnUiThread(new Runnable() {
							public void run() {
								removeDialog(0);
								b.show();
							}
						});
						// Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
						// the connection-problem alert does not appear on top of this one.
						cancel(false);
						return null;
					}
				}

				URL url=new URL("http://api.amp.active.com/camping/campgrounds?landmarkName=true&landmarkLat="+strLatitude+"&landmarkLong="+strLongitude+"&xml=true&api_key=YOUR_API_KEY");
				URLConnection connection=url.openConnection();
				httpconnection=(HttpURLConnection)connection;
				// getResponseCode sends the request; any status other than 200 skips parsing and
				// leaves document null.
				int responsecode=httpconnection.getResponseCode();
				if (responsecode==HttpURLConnection.HTTP_OK)
				{
					InputStream is=httpconnection.getInputStream();
					DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
					DocumentBuilder builder=factory.newDocumentBuilder();
					document=builder.parse(is); 
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				// Disconnect runs on success and on failure alike, after the stream has been
				// parsed.
				if(httpconnection!=null)
					httpconnection.disconnect();
			}
			return document;
		}

		@Override
		protected void onPostExecute(Document result) 
		{
			int EARTH_RADIUS_KM = 6371;
			try
			{
				Element root=result.getDocumentElement(); 
				NodeList childNodes=root.getElementsByTagName("result");

				if(childNodes!=null && childNodes.getLength()>0)
				{
					for (int count = 0; count < childNodes.getLength(); count++)
					{
						Element infoItem = (Element) (childNodes.item(count));
						String strCampName = infoItem.getAttribute("facilityName");
						String contractid= infoItem.getAttribute("contractID");
						String facilityid= infoItem.getAttribute("facilityID");
						String strLat=infoItem.getAttribute("latitude");
						String strLon=infoItem.getAttribute("longitude");
						String facilityPhoto = infoItem.getAttribute("faciltyPhoto");
						
						double lat1=latitude;
						double lon1=longitude;
						double lat2,lon2;

						// Missing or zero coordinates get the value 100000, which is larger than
						// any distance the formula can give (at most about 12,400 miles), so those
						// rows sort last.
						if (strLat.equals("") || strLon.equals("") || strLat.equals("0.0") || strLon.equals("0.0"))
						{
							listDistance.add("Distance : N/A");
							listDistInt.add(100000);
						}
						else
						{
							lat2 = Double.parseDouble(strLat);
							lon2 = Double.parseDouble(strLon);

							// lat1 is converted to radians here, but it is reloaded from latitude
							// at the top of each loop pass, so the conversion never compounds.
							double dLon = Math.toRadians(lon2-lon1);
							lat1 = Math.toRadians(lat1);
							lat2 = Math.toRadians(lat2);

							// spherical law of cosines
							double a = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
							double c = Math.acos(a);
							// c is the central angle in radians, so multiplying it by the radius
							// gives the great-circle distance in kilometres.
							double distance=EARTH_RADIUS_KM*c;

							// kilometres to miles
							double endDistance = Math.round(distance*.621371192);
							int iEndDistInt=(int)endDistance;
							listDistInt.add(iEndDistInt);
							strDistance="Distance : "+Double.toString(iEndDistInt)+" Miles";
							listDistance.add(strDistance);
						}	
						
						listName.add(strCampName); 
						// The photo attribute is appended to a fixed host prefix to make an
						// absolute URL; an empty attribute leaves just the prefix.
						listFacilityPhoto.add("http://www.reserveamerica.com"+facilityPhoto);
						listContractId.add(contractid); 
						listFacilityId.add(facilityid); 
					}

					arrName = listName.toArray(new String[listName.size()]);
					arrDistance=listDistance.toArray(new String[listDistance.size()]);
					arrFacilityPhoto=listFacilityPhoto.toArray(new String[listFacilityPhoto.size()]);
					arrFacilityId=listFacilityId.toArray(new String[listFacilityId.size()]);
					arrContractId=listContractId.toArray(new String[listContractId.size()]);
					try
					{
						arrDistInt=new int[listDistInt.size()];
						for(int i=0;i<listDistInt.size();i++)
						{
							arrDistInt[i]=listDistInt.get(i);

						}
						// sort all arrays together by distance
						for(int i=0;i<arrDistInt.length;i++)
						{
							for(int j=0;j<arrDistInt.length;j++)
							{
								if(arrDistInt[i]<arrDistInt[j])
								{
									int temp=arrDistInt[i];
									arrDistInt[i]=arrDistInt[j];
									arrDistInt[j]=temp;

									String tempname=arrName[i];
									arrName[i]=arrName[j];
									arrName[j]=tempname;

									String tempphoto=arrFacilityPhoto[i];
									arrFacilityPhoto[i]=arrFacilityPhoto[j];
									arrFacilityPhoto[j]=tempphoto;

									String tempdist=arrDistance[i];
									arrDistance[i]=arrDistance[j];
									arrDistance[j]=tempdist;
									
									String tempFacilId = arrFacilityId[i];
									arrFacilityId[i] = arrFacilityId[j];
									arrFacilityId[j] = tempFacilId;
									
									String tempContract = arrContractId[i];
									arrContractId[i] = arrContractId[j];
									arrContractId[j] = tempContract;
								}
							}
						}
						// Runs after sorting and blanks entries that point at the no-photo image.
						// listFacilityPhoto.size() still equals the array length here because the
						// lists are only cleared below.
						for (int ilist=0;ilist<listFacilityPhoto.size();ilist++)
						{
							if(arrFacilityPhoto[ilist].equals("http://www.reserveamerica.com/images/nophoto.jpg"))
							{
								arrFacilityPhoto[ilist]="";
							}
						}
						listDistance.clear();
						listName.clear();
						listFacilityPhoto.clear();
						listFacilityId.clear();
						listContractId.clear();
						removeDialog(0);
						adapter=new LazyAdapter(NearByActivityCamp.this,arrFacilityPhoto, arrName, arrDistance); 

						lview.setAdapter(adapter);
						AnimationSet set = new AnimationSet(true);

					    Animation animation = new AlphaAnimation(0.0f, 1.0f);
					    animation.setDuration(150);
					    set.addAnimation(animation);

					    animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
					    animation.setDuration(150);
					    set.addAnimation(animation);

					    // Each row fades in while sliding down from one row-height above over 150
					    // ms, and each next row starts 75 ms later (a delay of 0.5 of the
					    // duration).
					    LayoutAnimationController controller =new LayoutAnimationController(set, 0.5f);
					    lview.setLayoutAnimation(controller);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

				}
				else if(childNodes.getLength()==0)
				{
					// Reached when the response has no result elements, so an alert is shown
					// instead of the list.
					removeDialog(0);
					flag=true;
					AlertDialog.Builder b=new AlertDialog.Builder(NearByActivityCamp.this);
					b.setIcon(android.R.drawable.ic_dialog_alert);
					b.setTitle("No Result");
					b.setMessage("No campground found in your location...");
					b.setCancelable(false);						
					b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
					{

						public void onClick(DialogInterface dialog, int which) 
						{
							finish();
						}
					});
					b.show();
				}	
			}
			catch(Exception e)
			{  
				// Any exception in building the list ends up here, including the
				// NullPointerException from a null result when the request failed.
				removeDialog(0);
				flag=true;
				AlertDialog.Builder b=new AlertDialog.Builder(NearByActivityCamp.this);
				b.setIcon(android.R.drawable.ic_dialog_alert);
				b.setTitle("Connection Problem...");
				b.setMessage("There seems to be a problem with connecting to the service... "+"\n"+"Please try again later");
				b.setCancelable(false);						
				b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
				{

					public void onClick(DialogInterface dialog, int which) 
					{
						finish();
					}
				});
				b.show();
			}
		}
	}
}
