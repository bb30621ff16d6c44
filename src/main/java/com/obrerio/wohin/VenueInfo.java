/*
 * Shows one venue loaded as XML over HTTP by its ID extra and lets the user add what the server
 * lacks: address parts, coordinates and opening times per day. BuildUI loads the times and details
 * first, shows stored values as text and missing ones as edit fields or buttons, and inflates
 * add_opening below the table. Each server call parses with a new MyXMLHandler and then reads
 * results through the static MyXMLHandler.getSitesList(). onClick stores the tapped view's key in
 * current_day before opening the shared time picker, whose listener writes HH:mm back to that
 * view. After a successful insert the activity restarts with the same ID to reload.
 */
package com.obrerio.wohin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Activity and click listener for the fourteen time views; BuildUI registers this listener only on
 * views whose stored value is null, so only those open the picker.
 */
public class VenueInfo extends Activity implements OnClickListener {
	
    /**
     * Key passed to showDialog and matched in onCreateDialog to build the one TimePickerDialog.
     */
    static final int TIME_DIALOG_ID = 0;
    static final int INCLUDER_ID = 1;
    
    /**
     * Last time chosen in the picker, starting at 0:00; onCreateDialog seeds the picker with it,
     * which takes effect only when the Activity first creates the dialog, since showDialog reuses
     * it afterwards.
     */
    private int mHour, mMinute;
	/**
	 * Venue ID from the intent, sent with every request and passed on when the activity restarts
	 * itself or opens GetLatLon.
	 */
	String id;
	/**
	 * Key of the view the picker will fill, such as "mo_von" or "so_bis"; onClick must set it
	 * before the dialog fires onTimeSet, which compares it against these exact strings.
	 */
	String current_day;
	/**
	 * Start-time views for indices 0 to 6 of opening[0], in the order mo to so; they show a whole
	 * stored range or a picked HH:mm start.
	 */
	TextView mo_von, di_von, mi_von, do_von, fr_von, sa_von, so_von; 
	/**
	 * End-time views matching opening[1]; they get text only from the picker, because a stored
	 * range is shown in the start view.
	 */
	TextView mo_bis, di_bis, mi_bis, do_bis, fr_bis, sa_bis, so_bis;
	Button submit;
	int ins_time;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		// Concatenating with an empty string turns a missing ID extra into the text "null" rather
		// than a null reference.
		this.id = "" + bundle.getString("ID");
		
		BuildUI();
    }
    
    /**
     * Makes both network requests before creating any view, because which widgets appear depends
     * on which array slots come back null.
     */
    public void BuildUI(){
    	// opening[0][i] holds the start and opening[1][i] the end value for index i; a null slot
    	// means nothing is stored and the matching view becomes tappable.
    	final String[][] opening = getOpening(this.id);
    	// The four edit fields are final so the focus and insert listeners can read them; a field
    	// never added to a row keeps its empty text and is sent empty.
    	final EditText ed_strasse = new EditText(this);
    	final EditText ed_hausnr = new EditText(this);
    	final EditText ed_plz = new EditText(this);
    	final EditText ed_ort = new EditText(this);
    	
    	//main layout
        RelativeLayout layout = new RelativeLayout(this);
        TableLayout table = new TableLayout(this);
        // This fixed ID lets the includer below be placed with RelativeLayout.BELOW, 10; the two
        // values must stay equal.
        table.setId(10);
        
        //Build First Row
        TableRow name_row = new TableRow(this);
		// Slots: 0 ID, 1 name, 2 to 5 the address parts shown in the next two rows, 6 and 7
		// coordinates; null marks a missing value.
		final String[] venue = GetVenueDetails(this.id);
		TextView name = new TextView(this);
		name.setText(venue[1]);
		name_row.addView(name);
		// invisible field takes the initial focus so the placeholder texts are not cleared at once
		EditText donotuse = new EditText(this);
		donotuse.requestFocus();
		donotuse.setVisibility(View.INVISIBLE);
		name_row.addView(donotuse);
		table.addView(name_row);
		
		
		//Build Second Row
		TableRow strasse_row = new TableRow(this);
		// A missing street shows a preset label, which the focus listener clears only while the
		// text still equals it, so typed text survives later focus changes.
		if (venue[2]==null) {
			ed_strasse.setText("Straße");
			ed_strasse.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			    public void onFocusChange(View v, boolean hasFocus) {
			        if(v == ed_strasse && hasFocus && ed_strasse.getText().toString().equals("Straße")){
			        	ed_strasse.setText("");
			        }
			    }
			});
			strasse_row.addView(ed_strasse);
		}else{
			TextView strasse = new TextView(this);
			strasse.setText(venue[2]);
			strasse_row.addView(strasse);
		}
		if (venue[3]==null) {
			ed_hausnr.setText("Nr");
			// Numeric keyboard with the decimal flag; the text is still sent as a string. The
			// postal code field below is set up the same way.
			ed_hausnr.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			ed_hausnr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			    public void onFocusChange(View v, boolean hasFocus) {
			        if(v == ed_hausnr && hasFocus && ed_hausnr.getText().toString().equals("Nr")){
			        	ed_hausnr.setText("");
			        }
			    }
			});
			strasse_row.addView(ed_hausnr);
		}else{
			TextView hausnr = new TextView(this);
			// The leading space separates the number from the street text in the same row.
			hausnr.setText(" " + venue[3]);
			strasse_row.addView(hausnr);
		}
		table.addView(strasse_row);
		
		//Build Third Row
		TableRow ort_row = new TableRow(this);
		if (venue[4]==null) {
			ed_plz.setText("PLZ");
			ed_plz.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			ed_plz.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			    public void onFocusChange(View v, boolean hasFocus) {
			        if(v == ed_plz && hasFocus && ed_plz.getText().toString().equals("PLZ")){
			        	ed_plz.setText("");
			        }
			    }
			});
			ort_row.addView(ed_plz);
		}else{
			TextView plz = new TextView(this);
			plz.setText(venue[4]);
			ort_row.addView(plz);
		}
		if (venue[5]==null) {
			ed_ort.setText("Ort");
			ed_ort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			    public void onFocusChange(View v, boolean hasFocus) {
			        if(v == ed_ort && hasFocus && ed_ort.getText().toString().equals("Ort")){
			        	ed_ort.setText("");
			        }
			    }
			});
			ort_row.addView(ed_ort);
		}else{
			TextView ort = new TextView(this);
			ort.setText(venue[5]);
			ort_row.addView(ort);
		}
		table.addView(ort_row);
		
		//Fourth Row
		if (venue[2]==null || venue[3]==null || venue[4]==null || venue[5]==null) {
			// The add button appears if any of the four address parts is missing; it sends all
			// four fields, and InsertAdress turns untouched labels into empty strings.
			Button insert = new Button(this);
			insert.setText(R.string.add);
			insert.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the status "address_added" leads to a dialog; any other status leaves
					// the screen as it is.
					String status = InsertAdress(id, ed_strasse.getText().toString(),
							ed_hausnr.getText().toString(), ed_plz.getText().toString(),
							ed_ort.getText().toString());
					if(status.equals("address_added")){
						new AlertDialog.Builder(VenueInfo.this).setMessage(R.string.adress_added)
						.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// Closing and starting a new instance with the same ID reloads the
								// venue, so the added address now appears as text.
								finish();
								Intent myIntent = new Intent(VenueInfo.this, VenueInfo.class);
				    			Bundle bundle = new Bundle();
				    			bundle.putString("ID", id);
				    			myIntent.putExtras(bundle);
				    			startActivity(myIntent);
							}
						}).show();
					}else if(status.equals("no_id")){
						
					}
				}
			});
			table.addView(insert);
		}
		//Fifth Row
		if(venue[6]==null && venue[7]==null){
			// GetLatLon is offered only when both lat and lon are missing; if either is present
			// the map button is shown instead and passes both strings, one of which may then be
			// null.
			Button gps = new Button(this);
			gps.setText(R.string.add_koords);
			gps.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(VenueInfo.this, GetLatLon.class);
					Bundle bundle = new Bundle();
					bundle.putString("ID", id);
					myIntent.putExtras(bundle);
					startActivity(myIntent);	
				}
			});
			table.addView(gps);
		}else{
			Button showgps = new Button(this);
			showgps.setText(R.string.showonmap);
			showgps.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(VenueInfo.this, ShowOnMap.class);
					Bundle bundle = new Bundle();
					bundle.putString("NAME",venue[1]);
					bundle.putString("LAT",venue[6]);
					bundle.putString("LON",venue[7]);
					myIntent.putExtras(bundle);
					startActivity(myIntent);	
				}
			});
			table.addView(showgps);
		}
		
		layout.addView(table);
        
        //Includer for add_opening
		RelativeLayout includer = new RelativeLayout(this);
		
		// Fills the rest of the parent below the table carrying ID 10.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, 10);
		includer.setLayoutParams(params);
		layout.addView(includer);
        setContentView(layout);
        // The add_opening views are inflated into the includer after setContentView, so the
        // findViewById calls below reach them through the activity's content view.
        View.inflate(this, R.layout.add_opening, includer);
        
        
        mo_von = (TextView) findViewById(R.id.mo_von);
        // Null start: tapping opens the picker. "CLOSED": shows the closed text. Otherwise start
        // and end seconds are formatted, e.g. 3600 and 7200 under a UTC default zone give "01:00 -
        // 02:00". The same rule repeats for indices 1 to 6.
        if(opening[0][0]==null){
        	mo_von.setOnClickListener(this);
        }else{
        	if(opening[0][0].equals("CLOSED")){
        		mo_von.setText(R.string.closed);
        	}else{
        		mo_von.setText(timestamp2Time(opening[0][0])+" - "+timestamp2Time(opening[1][0]));
        	}
        }
        
        di_von = (TextView) findViewById(R.id.di_von);
        if(opening[0][1]==null){
        	di_von.setOnClickListener(this);
        }else{
        	if(opening[0][1].equals("CLOSED")){
        		di_von.setText(R.string.closed);
        	}else{
        		di_von.setText(timestamp2Time(opening[0][1])+" - "+timestamp2Time(opening[1][1]));
        	}
        }
        
        mi_von = (TextView) findViewById(R.id.mi_von);
        if(opening[0][2]==null){
        	mi_von.setOnClickListener(this);
        }else{
        	if(opening[0][2].equals("CLOSED")){
        		mi_von.setText(R.string.closed);
        	}else{
        		mi_von.setText(timestamp2Time(opening[0][2])+" - "+timestamp2Time(opening[1][2]));
        	}
        }
        
        do_von = (TextView) findViewById(R.id.do_von);
        if(opening[0][3]==null){
        	do_von.setOnClickListener(this);
        }else{
        	if(opening[0][3].equals("CLOSED")){
        		do_von.setText(R.string.closed);
        	}else{
        		do_von.setText(timestamp2Time(opening[0][3])+" - "+timestamp2Time(opening[1][3]));
        	}
        }
        
        fr_von = (TextView) findViewById(R.id.fr_von);
        if(opening[0][4]==null){
        	fr_von.setOnClickListener(this);
        }else{
        	if(opening[0][4].equals("CLOSED")){
        		fr_von.setText(R.string.closed);
        	}else{
        		fr_von.setText(timestamp2Time(opening[0][4])+" - "+timestamp2Time(opening[1][4]));
        	}
        }
        
        sa_von = (TextView) findViewById(R.id.sa_von);
        if(opening[0][5]==null){
        	sa_von.setOnClickListener(this);
        }else{
        	if(opening[0][5].equals("CLOSED")){
        		sa_von.setText(R.string.closed);
        	}else{
        		sa_von.setText(timestamp2Time(opening[0][5])+" - "+timestamp2Time(opening[1][5]));
        	}
        }
        
        so_von = (TextView) findViewById(R.id.so_von);
        if(opening[0][6]==null){
        	so_von.setOnClickListener(this);
        }else{
        	if(opening[0][6].equals("CLOSED")){
        		so_von.setText(R.string.closed);
        	}else{
        		so_von.setText(timestamp2Time(opening[0][6])+" - "+timestamp2Time(opening[1][6]));
        	}
        }
        
        mo_bis = (TextView) findViewById(R.id.mo_bis);
        // End views are tappable only when their end value is null; a stored end is already part
        // of the range text in the start view.
        if(opening[1][0]==null){ mo_bis.setOnClickListener(this); }
        di_bis = (TextView) findViewById(R.id.di_bis);
        if(opening[1][1]==null){ di_bis.setOnClickListener(this); }
        mi_bis = (TextView) findViewById(R.id.mi_bis);
        if(opening[1][2]==null){ mi_bis.setOnClickListener(this); }
        do_bis = (TextView) findViewById(R.id.do_bis);
        if(opening[1][3]==null){ do_bis.setOnClickListener(this); }
        fr_bis = (TextView) findViewById(R.id.fr_bis);
        if(opening[1][4]==null){ fr_bis.setOnClickListener(this); }
        sa_bis = (TextView) findViewById(R.id.sa_bis);
        if(opening[1][5]==null){ sa_bis.setOnClickListener(this); }
        so_bis = (TextView) findViewById(R.id.so_bis);
        if(opening[1][6]==null){ so_bis.setOnClickListener(this); }
        
        //Buttons
        submit = (Button) findViewById(R.id.add_opening);
        // Any one of the fourteen stored values hides the submit button, so times can be sent only
        // for a venue with none stored; its listener is still attached.
        if (opening[0][0]!=null || opening[0][1]!=null || opening[0][2]!=null || opening[0][3]!=null || 
        		opening[0][4]!=null || opening[0][5]!=null || opening[0][6]!=null || opening[1][0]!=null || opening[1][1]!=null 
        		|| opening[1][2]!=null || opening[1][3]!=null || opening[1][4]!=null || opening[1][5]!=null || opening[1][6]!=null) {
        	submit.setVisibility(View.INVISIBLE);
		}
        submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOpening();
			}
		});

    }
    
    /* Turn off resolving of external entities where the reader supports it. */
    private static void disableExternalEntities(XMLReader xr){
    	// Both features share one try block, so if the first is not supported the second is not
    	// attempted.
    	try {
    		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	}catch (SAXException e) {
    		/* Reader does not know these features; parse as before. */
    	}
    }
    
    /**
     * Fetches the venue with a show request and copies the first entry of each parsed list into
     * the eight slots.
     */
    public String[] GetVenueDetails(String id){
		String venue[] = new String[8];
				
		try {
	    	/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
	        SAXParser sp = spf.newSAXParser();
	
	        /* Get the XMLReader of the SAXParser we created. */
	        XMLReader xr = sp.getXMLReader();
	        disableExternalEntities(xr);
	        /* Create a new ContentHandler and apply it to the XML-Reader*/
	        URL sourceUrl = new URL("http://wohin.example/and_wohin/xml.php?show&id="+id);
	        // The handler instance is used only for parsing; the results are read afterwards
	        // through the static MyXMLHandler.getSitesList().
	        MyXMLHandler myXMLHandler = new MyXMLHandler();
	        xr.setContentHandler(myXMLHandler);
	        
	        /* Parse the xml-data from our URL. */
	        InputStream in = sourceUrl.openStream();
	        // The finally closes the stream even when parsing fails; any failure, network errors
	        // included, is caught and printed, and the method goes on with whatever getSitesList()
	        // then returns.
	        try {  xr.parse(new InputSource(in));  }
	        finally {  in.close();  }
	        /* Parsing has finished. */
	    	}catch (Exception e) {
	    		/* Print any error to the console. */
	    		System.out.println("XML Pasing Excpetion = " + e);
	    	}
		
		SitesList sitesList = MyXMLHandler.getSitesList();
		venue[0] = id;
		// An empty name list marks a venue that was not loaded; finish() does not stop BuildUI,
		// which still builds its views from an array where only slot 0 is set.
		if(sitesList.getName().isEmpty()){
			/* The venue could not be loaded: close instead of showing an empty one. */
			finish();
			return venue;
		}
		// Only the first entry of each list is used, so each list needs at least one entry once
		// the name list has one.
		venue[1] = sitesList.getName().get(0);
		venue[2] = sitesList.getStrasse().get(0);
		venue[3] = sitesList.getHausnr().get(0);
		venue[4] = sitesList.getplz().get(0);
		venue[5] = sitesList.getOrt().get(0);
		venue[6] = sitesList.getLat().get(0);
		venue[7] = sitesList.getLon().get(0);
		
		return venue;
    }
    
    /**
     * Sends the four address parts with an address request and returns the status string from the
     * reply, such as "address_added".
     */
    public String InsertAdress(String id, String strasse, String hausnr, String plz, String ort){
    	String encodedStrasse = strasse;
		String encodedOrt = ort;
		
		// An untouched label becomes an empty string, so a field the user never edited is sent
		// empty rather than as its label; e.g. "Nr" is sent as hausnr=.
		if(encodedStrasse.equals("Straße")){encodedStrasse = "";}
		if(hausnr.equals("Nr")){hausnr = "";}
		if(plz.equals("PLZ")){plz = "";}
		if(encodedOrt.equals("Ort")){encodedOrt = "";}
		
    	// Each address part is URL-encoded as UTF-8 form data, so a space becomes + and ß becomes
    	// %C3%9F.
    	try {
        	/* Get a SAXParser from the SAXPArserFactory. */
    		SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
    
            /* Get the XMLReader of the SAXParser we created. */
            XMLReader xr = sp.getXMLReader();
            disableExternalEntities(xr);
            /* Create a new ContentHandler and apply it to the XML-Reader*/
            URL sourceUrl = new URL("http://wohin.example/and_wohin/xml.php?address&id="+id+"&strasse="+URLEncoder.encode(encodedStrasse, "UTF-8")+
            		"&hausnr="+URLEncoder.encode(hausnr, "UTF-8")+"&plz="+URLEncoder.encode(plz, "UTF-8")+"&ort="+URLEncoder.encode(encodedOrt, "UTF-8"));
            MyXMLHandler myXMLHandler = new MyXMLHandler();
            xr.setContentHandler(myXMLHandler);
            
            /* Parse the xml-data from our URL. */
            InputStream in = sourceUrl.openStream();
            try {  xr.parse(new InputSource(in));  }
            finally {  in.close();  }
            /* Parsing has finished. */
        	}catch (Exception e) {
        		/* Print any error to the console. */
        		System.out.println("XML Pasing Excpetion = " + e);
        	}
    	
    	// The status is read from the static list after the try, so it is read even when the
    	// request failed.
    	SitesList sitesList = MyXMLHandler.getSitesList();
    	return sitesList.getStatus();
    }
    
    /**
     * Builds the time picker for TIME_DIALOG_ID in 24-hour mode, seeded with mHour and mMinute;
     * any other id yields null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog d = null;
        switch (id) {
        case TIME_DIALOG_ID:
            d = new TimePickerDialog(this, 
                    mTimeSetListener, mHour, mMinute, true);
            break;
        }
        return d;
    }
    
    /**
     * Stores the picked time and writes it as zero-padded HH:mm into the view named by
     * current_day; e.g. 9 and 5 become "09:05". A _von key matches only the first chain and a _bis
     * key only the second, so at most one view changes.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    mHour = hourOfDay;
                    mMinute = minute;
                    
                    if(current_day.equals("mo_von")){
                    	String out_string = new String();
		             	// Padding keeps exactly two digits on each side of the colon, which
		             	// insertOpening relies on when it cuts the text at positions 0 to 2 and 3
		             	// to 5.
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	mo_von.setText(out_string);
                    }else if(current_day.equals("di_von")){
                    	String out_string = new String();
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	di_von.setText(out_string);
                    }else if(current_day.equals("mi_von")){
                    	String out_string = new String();
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	mi_von.setText(out_string);
                    }else if(current_day.equals("do_von")){
                    	String out_string = new String();
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	do_von.setText(out_string);
                    }else if(current_day.equals("fr_von")){
                    	String out_string = new String();
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	fr_von.setText(out_string);
                    }else if(current_day.equals("sa_von")){
                    	String out_string = new String();
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	sa_von.setText(out_string);
                    }else if(current_day.equals("so_von")){
                    	String out_string = new String();
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	so_von.setText(out_string);
                    }
                    
                    // Checked separately from the _von chain; both chains test the same
                    // current_day value.
                    if(current_day.equals("mo_bis")){
                    	String out_string = new String();
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	mo_bis.setText(out_string);
                    }else if(current_day.equals("di_bis")){
                    	String out_string = new String();
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	di_bis.setText(out_string);
                    }else if(current_day.equals("mi_bis")){
                    	String out_string = new String();
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	mi_bis.setText(out_string);
                    }else if(current_day.equals("do_bis")){
                    	String out_string = new String();
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	do_bis.setText(out_string);
                    }else if(current_day.equals("fr_bis")){
                    	String out_string = new String();
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	fr_bis.setText(out_string);
                    }else if(current_day.equals("sa_bis")){
                    	String out_string = new String();
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	sa_bis.setText(out_string);
                    }else if(current_day.equals("so_bis")){
                    	String out_string = new String();
		             	if(mHour<10){out_string = out_string + "0";}
		             	out_string = out_string + mHour +":";
		             	if(mMinute<10){out_string = out_string + "0";}
		             	out_string = out_string + mMinute;
		             	so_bis.setText(out_string);
                    }
                    
                }
            };
            
         /**
          * Parses hour and minute on one fixed reference day in the device's default time zone and
          * returns seconds since the epoch; single digits such as "9:5" parse because a colon
          * separates the fields. Only the time of day matters, and timestamp2Time turns it back
          * into HH:mm under the same zone.
          */
         static int componentTimeToTimestamp(int hour, int minute)
         {
        	 SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        	 Date d = null;
				try {
					d = sdf.parse("01.01.2012 "+hour+":"+minute);
				} catch (ParseException e) {
					e.printStackTrace();
				}
        	return (int) (d.getTime() / 1000);
         }

		/**
		 * Records which of the fourteen views was tapped in current_day, then shows the shared
		 * picker; any other view passes through without effect.
		 */
		@Override
		public void onClick(View v) {
			if(v==mo_von){
				current_day = "mo_von";
				showDialog(TIME_DIALOG_ID);
			}else if(v==di_von){
				current_day = "di_von";
				showDialog(TIME_DIALOG_ID);
			}else if(v==mi_von){
				current_day = "mi_von";
				showDialog(TIME_DIALOG_ID);
			}else if(v==do_von){
				current_day = "do_von";
				showDialog(TIME_DIALOG_ID);
			}else if(v==fr_von){
				current_day = "fr_von";
				showDialog(TIME_DIALOG_ID);
			}else if(v==sa_von){
				current_day = "sa_von";
				showDialog(TIME_DIALOG_ID);
			}else if(v==so_von){
				current_day = "so_von";
				showDialog(TIME_DIALOG_ID);
			}else if(v==mo_bis){
				current_day = "mo_bis";
				showDialog(TIME_DIALOG_ID);
			}else if(v==di_bis){
				current_day = "di_bis";
				showDialog(TIME_DIALOG_ID);
			}else if(v==mi_bis){
				current_day = "mi_bis";
				showDialog(TIME_DIALOG_ID);
			}else if(v==do_bis){
				current_day = "do_bis";
				showDialog(TIME_DIALOG_ID);
			}else if(v==fr_bis){
				current_day = "fr_bis";
				showDialog(TIME_DIALOG_ID);
			}else if(v==sa_bis){
				current_day = "sa_bis";
				showDialog(TIME_DIALOG_ID);
			}else if(v==so_bis){
				current_day = "so_bis";
				showDialog(TIME_DIALOG_ID);
			}
		}
		
		/**
		 * Sends every non-empty time view as seconds from componentTimeToTimestamp in an addopen
		 * request, then on the status "times_added" offers a dialog that reloads the page.
		 */
		public void insertOpening(){
			try {
	        	/* Get a SAXParser from the SAXPArserFactory. */
	    		SAXParserFactory spf = SAXParserFactory.newInstance();
	    		SAXParser sp = spf.newSAXParser();
	    
	            /* Get the XMLReader of the SAXParser we created. */
	            XMLReader xr = sp.getXMLReader();
	            disableExternalEntities(xr);
	            /* Create a new ContentHandler and apply it to the XML-Reader*/
	            String url_string = new String();
	            // Each view's text must be empty or exactly HH:mm; e.g. "09:05" gives substring(0,
	            // 2) "09" → 9 and substring(3, 5) "05" → 5, appended as &mo_von= plus the seconds.
	            // Other text throws inside the try before any request is made, and the exception
	            // is printed.
	            url_string = url_string + "http://wohin.example/and_wohin/xml.php?addopen&id="+id;
	            
	            if(!mo_von.getText().toString().equals("")){
	            	url_string = url_string + "&mo_von=" + componentTimeToTimestamp(new Integer(mo_von.getText().toString().substring(0, 2)).intValue(), new Integer(mo_von.getText().toString().substring(3, 5)).intValue());
	            }
	            if(!di_von.getText().toString().equals("")){
	            	url_string = url_string + "&di_von=" + componentTimeToTimestamp(new Integer(di_von.getText().toString().substring(0, 2)).intValue(), new Integer(di_von.getText().toString().substring(3, 5)).intValue());
	            }
	            if(!mi_von.getText().toString().equals("")){
	            	url_string = url_string + "&mi_von=" + componentTimeToTimestamp(new Integer(mi_von.getText().toString().substring(0, 2)).intValue(), new Integer(mi_von.getText().toString().substring(3, 5)).intValue());
	            }
	            if(!do_von.getText().toString().equals("")){
	            	url_string = url_string + "&do_von=" + componentTimeToTimestamp(new Integer(do_von.getText().toString().substring(0, 2)).intValue(), new Integer(do_von.getText().toString().substring(3, 5)).intValue());
	            }
	            if(!fr_von.getText().toString().equals("")){
	            	url_string = url_string + "&fr_von=" + componentTimeToTimestamp(new Integer(fr_von.getText().toString().substring(0, 2)).intValue(), new Integer(fr_von.getText().toString().substring(3, 5)).intValue());
	            }
	            if(!sa_von.getText().toString().equals("")){
	            	url_string = url_string + "&sa_von=" + componentTimeToTimestamp(new Integer(sa_von.getText().toString().substring(0, 2)).intValue(), new Integer(sa_von.getText().toString().substring(3, 5)).intValue());
	            }
	            if(!so_von.getText().toString().equals("")){
	            	url_string = url_string + "&so_von=" + componentTimeToTimestamp(new Integer(so_von.getText().toString().substring(0, 2)).intValue(), new Integer(so_von.getText().toString().substring(3, 5)).intValue());
	            }
	            if(!mo_bis.getText().toString().equals("")){
	            	url_string = url_string + "&mo_bis="+ componentTimeToTimestamp(new Integer(mo_bis.getText().toString().substring(0, 2)).intValue(), new Integer(mo_bis.getText().toString().substring(3, 5)).intValue());
	            }
	            if(!di_bis.getText().toString().equals("")){
	            	url_string = url_string + "&di_bis="+ componentTimeToTimestamp(new Integer(di_bis.getText().toString().substring(0, 2)).intValue(), new Integer(di_bis.getText().toString().substring(3, 5)).intValue());
	            }
	            if(!mi_bis.getText().toString().equals("")){
	            	url_string = url_string + "&mi_bis="+ componentTimeToTimestamp(new Integer(mi_bis.getText().toString().substring(0, 2)).intValue(), new Integer(mi_bis.getText().toString().substring(3, 5)).intValue());
	            }
	            if(!do_bis.getText().toString().equals("")){
	            	url_string = url_string + "&do_bis="+ componentTimeToTimestamp(new Integer(do_bis.getText().toString().substring(0, 2)).intValue(), new Integer(do_bis.getText().toString().substring(3, 5)).intValue());
	            }
	            if(!fr_bis.getText().toString().equals("")){
	            	url_string = url_string + "&fr_bis="+ componentTimeToTimestamp(new Integer(fr_bis.getText().toString().substring(0, 2)).intValue(), new Integer(fr_bis.getText().toString().substring(3, 5)).intValue());
	            }
	            if(!sa_bis.getText().toString().equals("")){
	            	url_string = url_string + "&sa_bis="+ componentTimeToTimestamp(new Integer(sa_bis.getText().toString().substring(0, 2)).intValue(), new Integer(sa_bis.getText().toString().substring(3, 5)).intValue());
	            }
	            if(!so_bis.getText().toString().equals("")){
	            	url_string = url_string + "&so_bis="+ componentTimeToTimestamp(new Integer(so_bis.getText().toString().substring(0, 2)).intValue(), new Integer(so_bis.getText().toString().substring(3, 5)).intValue());
	            }
	            
	            
	            URL sourceUrl = new URL(url_string);
	            MyXMLHandler myXMLHandler = new MyXMLHandler();
	            xr.setContentHandler(myXMLHandler);
	            
	            /* Parse the xml-data from our URL. */
	            InputStream in = sourceUrl.openStream();
	            try {  xr.parse(new InputSource(in));  }
	            finally {  in.close();  }
	            /* Parsing has finished. */
	        	}catch (Exception e) {
	        		/* Print any error to the console. */
	        		System.out.println("XML Pasing Excpetion = " + e);
	        	}
	    	
	    	// Read after the try as in the other requests; only "times_added" produces feedback.
	    	SitesList sitesList = MyXMLHandler.getSitesList();
	    	
	    	if(sitesList.getStatus().equals("times_added")){
				new AlertDialog.Builder(VenueInfo.this).setMessage(R.string.times_added)
				.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						
						// Starts a fresh instance with the same ID before finishing this one, so
						// the stored times are fetched and shown as text with the picker disabled.
						Intent myIntent = new Intent(VenueInfo.this, VenueInfo.class);
		    			Bundle bundle = new Bundle();
		    			bundle.putString("ID", id);
		    			myIntent.putExtras(bundle);
		    			startActivity(myIntent);
		    			finish();
					}
				}).show();
	    	}
		}
		
		/**
		 * Fetches stored opening times with a showzeiten request; row 0 collects getVon() and row
		 * 1 getBis() values for indices 0 to 6.
		 */
		public String[][] getOpening(String id){
			String[][] opening = new String[2][7];
			try {
	        	/* Get a SAXParser from the SAXPArserFactory. */
	    		SAXParserFactory spf = SAXParserFactory.newInstance();
	            SAXParser sp = spf.newSAXParser();
	    
	            /* Get the XMLReader of the SAXParser we created. */
	            XMLReader xr = sp.getXMLReader();
	            disableExternalEntities(xr);
	            /* Create a new ContentHandler and apply it to the XML-Reader*/
	            URL sourceUrl = new URL("http://wohin.example/and_wohin/xml.php?showzeiten&id="+id);
	            MyXMLHandler myXMLHandler = new MyXMLHandler();
	            xr.setContentHandler(myXMLHandler);
	            
	            /* Parse the xml-data from our URL. */
	            InputStream in = sourceUrl.openStream();
	            try {  xr.parse(new InputSource(in));  }
	            finally {  in.close();  }
	            /* Parsing has finished. */
	        	}catch (Exception e) {
	        		/* Print any error to the console. */
	        		System.out.println("XML Pasing Excpetion = " + e);
	        	}
	    	
	    	SitesList sitesList = MyXMLHandler.getSitesList();
	    	// No start values means nothing was loaded: finish() is requested and an all-null
	    	// array returned, so BuildUI makes every time view tappable while the activity closes.
	    	if(sitesList.getVon().isEmpty()){
	    		finish();
	    		return opening;
	    	}
			
			// Reads exactly seven entries from each list, so both must hold at least seven once
			// the start list is non-empty; a shorter list throws here, outside the try.
			for(int i=0;i<7;i++){
				opening[0][i] = sitesList.getVon().get(i);
				opening[1][i] = sitesList.getBis().get(i);
			}
			
			return opening;
		}
		
		/**
		 * Reads the string as seconds since the epoch, multiplies by 1000 for Date and formats
		 * hour and minute in the default time zone; e.g. "3600" gives "01:00" under UTC.
		 * Non-numeric text such as "CLOSED" throws, which is why BuildUI checks for it first.
		 */
		public String timestamp2Time(String timestamp){
			SimpleDateFormat f = new SimpleDateFormat("HH:mm");
			Date d = new Date(new Long(timestamp).longValue() * 1000);
			return f.format(d);
		}
}
