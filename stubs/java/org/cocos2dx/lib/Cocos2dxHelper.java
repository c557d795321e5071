/*
 * Stand-in for cocos2d-x's Cocos2dxHelper: no sound engine here, so playEffect only logs the
 * effect it was asked to play.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
	private static int sEffectId = 0;

	public static int playEffect(String path, boolean isLoop) {
		Log.i("Cocos2dxHelper", "playEffect " + path + " loop=" + isLoop);
		return ++sEffectId;
	}
}
