// Stand-in for the separate reaction app: an empty screen.
package com.selvoro.inapp.reaction;

import android.app.Activity;

public class LevelActivity 
	extends Activity {
}
