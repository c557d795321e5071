/*
 * Ends the splash: it finishes the hosting activity, then broadcasts an OnSplashMovieEnd event
 * with an empty JSON payload through the shared EventBus.
 */
package jp.elvevio.cradle.core.ui;

import jp.elvevio.cradle.core.CradleEvent;
import jp.elvevio.cradle.core.EventBus;
import jp.elvevio.cradle.core.EventType;

import org.json.JSONObject;

final class SplashFinishListener implements SplashEndListener {
    private SplashMovieActivity activity;

    SplashFinishListener(SplashMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        // finish() only asks for the activity to close, so the event below is still dispatched in
        // the same call.
        this.activity.finish();

        CradleEvent evt = new CradleEvent(EventType.OnSplashMovieEnd, new JSONObject());
        EventBus.getInstance().dispatch(evt);
    }
}
