/*
 * Feeds one server answer, whose errorCode the client has no constant for, into both the GET and
 * the POST callbacks. It checks that each callback still reports to its delegate, with the unknown
 * code mapped to UNEXPECTED_CLIENT_ERROR.
 */
package jp.elvevio.cradle.core.http;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import jp.elvevio.AppTestRunner;
import jp.elvevio.TestSupport.Result;
import jp.elvevio.cradle.conf.CradleError;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The loaders' callbacks turn each answer from the server into one delegate call. */
@RunWith(AppTestRunner.class)
public class CallbacksTest {
	@Test
	public void anErrorCodeTheClientDoesNotKnowStillReachesTheDelegate() {
		byte[] answer = "{\"errorCode\": \"MAINTENANCE_ERROR\", \"detail\": \"down\"}".getBytes(StandardCharsets.UTF_8);
		Result get = new Result();
		new GetCallbacks(null, "gen/uuid", get).onLoadFinished(null, answer);
		assertEquals(CradleError.UNEXPECTED_CLIENT_ERROR, get.error);
		Result post = new Result();
		// The POST callbacks take an extra body argument, empty here, and the same answer must
		// give the same error as the GET path.
		new PostCallbacks(null, "subscription/register", "", post).onLoadFinished(null, answer);
		assertEquals(CradleError.UNEXPECTED_CLIENT_ERROR, post.error);
	}
}
