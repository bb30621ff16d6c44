/*
 * Runs a venue text search for the string in the SEARCH extra and lists the hits; picking one
 * opens VenueInfo with that venue's ID. The request runs on a worker thread behind a progress
 * dialog. The parsed SitesList is copied into the field-by-venue array all_data, and the list is
 * built back on the UI thread; the same array later supplies the clicked venue's ID.
 */
package com.obrerio.wohin;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Search extends ListActivity 
{
    ProgressDialog myProgressDialog;
    /**
     * Indexed [field][venue]: rows 0 to 7 hold ID, name, street, house number, postal code, city,
     * latitude and longitude.
     */
    String[][] all_data;
    String searchtext;
        
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	Bundle bundle = getIntent().getExtras();
    	searchtext = bundle.getString("SEARCH") + "";
    	getSearch(searchtext);
    }
    
    public void getSearch(final String searchtext) 
    {   
        // Indeterminate, and shown until the worker finishes, whether or not it succeeds.
        myProgressDialog = ProgressDialog.show(this, null, getApplicationContext().getString(R.string.please_wait), true);
        new Thread() 
        {                
             public void run() 
             {  
                 try 
                 {                     	 
                	 // Network and parsing run off the UI thread; on an exception all_data keeps
                	 // its previous value.
                	 all_data = GetVenueDetails(searchtext);
           		     
                 }
                 catch (Exception e) 
                 { 
                	 System.out.println("(GetSearch) I don`t want to live on this planet anymore " + e);	 
                 }
                 myProgressDialog.dismiss();	
                 
                 runOnUiThread(new Runnable()
                 {
            		  public void run()
                      {  
            			 try
                         {
	               			 // Probe for at least one venue: with none, all_data[0] has length 0
	               			 // and this throws, which shows the no-venues dialog that closes the
	               			 // activity.
	               			 String test = all_data[0][0];
	               			 ShowUI(all_data);
	               		}
                        catch (IndexOutOfBoundsException out)
	               		{         			
                        	new AlertDialog.Builder(Search.this)
	        	            .setMessage(R.string.no_venues_found)
	        	            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
	        	            {
	        					public void onClick(DialogInterface arg0, int arg1) 
	        					{
	        						finish();									
	        					}
	        	            })
	        	            .show();
	               		}
                      }
            	 });
    	     } 
    	 }.start();
    }      

	public String[][] GetVenueDetails(String searchtext)
    {
    	String replaced = searchtext;
     	// Umlauts and ß become the server's placeholder tokens, the reverse of
     	// MyXMLHandler.characters.
     	replaced = replaced.replaceAll("Ä","UXXMAe");
    	replaced = replaced.replaceAll("ä","UXXMae");
    	replaced = replaced.replaceAll("Ö","UXXMOe");
    	replaced = replaced.replaceAll("ö","UXXMoe");
    	replaced = replaced.replaceAll("Ü","UXXMUe");
    	replaced = replaced.replaceAll("ü","UXXMue");
    	replaced = replaced.replaceAll("ß","UXXMss");
        
        try
    	{
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        SAXParser sp = spf.newSAXParser();
	        
	        XMLReader xr = sp.getXMLReader();
	        // URLEncoder writes spaces as "+", which becomes %20: "Café Müller", after the step
	        // above "Café MUXXMueller", is sent as "Caf%C3%A9%20MUXXMueller".
	        URL sourceUrl = new URL("http://wohin-api.example/and_wohin/xml.php?search"+ "&searchtext=" + URLEncoder.encode(replaced, "UTF-8").replace("+", "%20")); 
	        MyXMLHandler myXMLHandler = new MyXMLHandler();
	        xr.setContentHandler(myXMLHandler);
	        InputStream in = sourceUrl.openStream();
	        try {  xr.parse(new InputSource(in));  }
	        finally {  in.close();  }
	    }
    	catch (Exception e){  System.out.println("XML Pasing Excpetion = " + e);}        
	    SitesList sitesList = MyXMLHandler.getSitesList();
	    // The column count comes from the venue ID list, and every other list is read at the same
	    // index, so each must be at least that long; three venues give String[8][3].
	    String[][] venue = new String[8][sitesList.getVenueID().size()];
	     	    
	    for(int i=0; i<sitesList.getVenueID().size(); i++)
	    {
	    	venue[0][i] = sitesList.getVenueID().get(i);
	    	venue[1][i] = sitesList.getName().get(i);
	    	venue[2][i] = sitesList.getStrasse().get(i);
	    	venue[3][i] = sitesList.getHausnr().get(i);
	    	venue[4][i] = sitesList.getplz().get(i);
	    	venue[5][i] = sitesList.getOrt().get(i);
	    	venue[6][i] = sitesList.getLat().get(i);
	    	venue[7][i] = sitesList.getLon().get(i);
	    }    
    	return venue;
    }
    
    public void ShowUI(String[][] values)
    {
         SearchArrayAdapter adapter = new SearchArrayAdapter(this, values);
         setListAdapter(adapter);   
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    	super.onListItemClick(l, v, position, id);
    	Intent SearchIntent = new Intent(this, VenueInfo.class);
    	Bundle bundle = new Bundle();
        // position matches the venue index because the adapter lists names from this same array.
        bundle.putString("ID", all_data[0][position]);
        SearchIntent.putExtras(bundle);
        startActivity(SearchIntent);
    }
}
