package com.selvoro.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvoro.api.GoogleAnalytics;
import com.selvoro.inapp.kidspaint.KidsPaintActivity;
import com.selvoro.inapp.matchsimilar.CategoryActivity;
import com.selvoro.inapp.reaction.LevelActivity;
import com.selvoro.inapp.sticker.StickerActivity;
import com.selvoro.inapp.textviewer.TextViewerMenuActivity;
import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppSpot;
import com.selvoro.marketing.AppSpotIntern;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoAd;
import com.selvoro.settings.MyApplication;
import com.selvoro.util.QualityAssurance;
import com.selvoro.wallpaper.funhd.R;
import com.selvoro.wallpaper.Image.OnImageListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.EncodingUtils;

public class MainActivity 
	extends Activity 
	implements OnClickListener, OnImageListener {

	/**
	 * PAGE is replaced by the script name, so loadUrl("detail") posts to .../wallpaper_detail.pl;
	 * onBackPressed and onPageFinished tell the views apart by the "_detail" and
	 * "wallpaper_category" parts of that URL.
	 */
	private static final String PATH_SERVER = "https://content.example/android/data/wallpaper/wallpaper_PAGE.pl";
	private static final String HOME = "category";
	private static final String TYPE_SHARE = "share";
	private static final String TYPE_WALLPAPER = "wallpaper";
	private static final String TYPE_STICKER = "sticker";
	private static final int VERSION = 1;
	
	private WebView webView;
	/**
	 * Unbounded turn counter: Next only increments it and getCurrentPage reduces it modulo items,
	 * while Prev wraps a negative value to items - 1.
	 */
	private long page = 0;
	private String categoryId = "";
	private int items = 0;
	
	/**
	 * Page turns since the last category load or video ad; onClick starts VideoAd once it reaches
	 * adLimit.
	 */
	private int adCounter = 0;
	private final int adLimit = 10;
	
	private LinearLayout linearLayoutNavigation;
	private LinearLayout linearLayoutProgress;
	private LinearLayout linearLayoutAdTop;
	
	private Image image;
	private DownloadImageAsync downloadImageAsync;
	/**
	 * Index 0 fades the WebView out and triggers the detail load, index 1 fades it back in once
	 * the page has finished.
	 */
	private Animation[] animations = new Animation[2]; 
	
	private AppSpotIntern appSpotIntern;
	private AppSpot appSpot;
	private Ad ad;
	
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
        setContentView(R.layout.wallpaper_main_activity);
        
        linearLayoutNavigation = (LinearLayout)findViewById(R.id.LinearLayoutWallpaperMainNavigation);
        
        linearLayoutProgress = (LinearLayout)findViewById(R.id.LinearLayoutWallpaperMainProgess);
        // setOnClickListener marks the view clickable even with a null listener, so the progress
        // overlay takes the taps that land on it while a download runs.
        linearLayoutProgress.setOnClickListener(null);
        
        findViewById(R.id.ImageViewWallpaperMainPrev).setOnClickListener(this);
        findViewById(R.id.ImageViewWallpaperMainShare).setOnClickListener(this);
        findViewById(R.id.ImageViewWallpaperMainWallpaper).setOnClickListener(this);
        findViewById(R.id.ImageViewWallpaperMainSticker).setOnClickListener(this);
        findViewById(R.id.ImageViewWallpaperMainHome).setOnClickListener(this);
        findViewById(R.id.ImageViewWallpaperMainNext).setOnClickListener(this);
        
        linearLayoutAdTop = (LinearLayout)findViewById(R.id.LinearLayoutWallpaperMainAdTop);
        
        animations[0] = AnimationUtils.loadAnimation(this, R.anim.wallpaper_fade_out);
        // Starting the fade-out already requests the next detail page; the WebView is hidden at
        // its end and made visible again by the fade-in started from onPageFinished.
        animations[0].setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				loadUrl("detail");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				webView.setVisibility(View.INVISIBLE);
			}
        	
        });
        animations[1] = AnimationUtils.loadAnimation(this, R.anim.wallpaper_fade_in);
        animations[1].setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				webView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				webView.setVisibility(View.VISIBLE);
			}
        	
        });
        
        // The activity receives the results of image.save through onFinish.
        image = new Image(this);
        image.setOnImageListener(this);
        
        webView = (WebView) findViewById(R.id.WebViewWallpaperMain);
        webView.setBackgroundColor(Color.BLACK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
        webView.setWebViewClient(new MyWebViewClient());
        // Must follow the lookups of webView and linearLayoutAdTop, which loadUrl uses; the
        // category branch never calls getCurrentPage, so it can run before any item count is
        // known.
        loadUrl(HOME);
        
        // Each of the ten top buttons opens VideoAd and passes the real destination class name as
        // ExtraActivityTarget; the last one also passes a category through ExtraCategory.
        findViewById(R.id.ImageViewWallpaperMainTop1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), VideoAd.class);
				intent.putExtra("ExtraActivityTarget"
						, LevelActivity.class.getName());
				startActivity(intent);
			}
        	
        });
        findViewById(R.id.ImageViewWallpaperMainTop2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), VideoAd.class);
				intent.putExtra("ExtraActivityTarget"
						, KidsPaintActivity.class.getName());
				startActivity(intent);
			}
        	
        });
        findViewById(R.id.ImageViewWallpaperMainTop3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), VideoAd.class);
				intent.putExtra("ExtraActivityTarget"
						, com.selvoro.inapp.memory.StartActivity.class.getName());
				startActivity(intent);
			}
        	
        });
        findViewById(R.id.ImageViewWallpaperMainTop4).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), VideoAd.class);
				intent.putExtra("ExtraActivityTarget"
						, CategoryActivity.class.getName());
				startActivity(intent);
			}
        	
        });
        findViewById(R.id.ImageViewWallpaperMainTop5).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), VideoAd.class);
				intent.putExtra("ExtraActivityTarget"
						, com.selvoro.inapp.slidingpuzzle.CategoryActivity.class.getName());
				startActivity(intent);
			}
        	
        });
        findViewById(R.id.ImageViewWallpaperMainTop6).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), VideoAd.class);
				intent.putExtra("ExtraActivityTarget"
						, com.selvoro.inapp.duelreaction.CategoryActivity.class.getName());
				startActivity(intent);
			}
        	
        });
        findViewById(R.id.ImageViewWallpaperMainTop7).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), VideoAd.class);
				intent.putExtra("ExtraActivityTarget"
						, com.selvoro.inapp.quiz.CategoryActivity.class.getName());
				startActivity(intent);
			}
        	
        });
        findViewById(R.id.ImageViewWallpaperMainTop8).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), VideoAd.class);
				intent.putExtra("ExtraActivityTarget"
						, com.selvoro.inapp.ape.LevelActivity.class.getName());
				startActivity(intent);
			}
        	
        });
        findViewById(R.id.ImageViewWallpaperMainTop9).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), VideoAd.class);
				intent.putExtra("ExtraActivityTarget"
						, com.selvoro.inapp.a1to60.StartActivity.class.getName());
				startActivity(intent);
			}
        	
        });
        findViewById(R.id.ImageViewWallpaperMainTop10).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), VideoAd.class);
				intent.putExtra("ExtraActivityTarget"
						, TextViewerMenuActivity.class.getName());
				intent.putExtra("ExtraCategory"
						, "jokes");
				startActivity(intent);
			}
        	
        });
        
        appSpotIntern = new AppSpotIntern(this
        		, (ImageView)findViewById(R.id.ImageViewWallpaperMainAppSpotIntern)
        		, "Wallpaper1"
        		);
        appSpot = new AppSpot(this
        		, (ImageView)findViewById(R.id.ImageViewWallpaperMainAppSpot)
        		, "Wallpaper1"
        		);
        ad = new Ad(this
        		, (LinearLayout)findViewById(R.id.LinearLayoutWallpaperMainAd));
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

	@Override
	public void onStart() {
		super.onStart();
		
		// Analytics and ad starts here are paired with the stops in onStop, while ad.resume and
		// ad.pause follow the foreground state.
		GoogleAnalytics.activityStart(this);
		
		ad.start(0);
		appSpot.start(500);
		appSpotIntern.start(500);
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
	public void onStop() {
		super.onStop();
		
		GoogleAnalytics.activityStop(this);
		
		appSpot.stop();
		appSpotIntern.stop();
		ad.stop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// A download still running is cancelled with interruption, so AsyncTask calls onCancelled
		// instead of onPostExecute for it.
		if (downloadImageAsync != null && !downloadImageAsync.isCancelled()) {
			downloadImageAsync.cancel(true);
		}
		
		image.destroy();
		ad.destroy(false);
	}
	
	/**
	 * Builds form parameters from the category, user info and the wallpaper size the system asks
	 * for, then POSTs them to the script named by the argument. For "detail" it adds the current
	 * page, puts an already stored bitmap for that page into image unless image already holds it,
	 * hides the WebView until the fade-in and shows the top ad strip; for "category" it resets the
	 * page-turn counter and hides that strip.
	 */
	private void loadUrl(String script) {
		String params = "version="+VERSION+"&cat_id="+categoryId+"&"+
			UserInfos.UserParams(this).toString()+"&wallpaper_min_width="+
			WallpaperManager.getInstance(this).getDesiredMinimumWidth()+"&wallpaper_min_height="+
			WallpaperManager.getInstance(this).getDesiredMinimumHeight();
		
		if (script.equals("detail")) {
			// Storage names join category and page with an underscore, e.g. category 7 at page 3
			// gives "7_3", the same key startDownload makes from "7,3".
			final String name = categoryId+"_"+getCurrentPage();
			
			params += "&page="+getCurrentPage();
			
			if (DataStorage.exists(this, name) == true
					&& image.isName(name) == false) {
				image.setBitmap(DataStorage.getBitmap(this, name), name);
			}
			
			webView.setVisibility(View.INVISIBLE);
			linearLayoutAdTop.setVisibility(View.VISIBLE);
		} else if (script.equals("category")) {
			adCounter = 0;
			linearLayoutAdTop.setVisibility(View.INVISIBLE);
		}

		webView.postUrl(PATH_SERVER.replace("PAGE", script)
				, EncodingUtils.getBytes(params, "BASE64"));
	}
	
	/**
	 * Wraps the turn counter into 0..items-1, e.g. items 5 and page 7 give 2; it divides by items,
	 * so it relies on a category pick having set a positive count.
	 */
	private long getCurrentPage() {
		return page % items;
	}
	
	@Override
	public void onBackPressed() {
		// Back from a detail page returns to the category list without changing page; elsewhere it
		// asks before quitting when MyApplication.Ads is set, and otherwise leaves as usual.
		if (webView != null
				&& webView.getUrl() != null
				&& webView.getUrl().contains("_detail") == true) {
			loadUrl(HOME);
		} else if (MyApplication.Ads) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(R.string.all_quit_title);
        	builder.setMessage(R.string.all_quit_text);
        	builder.setPositiveButton(R.string.all_quit_btn_positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					checkout();
				}
			});
        	builder.setNeutralButton(R.string.all_quit_btn_neutral, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://promo.example/android/ad/quit/more_apps.pl?"+UserInfos.UserParams(MainActivity.this))));
					dialog.cancel();
				}
        	});
        	builder.setNegativeButton(R.string.all_quit_btn_negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
        	AlertDialog dialog = builder.create();
        	dialog.show();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Takes a "category,page" name, turns it into the storage key and either serves the stored
	 * bitmap at once or downloads it, ending in showDownload with the given type. An empty type,
	 * as sent by page links, matches no branch in startType.
	 */
	private void startDownload(final String name, final String type) {
		final String key = name.replace(",", "_");
		// Hidden again in showDownload(), which runs once a bitmap is available, or when the
		// download fails.
		linearLayoutProgress.setVisibility(View.VISIBLE);
		
		if (DataStorage.exists(this, key) == true) {
			Bitmap bitmap = DataStorage.getBitmap(this, key);
			image.setBitmap(bitmap, key);
			showDownload(type);
		} else {
			// The key is split back into category and page for the query, e.g. "7_3" gives
			// cat_id=7 and page=3.
			String[] paramName = key.split("_");
			
			final String url = 
					PATH_SERVER.replace("PAGE", "download")+
					"?version="+VERSION+
					"&cat_id="+paramName[0]+
					"&page="+paramName[1]+
					"&"+UserInfos.UserParams(this).toString()+
					"&wallpaper_min_width="+
					WallpaperManager.getInstance(this).getDesiredMinimumWidth()+
					"&wallpaper_min_height="+
					WallpaperManager.getInstance(this).getDesiredMinimumHeight();
			
			// The parameter order key, url, type is the order doInBackground reads them in.
			downloadImageAsync = new DownloadImageAsync();
			downloadImageAsync.execute(new String[] {
				key, url, type
			});
		}
	}
	
	private void showDownload(String type) {
		linearLayoutProgress.setVisibility(View.INVISIBLE);
		startType(type);
	}
	
	/**
	 * Shows the rating screen on the first exit only, storing ShowRating as false, and the post-ad
	 * screen on each later one; the activity finishes in both cases.
	 */
	private void checkout() {
		SharedPreferences preferences = getSharedPreferences(getPackageName()+"_preferences", MODE_PRIVATE);
        
        if (preferences.getBoolean("ShowRating", true) == true) {
	        startActivity(new Intent(this, Rating.class));
	        
	        SharedPreferences.Editor edit = preferences.edit();
	        edit.putBoolean("ShowRating", false);
	        edit.commit();
        } else {
	        startActivity(new Intent(this, Postad.class));
        }
        
        finish();
	}
	
	/**
	 * Wallpaper and Sticker read the file stored for the current category and page, which is the
	 * key just loaded when the request came from the buttons.
	 */
	private void startType(String type) {
		if (type.equals(TYPE_SHARE)){
			// action 2 is reported back through onFinish for sharing
			image.save(2);
		} else if (type.equals(TYPE_WALLPAPER)) {
			// ACTION_ATTACH_DATA lets the user pick an app to apply the image, for example as
			// wallpaper.
			final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.setDataAndType(Uri.fromFile(DataStorage.getPath(this, categoryId+"_"+getCurrentPage())), "image/*");
			startActivity(intent);
		} else if (type.equals(TYPE_STICKER)) {
			// StickerActivity gets the absolute file path rather than a URI.
			Intent intent = new Intent(this, StickerActivity.class);
			intent.putExtra("ExtraLocation", DataStorage.getPath(this, categoryId+"_"+getCurrentPage()).getAbsolutePath());
			startActivity(intent);
		}
	}

	@Override
	public void onFinish(int action, File file) {
		if (action == 2) {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(image.getMimeType());
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Without an app able to receive ACTION_SEND, a dialog explains the failure instead of
			// calling startActivity, which would throw ActivityNotFoundException.
			if (QualityAssurance.isIntentAvailable(this, intent)) {
				startActivity(intent);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        	builder.setTitle(R.string.wallpaper_image_share_error_title);
	        	builder.setMessage(R.string.wallpaper_image_share_error_text);
	        	builder.setCancelable(true);
	        	builder.setNeutralButton(R.string.all_ok, new DialogInterface.OnClickListener() {
	        		@Override
	            	public void onClick(DialogInterface dialog, int id) {
	            		dialog.cancel();
	            	}
	        	});
	        	AlertDialog alert = builder.create();
	        	alert.show();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		final int id = view.getId();
		// Prev and Next change page first, then start the fade-out whose start listener loads the
		// new detail page; both animations are reset so each turn runs them from the beginning.
		// E.g. with items 5, Prev at page 0 gives -1, which wraps to 4.
		if (id == R.id.ImageViewWallpaperMainPrev) {
			--page;
			if (page < 0) page = (items-1);
			animations[0].reset();
			animations[1].reset();
			webView.startAnimation(animations[0]);
			++adCounter;
		} else if (id == R.id.ImageViewWallpaperMainShare) {
			startDownload(categoryId+","+getCurrentPage(), TYPE_SHARE);
		} else if (id == R.id.ImageViewWallpaperMainWallpaper) {
			startDownload(categoryId+","+getCurrentPage(), TYPE_WALLPAPER);
		} else if (id == R.id.ImageViewWallpaperMainSticker){
			startDownload(categoryId+","+getCurrentPage(), TYPE_STICKER);
		} else if (id == R.id.ImageViewWallpaperMainHome) {
			// Home resets page to 0 so the next category picked starts at its first image.
			page = 0;
			loadUrl(HOME);
		} else if (id == R.id.ImageViewWallpaperMainNext) {
			++page;
			animations[0].reset();
			animations[1].reset();
			webView.startAnimation(animations[0]);
			++adCounter;
		}
		// Runs after any button, but only Prev and Next raise the counter, so the tenth turn since
		// the last reset starts a video ad.
		if (adCounter >= adLimit) {
			adCounter = 0;
			startActivity(new Intent(this, VideoAd.class));
		}
	}
	
	private class MyWebViewClient 
		extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the URL was handled here; other schemes fall back
			// to the default handling.
			boolean result = true;
			// the page signals downloads ("cat,page") and category picks ("cat|items") via this scheme
            if(url.startsWith("kaufcom://")) {
            	final String value = url.substring("kaufcom://".length());
            	if (value.contains(",") == true) {
            		// The -1 limit keeps trailing empty fields, so "7," gives an empty page part
            		// that isNamePart rejects.
            		String[] parts = value.split(",", -1);
            		if (parts.length == 2
            				&& isNamePart(parts[0])
            				&& isNamePart(parts[1])) {
            			startDownload(value, "");
            		}
                } else if (value.contains("|") == true) {
                	// A pick like "7|24" sets category 7 with 24 items and loads its detail page;
                	// a count that is zero, negative or not a number changes nothing.
                	String[] data = value.split("\\|");
                	if (data.length >= 2 && isNamePart(data[0])) {
                		try {
                			int count = Integer.parseInt(data[1].trim());
                			if (count > 0) {
                				categoryId = data[0];
                				items = count;
                				loadUrl("detail");
                			}
                		} catch (NumberFormatException nfe) {
                		}
                	}
                }
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
		
		/**
		 * Accepts only non-empty parts without slash, backslash or NUL, since category and page
		 * become storage names and query values.
		 */
		private boolean isNamePart(String part) {
			return part.length() > 0
					&& part.indexOf('/') < 0
					&& part.indexOf('\\') < 0
					&& part.indexOf('\0') < 0;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The category list hides the Prev/Next bar; every other page, including a detail page
			// after a turn, fades in with the bar shown.
			if (url.contains("wallpaper_category")) {
				linearLayoutNavigation.setVisibility(View.INVISIBLE);
			} else {
				webView.startAnimation(animations[1]);
				linearLayoutNavigation.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        	builder.setCancelable(false);
        	builder.setTitle(R.string.wallpaper_webview_dialog_error_title);
			builder.setMessage(R.string.wallpaper_webview_dialog_error_text);
			builder.setPositiveButton(R.string.wallpaper_webview_dialog_btn_positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					webView.reload();
				}
			});
			builder.setNegativeButton(R.string.wallpaper_webview_dialog_btn_negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					checkout();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		
	}
	
	/**
	 * Fetches one image off the main thread; name and type are kept from the parameters so
	 * onPostExecute can store and route the result.
	 */
	private class DownloadImageAsync 
		extends AsyncTask<String, String, Bitmap> {
		
		private String name;
		private String type;
		
		@Override
		protected Bitmap doInBackground(String... params) {
			name = params[0];
			type = params[2];
			
			try {
				URL url = new URL(params[1]);
				URLConnection conn = url.openConnection();
				// Connect and read are bounded. Any failure, including a stream that does not
				// decode, ends in a null result.
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				conn.setUseCaches(false);
				conn.connect();
				InputStream is = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				return bitmap;
			} catch (MalformedURLException mue) {
			} catch (IOException ioe) {
			} catch (Exception e) {
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {			
			// The result is dropped if the activity is closing. A failed download hides the
			// progress overlay and tells the user.
			if (bitmap != null
					&& isFinishing() == false) {
				// A fetched bitmap becomes image's content under the storage key, is saved with
				// action 1 and is then routed by type.
				image.setBitmap(bitmap, name);
				image.save(1);
				showDownload(type);
			} else if (bitmap == null) {
				linearLayoutProgress.setVisibility(View.INVISIBLE);
				Toast.makeText(MainActivity.this, R.string.wallpaper_image_download_error, Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
}
