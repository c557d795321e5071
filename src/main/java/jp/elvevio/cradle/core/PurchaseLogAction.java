/*
 * Play-log action for an existing user. It copies every PurchaseRecord field into query
 * parameters: the music, book, content and action ids, the start and sample flags, the type, the
 * five numbered extra values and the extra string. It adds the device model, OS release, app info
 * and seuid, then sends everything as a GET to "log/play".
 */
package jp.elvevio.cradle.core;

import android.os.Build;

import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.core.http.QueryParams;
import jp.elvevio.cradle.core.billing.PurchaseRecord;
import jp.elvevio.cradle.delegate.CradleDelegate;

final class PurchaseLogAction extends UserRequiredAction {
    private PurchaseRecord purchaseRecord;

    PurchaseLogAction(CradleDelegate delegate, PurchaseRecord purchaseRecord) {
        super(delegate);
        this.purchaseRecord = purchaseRecord;
    }

    @Override
    final void performAction() {
        final QueryParams params = new QueryParams();
        params.put("music_id", purchaseRecord.getMusicId());
        params.put("book_id", purchaseRecord.getBookId());
        params.put("content_id", purchaseRecord.getContentId());
        params.put("action_id", purchaseRecord.getActionId());
        // Booleans go to QueryParams unconverted here, unlike SubscriptionRegisterAction, which
        // maps its flags to 1 or 0 first; their encoding is whatever QueryParams.put does for a
        // boolean.
        params.put("is_start", purchaseRecord.isStart());
        params.put("is_sample", purchaseRecord.isSample());
        params.put("type", purchaseRecord.getType());
        params.put("extra_val_01", purchaseRecord.getExtraVal01());
        params.put("extra_val_02", purchaseRecord.getExtraVal02());
        params.put("extra_val_03", purchaseRecord.getExtraVal03());
        params.put("extra_val_04", purchaseRecord.getExtraVal04());
        params.put("extra_val_05", purchaseRecord.getExtraVal05());
        params.put("extra_str", purchaseRecord.getExtraStr());
        params.put("device_name", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);
        params.withAppInfo();
        params.withSeuid();
        HttpRequester.get("log/play", params, this.delegate);
    }
}
