/*
 * Base Activity for a Cocos2d-x game. It lays a full-size RelativeLayout over the engine's frame
 * layout, registers push notifications after creation when the subclass enables them, and manages
 * one WebView at a time. Native code calls openWebView, browserReloadWebView and
 * browserCloseWebView. The WebViewClient feeds page start, finish and error events into
 * m_LoadCounter and m_WebError and reports both to the subclass through showWebError.
 */
package jp.elvevio.lib.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import jp.elvevio.segcmnotification.SEGCMManager;
import jp.elvevio.segcmnotification.UserInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * ゲームのActivityの基底クラス。GLビューの上にオーバーレイ用のレイアウトとWebビューを持ち、起動時にプッシュ通知を登録する。
 */
public abstract class ElvevioActivity extends Cocos2dxActivity {
	// GLビューの上に重ねるレイアウト
	protected RelativeLayout	m_Relative = null;
	// 表示中のWebビュー（閉じている間は null）
	protected WebView			m_Webview = null;

	/**
	 * Gets StartLoading on each page start and EndLoading on each finish; IsLoading supplies
	 * showWebError's loading flag.
	 */
	private LoadCounter			m_LoadCounter = new LoadCounter();
	/**
	 * Set by onReceivedError; cleared on each new page start and for each new WebView.
	 */
	private boolean				m_WebError = false;

	protected abstract int getApplicationNo();

	protected abstract String getGCM_ID();

	protected abstract boolean useGCM();

	public abstract String getInAppBillingPublicKey();

	public abstract String getUdid();

	public abstract String postTokenUrl();

	public abstract void createWebview();

	public abstract void showWebError(boolean error, boolean loading);

	public abstract void closeWebView();

	public abstract void reloadWebview();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_Relative = new RelativeLayout(this);
		// super.onCreate runs first, so mFrameLayout exists when the overlay is added.
		mFrameLayout.addView(m_Relative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 継承先の onCreate の後に呼ばれるので、UDIDやバージョンが揃ってからプッシュ通知を登録する
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		if (useGCM()) {
			// Registration is built from the subclass's UDID, application number and token URL,
			// plus the device model and app version.
			UserInfo userInfo = new UserInfo.Builder()
					.setDeviceId(getUdid())
					.setApplicationNo(getApplicationNo())
					.setDeviceName(DeviceUtil.getModel())
					.setApplicationVersion(DeviceUtil.getAppVersion())
					.build();
			SEGCMManager.getInstance().init(this)
					.setGcmSenderId(getGCM_ID())
					.setAPITokenUrl(postTokenUrl())
					.setUserInfo(userInfo)
					.setSmallIconName("small_icon")
					.register();
		}
	}

	@SuppressWarnings("deprecation")
	public void setBackgroundDrawable(View view, Drawable drawable) {
		view.setBackgroundDrawable(drawable);
	}

	/**
	 * ネイティブ側から呼ばれる: Webビューを開いてURLを読み込む
	 */
	public void openWebView(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An open WebView is reused: only the URL changes, and the error flag and the
				// client stay as they are.
				if (m_Webview != null) {
					m_Webview.loadUrl(url);
					return;
				}
				m_WebError = false;
				m_Webview = new WebView(ElvevioActivity.this);
				m_Webview.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						m_WebError = false;
						m_LoadCounter.StartLoading();
						showWebError(m_WebError, m_LoadCounter.IsLoading());
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						m_LoadCounter.EndLoading();
						showWebError(m_WebError, m_LoadCounter.IsLoading());
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						// The flag stays set through onPageFinished, so a failed page still
						// reports an error after it finishes loading.
						m_WebError = true;
						showWebError(m_WebError, m_LoadCounter.IsLoading());
					}
				});
				// createWebview is called before the first load, with m_Webview already set, so
				// the subclass can place it.
				createWebview();
				m_Webview.loadUrl(url);
			}
		});
	}

	/**
	 * ネイティブ側から呼ばれる: Webビューを再読み込みする
	 */
	public void browserReloadWebView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_Webview == null) {
					return;
				}
				reloadWebview();
				m_Webview.reload();
			}
		});
	}

	/**
	 * Webビューを外して破棄し、継承先の closeWebView でオーバーレイを片付ける
	 */
	public void browserCloseWebView() {
		if (m_Webview == null) {
			return;
		}
		// Unlike the other two calls, this runs on the calling thread rather than through
		// runOnUiThread.
		m_Relative.removeView(m_Webview);
		m_Webview.destroy();
		m_Webview = null;
		// A fresh counter means a later WebView does not inherit unmatched page starts.
		m_LoadCounter = new LoadCounter();
		closeWebView();
	}
}
