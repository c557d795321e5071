/*
 * Lays the GL view out at a chosen size, opens the web view and checks the overlay layer that sits
 * beside the GL view in its parent: five children in a fixed order, their boxes, the close
 * button's image, error-image visibility, the reload sound and closing. A second test checks that
 * the first back press only closes the overlay and a later one finishes the activity.
 */
package jp.elvevio.dorarhythmpadww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import jp.elvevio.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import jp.elvevio.AppTestRunner;

/** ElvevioActivity's web view as MainActivity lays it over the game's GL view. */
@RunWith(AppTestRunner.class)
public class WebViewTest {
	private MainActivity activity;
	private RelativeLayout overlays;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The overlay layout is child 1 of the GL view's parent; opening fills it with five
		// children and closing empties it again.
		overlays = (RelativeLayout) ((ViewGroup) activity.getGLView().getParent()).getChildAt(1);
	}

	private static void assertBox(View view, int width, int height, int left, int top) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(width, params.width);
		assertEquals(height, params.height);
		assertEquals(left, params.leftMargin);
		assertEquals(top, params.topMargin);
	}

	/**
	 * Reads which drawable resource the close button, child 4, was last given as its background.
	 */
	private int closeImage() {
		return shadowOf(overlays.getChildAt(4).getBackground()).getCreatedFromResId();
	}

	@Test
	public void opensOverTheGameAndCloses() {
		activity.getGLView().layout(0, 0, 1080, 1920);
		activity.openWebView("https://api.example/news");
		assertEquals(5, overlays.getChildCount());
		WebView web = (WebView) overlays.getChildAt(1);
		assertEquals("https://api.example/news", shadowOf(web).getLastLoadedUrl());
		// The expected boxes fit a 250:400 frame in a 1080x1920 view: the frame is 1080 wide and
		// 1080×400/250 = 1728 tall, and the web view and the error image are 0.8 of that, 864 wide
		// and about 1383 tall.
		assertBox(overlays.getChildAt(0), 1080, 1920, 0, 0);
		assertBox(web, 864, 1383, 0, 0);
		assertBox(overlays.getChildAt(2), 864, 1383, 0, 0);
		assertBox(overlays.getChildAt(3), 1080, 1728, 0, 0);
		// The close button is 0.3 of the frame width, 324, at 1080 − 324 = 756 from the left; its
		// top of 160 fits the frame's vertical offset (1920 − 1728)/2 = 96 plus 0.2 × 324 = 64.8,
		// rounded down.
		assertBox(overlays.getChildAt(4), 324, 324, 756, 160);
		assertEquals(R.drawable.close_1, closeImage());

		// a page error shows the error image, a good load hides it
		WebViewClient client = shadowOf(web).getWebViewClient();
		View error = overlays.getChildAt(2);
		client.onPageStarted(web, "https://api.example/news", null);
		client.onReceivedError(web, -2, "offline", "https://api.example/news");
		client.onPageFinished(web, "https://api.example/news");
		assertEquals(View.VISIBLE, error.getVisibility());
		client.onPageStarted(web, "https://api.example/news", null);
		client.onPageFinished(web, "https://api.example/news");
		assertEquals(View.INVISIBLE, error.getVisibility());

		// reload plays the sound effect
		activity.browserReloadWebView();
		assertTrue(TestSupport.logged("Cocos2dxHelper").contains("playEffect SE/se8811.mp3"));

		ImageButton close = (ImageButton) overlays.getChildAt(4);
		close.performClick();
		assertEquals(0, overlays.getChildCount());
		assertEquals(R.drawable.close_2, shadowOf(close.getBackground()).getCreatedFromResId());

		// the next open sets close_1 again; a view narrower than 250:400 fits the height
		activity.getGLView().layout(0, 0, 1200, 1600);
		activity.openWebView("https://api.example/news");
		assertEquals(R.drawable.close_1, closeImage());
		// Here the height limits the frame: 1600×250/400 = 1000 wide, centred with (1200 − 1000)/2
		// = 100 on each side. That makes the web view 800x1280, and puts the 300-wide button at
		// 100 + 1000 − 300 = 800 from the left and 0.2×300 = 60 from the top.
		assertBox(overlays.getChildAt(1), 800, 1280, 0, 0);
		assertBox(overlays.getChildAt(3), 1000, 1600, 0, 0);
		assertBox(overlays.getChildAt(4), 300, 300, 800, 60);
	}

	@Test
	public void backKeyClosesTheWebViewThenGoesToTheActivity() {
		activity.openWebView("https://api.example/news");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While the overlay is open, onKeyDown returns false yet still closes it, and the activity
		// is left running.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(0, overlays.getChildCount());
		assertFalse(activity.isFinishing());

		// With no overlay left, a full back press, down then up, reaches the activity's default
		// handling and finishes it.
		activity.dispatchKeyEvent(back);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
