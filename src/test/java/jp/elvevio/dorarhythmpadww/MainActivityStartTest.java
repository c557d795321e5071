/*
 * Builds MainActivity through a full Robolectric setup, which runs create, start and resume, then
 * checks the shared CradleState it leaves behind and the analytics start log. It also checks that
 * ids in R agree with the resource table the app is run with, and prints the window's view tree
 * for inspection. It finally pauses and stops the activity to see the matching stop log.
 */
package jp.elvevio.dorarhythmpadww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import jp.elvevio.TestSupport;
import jp.elvevio.cradle.core.CradleState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import jp.elvevio.AppTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The app's start (README's start command): MainActivity through ElvevioActivity and the stand-ins. */
@RunWith(AppTestRunner.class)
public class MainActivityStartTest {

	@Test
	public void startsAndStops() {
		// Sends android.util.Log output to standard out, so the logged lines and the printed view
		// tree appear together in the test output.
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		assertTrue(CradleState.getInstance().isInitialized());
		// The API key CradleState holds after startup must equal this exact string.
		assertEquals("116", CradleState.getInstance().getApiKey());
		assertEquals(activity, CradleState.getInstance().getActivity());
		assertTrue(TestSupport.logged("EasyTracker").contains("activityStart MainActivity"));

		// the resource table that the build wrote gives R.java's ids
		Resources res = activity.getResources();
		assertFalse(res.getBoolean(R.bool.isSW600));
		assertEquals(R.layout.local_notification, res.getIdentifier("local_notification", "layout", activity.getPackageName()));
		assertEquals(R.drawable.icon, res.getIdentifier("icon", "drawable", activity.getPackageName()));
		assertEquals("DoraRhythmPad", res.getString(R.string.app_name));
		assertNotNull(res.getDrawable(R.drawable.close_1, null));
		System.out.println("MainActivity shows:");
		print(activity.getWindow().getDecorView(), "  ");

		// Pause comes before stop as in a real lifecycle; the stop is what makes the analytics
		// tracker log activityStop.
		controller.pause().stop();
		assertTrue(TestSupport.logged("EasyTracker").contains("activityStop MainActivity"));
	}

	/**
	 * Walks the tree depth first, printing each view's class and laid-out size, and indents each
	 * level of children by two more spaces.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
