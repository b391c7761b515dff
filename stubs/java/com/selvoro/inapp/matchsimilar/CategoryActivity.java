// Stand-in for the separate matchsimilar app: an empty screen.
package com.selvoro.inapp.matchsimilar;

import android.app.Activity;

public class CategoryActivity 
	extends Activity {
}
