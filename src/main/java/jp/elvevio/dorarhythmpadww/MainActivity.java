/*
 * Game activity that loads the native game library, ties analytics tracking to its start and stop,
 * and sets up device info, users and Cradle on creation. It supplies config values to its
 * ElvevioActivity base and builds an in-game browser overlay. createWebview stacks a dimming view,
 * the web view, an error image, a frame image and a close button, showWebError toggles the error
 * image, and closeWebView detaches the overlay views again. The back key and the close button both
 * go through browserCloseWebView, and permission and activity results are passed on to Cradle.
 */
package jp.elvevio.dorarhythmpadww;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;

import jp.elvevio.cradle.conf.Mode;
import jp.elvevio.cradle.core.Cradle;
import jp.elvevio.lib.common.DeviceUtil;
import jp.elvevio.lib.common.ElvevioActivity;
import jp.elvevio.util.users.Users;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MainActivity extends ElvevioActivity {

	static { 
	    // Loaded in the static initializer, so the native library is present before any instance
	    // of the activity runs.
	    System.loadLibrary("game");
	}

	private View				m_WebViewBackView = null;
	private ImageView			m_WebViewBackImageView = null;
	private ImageView			m_ErrImageView = null;
	private ImageButton			m_ReloadButton = null;
	private ImageButton			m_CloseButton = null;

	private static final String	TAG = "DoraRhythmPad";

	/**
	 * Logs only when BuildConfig.DEBUG is true, and it is false in this release configuration.
	 */
	private static void debugPrint(String string) {
		if (BuildConfig.DEBUG){
			Log.d(TAG, string);	
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Caches this package's version name so that DeviceUtil.getAppVersion can return it later.
		DeviceUtil.init(this, getPackageName());
		Users.init(getContext());

		// Cradle
		Cradle.initialize(Config.APPLICATION_ID, Mode.Production);
		Cradle.setActivity(this);
	}

	@Override
	protected int getApplicationNo() {
		// Throws NumberFormatException if Config.APPLICATION_ID is not a decimal integer.
		return Integer.parseInt(Config.APPLICATION_ID);
	}

	@Override
	protected String getGCM_ID() {
		return Config.GCM_SENDER_ID;
	}

	@Override
	protected boolean useGCM() {
		return true;
	}

	@Override
	public String getInAppBillingPublicKey() {
		return Config.IAB_PUBLIC_KEY;
	}

	@Override
	public String getUdid() {
		return Users.getUdid();
	}

	@Override
	public String postTokenUrl() {
		return Users.postTokenUrl();
	}

	@Override
	public void createWebview() {
		Resources res = getResources();

		// Sizes come from the GL view, so if it has not been laid out yet, its zero sizes make
		// every overlay size below zero.
		int	screenWidth = getGLView().getWidth();
		int screenHeight = getGLView().getHeight();

		float	origWidth = screenWidth;
		float	origHeight = screenHeight;
		
		debugPrint("createWebview Screen:[" + screenWidth + "," + screenHeight + "]");

		// Fits a 250:400 (1.6) frame inside the screen, e.g. 1080x1920 has ratio 1.78, so the
		// height shrinks to 1080*1.6 = 1728, while 1200x1600 has ratio 1.33, so the width shrinks
		// to 1600/1.6 = 1000.
		if ((origHeight / origWidth) >= (400.0f / 250.0f)) {
			origHeight = origWidth * (400.0f / 250.0f);

			debugPrint("createWebview Base:[" + origWidth + "," + origHeight + "]");
		} else {
			origWidth = origHeight / (400.0f / 250.0f);
			
			debugPrint("createWebview Base:[" + origWidth + "," + origHeight + "]");
		}

		int	wakuWidth = (int)origWidth;
		int wakuHeight = (int)origHeight;

		// The browser and error image take 80% of the frame, rounded up (1080x1728 gives
		// 864x1383), and the close button is 30% of the frame width (324).
		int	browserWidth = (int)Math.ceil(origWidth * 0.8f);
		int browserHeight = (int)Math.ceil(origHeight * 0.8f);

		int	closeSize = (int)Math.ceil(origWidth * 0.3f);

		debugPrint("createWebview Waku:[" + wakuWidth + "," + wakuHeight + "]");
		debugPrint("createWebview Browser:[" + browserWidth + "," + browserHeight + "]");
		debugPrint("createWebview Button:[" + closeSize + "," + closeSize + "]");

		// Views are added in this order, so later ones draw on top: dimming layer, web view, error
		// image, frame, then close button.
		m_WebViewBackView = new View(this);
		// Semi-transparent black (alpha 120 of 255) covering the whole screen behind the browser.
		m_WebViewBackView.setBackgroundColor(Color.argb(120, 0, 0, 0));
		RelativeLayout.LayoutParams viewlayout = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		viewlayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_Relative.addView(m_WebViewBackView, viewlayout);

		RelativeLayout.LayoutParams webviewlayout = new RelativeLayout.LayoutParams(browserWidth, browserHeight);
		webviewlayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_Relative.addView(m_Webview, webviewlayout);

		m_ErrImageView = new ImageView(this);
		m_ErrImageView.setImageResource(R.drawable.l5_2x);
		RelativeLayout.LayoutParams imageviewlayout = new RelativeLayout.LayoutParams(browserWidth, browserHeight);
		imageviewlayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_Relative.addView(m_ErrImageView, imageviewlayout);

		m_WebViewBackImageView = new ImageView(this);
		m_WebViewBackImageView.setImageResource(R.drawable.waku_browse);
		RelativeLayout.LayoutParams webviewbacklayout = new RelativeLayout.LayoutParams(wakuWidth, wakuHeight);
		webviewbacklayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_Relative.addView(m_WebViewBackImageView, webviewbacklayout);

		// The button and its listener are made once and reused, because closeWebView detaches the
		// button but keeps the field.
		if (m_CloseButton == null) {
			m_CloseButton = new ImageButton(this);
			m_CloseButton.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					Resources res = getResources();

					// Shows the pressed image before closing; createWebview resets it to close_1
					// the next time the overlay opens.
					Drawable back = res.getDrawable(R.drawable.close_2);
					setBackgroundDrawable(m_CloseButton, back);

					browserCloseWebView();
				}
			});
		}
		Drawable back = res.getDrawable(R.drawable.close_1);
		setBackgroundDrawable(m_CloseButton, back);

		RelativeLayout.LayoutParams closeButtonLayout = new RelativeLayout.LayoutParams(closeSize, closeSize);
		// Puts the button over the browser's top-right corner, sticking out by a third of its
		// size. The arithmetic is integer, so halves are truncated: for 1080x1920 the left is
		// (1080+864)/2-216 = 756 and the top is (1920-1383)/2-108 = 160.
		closeButtonLayout.setMargins((int)Math.ceil((screenWidth + browserWidth) / 2 - ((closeSize * 2) / 3)),
				(int)Math.ceil((screenHeight - browserHeight) / 2 - (closeSize / 3)),
				0, 0);
		m_Relative.addView(m_CloseButton, closeButtonLayout);
	}

	@Override
	public void showWebError(boolean error, boolean loading) {
		// m_ErrImageView is null before createWebview and after closeWebView, so this may only be
		// called while the overlay is open.
		int visibility = error? View.VISIBLE : View.INVISIBLE;
		m_ErrImageView.setVisibility(visibility);
	}
	
	@Override
	public void closeWebView() {
		debugPrint("closeWebView()");
		// Detaches the overlay views that createWebview added; m_CloseButton is detached but its
		// field is kept for reuse.
		m_Relative.removeView(m_ErrImageView);
		m_ErrImageView = null;
		if (m_ReloadButton != null) {
			m_Relative.removeView(m_ReloadButton);
			m_ReloadButton = null;
		}
		m_Relative.removeView(m_CloseButton);

		m_Relative.removeView(m_WebViewBackImageView);
		m_WebViewBackImageView = null;
		m_Relative.removeView(m_WebViewBackView);
		m_WebViewBackView = null;
	}
	
	@Override
	public void reloadWebview() {
		// Only plays a sound effect; this override does not reload anything.
		Cocos2dxHelper.playEffect("SE/se8811.mp3", false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		debugPrint("onKeyDown():" + keyCode + ":" + event);

		// The back key closes the browser and is not passed to the base class; when m_Webview is
		// null, the key goes to super as usual.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (m_Webview != null)) {
			
			browserCloseWebView();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
	                                       final String permissions[],
	                                       final int[] grantResults) {
		// Permission results go only to Cradle, without calling super.
		Cradle.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super handles the result first, then Cradle gets the same result.
		super.onActivityResult(requestCode, resultCode, data);
		Cradle.onActivityResult(requestCode, resultCode, data);
	}
}
