// Stand-in for the separate ape app: an empty screen.
package com.selvoro.inapp.ape;

import android.app.Activity;

public class LevelActivity 
	extends Activity {
}
