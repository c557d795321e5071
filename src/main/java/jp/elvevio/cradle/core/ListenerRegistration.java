/*
 * Pairs a listener with its policy; EventBus.dispatch reads both fields directly.
 */
package jp.elvevio.cradle.core;

final class ListenerRegistration {
    EventListener listener;
    int policy;

    ListenerRegistration(EventBus eventBus, EventListener listener, int policy) {
        this.listener = listener;
        this.policy = policy;
    }

}
