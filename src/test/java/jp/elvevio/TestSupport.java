package jp.elvevio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.delegate.CradleDelegate;

import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Starts the stand-in server, and waits for what other threads do while the main looper idles. */
public final class TestSupport {
	private TestSupport() {
	}

	public static void startServer() {
		try {
			StubServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void await(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits for the stand-in server to take a request that starts with the given text. */
	public static String awaitRequest(final String prefix) {
		final String[] found = new String[1];
		await(prefix, new Callable<Boolean>() {
			public Boolean call() {
				for (String request : StubServer.received()) {
					if (request.startsWith(prefix)) {
						found[0] = request;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	public static List<String> received() {
		return StubServer.received();
	}

	public static int count(String prefix) {
		int n = 0;
		for (String request : StubServer.received()) {
			n += request.startsWith(prefix) ? 1 : 0;
		}
		return n;
	}

	/** The messages logged under a tag (the stand-ins log what they are handed). */
	public static String logged(String tag) {
		StringBuilder messages = new StringBuilder();
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
		for (ShadowLog.LogItem item : items) {
			messages.append(item.msg).append('\n');
		}
		return messages.toString();
	}

	/** A delegate that keeps the one result it gets. */
	public static final class Result implements CradleDelegate {
		public volatile CradleError error;
		public volatile String detail;
		public volatile String body;
		private volatile boolean done;

		@Override
		public void onError(CradleError error, String detail) {
			this.error = error;
			this.detail = detail;
			done = true;
		}

		@Override
		public void onSuccess(byte[] responseBody) {
			body = new String(responseBody, StandardCharsets.UTF_8);
			done = true;
		}

		public Result await() {
			TestSupport.await("a delegate call", new Callable<Boolean>() {
				public Boolean call() {
					return done;
				}
			});
			return this;
		}
	}
}
