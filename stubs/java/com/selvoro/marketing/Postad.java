// Stand-in for the ad service's Postad screen: an empty screen.
package com.selvoro.marketing;

import android.app.Activity;

public class Postad 
	extends Activity {
}
