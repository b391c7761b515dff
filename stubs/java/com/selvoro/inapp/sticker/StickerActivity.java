// Stand-in for the separate sticker app: an empty screen.
package com.selvoro.inapp.sticker;

import android.app.Activity;

public class StickerActivity 
	extends Activity {
}
