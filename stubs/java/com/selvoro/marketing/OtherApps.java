// Stand-in for the ad service's list of other apps: it shows no ads.
package com.selvoro.marketing;

import android.app.Activity;
import android.webkit.WebView;

public class OtherApps {

	public OtherApps(Activity activity, WebView[] webViews) {
	}
	
}
