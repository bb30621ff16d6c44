/*
 * Turns Search's field-by-venue array into list rows showing each venue's name, its street with
 * house number, and its postal code with city.
 */
package com.obrerio.wohin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SearchArrayAdapter extends ArrayAdapter<String> 
{
	private final Context context;
	private final String[][] values;

	public SearchArrayAdapter(Context context, String[][] values) 
	{
		// The name row values[1] is the adapter's item list, so the row count equals the venue
		// count.
		super(context, R.layout.search_item, values[1]);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.search_item, parent, false);
		
		TextView Name = (TextView) rowView.findViewById(R.id.search_name);
		TextView Strasse = (TextView) rowView.findViewById(R.id.search_street);
		TextView Ort = (TextView) rowView.findViewById(R.id.search_city);
					
		Name.setText(values[1][position]);
		
		String StrasseS = values[2][position];
		String HausnrS = values[3][position];
		String plzS = values[4][position];
		String OrtS = values[5][position];
				
		// Missing parts are left out: the street "Hauptstraße" with no number shows just
		// "Hauptstraße", and a null street leaves that view as the layout sets it.
		if(StrasseS != null)
		{
			if(HausnrS != null)
			{
				Strasse.setText(StrasseS + " " + HausnrS);
			}
			else
			{
			 	Strasse.setText(StrasseS);
			}
		}
		if(OrtS != null)
		{
			if(plzS != null)
			{
				Ort.setText(plzS + " " + OrtS);
			}
			else
			{
			 	Ort.setText(OrtS);
			}
		}
		return rowView;
	}
}
