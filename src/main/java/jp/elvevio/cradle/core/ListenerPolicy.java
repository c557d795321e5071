/*
 * Integer constants for ListenerRegistration.policy; EventBus removes a listener after dispatch
 * only when its policy equals removeOnDispatch.
 */
package jp.elvevio.cradle.core;

public final class ListenerPolicy {
    /** 呼び出されると破棄 */
    public static final int removeOnDispatch = 1;

    /** 永続 */
    private static int keepAlive = 2;

    protected ListenerPolicy() {
    }
}
