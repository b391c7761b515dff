// Stand-in for the ad service's opening ad: it shows none and returns at once.
package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;

public class Pread 
	extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		finish();
	}
	
}
