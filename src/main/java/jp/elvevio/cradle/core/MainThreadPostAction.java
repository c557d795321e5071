package jp.elvevio.cradle.core;

import android.os.Handler;
import android.os.Looper;

import jp.elvevio.cradle.delegate.CradleDelegate;

/**
 * Runs SplashMovieRunnable on the main looper. The uuid field is passed on as the movie file name.
 */
final class MainThreadPostAction extends BaseAction {
    private String uuid;

    MainThreadPostAction(CradleDelegate delegate, String uuid) {
        super(delegate);
        this.uuid = uuid;
    }

    @Override
    final void performAction() {
        new Handler(Looper.getMainLooper()).post(new SplashMovieRunnable(this.uuid, this.delegate));
    }
}
