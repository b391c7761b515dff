// Stand-in for the ad service's AppList screen: an empty screen.
package com.selvoro.marketing;

import android.app.Activity;

public class AppList 
	extends Activity {
}
