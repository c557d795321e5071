/*
 * Holds one play log entry, parsed from a JSON string by fromJson. fromJson reads ten int keys,
 * two boolean keys and one string key, each under its field's own camelCase name. Values can be
 * read back only through the getters. CradleTest expects the server to echo them as snake_case
 * keys such as music_id and extra_val_05.
 */
package jp.elvevio.cradle.core.billing;

import jp.elvevio.cradle.core.util.JsonUtil;

import org.json.JSONObject;

/**
 * Read-only play log record; fields are set only by fromJson, and there are no setters.
 */
public final class PurchaseRecord {
    private int musicId;
    private int bookId;
    private int contentId;
    private int actionId;
    private int type;
    private int extraVal01;
    private int extraVal02;
    private int extraVal03;
    private int extraVal04;
    private int extraVal05;
    private boolean isStart;
    private boolean isSample;
    private String extraStr;

    /**
     * A missing key leaves its field at what JsonUtil returns for it: 0, false or null.
     */
    public static PurchaseRecord fromJson(String json) {
        // The JSON is parsed once up front, and each read below uses the same object.
        JSONObject jsonObject = JsonUtil.toJsonObject(json);
        PurchaseRecord purchaseRecord = new PurchaseRecord();

        // Keys must match exactly: {"musicId":12} sets musicId to 12, while "music_id" would be
        // missed.
        purchaseRecord.musicId = JsonUtil.getInt(jsonObject, "musicId");
        purchaseRecord.bookId = JsonUtil.getInt(jsonObject, "bookId");
        purchaseRecord.contentId = JsonUtil.getInt(jsonObject, "contentId");
        purchaseRecord.actionId = JsonUtil.getInt(jsonObject, "actionId");
        purchaseRecord.type = JsonUtil.getInt(jsonObject, "type");
        // The five extra ints are read in order, 01 to 05; {"extraVal05":5} fills only the last.
        purchaseRecord.extraVal01 = JsonUtil.getInt(jsonObject, "extraVal01");
        purchaseRecord.extraVal02 = JsonUtil.getInt(jsonObject, "extraVal02");
        purchaseRecord.extraVal03 = JsonUtil.getInt(jsonObject, "extraVal03");
        purchaseRecord.extraVal04 = JsonUtil.getInt(jsonObject, "extraVal04");
        purchaseRecord.extraVal05 = JsonUtil.getInt(jsonObject, "extraVal05");
        // Both flags use the OrFalse read, so an absent isSample stays false.
        purchaseRecord.isStart = JsonUtil.getBooleanOrFalse(jsonObject, "isStart");
        purchaseRecord.isSample = JsonUtil.getBooleanOrFalse(jsonObject, "isSample");
        // extraStr stays null, not empty, when the key is absent.
        purchaseRecord.extraStr = JsonUtil.getStringOrNull(jsonObject, "extraStr");

        return purchaseRecord;
    }

    public final int getMusicId() {
        return musicId;
    }

    public final int getBookId() {
        return bookId;
    }

    public final int getContentId() {
        return contentId;
    }

    public final int getActionId() {
        return actionId;
    }

    public final int getType() {
        return type;
    }

    public final int getExtraVal01() {
        return extraVal01;
    }

    public final int getExtraVal02() {
        return extraVal02;
    }

    public final int getExtraVal03() {
        return extraVal03;
    }

    public final int getExtraVal04() {
        return extraVal04;
    }

    public final int getExtraVal05() {
        return extraVal05;
    }

    public final boolean isStart() {
        return isStart;
    }

    public final boolean isSample() {
        return isSample;
    }

    public final String getExtraStr() {
        return extraStr;
    }
}
