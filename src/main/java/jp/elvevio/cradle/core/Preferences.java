/*
 * Reads and writes StorageKey entries in a SharedPreferences file. create requires CradleState to
 * already hold an Activity, whose application context is used. Each instance opens one Editor, so
 * chained putString calls stay unsaved until commit writes them synchronously.
 */
package jp.elvevio.cradle.core;

import android.content.Context;
import android.content.SharedPreferences;

import jp.elvevio.cradle.conf.StorageKey;

/**
 * Wraps the "cradle_preference" file, opened in private mode.
 */
final class Preferences {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private Preferences(Context context) {
        prefs = context.getSharedPreferences("cradle_preference", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static Preferences create() {
        return new Preferences(CradleState.getInstance().getActivity().getApplicationContext());
    }

    public final String getString(StorageKey key) {
        // A missing key reads as null.
        return prefs.getString(key.getKey(), null);
    }

    public final Preferences putString(StorageKey key, String value) {
        editor.putString(key.getKey(), value);
        return this;
    }

    public final void commit() {
        editor.commit();
    }
}
