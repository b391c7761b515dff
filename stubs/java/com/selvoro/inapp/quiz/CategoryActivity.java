// Stand-in for the separate quiz app: an empty screen.
package com.selvoro.inapp.quiz;

import android.app.Activity;

public class CategoryActivity 
	extends Activity {
}
