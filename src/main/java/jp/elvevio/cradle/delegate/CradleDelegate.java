/*
 * Receives a call's result: error and detail, or response bytes.
 */
package jp.elvevio.cradle.delegate;

import jp.elvevio.cradle.conf.CradleError;

/**
 * SDK呼び出しの結果を受け取るインターフェース
 */
public interface CradleDelegate {
    void onError(CradleError error, String detail);

    void onSuccess(byte[] responseBody);
}
