// Stand-in for the ad service's spot for the maker's own apps: it shows no ads, as AppSpot.
package com.selvoro.marketing;

import android.app.Activity;
import android.widget.ImageView;

public class AppSpotIntern 
	extends AppSpot {

	public AppSpotIntern(Activity activity, ImageView imageView, String spot) {
		super(activity, imageView, spot);
	}
	
}
