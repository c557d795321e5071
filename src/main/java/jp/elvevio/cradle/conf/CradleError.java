/*
 * Codes passed to CradleDelegate.onError, naming the kind of failure an SDK call reports.
 */
package jp.elvevio.cradle.conf;

/**
 * エラーのリスト。名前はサーバーの errorCode と同じ。
 */
public enum CradleError {
    ILLEGAL_STATEMENT_ERROR,
    ILLEGAL_ARGUMENT_ERROR,
    USER_NOT_CREATED_ERROR,
    CANNOT_ACCESS_GOOGLE_ACCOUNT_ERROR,
    NETWORK_ERROR,
    INTERNAL_SERVER_ERROR,
    UNEXPECTED_CLIENT_ERROR
}
