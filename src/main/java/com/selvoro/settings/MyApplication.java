package com.selvoro.settings;

import android.app.Application;

public class MyApplication 
	extends Application {

	/**
	 * The app shows ads; MainActivity's Back asks before quitting only while this is set.
	 */
	public static boolean Ads = true;
	
}
