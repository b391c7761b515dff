/*
 * Shows a start screen with ads and at once opens Pread for a result; when that returns, AppList
 * is started with CallBy set to FirstAd. A tap on the logo or the back key moves on to
 * MainActivity and closes this screen, and the social button opens a redirect link carrying the
 * user parameters.
 */
package com.selvoro.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.selvoro.api.GoogleAnalytics;
import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.OtherApps;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoInit;
import com.selvoro.wallpaper.funhd.R;

public class StartActivity 
	extends Activity 
	implements OnClickListener {

	private Ad ad;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.start_activity);
		
		findViewById(R.id.ImageViewFacebook).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				StartActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://social.example/android/ad/facebook/redirect.pl?"+UserInfos.UserParams(StartActivity.this))));
			}
			
		});
		findViewById(R.id.ImageViewStartLogo).setOnClickListener(this);

		new OtherApps(this, new WebView[] {
			(WebView)findViewById(R.id.WebViewAdStart1)
			, (WebView)findViewById(R.id.WebViewAdStart2)
		});
		ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutStartAd));
		
		VideoInit.getInstance(this);
		// Request code 1 is what onActivityResult checks before opening AppList.
		startActivityForResult(new Intent(this, Pread.class), 1);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The result code and data are not looked at, so a cancelled Pread also leads to AppList.
		if (requestCode == 1) {
			Intent intent = new Intent(this, AppList.class);
			intent.putExtra("CallBy", "FirstAd");
			startActivity(intent);
		}
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		
		GoogleAnalytics.activityStart(this);
		
		ad.start(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		ad.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		ad.pause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		GoogleAnalytics.activityStop(this);
		
		ad.stop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unlike MainActivity, this screen passes true to ad.destroy.
		ad.destroy(true);
	}
	
	/**
	 * Finishing here takes this screen off the back stack, so back in MainActivity does not return
	 * to it.
	 */
	private void checkout() {
		startActivity(new Intent(this, MainActivity.class));
    	finish();
	}
	
	@Override
	public void onBackPressed() {
		checkout();
	}
	
	@Override
	public void onClick(View view) {
		checkout();
	}
	
}
