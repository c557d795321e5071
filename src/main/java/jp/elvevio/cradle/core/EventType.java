package jp.elvevio.cradle.core;

/**
 * Cradle SDKで監視できるイベントリスト
 */
public enum EventType {
    /** スプラッシュムービーの再生終了 */
    OnSplashMovieEnd
}
