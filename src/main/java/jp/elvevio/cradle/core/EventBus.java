/*
 * Process-wide event dispatcher. listeners maps each EventType to a list of ListenerRegistration.
 * dispatch calls them in list order and then drops the ones whose policy is removeOnDispatch.
 */
package jp.elvevio.cradle.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventBus {

    private static final EventBus instance;

    /**
     * Raw map from EventType to a List of ListenerRegistration; package-private, so code in this
     * package can read and fill it.
     */
    Map listeners;

    static {
        instance = new EventBus();
    }

    private EventBus() {
        listeners = new HashMap();
    }

    public static EventBus getInstance() {
        return instance;
    }

    public final void dispatch(CradleEvent event) {

        List listenerList = (List) listeners.get(event.type);
        List tobeRemovedList = new ArrayList();

        for (Object o : listenerList) {
            ListenerRegistration registration = (ListenerRegistration)o;
            registration.listener.onEvent(event);

            if (registration.policy == ListenerPolicy.removeOnDispatch ) {
                tobeRemovedList.add(registration);
            }
        }

        // Removal waits until after the loop because removing from the list while iterating it
        // would throw ConcurrentModificationException.
        listenerList.removeAll(tobeRemovedList);
    }
}
