// Stand-in for the separate a1to60 app: an empty screen.
package com.selvoro.inapp.a1to60;

import android.app.Activity;

public class StartActivity 
	extends Activity {
}
