// Stand-in for the separate slidingpuzzle app: an empty screen.
package com.selvoro.inapp.slidingpuzzle;

import android.app.Activity;

public class CategoryActivity 
	extends Activity {
}
