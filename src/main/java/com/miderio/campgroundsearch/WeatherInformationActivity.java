/*
 * Shows one weather report that arrives as string extras on the Intent that started this activity.
 * onCreate inflates the weatherinformation layout, reads the condition, temperature, humidity and
 * wind strings, and looks up the views. It then picks an icon by exact text match on the condition
 * and writes the four strings into their text views. The layout must be set before findViewById,
 * or the lookups find no views.
 */
package com.miderio.campgroundsearch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds no state beyond its view references; everything it shows comes from the launching Intent
 * and is set once in onCreate.
 */
public class WeatherInformationActivity extends Activity {
	/**
	 * These view fields are assigned in onCreate after setContentView and are not reassigned
	 * afterwards.
	 */
	TextView textCondition;
	TextView textHumidity;
	TextView textTemp;
	TextView textWind;
	ImageView imageView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, since those ids only exist once this
        // layout is inflated.
        setContentView(R.layout.weatherinformation);
        
        // getExtras returns null when the Intent carries no extras, so the starting code must
        // supply them or the next line throws.
        Bundle extras = getIntent().getExtras();
        // The condition key is plain "condition", while the other three keys end in "_p". A sender
        // must use these exact keys, and a missing "condition" makes the equals calls below throw
        // NullPointerException.
        String condition_p = extras.getString("condition");
    	String temp_c_p = extras.getString("temp_c_p");
		String humidity_p =  extras.getString("humidity_p");
		String wind_condition_p =  extras.getString("wind_condition_p");
		
        textCondition=(TextView) findViewById(R.id.weatherCondition);
        textHumidity=(TextView) findViewById(R.id.weatherHumidity);
        textTemp=(TextView) findViewById(R.id.weatherTemp);
        textWind=(TextView) findViewById(R.id.weatherWind);
        imageView=(ImageView) findViewById(R.id.imageView1);
        // Matching is exact and case-sensitive, and the first equal branch wins. Several texts
        // share one icon: "Sunny" and "Clear" both give weather_sunny. Any text not listed, for
        // example "sunny" in lower case, falls to the final else and shows weather_flurries.
        if(condition_p.equals("Partly Sunny"))
        	imageView.setImageResource(R.drawable.weather_mostlysunny);
        else if(condition_p.equals("Scattered Thunderstorms"))
        	imageView.setImageResource(R.drawable.weather_chancestorm);
        else if(condition_p.equals("Showers"))
        	imageView.setImageResource(R.drawable.weather_rain);
        else if(condition_p.equals("Scattered Showers"))
        	imageView.setImageResource(R.drawable.weather_cloudyrain);
        else if(condition_p.equals("Rain and Snow"))
        	imageView.setImageResource(R.drawable.weather_icyrain);
        else if(condition_p.equals("Overcast"))
        	imageView.setImageResource(R.drawable.weather_cloudy);
        else if(condition_p.equals("Light Snow"))
        	imageView.setImageResource(R.drawable.weather_chancesnow);
        else if(condition_p.equals("Freezing Drizzle"))
        	imageView.setImageResource(R.drawable.weather_icyrain);
        else if(condition_p.equals("Chance of Rain"))
        	imageView.setImageResource(R.drawable.weather_lightrain);
        else if(condition_p.equals("Sunny"))
        	imageView.setImageResource(R.drawable.weather_sunny);
        else if(condition_p.equals("Clear"))
        	imageView.setImageResource(R.drawable.weather_sunny);
        else if(condition_p.equals("Mostly Sunny"))
        	imageView.setImageResource(R.drawable.weather_mostlysunny);
        else if(condition_p.equals("Partly Cloudy"))
        	imageView.setImageResource(R.drawable.weather_mostlycloudy);     	
        else if(condition_p.equals("Mostly Cloudy"))
        	imageView.setImageResource(R.drawable.weather_mostlycloudy);
        else if(condition_p.equals("Chance of Storm"))
        	imageView.setImageResource(R.drawable.weather_chancestorm);
        else if(condition_p.equals("Rain"))
        	imageView.setImageResource(R.drawable.weather_rain);
        else if(condition_p.equals("Chance of Snow"))
        	imageView.setImageResource(R.drawable.weather_chancesnow);
        else if(condition_p.equals("Cloudy"))
        	imageView.setImageResource(R.drawable.weather_cloudy);
        else if(condition_p.equals("Mist"))
        	imageView.setImageResource(R.drawable.weather_fog);
        else if(condition_p.equals("Storm"))
        	imageView.setImageResource(R.drawable.weather_storm);
        else if(condition_p.equals("Thunderstorm"))
        	imageView.setImageResource(R.drawable.weather_storm);
        else if(condition_p.equals("Chance of TStorm"))
        	imageView.setImageResource(R.drawable.weather_chancestorm);
        else if(condition_p.equals("Sleet"))
        	imageView.setImageResource(R.drawable.weather_fog);
        else if(condition_p.equals("Snow"))
        	imageView.setImageResource(R.drawable.weather_snow);
        else if(condition_p.equals("Icy"))
        	imageView.setImageResource(R.drawable.weather_snow);
        else if(condition_p.equals("Dust"))
        	imageView.setImageResource(R.drawable.weather_fog);
        else if(condition_p.equals("Icy"))
        	imageView.setImageResource(R.drawable.weather_snow);
        else if(condition_p.equals("Fog"))
        	imageView.setImageResource(R.drawable.weather_fog);
        else if(condition_p.equals("Smoke"))
        	imageView.setImageResource(R.drawable.weather_fog);
        else if(condition_p.equals("Haze"))
        	imageView.setImageResource(R.drawable.weather_haze);
        else if(condition_p.equals("Flurries"))
        	imageView.setImageResource(R.drawable.weather_flurries);
        else if(condition_p.equals("Light Rain"))
        	imageView.setImageResource(R.drawable.weather_lightrain);
        else if(condition_p.equals("Snow Showers"))
        	imageView.setImageResource(R.drawable.weather_snow);
        else if(condition_p.equals("Hail"))
        	imageView.setImageResource(R.drawable.weather_icyrain);
        else
        	imageView.setImageResource(R.drawable.weather_flurries);
        // Only the condition gets a label prefix here; for "Fog" the view reads "Condition: Fog".
        textCondition.setText("Condition: "+condition_p);
		textHumidity.setText(humidity_p);
		// The value is wrapped with a label and a degree sign plus C, so "21" is shown as
		// "Temperature: 21°C"; no number parsing or unit conversion happens.
		textTemp.setText("Temperature: "+temp_c_p+"\u00B0C");
		// Humidity and wind are shown exactly as received, with no prefix added.
		textWind.setText(wind_condition_p);
    }

}
