/*
 * Main menu screen: ShowMainUI loads the layout, labels three buttons and sends clicks from four
 * buttons and one text view to this activity. onClick first checks for a connected Wi-Fi or mobile
 * network and, if there is none, only shows a message. Otherwise it starts the screen that belongs
 * to the clicked view, opens a link in the browser, or passes the search text on.
 */
package com.obrerio.wohin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class WohinActivity extends Activity implements View.OnClickListener {
    
	Button showvenues;
	Button shownextvenues;
	Button addvenue;
	Button searchbtn;
	TextView weidigsw;
	EditText search;

	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ShowMainUI();
    
        
    }
    
    /**
     * Each clickable view is stored in a field so onClick can tell them apart by identity.
     */
    public void ShowMainUI(){
        setContentView(R.layout.main);
        
        search = (EditText) findViewById(R.id.edit_search);
        
        searchbtn = (Button) findViewById(R.id.buttonsearch);
        searchbtn.setOnClickListener(this);
        
        showvenues = (Button) findViewById(R.id.show_venue);
        showvenues.setOnClickListener(this);
        showvenues.setText("Get noch nich");
        
        shownextvenues = (Button) findViewById(R.id.show_next_venue);
        shownextvenues.setOnClickListener(this);
        shownextvenues.setText("Geöffnete Venues in der nähe");
        
        addvenue = (Button) findViewById(R.id.add_venue);
        addvenue.setOnClickListener(this);
        addvenue.setText("Venue hinzufügen");
        
        weidigsw = (TextView) findViewById(R.id.obrerio_sw);
        weidigsw.setOnClickListener(this);
        
    }
    
    /**
     * Returns true when any network whose type name is WIFI or MOBILE, ignoring case, is
     * connected; other types such as Ethernet do not count.
     */
    public boolean HaveInternet(){ 
    	boolean HaveConnectedWifi = false; 
    	boolean HaveConnectedMobile = false; 
    	ConnectivityManager cm = (ConnectivityManager) 
    	getSystemService(Context.CONNECTIVITY_SERVICE); 
    	NetworkInfo[] netInfo = cm.getAllNetworkInfo(); 
    	for (NetworkInfo ni : netInfo) { 
    	if (ni.getTypeName().equalsIgnoreCase("WIFI")) 
    	if (ni.isConnected()) 
    	HaveConnectedWifi = true; 
    	if (ni.getTypeName().equalsIgnoreCase("MOBILE")) 
    	if (ni.isConnected()) 
    	HaveConnectedMobile = true; 
    	} 
    	return HaveConnectedMobile || HaveConnectedWifi; 
    	} 
	
	public void onClick(View view) {
		
		  // The check runs before every click, so even the link text does nothing without a
		  // connection.
		  if(!HaveInternet()) {
			  new AlertDialog.Builder(this).setMessage(R.string.no_internet).setNeutralButton(R.string.ok, null).show();
	    	  
	        } else {
	
	    	   if (view == showvenues) {
			    Intent intent = new Intent(this, ShowVenues.class);
			    startActivity(intent);
	    	   } else if (view == shownextvenues) {
			    Intent intent = new Intent(this, ShowNextVenues.class);
			    startActivity(intent);
			} else if (view == addvenue) {
			    Intent intent = new Intent(this, AddVenue.class);
			    startActivity(intent);
			} else if(view == weidigsw){
				// The link comes from a string resource and is opened with ACTION_VIEW, which lets
				// the system choose a matching app.
				String url = getApplicationContext().getString(R.string.obrerio_url);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} else if (view == searchbtn) {
				// An empty search field does nothing; any other text goes to Search under the key
				// "SEARCH".
				if (!search.getText().toString().equals("")) {
					Intent intent2 = new Intent (this, Search.class);
					Bundle data = new Bundle();
					data.putString("SEARCH", search.getText().toString());
					intent2.putExtras(data);
					startActivity(intent2);
					
				}
			}
	    	   
		  }
	        
	}

}
