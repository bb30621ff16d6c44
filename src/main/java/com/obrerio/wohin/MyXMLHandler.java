/*
 * Parses the server's XML replies into one SitesList held in a static field, which callers read
 * through getSitesList after parsing. startElement clears the text buffer, characters gathers the
 * element's text and turns placeholder tokens back into letters, and endElement hands that text to
 * the SitesList setter chosen by the element's local name. Constructing a handler replaces the
 * shared list, and so does every response element, so the list reflects only the most recent
 * parse.
 */
package com.obrerio.wohin;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyXMLHandler extends DefaultHandler
{   
	/**
	 * Shared by every handler instance and caller; it holds only what the last construction or
	 * parse left.
	 */
	public static SitesList sitesList = null;

	/**
	 * True between an element's start and end tag, so text after a closing tag, such as
	 * indentation, is ignored.
	 */
	Boolean currentElement = false;
    String currentValue = null;
    /**
     * SAX may split one element's text over several characters calls; this buffer joins the
     * pieces.
     */
    StringBuilder currentText = new StringBuilder();

    /** A new request starts with an empty list, so that a failed one leaves no earlier answer behind. */
    public MyXMLHandler() {  sitesList = new SitesList();  }

    public static SitesList getSitesList() {  return sitesList;  }

    public static void setSitesList(SitesList sitesList) {  MyXMLHandler.sitesList = sitesList;  }

    @Override
    public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException 
    {
        currentElement = true;   
        // Reset on every start tag, so a parent's text before its first child is dropped when that
        // child starts.
        currentText.setLength(0);
        if (localName.equals("response"))
        {
        	// A response element starts a new list, dropping anything parsed before it in the same
        	// stream.
        	sitesList = new SitesList();
        }  
    }

    @Override
    public void endElement(String uri, String localName, String qName)throws SAXException
    {  
        currentElement = false;
        /** set value */

        if (localName.equalsIgnoreCase("venue_id"))
        {
         	// Unlike most fields, venue_id, status, lat and lon leave currentValue as it is after
         	// storing it; an element with no text stores whatever currentValue held before.
         	sitesList.setVenueID(currentValue);
        }  
        else if (localName.equalsIgnoreCase("status"))
        {
        	sitesList.setStatus(currentValue);
        }         
        else if (localName.equalsIgnoreCase("name"))
        {
        	sitesList.setName(currentValue);
      		currentValue = null;
        } 
        else if (localName.equalsIgnoreCase("strasse"))
        {
        	sitesList.setStrasse(currentValue);
      		currentValue = null;
        } 
        else if (localName.equalsIgnoreCase("hausnr"))
        {
        	sitesList.setHausnr(currentValue);
      		currentValue = null;
        } 
        
        else if (localName.equalsIgnoreCase("plz"))
        {
        	sitesList.setplz(currentValue);
      		currentValue = null;
        } 
        
        else if (localName.equalsIgnoreCase("ort"))
        {
        	sitesList.setOrt(currentValue);
      		currentValue = null;
        } 
     
        else if (localName.equalsIgnoreCase("lat"))
        {
        	sitesList.setLat(currentValue);
        } 
        
        else if (localName.equalsIgnoreCase("lon"))
        {
        	sitesList.setLon(currentValue);
        } 
        
        else if (localName.equalsIgnoreCase("currently_open"))
        {
        	sitesList.setIsOpen(currentValue);
      		currentValue = null;
        } 
        
        

        else if (localName.equalsIgnoreCase("mo_von"))
        {
        	// All seven *_von tags go to the same setter, and so do the *_bis tags below, so the
        	// day name is not passed on; only their order in the document separates them.
        	sitesList.setVon(currentValue);
      		currentValue = null;
        }
        else if (localName.equalsIgnoreCase("di_von"))
        {
        	sitesList.setVon(currentValue);
      		currentValue = null;
        }
        else if (localName.equalsIgnoreCase("mi_von"))
        {
        	sitesList.setVon(currentValue);
      		currentValue = null;
        }
        else if (localName.equalsIgnoreCase("do_von"))
        {
        	sitesList.setVon(currentValue);
      		currentValue = null;
        }
        else if (localName.equalsIgnoreCase("fr_von"))
        {
        	sitesList.setVon(currentValue);
      		currentValue = null;
        }
        else if (localName.equalsIgnoreCase("sa_von"))
        {
        	sitesList.setVon(currentValue);
      		currentValue = null;
        }
        else if (localName.equalsIgnoreCase("so_von"))
        {
        	sitesList.setVon(currentValue);
      		currentValue = null;
        }
        
        else if (localName.equalsIgnoreCase("mo_bis"))
        {
        	sitesList.setBis(currentValue);
      		currentValue = null;
        }
        else if (localName.equalsIgnoreCase("di_bis"))
        {
        	sitesList.setBis(currentValue);
      		currentValue = null;
        }
        else if (localName.equalsIgnoreCase("mi_bis"))
        {
        	sitesList.setBis(currentValue);
      		currentValue = null;
        }
        else if (localName.equalsIgnoreCase("do_bis"))
        {
        	sitesList.setBis(currentValue);
      		currentValue = null;
        }
        else if (localName.equalsIgnoreCase("fr_bis"))
        {
        	sitesList.setBis(currentValue);
      		currentValue = null;
        }
        else if (localName.equalsIgnoreCase("sa_bis"))
        {
        	sitesList.setBis(currentValue);
      		currentValue = null;
        }
        else if (localName.equalsIgnoreCase("so_bis"))
        {
        	sitesList.setBis(currentValue);
      		currentValue = null;
        }       
    }

    @Override
    public void characters(char[] ch, int start, int length)throws SAXException 
    {
        if(currentElement)
        {
            // The value is all text gathered so far for this element, not just this chunk; a lone
            // newline counts as no value.
            currentValue = currentText.append(ch, start, length).toString();                
            if(currentValue.equals("\n"))
            {
            	currentValue = null;
            }
            else
            {
            	// Placeholder tokens from the server are replaced with the characters they map to;
            	// Search encodes umlauts and ß with the same tokens before sending.
            	currentValue = currentValue.replace("UXXMAe","Ä");
            	currentValue = currentValue.replace("UXXMOe","Ö");
            	currentValue = currentValue.replace("UXXMUe","Ü");
            	currentValue = currentValue.replace("UXXMae","ä");
            	currentValue = currentValue.replace("UXXMoe","ö");
            	currentValue = currentValue.replace("UXXMue","ü");
            	currentValue = currentValue.replace("UXXMss","ß");
               	currentValue = currentValue.replace("UXXMund","&");
               	currentValue = currentValue.replace("UXXMfre","é");
            }
        }      
    }	
}
