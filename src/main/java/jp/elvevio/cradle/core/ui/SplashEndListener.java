/*
 * Callback invoked when splash movie playback ends or cannot start.
 */
package jp.elvevio.cradle.core.ui;

public interface SplashEndListener {
    void onFinished();
}
