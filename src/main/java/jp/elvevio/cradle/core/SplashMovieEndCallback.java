/*
 * Turns the splash-movie end event into a delegate result. A missing or empty "error" string in
 * the event JSON means success with empty-JSON bytes, and any other value is passed on as an
 * UNEXPECTED_CLIENT_ERROR with that string as the message.
 */
package jp.elvevio.cradle.core;

import android.text.TextUtils;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.core.util.JsonUtil;
import jp.elvevio.cradle.delegate.CradleDelegate;

final class SplashMovieEndCallback implements EventListener {
    private CradleDelegate delegate;

    SplashMovieEndCallback(CradleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onEvent(CradleEvent event) {
        String errorMessage = JsonUtil.getStringOrNull(event.getJson(), "error");
        if (TextUtils.isEmpty(errorMessage)) {
            delegate.onSuccess(JsonUtil.emptyJsonBytes());
        } else {
            delegate.onError(CradleError.UNEXPECTED_CLIENT_ERROR, errorMessage);
        }
    }
}
