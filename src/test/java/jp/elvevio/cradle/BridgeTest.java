/*
 * Drives the SDK through its two bridge front ends. UnityPlatformBridge's results appear as logged
 * CradleObserver messages that carry the callId. CradleBridge takes JSON strings and int modes and
 * reports to a delegate.
 */
package jp.elvevio.cradle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import jp.elvevio.TestSupport;
import jp.elvevio.TestSupport.Result;
import jp.elvevio.cradle.bridge.CradleBridge;
import jp.elvevio.cradle.bridge.UnityPlatformBridge;
import jp.elvevio.cradle.conf.ApiEnvironment;
import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.core.Cradle;
import jp.elvevio.cradle.core.CradleState;
import jp.elvevio.dorarhythmpadww.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import jp.elvevio.AppTestRunner;

/** The same SDK through CradleBridge's JSON strings and UnityPlatformBridge's callIds. */
@RunWith(AppTestRunner.class)
public class BridgeTest {
	private MainActivity activity;

	@Before
	public void start() {
		TestSupport.startServer();
		// Each test starts the test server and a fully set-up MainActivity.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Polls the messages logged under the UnityPlayer tag until the text appears, then returns all
	 * of them.
	 */
	private static String awaitUnity(final String text) {
		TestSupport.await(text, () -> TestSupport.logged("UnityPlayer").contains(text));
		return TestSupport.logged("UnityPlayer");
	}

	@Test
	public void unityCallsAnswerTheObserver() {
		// Clearing the activity first shows that initialize picks it up from
		// UnityPlayer.currentActivity.
		Cradle.setActivity(null);
		UnityPlayer.currentActivity = activity;
		UnityPlatformBridge.initialize("116", 1);
		assertSame(activity, CradleState.getInstance().getActivity());
		assertFalse(UnityPlatformBridge.isUserCreated());
		// No Google-account user exists yet, so the bridge gives an empty string.
		assertEquals("", UnityPlatformBridge.getSeuidByGoogleAccount());

		UnityPlatformBridge.createUserWithUuid("c1", "{\"uuid\":\"unity-user\"}");
		String messages = awaitUnity("CradleObserver.OnSuccess {\"callId\":\"c1\"");
		assertTrue(messages.contains(UnityPlatformBridge.getSeuid()));

		// JSON without a uuid is refused as ILLEGAL_ARGUMENT_ERROR.
		UnityPlatformBridge.createUserWithUuid("c2", "{}");
		awaitUnity("CradleObserver.OnError {\"callId\":\"c2\",\"error\":\"ILLEGAL_ARGUMENT_ERROR\"");

		UnityPlatformBridge.sendPlayLog("c3", "{\"musicId\":7,\"extraStr\":\"unity\"}");
		messages = awaitUnity("CradleObserver.OnSuccess {\"callId\":\"c3\"");
		// The response is embedded as a string inside the message, so its quotes arrive escaped.
		assertTrue(messages.contains("\\\"extra_str\\\": \\\"unity\\\""));
	}

	@Test
	public void jsonRequestsAndModes() {
		CradleBridge.initialize("116", 0);
		assertTrue(CradleState.getInstance().isDevMode());
		// 9 matches no Mode, and the test expects dev mode off while the environment stays DEV.
		CradleBridge.initialize("116", 9);
		assertFalse(CradleState.getInstance().isDevMode());
		assertEquals(ApiEnvironment.DEV, CradleState.getInstance().getEnvironment());

		Result post = new Result();
		CradleBridge.sendPostRequest("{\"path\":\"subscription/register\",\"body\":\"application=116&seuid=b\"}", post);
		assertTrue(post.await().body, post.body.contains("\"host\": \"api-dev.example\""));

		Result purchase = new Result();
		CradleBridge.purchase("{\"productId\":\"coins\"}", purchase);
		// No user exists in this test, so purchase is refused.
		assertEquals(CradleError.USER_NOT_CREATED_ERROR, purchase.await().error);
		assertEquals("", CradleBridge.getSeuid());
	}
}
