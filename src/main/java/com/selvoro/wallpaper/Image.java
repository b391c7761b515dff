package com.selvoro.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds the bitmap of one page under its storage key and saves it to DataStorage.
 */
public class Image {

	public interface OnImageListener {
		void onFinish(int action, File file);
	}
	
	private final Context context;
	private OnImageListener listener;
	private Bitmap bitmap;
	private String name;
	
	public Image(Context context) {
		this.context = context;
	}
	
	public void setOnImageListener(OnImageListener listener) {
		this.listener = listener;
	}
	
	public void setBitmap(Bitmap bitmap, String name) {
		this.bitmap = bitmap;
		this.name = name;
	}
	
	public boolean isName(String name) {
		return name.equals(this.name);
	}
	
	public String getMimeType() {
		return "image/png";
	}
	
	/**
	 * Writes the held bitmap before the listener hears of it, so the file is complete when the
	 * listener hands it on.
	 */
	public void save(int action) {
		File file = DataStorage.getPath(context, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException ioe) {
			return;
		}
		listener.onFinish(action, file);
	}
	
	public void destroy() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
}
