// Stand-in for the separate textviewer app: an empty screen.
package com.selvoro.inapp.textviewer;

import android.app.Activity;

public class TextViewerMenuActivity 
	extends Activity {
}
