package jp.elvevio.dorarhythmpadww;

import jp.elvevio.android.referrer.ReferrerReceiver;

/**
 * Receives com.android.vending.INSTALL_REFERRER; the entry point is the base class's.
 */
public class InstallReferrerReceiver extends ReferrerReceiver {
}
