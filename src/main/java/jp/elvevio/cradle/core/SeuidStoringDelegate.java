/*
 * Delegate wrapper that, on success, pulls seuid from the JSON response and saves it under the
 * given StorageKey. When storeUuid is set it also saves the uuid under UUID. It then commits, and
 * only after that passes the unchanged response bytes to the wrapped delegate. Errors are
 * forwarded untouched and nothing is stored.
 */
package jp.elvevio.cradle.core;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.conf.StorageKey;
import jp.elvevio.cradle.core.util.JsonUtil;
import jp.elvevio.cradle.delegate.CradleDelegate;

import org.json.JSONObject;

final class SeuidStoringDelegate implements CradleDelegate {
    private StorageKey key;
    private String uuid;
    private boolean storeUuid;
    private CradleDelegate delegate;

    SeuidStoringDelegate(StorageKey key, String uuid, boolean storeUuid, CradleDelegate delegate) {
        this.key = key;
        this.uuid = uuid;
        this.storeUuid = storeUuid;
        this.delegate = delegate;
    }

    @Override
    public final void onError(CradleError error, String detail) {
        delegate.onError(error, detail);
    }

    @Override
    public final void onSuccess(byte[] responseBody) {
        JSONObject json = JsonUtil.toJsonObject(responseBody);
        String seuid = JsonUtil.getStringOrNull(json, "seuid");

        Preferences pref = Preferences.create();
        System.out.println("seuidkey uuid: " + uuid + " seuidkey:" + key);
        pref.putString(key, seuid);
        if (storeUuid) {
            pref.putString(StorageKey.UUID, uuid);
        }
        // Both values are committed together before the wrapped delegate is called, so its success
        // callback runs after the write has been issued.
        pref.commit();

        delegate.onSuccess(responseBody);
    }
}
