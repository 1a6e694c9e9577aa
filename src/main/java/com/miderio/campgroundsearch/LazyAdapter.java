/*
 * Turns three parallel string arrays into list rows: each row shows the names and distances
 * entries at its position and passes the data entry at that position to an ImageLoader for the
 * row's image. Row views are inflated once and reused through convertView.
 */
package com.miderio.campgroundsearch;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one row per entry of data, taking its two texts from names and distances at the same
 * index, so both arrays must be at least as long as data.
 */
public class LazyAdapter extends BaseAdapter {
     
    private Activity activity;
    private String[] data;
    String [] names ; 
    String [] distances ;
    private LayoutInflater inflater=null;
    /**
     * Built once per adapter from the application context, so every row shares this loader.
     */
    public ImageLoader imageLoader; 
     
    public LazyAdapter(Activity a, String[] d  , String [] names , String[] distances) {
        activity = a;
        data=d;
       
        this.names=names;
        this.distances=distances;
       inflater = (LayoutInflater)activity.
			getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
 
    public int getCount() {
        // The row count comes from data alone, so names and distances entries beyond data's length
        // are never shown.
        return data.length;
    }
 
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than any array entry.
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
     
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Inflate only when there is no recycled row. A reused row keeps its previous texts and
        // image until the setters below overwrite them.
        if(convertView==null)
            vi=inflater.inflate(R.layout.listitem_row, null);

        TextView textView= (TextView)vi.findViewById(R.id.textView1); 
        TextView textView2= (TextView)vi.findViewById(R.id.textView2);
        ImageView image=(ImageView)vi.findViewById(R.id.imageView1); 
        // If a view id is not found or an array is null, the exception is printed and the row is
        // still returned, keeping whatever was set before the failing step.
        try
        {
        
        
        textView.setText(names[position]);
        textView2.setText(distances[position]);
        imageLoader.DisplayImage(data[position], activity, image);
        }
        
        catch(NullPointerException e)
        {
        	e.printStackTrace();
        }
       
        return vi;
    }
}
