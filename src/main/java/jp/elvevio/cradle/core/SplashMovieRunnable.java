/*
 * Shows the splash movie. It first registers a SplashMovieEndCallback for OnSplashMovieEnd on the
 * EventBus, then starts SplashMovieActivity with the file path under "fileName". Registering first
 * puts the listener in place before the activity that ends the movie is launched.
 */
package jp.elvevio.cradle.core;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import jp.elvevio.cradle.core.ui.SplashMovieActivity;
import jp.elvevio.cradle.delegate.CradleDelegate;

final class SplashMovieRunnable implements Runnable {
    private String filePath;
    private CradleDelegate delegate;

    SplashMovieRunnable(String filePath, CradleDelegate delegate) {
        this.filePath = filePath;
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        // register a listener for the end of the splash movie
        EventBus eventBus = EventBus.getInstance();
        EventType eventType = EventType.OnSplashMovieEnd;
        SplashMovieEndCallback listener = new SplashMovieEndCallback(this.delegate);
        int mode = ListenerPolicy.removeOnDispatch;
        // Creates the listener list for this event type the first time any registration is made
        // for it, so later registrations append to the same list.
        List listeners = (List) eventBus.listeners.get(eventType);
        if (listeners == null) {
            listeners = new ArrayList<>();
            eventBus.listeners.put(eventType, listeners);
        }
        listeners.add(new ListenerRegistration(eventBus, listener, mode));
        final Activity activity = CradleState.getInstance().getActivity();
        Intent intent = new Intent(activity, SplashMovieActivity.class);
        intent.putExtra("fileName", this.filePath);
        activity.startActivity(intent);
        // Passing 0 for both resources turns off the enter and exit animations for this switch.
        activity.overridePendingTransition(0, 0);
    }
}
