/*
 * Drives several app components through real Android entry points. It uses broadcasts for the
 * install referrer and local notifications, a content-resolver query for search suggestions, a
 * built activity for the KD-mode launch check, and static calls for Users and DeviceUtil. Network
 * calls go to the test server started before each test, and results are read back from its request
 * log, from Robolectric shadows or from TestSupport's captured log tags. Several checks poll with
 * TestSupport.await because the work they trigger finishes on other threads.
 */
package jp.elvevio.parts;

import static jp.elvevio.TestSupport.awaitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.elvevio.AppTestRunner;
import jp.elvevio.TestSupport;
import jp.elvevio.android.referrer.SuggestionsProvider;
import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.dorarhythmpadww.MainActivity;
import jp.elvevio.dorarhythmpadww.R;
import jp.elvevio.lib.common.DeviceUtil;
import jp.elvevio.lib.common.LocalNotificationReceiver;
import jp.elvevio.lib.kdmodelaunchverifier.KdmodeLaunchVerifier;
import jp.elvevio.util.users.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Install referrer, search suggestions, local notifications, the KD-mode check, Users and DeviceUtil. */
@RunWith(AppTestRunner.class)
public class OtherPartsTest {
	/**
	 * Start of the request line the test server records for a referrer post; tests compare counts
	 * against a value taken before their broadcast, so earlier requests in the log do not affect
	 * them.
	 */
	private static final String REFERRER = "POST referrer-dev.example/log/referrer/";
	private Application app;

	@Before
	public void start() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Setting the package limits the broadcast to this app's receivers, and idling the main looper
	 * makes Robolectric deliver it before the method returns.
	 */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void installReferrerIsSentOnce() throws Exception {
		int before = TestSupport.count(REFERRER);
		broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test&utm_medium=cpc"));
		// The referrer value is sent form-encoded after the referrer key, with '=' as %3D and '&'
		// as %26.
		awaitRequest(REFERRER + " referrer=utm_source%3Dtest%26utm_medium%3Dcpc");
		broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "again"));
		// The wait gives the second broadcast time to cause a request; a count of exactly one more
		// than before shows that only the first referrer was sent.
		Thread.sleep(500);
		assertEquals(before + 1, TestSupport.count(REFERRER));
	}

	@Test
	public void installReferrerWithoutExtrasSendsAnEmptySet() {
		int before = TestSupport.count(REFERRER);
		broadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
		// An intent with no extras still produces a referrer post, so the loop waits until the
		// count rises above the earlier value.
		TestSupport.await("the referrer", () -> TestSupport.count(REFERRER) > before);
		assertTrue(TestSupport.received().contains(REFERRER));
	}

	@Test
	public void recentQueriesComeBackAsSuggestions() {
		// SearchRecentSuggestions saves through the app's SuggestionsProvider on a background
		// thread, so the query below is retried until it finds a row.
		new SearchRecentSuggestions(app, SuggestionsProvider.AUTHORITY, SuggestionsProvider.MODE).saveRecentQuery("drum roll", null);
		Uri uri = Uri.parse("content://" + SuggestionsProvider.AUTHORITY + "/search_suggest_query");
		final String[] found = new String[1];
		TestSupport.await("the suggestion", () -> {
			// The selection argument is a prefix of the saved query; the cursor is closed on every
			// try, and the first row's suggest_text_1 column holds the matched text.
			try (Cursor cursor = app.getContentResolver().query(uri, null, null, new String[] {"dru"}, null)) {
				if (cursor.moveToFirst()) {
					found[0] = cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1"));
				}
			}
			return found[0] != null;
		});
		assertEquals("drum roll", found[0]);
	}

	@Test
	public void localNotificationShowsUnderItsKey() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver posts under the key extra, 7 here, with the app name as title and the
		// message extra as text, and a tap on it opens MainActivity.
		broadcast(new Intent(app, LocalNotificationReceiver.class).putExtra("key", 7).putExtra("message", "Play today"));
		Notification notification = shadowOf(manager).getNotification(7);
		assertEquals(R.layout.local_notification, notification.contentView.getLayoutId());
		View view = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("DoraRhythmPad", ((TextView) view.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("Play today", ((TextView) view.findViewById(R.id.contentTextView)).getText().toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

		// Reposting key 7 replaces that notification instead of adding one, and a message with no
		// key is posted under 0, so the manager ends up holding two.
		broadcast(new Intent(app, LocalNotificationReceiver.class).putExtra("key", 7).putExtra("message", "Again"));
		broadcast(new Intent(app, LocalNotificationReceiver.class).putExtra("message", "No key"));
		assertEquals(2, shadowOf(manager).size());
		assertEquals("Again", shadowOf(manager).getNotification(7).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("No key", shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
	}

	/**
	 * Builds a plain activity whose starting intent carries launchedBy only when it is not null,
	 * then runs the verifier on it with the given debug flag.
	 */
	private static boolean verify(String launchedBy, boolean isDebug) {
		Intent intent = new Intent();
		if (launchedBy != null) {
			intent.putExtra("launchedBy", launchedBy);
		}
		Activity activity = Robolectric.buildActivity(Activity.class, intent).create().get();
		return new KdmodeLaunchVerifier(activity).verify(isDebug);
	}

	@Test
	public void kdModeLaunchCheck() {
		// In debug mode the KD Mode package name as launcher passes, while no launcher or another
		// package fails.
		assertTrue(verify("jp.elvevio.kdmode", true));
		assertFalse(verify(null, true));
		assertFalse(verify("com.example.launcher", true));
		// without debug the KD Mode package's signature must match: missing, then another one
		assertFalse(verify("jp.elvevio.kdmode", false));
		PackageInfo kdmode = new PackageInfo();
		kdmode.packageName = "jp.elvevio.kdmode";
		kdmode.signatures = new Signature[] {new Signature("0123456789abcdef")};
		shadowOf(app.getPackageManager()).installPackage(kdmode);
		assertFalse(verify("jp.elvevio.kdmode", false));
	}

	@Test
	public void usersUdidIsTheFirstGoogleAccountsMd5() throws Exception {
		Users.init(app);
		// Clearing the udid with null makes it be worked out again; with no account it comes out
		// empty, and that empty value stays even after an account is added, until it is cleared
		// once more.
		Users.setUdid(null);
		assertEquals("", Users.getUdid());
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		assertEquals("", Users.getUdid());
		Users.setUdid(null);
		// Once worked out again, the udid is the MD5 hex digest of the Google account's name, made
		// with the same HttpRequester helper.
		assertEquals(new HttpRequester("MD5").toHexDigest("player@example.com"), Users.getUdid());
	}

	@Test
	public void usersUuidReachesTheNativeGame() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("1.3", DeviceUtil.getAppVersion());
		Users.getUuidAsync();
		// The UUID arrives asynchronously and is handed to the native game, which shows up as one
		// game log line holding a 36-character UUID.
		TestSupport.await("nativeStoreUuid", () -> !TestSupport.logged("game").isEmpty());
		assertTrue(TestSupport.logged("game").matches("[0-9a-f-]{36}\n"));

		// an error stores nothing
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Users.getUuidAsync();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, TestSupport.logged("game").split("\n").length);
	}
}
