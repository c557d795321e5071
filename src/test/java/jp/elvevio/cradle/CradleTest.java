/*
 * Exercises the Cradle facade end to end under Robolectric, against StubServer. Each test fires a
 * call with a TestSupport.Result as its delegate, waits for it, and checks the error code or the
 * JSON body the server sends back. Some tests also check the request text the server received.
 * Permission and account-chooser steps are answered by hand through MainActivity and its shadow.
 */
package jp.elvevio.cradle;

import static jp.elvevio.TestSupport.awaitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;

import java.util.HashMap;
import java.util.Map;

import jp.elvevio.TestSupport;
import jp.elvevio.TestSupport.Result;
import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.conf.Mode;
import jp.elvevio.cradle.core.Cradle;
import jp.elvevio.cradle.core.CradleEvent;
import jp.elvevio.cradle.core.billing.PurchaseInfo;
import jp.elvevio.cradle.core.billing.PurchaseRecord;
import jp.elvevio.cradle.core.billing.SubscriptionInfo;
import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.core.ui.SplashMovieActivity;
import jp.elvevio.cradle.core.ui.SplashMovieView;
import jp.elvevio.cradle.core.util.JsonUtil;
import jp.elvevio.dorarhythmpadww.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import jp.elvevio.AppTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Cradle SDK's calls, from MainActivity's start, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class CradleTest {
	private MainActivity activity;

	@Before
	public void start() {
		TestSupport.startServer();
		// Each test gets a fresh server start and a fully set-up MainActivity.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Reads one string field from a result's JSON body, or null when it is absent.
	 */
	private static String json(Result result, String key) {
		return JsonUtil.getStringOrNull(JsonUtil.toJsonObject(result.body), key);
	}

	/** Answers the GET_ACCOUNTS request that the SDK made through MainActivity. */
	private void answerPermission(boolean granted) {
		// Takes the last permission request MainActivity saw and answers it under the same code
		// with a single grant or denial.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The request must be for GET_ACCOUNTS, the permission the SDK asks for.
		assertEquals(Manifest.permission.GET_ACCOUNTS, request.requestedPermissions[0]);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
	}

	@Test
	public void createUserWithServerUuidThenReusesIt() throws Exception {
		assertFalse(Cradle.isUserCreated());
		Result first = new Result();
		Cradle.createUser(true, first);
		// With autoGenerateUuid true, a denial still succeeds, with a UUID fetched from gen/uuid.
		answerPermission(false);
		first.await();
		assertNull(first.detail, first.error);
		// The seuid in the body is the one now stored.
		String seuid = json(first, "seuid");
		assertEquals(seuid, Cradle.getSeuid());
		assertTrue(Cradle.isUserCreated());
		// The regex keeps only the udid value: "...udid=abc&x=1..." gives "abc".
		String udid = awaitRequest("GET api.example/users/add/2").replaceAll(".*udid=([^& ]*).*", "$1");
		assertTrue(TestSupport.count("GET api.example/gen/uuid") > 0);

		// the stored UUID is used again, with no permission asked
		Result second = new Result();
		Cradle.createUser(true, second);
		assertEquals(seuid, json(second.await(), "seuid"));

		Map<String, Object> options = new HashMap<>();
		options.put("reUseUuid", true);
		Result uuid = new Result();
		// reUseUuid returns the UUID that went out as udid when the user was added.
		Cradle.getUuid(options, uuid);
		assertEquals(udid, json(uuid.await(), "uuid"));
	}

	@Test
	public void createUserWithoutAutoGenerateFailsWhenDenied() {
		Result result = new Result();
		Cradle.createUser(false, result);
		// Without autoGenerateUuid, the same denial ends in CANNOT_ACCESS_GOOGLE_ACCOUNT_ERROR and
		// leaves no user.
		answerPermission(false);
		assertEquals(CradleError.CANNOT_ACCESS_GOOGLE_ACCOUNT_ERROR, result.await().error);
		assertFalse(Cradle.isUserCreated());
	}

	@Test
	public void createUserWithUuid() {
		Result empty = new Result();
		Cradle.createUserWithUuid("", empty);
		assertEquals(CradleError.ILLEGAL_ARGUMENT_ERROR, empty.await().error);

		Result result = new Result();
		Cradle.createUserWithUuid("given-uuid", result);
		String seuid = json(result.await(), "seuid");
		assertNotNull(seuid);
		assertEquals(seuid, Cradle.getSeuid());
		// The given UUID is sent unchanged as udid.
		assertTrue(awaitRequest("GET api.example/users/add/2").contains("udid=given-uuid"));
	}

	@Test
	public void createUserByGoogleAccountThroughTheChooser() throws Exception {
		// Granting first means no permission prompt, so the next started activity is the account
		// chooser.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		Result result = new Result();
		Cradle.createUserByGoogleAccount(result);
		// The chooser Intent is taken from the activity's started-for-result queue and answered
		// with an account name and type.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent chosen = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com")
				.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, chosen);
		result.await();
		// The expected udid is the MD5 hex digest of the chosen account name.
		String md5 = new HttpRequester("MD5").toHexDigest("player@example.com");
		assertTrue(awaitRequest("GET api.example/users/add/2").contains("udid=" + md5));
		assertEquals(json(result, "seuid"), Cradle.getSeuidByGoogleAccount());
		// A Google-account user is stored apart: getSeuidByGoogleAccount returns it while
		// isUserCreated stays false.
		assertFalse(Cradle.isUserCreated());

		// closed without an account: a UUID from the server
		Result closed = new Result();
		Cradle.createUserByGoogleAccount(closed);
		chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertEquals(json(closed.await(), "seuid"), Cradle.getSeuidByGoogleAccount());
		assertTrue(TestSupport.count("GET api.example/gen/uuid") > 0);
	}

	@Test
	public void sendRequestsAndTheirErrors() {
		Result get = new Result();
		Cradle.sendGetRequest("gen/uuid", get);
		// Paths are relative to the API host, and gen/uuid answers with a uuid field.
		assertNotNull(json(get.await(), "uuid"));

		Result post = new Result();
		Cradle.sendPostRequest("subscription/register", "application=116&seuid=s1&token=t", post);
		assertTrue(post.await().body, post.body.contains("\"token\": \"t\""));

		Result serverError = new Result();
		Cradle.sendGetRequest("log/access", serverError);
		// A server errorCode becomes the matching CradleError, with the server's message as the
		// detail.
		assertEquals(CradleError.ILLEGAL_ARGUMENT_ERROR, serverError.await().error);
		assertEquals("application is required.", serverError.detail);

		Result notFound = new Result();
		Cradle.sendGetRequest("no/such/path", notFound);
		assertEquals(CradleError.INTERNAL_SERVER_ERROR, notFound.await().error);
		// An unknown path's 404 maps to INTERNAL_SERVER_ERROR, with the status code in the detail.
		assertEquals("statusCode=404", notFound.detail);

		Result noPath = new Result();
		Cradle.sendPostRequest("", "", noPath);
		assertEquals(CradleError.ILLEGAL_ARGUMENT_ERROR, noPath.await().error);

		// Removing the active network makes the next call end in NETWORK_ERROR.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Result offline = new Result();
		Cradle.sendGetRequest("gen/uuid", offline);
		assertEquals(CradleError.NETWORK_ERROR, offline.await().error);
	}

	@Test
	public void userCallsNeedAUserThenReachTheServer() {
		// Six delegates, one per user-bound call, all fired before any user exists.
		Result[] before = new Result[6];
		for (int i = 0; i < before.length; i++) {
			before[i] = new Result();
		}
		// Each info object is built once and reused for the calls before and after the user
		// exists.
		SubscriptionInfo subscription = SubscriptionInfo.fromJson("{\"token\":\"tok\",\"subscriptionId\":\"monthly\",\"isDebug\":true}");
		PurchaseInfo purchase = PurchaseInfo.fromJson("{\"token\":\"p\",\"productId\":\"coins\",\"transactionTime\":5,\"debugPoint\":100}");
		PurchaseRecord record = PurchaseRecord.fromJson("{\"musicId\":12,\"isStart\":true,\"extraVal05\":5,\"extraStr\":\"x\"}");
		Cradle.registerSubscription(subscription, before[0]);
		Cradle.unregisterSubscription(before[1]);
		Cradle.getSubscriptionStatus(before[2]);
		Cradle.purchase(purchase, before[3]);
		Cradle.sendPlayLog(record, before[4]);
		Cradle.sendAccessLog(before[5]);
		for (Result result : before) {
			assertEquals(CradleError.USER_NOT_CREATED_ERROR, result.await().error);
		}

		Result user = new Result();
		Cradle.createUserWithUuid("user-calls", user);
		user.await();
		// The register request is checked for this seuid parameter.
		String seuid = "seuid=" + Cradle.getSeuid();
		Result register = new Result();
		Cradle.registerSubscription(subscription, register);
		// isDebug true goes out as is_debug "1", as echoed in the response.
		assertTrue(register.await().body.contains("\"is_debug\": \"1\""));
		assertTrue(awaitRequest("POST api.example/subscription/register").contains(seuid));
		Result unregister = new Result();
		Cradle.unregisterSubscription(unregister);
		assertNull(unregister.await().error);
		Result status = new Result();
		Cradle.getSubscriptionStatus(status);
		assertTrue(status.await().body.contains("\"path\": \"/subscription/status\""));
		Result purchased = new Result();
		Cradle.purchase(purchase, purchased);
		assertTrue(purchased.await().body.contains("\"product_id\": \"coins\""));
		// In Production mode, debugPoint is left out of the purchase.
		assertFalse(purchased.body.contains("debug_point"));
		Result play = new Result();
		Cradle.sendPlayLog(record, play);
		// The play log echoes snake_case keys with string values: musicId 12 comes back as
		// "music_id": "12".
		assertTrue(play.await().body.contains("\"music_id\": \"12\""));
		assertTrue(play.body.contains("\"extra_val_05\": \"5\""));
		assertTrue(play.body.contains("\"is_start\": \"true\""));
		Result access = new Result();
		Cradle.sendAccessLog(access);
		// The access log takes no payload from the caller, and the response includes an os field.
		assertTrue(access.await().body.contains("\"os\""));

		// Dev: the dev host, and debug_point with a purchase
		Cradle.initialize("116", Mode.Dev);
		// Switching mode re-initializes the SDK while the stored user remains, so the purchase
		// still succeeds.
		Result dev = new Result();
		Cradle.purchase(purchase, dev);
		assertTrue(dev.await().body.contains("\"debug_point\": \"100\""));
		assertTrue(dev.body.contains("api-dev.example"));
	}

	@Test
	public void callsWithoutAnActivityAreRefused() {
		// Without an Activity the call fails at once, so error is read without await.
		Cradle.setActivity(null);
		Result result = new Result();
		Cradle.sendGetRequest("gen/uuid", result);
		assertEquals(CradleError.ILLEGAL_STATEMENT_ERROR, result.error);
		// Put back because setActivity stores it in the shared CradleState.
		Cradle.setActivity(activity);
	}

	/** Plays the file as the game asks, and creates the splash screen's surface. */
	private SplashMovieActivity playMovie(String fileName, Result result) {
		Cradle.playMovieWithFileName(fileName, result);
		// Idling the main looper runs the posted splash runnable, which starts
		// SplashMovieActivity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashMovieActivity.class.getName(), started.getComponent().getClassName());

		// The splash activity is built from the started Intent, so it receives the file name.
		SplashMovieActivity splash = Robolectric.buildActivity(SplashMovieActivity.class, started).setup().get();
		RelativeLayout root = splash.findViewById(splash.getResources().getIdentifier("splashRoot", "id", splash.getPackageName()));
		SplashMovieView video = (SplashMovieView) root.getChildAt(0);
		// The surface callback is called directly so playback can begin.
		video.surfaceCreated(video.getHolder());
		return splash;
	}

	@Test
	public void playMovieWithFileName() throws Exception {
		// Every source reports a 100 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// a prepared player refuses another prepare(), as a device's does
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		Result result = new Result();
		SplashMovieActivity splash = playMovie("splash.mp4", result);
		TextView version = splash.findViewById(splash.getResources().getIdentifier("versionTextView", "id", splash.getPackageName()));
		// The version label shows the app version.
		assertEquals("Ver. 1.3", version.getText().toString());
		// Advancing the main looper clock one second runs past the 100 ms movie, so playback ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("{}", result.await().body);
		// Once the result arrives, the splash activity has finished itself.
		assertTrue(splash.isFinishing());

		// a file that is not in the assets: the splash ends at once
		Result missing = new Result();
		splash = playMovie("missing.mp4", missing);
		// No idling is needed: an asset that does not exist ends the splash with the same empty
		// body.
		assertEquals("{}", missing.await().body);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void runOnGlThreadUsesTheEngine() {
		final String[] thread = new String[1];
		// runOnGlThread must run the task on another thread, checked by comparing thread names.
		CradleEvent.runOnGlThread(() -> thread[0] = Thread.currentThread().getName());
		TestSupport.await("the GL task", () -> thread[0] != null);
		assertFalse(thread[0].equals(Thread.currentThread().getName()));
	}
}
