/*
 * Stand-in for cocos2d-x's Cocos2dxActivity (the game engine is not part of this project).
 * It lays a plain view where the engine's GL surface would be, and runs GL-thread tasks on one
 * worker thread of its own. No rendering is done.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	protected FrameLayout mFrameLayout = null;
	private SurfaceView mGLSurfaceView = null;
	private final ExecutorService mGLThread = Executors.newSingleThreadExecutor();

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;

		mFrameLayout = new FrameLayout(this);
		mGLSurfaceView = new SurfaceView(this);
		mFrameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mFrameLayout);
	}

	public View getGLView() {
		return mGLSurfaceView;
	}

	public void runOnGLThread(Runnable runnable) {
		mGLThread.execute(runnable);
	}
}
