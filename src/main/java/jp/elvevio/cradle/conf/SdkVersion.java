/*
 * Holds the user-agent string, built once at class load by inserting the SDK version.
 */
package jp.elvevio.cradle.conf;

/**
 * SDKのバージョンを管理するクラス。
 */
public final class SdkVersion {
    public static final String userAgent = String.format("cradle/android/%s", "1.1.0");
}
