/*
 * Holds one parsed server reply as parallel lists: the same index across venue_id, name, lat, lon
 * and isopen describes one venue, and von and bis hold opening times. Every setter except
 * setStatus appends to its list rather than replacing it, so each venue must be added field by
 * field in the same order. The getters return the internal lists themselves, and ShowNextVenues
 * reads them by index.
 */
package com.obrerio.wohin;

import java.util.ArrayList;

public class SitesList 
	{
		/**
		 * Single value, unlike the other fields; setStatus overwrites it.
		 */
		private String status = new String();
		/**
		 * Open status per venue; ShowNextVenues drops entries equal to no_times, no_opening,
		 * no_closing, closed_today or false.
		 */
		private ArrayList<String> isopen = new ArrayList<String>();
		private ArrayList<String> venue_id = new ArrayList<String>();
		private ArrayList<String> name = new ArrayList<String>();
		private ArrayList<String> strasse = new ArrayList<String>();
		private ArrayList<String> hausnr = new ArrayList<String>();
		private ArrayList<String> plz = new ArrayList<String>();
		private ArrayList<String> ort = new ArrayList<String>();
		private ArrayList<String> lat = new ArrayList<String>();
		private ArrayList<String> lon = new ArrayList<String>();
		/**
		 * Opening times, read as seven entries by getOpening in ShowNextVenues; bis holds the
		 * matching closing times.
		 */
		private ArrayList<String> von = new ArrayList<String>();
		private ArrayList<String> bis = new ArrayList<String>();
		
		public String getStatus()
		{
			return status;
		}
		public void setStatus(String status)
			{
				this.status = status;
			}

		public ArrayList<String> getVenueID()
			{
				return venue_id;
			}

		public void setVenueID(String venueid)
			{
				venue_id.add(venueid);
			}

		public ArrayList<String> getName()
			{
				return name;
			}

		public void setName(String name)
			{
				this.name.add(name);
			}

		public ArrayList<String> getStrasse()
			{
				return strasse;
			}

		public void setStrasse(String strasse)
			{
				this.strasse.add(strasse);
			}

		public ArrayList<String> getHausnr()
			{
				return hausnr;
			}

		public void setHausnr(String hausnr)
			{
				this.hausnr.add(hausnr);
			}

		public ArrayList<String> getplz()
			{
				return plz;
			}

		public void setplz(String plz)
			{
				this.plz.add(plz);
			}

		public ArrayList<String> getOrt()
			{
				return ort;
			}

		public void setOrt(String ort)
			{
				this.ort.add(ort);
			}

		public ArrayList<String> getLat()
			{
				return lat;
			}

		public void setLat(String lat)
			{
				this.lat.add(lat);
			}

		public ArrayList<String> getLon()
		{
			return lon;
		}

		public void setLon(String lon)
		{
			this.lon.add(lon);
		}
		
		public ArrayList<String> getIsOpen()
		{
			return isopen;
		}

		public void setIsOpen(String isopen)
		{
			this.isopen.add(isopen);
		}
		
		public ArrayList<String> getVon()
		{
			return von;
		}

		public void setVon(String von)
		{
			this.von.add(von);
		}
		
		public ArrayList<String> getBis()
		{
			return bis;
		}

		public void setBis(String bis)
		{
			this.bis.add(bis);
		}
		
	}
