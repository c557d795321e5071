/*
 * Holds one purchase record, which can only be filled through fromJson because the fields are
 * private and have no setters. Each field is read from the key of the same name in a JSON string
 * by the JsonUtil helpers, so a value object built once stays unchanged and is then read through
 * the getters.
 */
package jp.elvevio.cradle.core.billing;

import jp.elvevio.cradle.core.util.JsonUtil;

import org.json.JSONObject;

public final class PurchaseInfo {
    private String token;
    private String productId;
    private String transactionId;
    private boolean isDebug;
    private boolean isRestore;
    private int transactionTime;
    private int debugPoint;

    public static PurchaseInfo fromJson(String json) {
        JSONObject jsonObject = JsonUtil.toJsonObject(json);
        // The implicit default constructor starts every field at null, false or 0, and fromJson
        // then overwrites each one.
        PurchaseInfo purchaseInfo = new PurchaseInfo();

        purchaseInfo.token = JsonUtil.getStringOrNull(jsonObject, "token");
        purchaseInfo.transactionId = JsonUtil.getStringOrNull(jsonObject, "transactionId");
        // The transaction time is stored as a 32-bit int, not a long, so any caller that treats it
        // as a timestamp works within that range.
        purchaseInfo.transactionTime = JsonUtil.getInt(jsonObject, "transactionTime");
        purchaseInfo.productId = JsonUtil.getStringOrNull(jsonObject, "productId");
        // Both flags are read with getBooleanOrFalse, while the two int fields use getInt.
        purchaseInfo.isDebug = JsonUtil.getBooleanOrFalse(jsonObject, "isDebug");
        purchaseInfo.isRestore = JsonUtil.getBooleanOrFalse(jsonObject, "isRestore");
        purchaseInfo.debugPoint = JsonUtil.getInt(jsonObject, "debugPoint");

        return purchaseInfo;
    }

    public final String getProductId() {
        return productId;
    }

    public final boolean isDebug() {
        return isDebug;
    }

    public final boolean isRestore() {
        return isRestore;
    }

    public final String getToken() {
        return token;
    }

    public final String getTransactionId() {
        return transactionId;
    }

    public final int getTransactionTime() {
        return transactionTime;
    }

    public final int getDebugPoint() {
        return debugPoint;
    }
}
