// Stand-in for the separate duelreaction app: an empty screen.
package com.selvoro.inapp.duelreaction;

import android.app.Activity;

public class CategoryActivity 
	extends Activity {
}
