/*
 * Exercises the push flow against the test server: registration started by MainActivity, GCM
 * broadcasts turned into notifications by GCMIntentService, notification taps handled by
 * ApplinkActivity with their open reports, and Users posting registration ids. Each test starts
 * with a cleared udid, production mode and one Google account, so any udid sent is the MD5 of that
 * account's name. The helpers copy the GCM client's path: a broadcast reaches the app's receiver,
 * the receiver starts the service, and the test runs that service itself.
 */
package jp.elvevio.segcmnotification;

import static jp.elvevio.TestSupport.awaitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import jp.elvevio.TestSupport;
import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.dorarhythmpadww.GCMIntentService;
import jp.elvevio.dorarhythmpadww.MainActivity;
import jp.elvevio.util.users.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import jp.elvevio.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: register from the app's start, receive a message, open it, and report it. */
@RunWith(AppTestRunner.class)
public class PushTest {
	private Application app;

	@Before
	public void start() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		Users.setUdid(null);
		Users.setDebug(false);
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
	}

	/** Runs GCMIntentService on the intent, as the GCM client would start it. */
	private static void runService(Intent intent) {
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	/** Sends the message as GCM does, in a broadcast for holders of the app's C2D_MESSAGE; runs the service it starts. */
	private void push(Intent message) {
		// Clearing first makes the next started service the one this broadcast caused, not one
		// left over from an earlier step.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(message.addCategory(app.getPackageName()), app.getPackageName() + ".permission.C2D_MESSAGE");
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records services started through startService without running them,
		// which is why the test runs this one itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull("the broadcast reached no receiver", started);
		runService(started);
	}

	private static Intent message(String msgId) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("content_title", "Title").putExtra("content_text", "Text").putExtra("ticker_text", "Ticker");
		// Leaving msg_id out lets a test see the id a message without one is shown under; the
		// first notification test finds it under 1.
		return msgId == null ? intent : intent.putExtra("msg_id", msgId);
	}

	private Notification awaitNotification(final int id) {
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The check is polled, so a notification posted after the service call returns still
		// passes.
		TestSupport.await("notification " + id, () -> shadowOf(manager).getNotification(id) != null);
		return shadowOf(manager).getNotification(id);
	}

	@Test
	public void registersFromTheAppStart() throws Exception {
		SEGCMManager.getInstance().init(app).setIsDebug(true); // its log shows the error path
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The activity's start saves the Users token URL in default preferences and starts
		// registration with the app's empty sender id.
		assertEquals(Users.postTokenUrl(), PreferenceManager.getDefaultSharedPreferences(app).getString("api_token_url", null));

		// the app's empty sender id: the error path, nothing is posted
		Intent error = shadowOf(app).getNextStartedService();
		// That first started service carries INVALID_SENDER as its error extra; running it makes
		// the service log the error id in the DEBUG log.
		assertEquals("INVALID_SENDER", error.getStringExtra("error"));
		runService(error);
		TestSupport.await("onError", () -> TestSupport.logged("DEBUG").contains("GCM errorIdINVALID_SENDER"));

		// With a sender id set, register() starts another service, this time carrying a
		// registration_id.
		SEGCMManager.getInstance().setGcmSenderId("1234").register();
		Intent registration = shadowOf(app).getNextStartedService();
		runService(registration);
		// The posted udid is the MD5 of the account added in start, the token is the intent's
		// registration id, and GCMRegistrar keeps that same id.
		String udid = new HttpRequester("MD5").toHexDigest("player@example.com");
		String post = awaitRequest("POST apps.token-service.example/users/token");
		assertTrue(post, post.endsWith("token=" + registration.getStringExtra("registration_id") + "&udid=" + udid));
		assertEquals(registration.getStringExtra("registration_id"), GCMRegistrar.getRegistrationId(activity));
	}

	@Test
	public void messagesBecomeNotifications() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Update-current and the icon name are set before the manager is destroyed; the checks
		// below show the small icon still reaches the notification.
		SEGCMManager.getInstance().setIsUpdateCurrent(true).setIconName("small_icon");
		SEGCMManager.getInstance().onDestroy(); // the pushes arrive as in a new process
		push(message(null));
		// A message with no msg_id is shown under id 1 without a custom content view, and its tap
		// opens ApplinkActivity carrying this app's package.
		Notification plain = awaitNotification(1);
		assertNull(plain.contentView);
		assertEquals(jp.elvevio.dorarhythmpadww.R.drawable.small_icon, plain.getSmallIcon().getResId());
		Intent tap = shadowOf(plain.contentIntent).getSavedIntent();
		assertEquals(ApplinkActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(app.getPackageName(), tap.getStringExtra("appPackageName"));

		SEGCMManager.getInstance().setIsUpdateCurrent(false);
		// A package_name extra plus a text_style JSON of red title, blue text and black background
		// give the custom gcm_notification layout under id 42.
		push(message("42").putExtra("package_name", "com.example.other")
				.putExtra("text_style", "{\"title_color\":{\"red\":255,\"green\":0,\"blue\":0},"
						+ "\"text_color\":{\"red\":0,\"green\":0,\"blue\":255},\"background_color\":{\"red\":0,\"green\":0,\"blue\":0}}"));
		Notification custom = awaitNotification(42);
		assertEquals(jp.elvevio.dorarhythmpadww.R.layout.gcm_notification, custom.contentView.getLayoutId());
		View view = custom.contentView.apply(app, new FrameLayout(app));
		TextView title = view.findViewById(R.id.titleTextView);
		assertEquals("Title", title.getText().toString());
		ImageView icon = view.findViewById(R.id.notification_icon);
		assertEquals(jp.elvevio.dorarhythmpadww.R.drawable.small_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(Color.RED, title.getCurrentTextColor());
		assertEquals(Color.BLUE, ((TextView) view.findViewById(R.id.contentTextView)).getCurrentTextColor());
		// Without the sw600dp qualifier the layout has no date row.
		assertNull(view.findViewById(R.id.timeTextView));
		tap = shadowOf(custom.contentIntent).getSavedIntent();
		assertEquals("com.example.other", tap.getStringExtra("appPackageName"));
		// msg_id arrives as a string extra but the tap intent carries it as an int.
		assertEquals(42, tap.getIntExtra("msg_id", 0));

		// sw600dp: the date row; a bad text_style keeps the default colours
		RuntimeEnvironment.setQualifiers("+sw600dp");
		// The qualifier picks 600dp layouts for later inflations, and the unreadable JSON leaves
		// the title at its default colour, rgb(33,33,33).
		push(message("43").putExtra("text_style", "{bad"));
		view = awaitNotification(43).contentView.apply(app, new FrameLayout(app));
		TextView date = view.findViewById(R.id.timeTextView);
		assertEquals(DateFormat.format("yyyy/MM/dd", System.currentTimeMillis()).toString(), date.getText().toString());
		assertEquals(Color.rgb(33, 33, 33), ((TextView) view.findViewById(R.id.titleTextView)).getCurrentTextColor());
	}

	@Test
	public void openingLaunchesTheTargetAndReportsUnsentIdsAgain() {
		// Destroying and then initializing again starts this test from a fresh manager that has no
		// user info.
		SEGCMManager.getInstance().onDestroy();
		SEGCMManager.getInstance().init(app); // debug never set: the production log host

		// no user info yet: the report fails and the id is kept
		Intent open = new Intent(app, ApplinkActivity.class).putExtra("appPackageName", "com.example.other").putExtra("msg_id", 41);
		ApplinkActivity applink = Robolectric.buildActivity(ApplinkActivity.class, open).create().get();
		// For another package, the tap opens that package's market page and finishes
		// ApplinkActivity.
		Intent market = shadowOf(applink).getNextStartedActivity();
		assertEquals("market://details?id=com.example.other", market.getDataString());
		assertTrue(applink.isFinishing());
		// Without user info the open report for id 41 is not sent; the id is saved under unsentIds
		// in default preferences instead.
		TestSupport.await("the id kept", () -> PreferenceManager.getDefaultSharedPreferences(app).contains("unsentIds"));
		assertEquals(0, TestSupport.count("GET api.example/log/notification?user_id=0&msg_id=41"));

		// With user info set, the next open reports its own id with the application number, device
		// name and version, and then sends the kept id 41 again.
		SEGCMManager.getInstance().setUserInfo(new UserInfo.Builder().setDeviceId("d").setApplicationNo(116)
				.setDeviceName("model").setApplicationVersion("1.3").build());
		open = new Intent(app, ApplinkActivity.class).putExtra("appPackageName", app.getPackageName())
				.putExtra("msg_id", 42).putExtra("notice_type", "news");
		applink = Robolectric.buildActivity(ApplinkActivity.class, open).create().get();
		// For this app's own package the tap launches MainActivity and passes notice_type through.
		Intent launch = shadowOf(applink).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("news", launch.getStringExtra("notice_type"));
		awaitRequest("GET api.example/log/notification?user_id=0&msg_id=42&application=116&device_name=model&app_version=1.3");
		awaitRequest("GET api.example/log/notification?user_id=0&msg_id=41&");
		assertFalse(TestSupport.logged("DEBUG").contains("Exception"));
	}

	@Test
	public void usersPostsTheRegistrationId() {
		Users.init(app);
		Users.postGCMRegistrationId("reg-1");
		// awaitRequest returns the recorded request line, which must end with the udid that Users
		// worked out.
		String udid = awaitRequest("POST apps.token-service.example/users/token token=reg-1");
		assertTrue(udid.endsWith("udid=" + Users.getUdid()));
		// Debug mode sends the token post to the dev host instead.
		Users.setDebug(true);
		Users.postGCMRegistrationId("reg-2");
		awaitRequest("POST dev.apps.token-service.example/users/token token=reg-2");
	}
}
