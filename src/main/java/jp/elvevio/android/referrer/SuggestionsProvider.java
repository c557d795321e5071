/*
 * Recent-query suggestions provider whose constructor registers its authority and a mode that
 * stores single-line queries; the authority passed to setupSuggestions must match the provider's
 * manifest declaration.
 */
package jp.elvevio.android.referrer;

import android.content.SearchRecentSuggestionsProvider;

/**
 * 検索候補を表示するに必要
 *
 */
public class SuggestionsProvider extends SearchRecentSuggestionsProvider {

    public static final String AUTHORITY = "SuggestionsProvider";

    public static final int MODE = DATABASE_MODE_QUERIES;

    public SuggestionsProvider() {
        super();
        setupSuggestions(AUTHORITY, MODE);
    }

}
