// Stand-in for the separate memory app: an empty screen.
package com.selvoro.inapp.memory;

import android.app.Activity;

public class StartActivity 
	extends Activity {
}
