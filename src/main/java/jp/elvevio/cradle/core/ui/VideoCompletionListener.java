/*
 * Forwards MediaPlayer completion to the view's listener, which ends the splash; that listener
 * must already be set.
 */
package jp.elvevio.cradle.core.ui;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private SplashMovieView videoView;

    VideoCompletionListener(SplashMovieView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        videoView.listener.onFinished();
    }
}
