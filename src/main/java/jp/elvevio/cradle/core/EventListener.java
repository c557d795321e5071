/*
 * Callback interface that EventBus.dispatch invokes with each event of the type it is registered
 * under.
 */
package jp.elvevio.cradle.core;

/**
 * イベントリスナインターフェース
 */
public interface EventListener {
    void onEvent(CradleEvent event);
}
