/*
 * Builds a screen in code with one name field and an insert button, and sends a non-empty name to
 * the server's addvenue request. InsertVenue parses the XML reply into a SitesList. When the
 * reply's status is "venue_added", a dialog confirms it. Its OK button then closes this screen and
 * opens VenueInfo with the first venue id from the reply. An empty name only shows the no_name
 * dialog, and a reply with any other status leaves the screen unchanged.
 */
package com.obrerio.wohin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AddVenue extends Activity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        TableLayout table = new TableLayout(this);
        final EditText ed_name = new EditText(this);
        ed_name.setHint(R.string.venue_name);
        table.addView(ed_name);
        
        Button insert = new Button(this);
        insert.setText(R.string.insert);
        insert.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = ed_name.getText().toString();
				// Only a wholly empty field is stopped here; a name made of spaces is sent as it
				// is.
				if(name.equals("")){
					new AlertDialog.Builder(AddVenue.this).setMessage(R.string.no_name).setNeutralButton(R.string.ok, null).show();
					return;
				}
				SitesList sitesList = InsertVenue(name);
				// The status string alone decides success; a null list or any other status ends
				// the click without a dialog.
				if(sitesList != null && "venue_added".equals(sitesList.getStatus())){
					// The reply carries one venue_id for the added venue, so the first entry is
					// its id.
					final String id = sitesList.getVenueID().get(0);
					new AlertDialog.Builder(AddVenue.this).setMessage(R.string.venue_added)
					.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// Finishing before starting VenueInfo takes this form off the back
							// stack, so Back from the new venue does not return to the filled-in
							// form.
							finish();
							Intent myIntent = new Intent(AddVenue.this, VenueInfo.class);
			    			Bundle bundle = new Bundle();
			    			bundle.putString("ID", id);
			    			myIntent.putExtras(bundle);
			    			startActivity(myIntent);
						}
					}).show();
				}
			}
		});
        table.addView(insert);
        setContentView(table);
    }
    
    public SitesList InsertVenue(String name){
    	try {
    		SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // URLEncoder with UTF-8 keeps the name inside one query parameter: "Grüne Bar & Café"
            // becomes "Gr%C3%BCne+Bar+%26+Caf%C3%A9", so the & no longer splits the query.
            URL sourceUrl = new URL("http://wohin.example/and_wohin/xml.php?addvenue&name="+URLEncoder.encode(name, "UTF-8"));
            MyXMLHandler myXMLHandler = new MyXMLHandler();
            xr.setContentHandler(myXMLHandler);
            InputStream in = sourceUrl.openStream();
            try {  xr.parse(new InputSource(in));  }
            finally {  in.close();  }
        	}catch (Exception e) {
        		// Any failure while connecting or parsing is only printed; the method still goes
        		// on to return below.
        		System.out.println("XML Pasing Excpetion = " + e);
        	}
    	// The list is read through MyXMLHandler's static getSitesList, not from the handler
    	// instance created above.
    	return MyXMLHandler.getSitesList();
    }
}
