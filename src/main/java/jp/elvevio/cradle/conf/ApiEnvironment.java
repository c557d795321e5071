/*
 * Each environment constant carries the host name returned by getHost, fixed when the enum
 * constants are created.
 */
package jp.elvevio.cradle.conf;

/**
 * APIの接続先環境のリスト
 */
public enum ApiEnvironment {
    /* 開発環境 */
    DEV("api-dev.example"),
    /* 本番環境 */
    PRODUCTION("api.example");

    private final String host;

    private ApiEnvironment(String host) {
        this.host = host;
    }

    public final String getHost() {
        return host;
    }
}
