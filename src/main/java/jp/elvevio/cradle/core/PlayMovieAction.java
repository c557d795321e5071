package jp.elvevio.cradle.core;

import android.os.Handler;
import android.os.Looper;

import jp.elvevio.cradle.delegate.CradleDelegate;

/**
 * Runs SplashMovieRunnable on the main looper. The file path names the movie asset.
 */
final class PlayMovieAction extends BaseAction {
    private String filePath;

    PlayMovieAction(CradleDelegate delegate, String filePath) {
        super(delegate);
        this.filePath = filePath;
    }

    @Override
    final void performAction() {
        new Handler(Looper.getMainLooper()).post(new SplashMovieRunnable(this.filePath, this.delegate));
    }
}
