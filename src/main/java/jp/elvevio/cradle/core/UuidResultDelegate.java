package jp.elvevio.cradle.core;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.conf.StorageKey;
import jp.elvevio.cradle.core.util.JsonUtil;
import jp.elvevio.cradle.delegate.CradleDelegate;

import org.json.JSONObject;

/**
 * Wraps a delegate so a success payload's "uuid" is registered under StorageKey.SEUIDGA (the
 * Google account user); errors pass straight through unchanged.
 */
final class UuidResultDelegate implements CradleDelegate {
    private CradleDelegate delegate;

    UuidResultDelegate(CradleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onError(CradleError error, String detail) {
        this.delegate.onError(error, detail);
    }

    @Override
    public final void onSuccess(byte[] payload) {
        JSONObject payloadJson = JsonUtil.toJsonObject(payload);
        String uuid = JsonUtil.getStringOrNull(payloadJson, "uuid");
        UuidHelper.registerUserRemote(uuid, this.delegate, false, StorageKey.SEUIDGA);
    }
}
