package com.selvoro.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvoro.inapp.sticker.StickerActivity;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoAd;
import com.selvoro.settings.MyApplication;
import com.selvoro.stubs.ContentServer;
import com.selvoro.wallpaper.funhd.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * MainActivity against the content server stand-in; the test does the WebView's part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.PostingWebView.class)
// The content server stand-in runs in this JVM, and its TLS stalls with Conscrypt installed.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {

	/**
	 * Keeps what postUrl sends, as Robolectric's WebView records only loadUrl.
	 */
	@Implements(WebView.class)
	public static class PostingWebView 
		extends ShadowWebView {

		/**
		 * The form data of the latest postUrl call as UTF-8 text; null until the activity posts.
		 */
		String body;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			body = new String(postData, StandardCharsets.UTF_8);
			// Handing on to the shadow's loadUrl records the URL, so webView.getUrl() names the
			// posted script, which load() then contacts.
			loadUrl(url);
		}
	}

	/**
	 * Started once in startServer and closed in stopServer; the tests reach the server only
	 * through the proxy.
	 */
	private static HttpServer server;
	private static ServerSocket proxy;

	/**
	 * setup() runs create, start and resume, so the layout exists before the fields below look up
	 * their views.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = controller.get();
	private final WebView webView = activity.findViewById(R.id.WebViewWallpaperMain);
	/**
	 * The client the activity installed; the tests call its callbacks directly, as no page really
	 * loads.
	 */
	private final WebViewClient client = shadowOf(webView).getWebViewClient();
	private final View navigation = activity.findViewById(R.id.LinearLayoutWallpaperMainNavigation);
	private final View progress = activity.findViewById(R.id.LinearLayoutWallpaperMainProgess);

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick free ports; the proxy forwards to whatever port the server
		// got.
		server = ContentServer.start(0, new File("stubs/wallpapers"));
		proxy = ContentServer.proxy(0, server);
		// HttpURLConnection's HTTPS requests go through the proxy, which tunnels any host to the
		// local server, so the activity's content.example URLs work unchanged; the trust store is
		// the server's own key store, so its certificate is accepted.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", ""+proxy.getLocalPort());
		System.setProperty("javax.net.ssl.trustStore", ContentServer.KEY_STORE);
		System.setProperty("javax.net.ssl.trustStorePassword", ContentServer.PASSWORD);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// Closing the socket ends the proxy's accept loop, which runs while the socket is open.
		proxy.close();
		server.stop(0);
	}

	private String posted() {
		return ((PostingWebView) Shadow.extract(webView)).body;
	}

	/**
	 * Sends the last post to the server and reports the page loaded; returns the page.
	 */
	private String load() throws Exception {
		// setDoOutput makes the request a POST, and the same form is written because the server
		// reads the page's parameters from the body.
		HttpURLConnection connection = (HttpURLConnection) new URL(webView.getUrl()).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(posted().getBytes(StandardCharsets.UTF_8));
		String page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A real WebView would call this after loading; idle() then runs what the activity posted
		// in response.
		client.onPageFinished(webView, webView.getUrl());
		idle();
		return page;
	}

	/**
	 * Follows the page's link, as a tap on it would.
	 */
	private void tap(String page, String link) {
		// The first check keeps tests to links the served page really offers; the second requires
		// the client to handle the kaufcom URL itself.
		assertTrue(page.contains("kaufcom://"+link));
		assertTrue(client.shouldOverrideUrlLoading(webView, "kaufcom://"+link));
	}

	/**
	 * Loads the category list, picks sky (three pages) and loads its first page.
	 */
	private String browse() throws Exception {
		// ContentServer writes each category link as id|count, where count is the number of
		// entries in that category's folder.
		tap(load(), "sky|3");
		return load();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private void idle() {
		// Runs main-looper tasks due within one second of the looper's clock, delayed ones
		// included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart (about 5 seconds), for work on other threads, idling
		// the looper each round so results reach the UI; the final assert fails the test on
		// timeout.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void press(int button) {
		// Acts on the most recent dialog, so each press needs its dialog shown first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private Intent started() {
		// The returned intent is removed, so each call yields the next one, or null when none is
		// left.
		return shadowOf(activity).getNextStartedActivity();
	}

	private File stored(String name) {
		return DataStorage.getPath(activity, name);
	}

	/**
	 * getDeclaredField finds fields of the object's own class only, not of superclasses.
	 */
	private static Object field(Object object, String name) throws ReflectiveOperationException {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	@Test
	public void openPostsCategoryList() throws Exception {
		WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
		// The category list is posted with an empty cat_id, the user parameters and the
		// wallpaper's desired minimum size.
		assertEquals("https://content.example/android/data/wallpaper/wallpaper_category.pl", webView.getUrl());
		assertEquals("version=1&cat_id=&"+UserInfos.UserParams(activity)
				+"&wallpaper_min_width="+wallpaper.getDesiredMinimumWidth()
				+"&wallpaper_min_height="+wallpaper.getDesiredMinimumHeight(), posted());
		// The game row stays hidden on the category list and shows on a detail page, as the next
		// test checks.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.LinearLayoutWallpaperMainAdTop).getVisibility());
		assertTrue(load().contains("kaufcom://sky|3"));
		assertEquals(View.INVISIBLE, navigation.getVisibility());
	}

	@Test
	public void categoryLinkPostsFirstDetailPage() throws Exception {
		Files.copy(new File("stubs/wallpapers/sky/0.png").toPath(), stored("sky_0").toPath());
		tap(load(), "sky|3");
		assertTrue(webView.getUrl().endsWith("/wallpaper_detail.pl"));
		assertTrue(posted().startsWith("version=1&cat_id=sky&"));
		assertTrue(posted().endsWith("&page=0"));
		// The page's key is category, underscore, page, the same name stored() uses for files.
		assertTrue(((Image) field(activity, "image")).isName("sky_0"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayoutWallpaperMainAdTop).getVisibility());
	}

	@Test
	public void brokenLinksAreIgnored() throws Exception {
		// Each link is malformed: page count zero or not a number, category holding a slash,
		// backslash or NUL, empty category, or a download link with empty page, empty category, an
		// extra part or a slash; each is claimed yet loads nothing and shows no progress.
		for (String link : new String[] {"sky|0", "sky|x", "a/b|3", "a\\b|3", "a\0b|3", "|3"
				, "sky,", ",0", "sky,0,1", "a/b,0"}) {
			assertTrue(client.shouldOverrideUrlLoading(webView, "kaufcom://"+link));
			assertTrue(webView.getUrl().endsWith("/wallpaper_category.pl"));
			assertEquals(View.INVISIBLE, progress.getVisibility());
		}
	}

	@Test
	public void nextAndPrevBrowseTheCategory() throws Exception {
		browse();
		assertEquals(View.VISIBLE, navigation.getVisibility());
		assertEquals(View.VISIBLE, webView.getVisibility());
		// From page 0 of three: Next gives 1, Prev gives 0, Prev wraps to 2, Next wraps to 0.
		int[] clicks = {R.id.ImageViewWallpaperMainNext, R.id.ImageViewWallpaperMainPrev
				, R.id.ImageViewWallpaperMainPrev, R.id.ImageViewWallpaperMainNext};
		String[] pages = {"1", "0", "2", "0"};
		for (int i = 0; i < clicks.length; i++) {
			click(clicks[i]);
			assertTrue(posted().endsWith("&page="+pages[i]));
			assertTrue(load().contains("kaufcom://sky,"+pages[i]));
		}
		// Nine navigation clicks start nothing; the tenth, a Next, opens a VideoAd.
		for (int i = 0; i < 5; i++) {
			click(R.id.ImageViewWallpaperMainNext);
		}
		assertNull(started());
		click(R.id.ImageViewWallpaperMainNext);
		Intent videoAd = started();
		assertEquals(VideoAd.class.getName(), videoAd.getComponent().getClassName());
		// With no ExtraActivityTarget, VideoAd only finishes and opens nothing after it.
		assertNull(videoAd.getStringExtra("ExtraActivityTarget"));
	}

	@Test
	public void homeStartsOverAtFirstPage() throws Exception {
		browse();
		click(R.id.ImageViewWallpaperMainNext);
		// Home from page 1 returns to the list, and choosing the category again posts page 0, not
		// the page left.
		click(R.id.ImageViewWallpaperMainHome);
		tap(load(), "sky|3");
		assertTrue(posted().endsWith("&page=0"));
		click(R.id.ImageViewWallpaperMainHome);
		assertTrue(load().contains("kaufcom://sky|3"));
		assertEquals(View.INVISIBLE, navigation.getVisibility());
	}

	@Test
	public void downloadLinkStoresImageOnce() throws Exception {
		// Kept so the same download link can be tapped twice.
		String page = browse();
		tap(page, "sky,0");
		// Progress shows at once and clears when the download ends; the stored image is 12 pixels
		// wide, the server's file.
		assertEquals(View.VISIBLE, progress.getVisibility());
		await(() -> progress.getVisibility() == View.INVISIBLE);
		assertEquals(12, DataStorage.getBitmap(activity, "sky_0").getWidth());
		// With the file already stored, the second tap shows no progress, so nothing is downloaded
		// again.
		tap(page, "sky,0");
		assertEquals(View.INVISIBLE, progress.getVisibility());
		// A download that fails, here for an image the server lacks, ends the progress with a message.
		assertTrue(client.shouldOverrideUrlLoading(webView, "kaufcom://sky,7"));
		await(() -> progress.getVisibility() == View.INVISIBLE);
		assertEquals(activity.getString(R.string.wallpaper_image_download_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsImageOrShowsError() throws Exception {
		browse();
		click(R.id.ImageViewWallpaperMainShare);
		// Polls because the error dialog may not be there right after the click.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals(activity.getString(R.string.wallpaper_image_share_error_title), shadowOf(error).getTitle());
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
		// Now an activity resolves ACTION_SEND for image/png, so sharing sends the stored file's
		// URI as EXTRA_STREAM.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, new ResolveInfo());
		click(R.id.ImageViewWallpaperMainShare);
		Intent sent = started();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/png", sent.getType());
		assertEquals(Uri.fromFile(stored("sky_0")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void wallpaperAndStickerUseStoredFile() throws Exception {
		browse();
		click(R.id.ImageViewWallpaperMainNext);
		click(R.id.ImageViewWallpaperMainWallpaper);
		await(() -> progress.getVisibility() == View.INVISIBLE);
		Intent attach = started();
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(Uri.fromFile(stored("sky_1")), attach.getData());
		assertEquals("image/*", attach.getType());
		// The sticker screen gets the path of the same stored file.
		click(R.id.ImageViewWallpaperMainSticker);
		Intent sticker = started();
		assertEquals(StickerActivity.class.getName(), sticker.getComponent().getClassName());
		assertEquals(stored("sky_1").getAbsolutePath(), sticker.getStringExtra("ExtraLocation"));
	}

	@Test
	public void gamesOpenThroughVideoAd() {
		// Top1 to Top10, in the row's order.
		ViewGroup row = activity.findViewById(R.id.LinearLayoutWallpaperMainAdTop);
		// Class names below com.selvoro.inapp.
		String[] games = {"reaction.LevelActivity", "kidspaint.KidsPaintActivity", "memory.StartActivity"
				, "matchsimilar.CategoryActivity", "slidingpuzzle.CategoryActivity", "duelreaction.CategoryActivity"
				, "quiz.CategoryActivity", "ape.LevelActivity", "a1to60.StartActivity", "textviewer.TextViewerMenuActivity"};
		for (int i = 0; i < games.length; i++) {
			row.getChildAt(i).performClick();
			Intent intent = started();
			assertEquals(VideoAd.class.getName(), intent.getComponent().getClassName());
			// Building VideoAd runs its onCreate, which opens the class named in
			// ExtraActivityTarget, passing on the extras, and finishes.
			VideoAd videoAd = Robolectric.buildActivity(VideoAd.class, intent).setup().get();
			Intent game = shadowOf(videoAd).getNextStartedActivity();
			assertEquals("com.selvoro.inapp."+games[i], game.getComponent().getClassName());
			// Only the tenth game, the text viewer, gets ExtraCategory "jokes".
			assertEquals(i == 9 ? "jokes" : null, game.getStringExtra("ExtraCategory"));
			assertTrue(videoAd.isFinishing());
		}
	}

	@Test
	public void backLeavesDetailThenAsksBeforeQuitting() throws Exception {
		browse();
		// Back on a detail page goes to the category list without a dialog; load() completes that
		// page so the next Back is on the list.
		activity.onBackPressed();
		assertTrue(webView.getUrl().endsWith("/wallpaper_category.pl"));
		load();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Negative just closes the dialog, neutral opens the more-apps page, and positive starts
		// Rating and finishes.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("http://promo.example/android/ad/quit/more_apps.pl?"+UserInfos.UserParams(activity), started().getDataString());
		activity.onBackPressed();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Rating.class.getName(), started().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// A second MainActivity in the same test starts Postad, not Rating, when quitting.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		again.onBackPressed();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Postad.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// Ads is static and shared by every test in the JVM, so finally restores it even when an
		// assertion fails.
		MyApplication.Ads = false;
		try {
			MainActivity noAds = Robolectric.buildActivity(MainActivity.class).setup().get();
			noAds.onBackPressed();
			assertTrue(noAds.isFinishing());
		} finally {
			MyApplication.Ads = true;
		}
	}

	@Test
	public void loadErrorOffersRetryOrQuit() {
		for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
			// Each error shows a dialog that can't be cancelled; positive reloads once, negative
			// starts Rating and finishes.
			client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", webView.getUrl());
			assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
			press(button);
		}
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		assertEquals(Rating.class.getName(), started().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closingCancelsDownloadAndFreesImage() throws Exception {
		Files.copy(new File("stubs/wallpapers/sky/0.png").toPath(), stored("sky_0").toPath());
		browse();
		// The bitmap the Image held for page 0, read before moving on.
		Bitmap held = (Bitmap) field(field(activity, "image"), "bitmap");
		click(R.id.ImageViewWallpaperMainNext);
		// No idle here, so the download is still under way when the activity is destroyed.
		activity.findViewById(R.id.ImageViewWallpaperMainWallpaper).performClick();
		controller.pause().stop().destroy();
		assertTrue(((AsyncTask<?, ?, ?>) field(activity, "downloadImageAsync")).isCancelled());
		assertTrue(held.isRecycled());
		// Half a second gives a download that wasn't cancelled time to finish; no started activity
		// and no sky_1 file show its result was dropped.
		Thread.sleep(500);
		idle();
		assertNull(started());
		assertFalse(stored("sky_1").isFile());
	}

}
