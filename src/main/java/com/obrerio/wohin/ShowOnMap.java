/*
 * Shows one venue on a map. The title comes from the NAME extra, and the LAT and LON strings are
 * turned into a GeoPoint at zoom 17. One overlay draws a pin bitmap at that point's screen
 * position on each redraw.
 */
package com.obrerio.wohin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class ShowOnMap extends MapActivity {
	
	MapView mapView;
	GeoPoint point;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.showonmap);
    	
        Bundle bundle = getIntent().getExtras();
        setTitle(bundle.getString("NAME"));
    	// Decimal degrees become the integer microdegrees GeoPoint takes, e.g. "51.34" gives
    	// 51340000. The cast drops any fraction. A missing or non-numeric extra throws here.
    	int lati = (int) (Double.parseDouble(bundle.getString("LAT")) * 1E6);
    	int loni = (int) (Double.parseDouble(bundle.getString("LON")) * 1E6);
    	point = new GeoPoint(lati, loni);
    	
        mapView = (MapView) findViewById(R.id.showmapview);
        mapView.setBuiltInZoomControls(true);
        mapView.getController().setZoom(17);
        mapView.getController().setCenter(point);
        mapView.getOverlays().add(new MapOverlay());
    }
    
    class MapOverlay extends Overlay 
	{
    	@Override
	    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when)
	    {
	    	super.draw(canvas, mapView, shadow);
	        Point screenPts = new Point();
	        mapView.getProjection().toPixels(point, screenPts);
	        Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.pin);
	        // The bitmap is decoded on every draw call. It is drawn with its top-left corner at
	        // the point's x and 50 pixels above its y.
	        canvas.drawBitmap(bmp, screenPts.x, screenPts.y-50, null);         
	        return true;
	    } 
	}

	/**
	 * MapActivity requires this answer; no route is ever drawn here.
	 */
	protected boolean isRouteDisplayed() 
	{
		return false;
	}
}
