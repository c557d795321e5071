/*
 * Starts playback as soon as the player reports it is prepared.
 */
package jp.elvevio.cradle.core.ui;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    VideoPreparedListener(SplashMovieView videoView) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}
