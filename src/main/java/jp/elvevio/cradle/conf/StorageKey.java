/*
 * Each constant supplies the storage key string returned by getKey. SeuidStoringDelegate stores
 * the seuid under the key it was given and the uuid under UUID.
 */
package jp.elvevio.cradle.conf;

/**
 * ストレージキーのリスト
 */
public enum StorageKey {
    SEUID("cradle-seuid"),
    UUID("cradle-uuid"),
    SEUIDGA("cradle-ga-seuid");

    private final String key;

    private StorageKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
