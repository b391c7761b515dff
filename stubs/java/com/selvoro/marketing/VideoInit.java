// Stand-in for the video ad service's set-up: it loads no ads.
package com.selvoro.marketing;

import android.content.Context;

public class VideoInit {

	private static final VideoInit instance = new VideoInit();
	
	public static VideoInit getInstance(Context context) {
		return instance;
	}
	
}
