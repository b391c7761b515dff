// Stand-in for the separate kidspaint app: an empty screen.
package com.selvoro.inapp.kidspaint;

import android.app.Activity;

public class KidsPaintActivity 
	extends Activity {
}
