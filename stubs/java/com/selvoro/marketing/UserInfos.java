// Stand-in for the ad service's user details: the app's package and the device's language.
package com.selvoro.marketing;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

public class UserInfos {

	/**
	 * A URL query, to be appended after "?" or "&".
	 */
	public static String UserParams(Context context) {
		return "app="+Uri.encode(context.getPackageName())
				+"&lang="+Uri.encode(Locale.getDefault().getLanguage());
	}
	
}
