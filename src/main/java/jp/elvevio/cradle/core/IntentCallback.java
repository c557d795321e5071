/*
 * Package-private callback with one hook per received Intent and one for completion.
 */
package jp.elvevio.cradle.core;

import android.content.Intent;

interface IntentCallback {

    void onIntent(Intent intent);

    void onFinished();
}
