/*
 * Waits for a first location fix from GPS or the network provider, then shows a satellite map
 * centred on it, where the user taps to place a pin and sends the pinned coordinates with the
 * venue ID to the server. Control runs from onCreate through getLocation to whichever listener
 * fires first, and that listener builds the screen in ShowUI. Taps in MapOverlay set setpoint,
 * latE and lonE. The submit button calls saveKoords, which reads the server's reply through
 * MyXMLHandler's shared static SitesList.
 */
package com.obrerio.wohin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GetLatLon extends MapActivity {
	
	MapView mapView; 
	MapController mapController;
    LocationManager lm;
    /**
     * lat and lon hold the first fix as decimal strings written by a listener and parsed in
     * ShowUI; id is the venue ID from the starting intent.
     */
    String lat, lon, id;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;   
    MapOverlay mapOverlay;
    List<Overlay> listOfOverlays;
    GeoPoint setpoint;
    /**
     * Tapped position in degrees; 0 in either one means no point has been chosen, which saveKoords
     * checks before sending.
     */
    double latE = 0;
    double lonE = 0;
    Button submit;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	// The screen is not built here; ShowUI runs only once a listener has a fix, so lat and lon
    	// are set before they are parsed.
    	getLocation(this);            
    }
    
    public void ShowUI()
    {
    	setContentView(R.layout.showmap);
    	
        Bundle bundle = getIntent().getExtras();
        // Appending "" turns a missing ID into the text "null" rather than a null reference.
        id = bundle.getString("ID") + "";
        
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(true);
        mapView.setSatellite(true);
        
        submit = (Button) findViewById(R.id.submit_gps);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	saveKoords();
            }
        });
        
    	// Degrees become the integer microdegrees GeoPoint expects, truncated toward zero: 48.5
    	// gives 48500000.
    	int lati = (int) (Double.parseDouble(lat) * 1E6);
    	int loni = (int) (Double.parseDouble(lon) * 1E6);
    
    	mapController = mapView.getController();
    	mapController.setZoom(19);
    	mapController.setCenter(new GeoPoint(lati, loni));	
    	
    	// Before any tap latE and lonE are 0, so the pin starts at latitude 0, longitude 0.
    	setpoint = new GeoPoint((int)(latE*1E6),(int) (lonE*1E6));
        
        mapOverlay = new MapOverlay();
        listOfOverlays = mapView.getOverlays();
        listOfOverlays.clear();
        listOfOverlays.add(mapOverlay); 
    }
    
    
    public void getLocation(Context context) 
    {
    	if (lm == null) 
    	{ 
    		lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);    
    	}
    	        
	    // A failing provider check is swallowed and leaves its flag false, so that provider counts
	    // as disabled.
	    try{   gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);  }  
	    catch(Exception ex){}
	    try{   networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);  } 
	    catch(Exception ex){}
    		          
	    // With both providers off, the user is asked to turn location on; either choice ends this
	    // activity, the positive one after opening the location settings screen.
	    if((!gpsEnabled) && (!networkEnabled))
	     {	    
    		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(R.string.gps_dis_ena)
	       		   .setCancelable(false)
	               .setPositiveButton(R.string.enable_gps, 
	            		   new DialogInterface.OnClickListener() {
	            	   			public void onClick(final DialogInterface dialog, final int id) 
	            	   			{  showGpsOptions();   }
	            		   });
	        builder.setNegativeButton(R.string.dount_enable_gps, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {  dialog.cancel(); finish();  }
    		});
	        final AlertDialog alert = builder.create();
	        alert.show();
	     }
	
	    // Minimum time and distance of 0 ask for fixes as soon as they come; both providers may be
	    // registered at once, and the first to deliver wins.
	    if(gpsEnabled){  lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);   }
	    if(networkEnabled){  lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);   }
    }

    LocationListener locationListenerGps = new LocationListener() 
    {
    	public void onLocationChanged(Location location) 
    	{
    		lat = String.valueOf(location.getLatitude());
    		lon = String.valueOf(location.getLongitude());
    		System.out.println("GPS Corrds: " + lat + " " + lon);
    		// Removing both listeners stops further fixes from either provider, so the screen is
    		// not rebuilt over the user's pin.
    		lm.removeUpdates(this);
    		lm.removeUpdates(locationListenerNetwork);
    		ShowUI();
    	}
    	public void onProviderDisabled(String provider){}
    	public void onProviderEnabled(String provider){}
    	public void onStatusChanged(String provider, int status, Bundle extras){}
    };

    LocationListener locationListenerNetwork = new LocationListener() 
    {
    	public void onLocationChanged(Location location) 
    	{
    		lat = String.valueOf(location.getLatitude());
    		lon = String.valueOf(location.getLongitude());
    		System.out.println("Net Corrds: " + lat + " " + lon);
    		lm.removeUpdates(this);
    		lm.removeUpdates(locationListenerGps);
    		ShowUI();
    	}
    	public void onProviderDisabled(String provider){}
    	public void onProviderEnabled(String provider){}
    	public void onStatusChanged(String provider, int status, Bundle extras){}
    };

    private void showGpsOptions() 
    {
    	Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    	startActivity(gpsOptionsIntent);
    	// Finishing means the user starts again after changing the setting; nothing here resumes
    	// waiting for a fix.
    	finish();
    }

    public void saveKoords()
    {	
    	if((latE != 0) && (lonE != 0))
    	{
	    	// A request is sent only after a tap has set both coordinates; otherwise the user is
	    	// told to choose a location first.
	    	try
	    	{
		        SAXParserFactory spf = SAXParserFactory.newInstance();
		        SAXParser sp = spf.newSAXParser();
		        XMLReader xr = sp.getXMLReader();
		        // The coordinates use Java's default double formatting, for example lat=48.5.
		        URL sourceUrl = new URL("http://wohin-api.example/and_wohin/xml.php?addloc" + "&id=" + id + "&lat=" + latE + "&lon=" + lonE );
		        MyXMLHandler myXMLHandler = new MyXMLHandler();
		        xr.setContentHandler(myXMLHandler);
		        InputStream in = sourceUrl.openStream();
		        try {  xr.parse(new InputSource(in));  }
		        finally {  in.close();  }
		    }
	    	catch (Exception e){  System.out.println("XML Pasing Excpetion = " + e);}        
		    // Parse errors are printed and swallowed above, so the outcome is judged only from the
		    // shared list; the confirmation, and the finish after it, appear only when its status
		    // is "ok".
		    SitesList sitesList = MyXMLHandler.getSitesList();
		    
		    if(sitesList != null && "ok".equals(sitesList.getStatus()))
	    	{
	    		new AlertDialog.Builder(this)
	    		.setMessage(R.string.koords_added)
	    		.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() 
	            {
	    			public void onClick(DialogInterface arg0, int arg1) 
	        		{ 
	        			finish();
	        		}
	            }).show();	    		
	    	}
    	}
    	else
    	{
    		new AlertDialog.Builder(this)
    		.setMessage(R.string.choose_location_first)
    		.setPositiveButton(R.string.ok, null)
    		.show();    		
    	}
    }
    
    class MapOverlay extends Overlay 
	{
    	@Override
	    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when)
	    {
	    	super.draw(canvas, mapView, shadow);
	        Point screenPts = new Point();
	        mapView.getProjection().toPixels(setpoint, screenPts);
	        Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.pin);
	        // The bitmap's top-left corner sits at the point's x and 50 pixels above its y.
	        canvas.drawBitmap(bmp, screenPts.x, screenPts.y-50, null);         
	        return true;
	    } 
    	    	
    	public boolean onTouchEvent(MotionEvent event, MapView mapView) 
	    {   
	        // Any finger lift, including the end of a drag, moves the pin to that spot.
	        if (event.getAction() == MotionEvent.ACTION_UP) 
	        {                
	            GeoPoint p = mapView.getProjection().fromPixels((int) event.getX(), (int) event.getY());
	            setpoint = new GeoPoint(p.getLatitudeE6(), p.getLongitudeE6());
	            // draw reads the field setpoint, so the replacement overlay shows the new
	            // position.
	            mapOverlay = new MapOverlay();
		        listOfOverlays = mapView.getOverlays();
		        listOfOverlays.clear();
		        listOfOverlays.add(mapOverlay); 
	            // Microdegrees back to degrees: 48500000 gives 48.5.
	            latE = p.getLatitudeE6()/1E6;
	            lonE = p.getLongitudeE6()/1E6; 
	        }                            
	        // Returning false leaves the event unconsumed, so the map still pans and zooms.
	        return false;
	    }    
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// lm was set in getLocation during onCreate; this stops updates even if no fix ever
		// arrived.
		lm.removeUpdates(locationListenerGps);
		lm.removeUpdates(locationListenerNetwork);
	}

	protected boolean isRouteDisplayed() 
	{
		// MapActivity requires this; no route is drawn on this map.
		return false;
	}
}
