/*
 * Empty activity, started from the main menu and ShowNextVenues.
 */
package com.obrerio.wohin;

import android.app.Activity;

public class ShowVenues extends Activity
    {
	
    }
