/*
 * Collects request parameters as strings and renders them as an "&"-joined query string with
 * URL-encoded values. withSeuid and withAppInfo add fixed keys and return this, so calls can be
 * chained before toString is used as a query or a body.
 */
package jp.elvevio.cradle.core.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import jp.elvevio.cradle.core.Cradle;
import jp.elvevio.cradle.core.CradleEvent;
import jp.elvevio.cradle.core.CradleState;

public final class QueryParams {
    private final Map<String, String> params = new HashMap<>();

    public final QueryParams put(String key, Object value) {
        // A null value is stored as "", and putting the same key again replaces the earlier value.
        params.put(key, value == null ? "" : value.toString());
        return this;
    }

    @Override
    public final String toString() {
        StringBuilder paramsSb = new StringBuilder();
        // Iteration over a HashMap has no fixed order, so two equal parameter sets can produce
        // differently ordered strings.
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The separator goes before every pair except the first, giving "a=1&b=2" with no
            // leading or trailing "&".
            if (!TextUtils.isEmpty(paramsSb)) {
                paramsSb.append("&");
            }
            String value = CradleEvent.toStringOrEmpty(e.getValue());
            // Only values are URL-encoded; keys are inserted as they are.
            paramsSb.append(String.format("%s=%s", e.getKey(), CradleEvent.urlEncode(value)));
        }
        return paramsSb.toString();
    }

    public final QueryParams withSeuid() {
        return this.put("seuid", Cradle.getSeuid());
    }

    public final QueryParams withAppInfo() {
        return this.put("application", CradleState.getInstance().getApiKey()).put("app_version", CradleEvent.getVersionName());
    }
}
