/*
 * Push service that only hands Config.GCM_SENDER_ID to its base class.
 */
package jp.elvevio.dorarhythmpadww;

import jp.elvevio.segcmnotification.SEGCMBaseIntentService;

public class GCMIntentService extends SEGCMBaseIntentService {

	public GCMIntentService() {
        super(Config.GCM_SENDER_ID);
    }
}
