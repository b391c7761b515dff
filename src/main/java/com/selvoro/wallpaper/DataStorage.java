package com.selvoro.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * One image file per key, such as "7_3", in the app's external files folder, which the apps
 * that share an image or set it as wallpaper can read.
 */
public class DataStorage {

	public static File getPath(Context context, String name) {
		return new File(context.getExternalFilesDir(null), name+".png");
	}
	
	public static boolean exists(Context context, String name) {
		return getPath(context, name).isFile();
	}
	
	public static Bitmap getBitmap(Context context, String name) {
		return BitmapFactory.decodeFile(getPath(context, name).getAbsolutePath());
	}
	
}
