package jp.elvevio.cradle.conf;

/**
 * SDKの動作モード。ブリッジからは int で渡される。
 */
public enum Mode {
    /* 開発環境 */
    Dev(0),
    /* 本番環境 */
    Production(1);

    private final int value;

    private Mode(int value) {
        this.value = value;
    }

    /**
     * An unknown value gives null.
     */
    public static Mode fromValue(int value) {
        for (Mode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return null;
    }
}
