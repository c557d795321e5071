/*
 * Access-log action, allowed only once a user exists: it sends the device model and OS release,
 * plus the app info and seuid parameters QueryParams adds, as a GET to "log/access".
 */
package jp.elvevio.cradle.core;

import android.os.Build;

import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.core.http.QueryParams;
import jp.elvevio.cradle.delegate.CradleDelegate;

final class LogAccessAction extends UserRequiredAction {
    LogAccessAction(CradleDelegate delegate) {
        super(delegate);
    }

    @Override
    final void performAction() {
        final QueryParams params = new QueryParams();
        params.put("device_name", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);
        params.withAppInfo();
        params.withSeuid();
        HttpRequester.get("log/access", params, this.delegate);
    }
}
