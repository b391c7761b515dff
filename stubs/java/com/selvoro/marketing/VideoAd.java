// Stand-in for the video ad: it shows none, opens the activity named by ExtraActivityTarget with
// the extras it was given, and finishes.
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VideoAd 
	extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		String target = getIntent().getStringExtra("ExtraActivityTarget");
		if (target != null) {
			startActivity(new Intent().setClassName(this, target).putExtras(getIntent()));
		}
		finish();
	}
	
}
