// Stand-in for the ad service's Rating screen: an empty screen.
package com.selvoro.marketing;

import android.app.Activity;

public class Rating 
	extends Activity {
}
