// Stand-in for the ad service's app promotion spot: it shows no ads.
package com.selvoro.marketing;

import android.app.Activity;
import android.widget.ImageView;

public class AppSpot {

	public AppSpot(Activity activity, ImageView imageView, String spot) {
	}
	
	public void start(int delay) {
	}
	
	public void stop() {
	}
	
}
