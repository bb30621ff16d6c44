/*
 * Lists venues near the device that the server reports as open, and opens a venue's details when
 * one is tapped. onCreate calls getLocation, which asks whichever location providers are enabled
 * for updates. The first fix from either listener stops both and passes its coordinates to
 * getLocationData. That method fetches venues on a worker thread with getVenues, then builds the
 * list on the UI thread from the shared all_data array. onListItemClick later reads the IDs from
 * that same array.
 */
package com.obrerio.wohin;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ShowNextVenues extends ListActivity {

	/**
	 * Venue table filled by getVenues: row 0 IDs, 1 names, 2 latitudes, 3 longitudes, 4 open
	 * status, with one column per venue; stays null until the first fetch finishes.
	 */
	String[][] all_data;
	LocationManager lm;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	ProgressDialog myProgressDialog = null;
	
	
	 
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getLocation(this);
		
		
	
	}
	
	
	/**
	 * Only the name row is shown, so list position n matches column n of every row, which
	 * onListItemClick relies on.
	 */
	public void ShowUI(String[][] all_data){
		
		   ArrayAdapter<String> adapter = new ArrayAdapter<String>
			(this, android.R.layout.simple_list_item_1, all_data[1]);
			setListAdapter(adapter);
		}
	

	/**
	 * Downloads venues for the given coordinates and keeps only those whose open status is none of
	 * the five markers tested below, returning them as a 5 by n table. A parse or network failure
	 * is printed and not rethrown, and the method then reads whatever MyXMLHandler holds.
	 */
	public String[][] getVenues(String lat,String lon ){
		  try { 
			// Create SAX Parser
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			
			// Get the XMLReader of the SAXParser we created
			XMLReader xr = sp.getXMLReader();  
			
			// Create a new ContentHandler and apply it to the XML-Reader
			URL sourceUrl = new URL("http://venues.example/and_wohin/xml.php?getlocations&lat="+lat+"&lon="+lon+"&timestamp="+System.currentTimeMillis()/1000L );
			System.out.println(System.currentTimeMillis()/1000L);
			MyXMLHandler myXMLHandler = new MyXMLHandler();
			xr.setContentHandler(myXMLHandler);
			
			// Parse the xml-data from our URL
			InputStream in = sourceUrl.openStream();
			try {  xr.parse(new InputSource(in));  }
			finally {  in.close();  }
			
			// Parsing has finished.
			} 
		catch (Exception e) 
			{
			System.out.println("XML Pasing Excpetion = " + e);
			}
		
		
		// Results come from a static getter on MyXMLHandler, not from the handler instance made
		// above.
		SitesList sitesList = MyXMLHandler.getSitesList();

		Integer j = 0;
		// #########################################################################################
		// Zaehlt nach, wie viele Objekte riuchtig sind.
		// #########################################################################################
		for (int i = 0; i < sitesList.getVenueID().size(); i++)
				{
					if (!sitesList.getIsOpen().get(i).equals("no_times") && !sitesList.getIsOpen().get(i).equals("no_opening") && !sitesList.getIsOpen().get(i).equals("no_closing") && !sitesList.getIsOpen().get(i).equals("closed_today") && !sitesList.getIsOpen().get(i).equals("false"))
						{
							j++;
						} 
				}
		// With no matching venue every row has length 0, which getLocationData detects by indexing
		// column 0.
		String[][] venue = new String[5][j];

		Integer k = 0;
		for (int i = 0; i < sitesList.getVenueID().size(); i++)
				{
					// Same filter as the counting loop, checked in a different order, so k ends
					// equal to j.
					if (!sitesList.getIsOpen().get(i).equals("no_times") && !sitesList.getIsOpen().get(i).equals("no_closing") && !sitesList.getIsOpen().get(i).equals("closed_today") && !sitesList.getIsOpen().get(i).equals("no_opening") && !sitesList.getIsOpen().get(i).equals("false"))
						{
							if (sitesList.getIsOpen().get(i) != null)
										{
											venue[0][k] = sitesList.getVenueID().get(i);
											venue[1][k] = sitesList.getName().get(i);
											venue[2][k] = sitesList.getLat().get(i);
											venue[3][k] = sitesList.getLon().get(i);
											venue[4][k] = sitesList.getIsOpen().get(i);
											k++;
										} 
								}
					}
		return venue;
		
						}
						
	
	/**
	 * Fetches the opening times for one venue ID and returns row 0 from the von list and row 1
	 * from the bis list, one column for each of seven entries. It expects at least seven of each,
	 * because get throws past the end and this loop does not catch that.
	 */
	public String[][] getOpening(String id){
		

		String[][] opening = new String[2][7];		
		
		try 
		{
		 // Create SAX Parser
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();

		// Get the XMLReader of the SAXParser we created
		XMLReader xr = sp.getXMLReader();

		// Create a new ContentHandler and apply it to the XML-Reader
		URL sourceUrl = new URL(
				"http://venues.example/and_wohin/xml.php?showzeiten&id="+ id);
		MyXMLHandler myXMLHandler = new MyXMLHandler();
		xr.setContentHandler(myXMLHandler);

		// Parse the xml-data from our URL
		InputStream in = sourceUrl.openStream();
		try {  xr.parse(new InputSource(in));  }
		finally {  in.close();  }
		// Parsing has finished.
		} 
		catch (Exception e) 
		{
		System.out.println("XML Pasing Excpetion = " + e);
		}
	
		SitesList sitesList = MyXMLHandler.getSitesList();
	
		for (int i = 0; i < 7; i++){
			opening[0][i] = sitesList.getVon().get(i);
			opening[1][i] = sitesList.getBis().get(i);
		}
		return opening;	
	}
		
	
	
	/**
	 * Turns a Unix time in seconds into hours and minutes in the default time zone; in UTC, "3600"
	 * gives "01:00". A non-numeric string makes the Long constructor throw NumberFormatException.
	 */
	public String timestamp2Time(String timestamp)
	{
		SimpleDateFormat s = new SimpleDateFormat("HH:mm");
		Date df = new Date(new Long(timestamp)*1000L);
		return s.format(df);
	}
	
 
   /**
    * Shows a spinner, downloads venues off the UI thread, then goes back to the UI thread to show
    * the list or a no-results dialog.
    */
   public void getLocationData(final String lat,final String lon){
		
		myProgressDialog = ProgressDialog.show(ShowNextVenues.this, null,
				getApplicationContext().getString(R.string.please_wait), true); 
		
		new Thread() {
			public void run() {
				try {
						all_data = getVenues(lat,lon);
				} catch (Exception e) {
				System.out.println("(getLocationData) I don`t want to live on this planet anymore " + e);
				}
				// Dismissed on the worker thread whether or not the fetch succeeded.
				myProgressDialog.dismiss();
				runOnUiThread(new Runnable() {
					public void run() {
					try {
							// Wirft eine Exception, wenn keine Venues gefunden wurden
							String testvariabel = all_data[0][0];	
							ShowUI(all_data); 
						} catch (ArrayIndexOutOfBoundsException e) {
												AlertDialog.Builder builder = new AlertDialog.Builder(ShowNextVenues.this);
												builder
											   .setMessage(R.string.no_open_venues_found)
											   .setPositiveButton(R.string.ok,
											     new DialogInterface.OnClickListener() {
											    public void onClick(
											      DialogInterface arg0, int arg1) {
														   // OK closes this screen and goes back to the
														   // previous one.
														   finish();
														   
											    }
											   }).setNeutralButton(R.string.show_venues_anyway,
													     new DialogInterface.OnClickListener() {
													    public void onClick(
													      DialogInterface arg0, int arg1) {
															   // This option closes this screen and opens
															   // ShowVenues instead.
															   finish();
															   Intent b = new Intent(ShowNextVenues.this, ShowVenues.class);
															   startActivity(b);
													    }
													   }).show();
										   
					}
						
					}
			});
			}
			}.start();
	  }
   

   /**
    * Called once from onCreate; the LocationManager it stores here is also used by both listeners
    * and by onDestroy.
    */
   public void getLocation(Context mContext) {
       if (lm==null) {
    	   lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	   }
             try{
            	 // An exception from a provider check leaves its flag false, so that provider
            	 // counts as disabled.
            	 gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                
               }catch(Exception ex){}
            try{
            	networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
               }catch(Exception ex){}
            // With neither provider on, the dialog offers the location settings or closes the
            // screen; it cannot be dismissed any other way.
            if(!gpsEnabled && !networkEnabled){
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setMessage(R.string.gps_dis_ena)
            	     .setCancelable(false)
            	     .setPositiveButton(R.string.enable_gps, new DialogInterface.OnClickListener() {
            	         public void onClick(final DialogInterface dialog, final int id) {
            	              showGpsOptions();
            	         }
            	     });
            	builder.setNegativeButton(R.string.dount_enable_gps, new DialogInterface.OnClickListener() {
            	    public void onClick(final DialogInterface dialog, final int id) {
            	         dialog.cancel(); 
            	         finish();
            	    }
            	});
            	final AlertDialog alert = builder.create();
            	alert.show();
            	
            }
       

            
            
            if (gpsEnabled) {
           	// A minimum time and distance of 0 ask for updates as often as the provider gives
           	// them; only the first fix is used.
           	lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
           	}
           if (networkEnabled) {
               lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
              
           	}  
           
       }
   

		private void showGpsOptions() {
			Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(gpsOptionsIntent);
			finish();
		}
   
   
   /**
    * On its first fix it unregisters itself and the network listener, so only one fetch starts.
    */
   LocationListener locationListenerGps = new LocationListener() {
       public void onLocationChanged(Location location) {
           lm.removeUpdates(this);
           lm.removeUpdates(locationListenerNetwork);
   		getLocationData(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
           }
       
       public void onProviderDisabled(String provider){}

       public void onProviderEnabled(String provider){}

       public void onStatusChanged(String provider, int status, Bundle extras){}
   };

   /**
    * Mirrors the GPS listener: the first network fix stops both and starts the fetch.
    */
   LocationListener locationListenerNetwork = new LocationListener() {
       public void onLocationChanged(Location location) {
           lm.removeUpdates(this);
           lm.removeUpdates(locationListenerGps);  
      	getLocationData(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
           }
       public void onProviderDisabled(String provider){}

       public void onProviderEnabled(String provider){}

       public void onStatusChanged(String provider, int status, Bundle extras){}
   };

	
	protected void onDestroy() {
		super.onDestroy();
		lm.removeUpdates(locationListenerGps);
		lm.removeUpdates(locationListenerNetwork);
	}

	protected void onListItemClick(ListView l, android.view.View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	
	    Intent intent = new Intent(this, VenueInfo.class);
		Bundle bundle = new Bundle();
		// Passes the venue ID from row 0 at the tapped position to VenueInfo under the key "ID".
		bundle.putString("ID", all_data[0][position]);
	    intent.putExtras(bundle);
	    startActivity(intent);
    }
}
