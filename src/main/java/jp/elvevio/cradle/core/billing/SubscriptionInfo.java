/*
 * Holds one subscription record, filled only by fromJson from a JSON string, with the same key
 * names as the fields. It has no setters, so after parsing it is read only through its getters.
 */
package jp.elvevio.cradle.core.billing;

import jp.elvevio.cradle.core.util.JsonUtil;

import org.json.JSONObject;

public final class SubscriptionInfo {
    private String token;
    private String subscriptionId;
    private boolean isDebug;
    private boolean isRestore;

    public static SubscriptionInfo fromJson(String json) {
        JSONObject jsonObject = JsonUtil.toJsonObject(json);
        SubscriptionInfo subscriptionInfo = new SubscriptionInfo();

        subscriptionInfo.token = JsonUtil.getStringOrNull(jsonObject, "token");
        subscriptionInfo.subscriptionId = JsonUtil.getStringOrNull(jsonObject, "subscriptionId");
        // The restore and debug flags are read with getBooleanOrFalse, the same way as in
        // PurchaseInfo.
        subscriptionInfo.isRestore = JsonUtil.getBooleanOrFalse(jsonObject, "isRestore");
        subscriptionInfo.isDebug = JsonUtil.getBooleanOrFalse(jsonObject, "isDebug");

        return subscriptionInfo;
    }

    public final String getToken() {
        return token;
    }

    public final String getSubscriptionId() {
        return subscriptionId;
    }

    public final boolean isRestore() {
        return isRestore;
    }

    public final boolean isDebug() {
        return isDebug;
    }
}
