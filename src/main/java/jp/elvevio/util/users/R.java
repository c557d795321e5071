package jp.elvevio.util.users;

public final class R {
    private R() {
    }
}
