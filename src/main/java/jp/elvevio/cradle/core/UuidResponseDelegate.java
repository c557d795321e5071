/*
 * Wraps a CradleDelegate so that errors are forwarded untouched, while a success payload is parsed
 * as JSON and its "uuid" string goes to UuidHelper.registerUserRemote. The wrapped delegate is not
 * called on success here; it is handed to that helper together with the graduate flag and the
 * storage key.
 */
package jp.elvevio.cradle.core;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.conf.StorageKey;
import jp.elvevio.cradle.core.util.JsonUtil;
import jp.elvevio.cradle.delegate.CradleDelegate;

import org.json.JSONObject;

/**
 * Wraps a delegate so a success payload's "uuid" is registered under StorageKey.SEUID (or the
 * given key); errors pass straight through unchanged.
 */
final class UuidResponseDelegate implements CradleDelegate {
    private CradleDelegate delegate;
    private boolean isGraduate;
    private StorageKey storageType;

    UuidResponseDelegate(CradleDelegate delegate) {
        // The one-argument form uses isGraduate true and StorageKey.SEUID.
        this(delegate, true, StorageKey.SEUID);
    }

    UuidResponseDelegate(CradleDelegate delegate, boolean isGraduate, StorageKey storageType) {
        this.delegate = delegate;
        this.isGraduate = isGraduate;
        this.storageType = storageType;
    }

    @Override
    public final void onError(CradleError error, String detail) {
        this.delegate.onError(error, detail);
    }

    @Override
    public final void onSuccess(byte[] payload) {
        JSONObject payloadJson = JsonUtil.toJsonObject(payload);
        // Whatever getStringOrNull yields, null included, is passed to the helper without a check
        // here.
        String uuid = JsonUtil.getStringOrNull(payloadJson, "uuid");
        UuidHelper.registerUserRemote(uuid, this.delegate, isGraduate, storageType);
    }
}
