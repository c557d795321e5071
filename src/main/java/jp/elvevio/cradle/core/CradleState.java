/*
 * Process-wide singleton holding the configuration the actions read: API key, mode, derived API
 * environment, current Activity, an initialized flag and a request timeout. initialize and
 * setActivity are separate calls, and BaseAction.isReady rejects every action until both have been
 * made.
 */
package jp.elvevio.cradle.core;

import android.app.Activity;

import jp.elvevio.cradle.conf.ApiEnvironment;
import jp.elvevio.cradle.conf.Mode;

public final class CradleState {
    private static final CradleState INSTANCE = new CradleState();
    private String apiKey;
    private Mode mode;
    private ApiEnvironment environment;
    private Activity activity;
    private boolean initialized;
    /**
     * Fixed at 30000; nothing in this class changes it.
     */
    private int timeout = 30000;

    private CradleState() {
    }

    public static CradleState getInstance() {
        return INSTANCE;
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    void initialize(String apiKey, Mode mode) {
        this.apiKey = apiKey;
        this.mode = mode;
        // Any mode other than Production, including null, selects the DEV environment.
        environment = (mode == Mode.Production) ? ApiEnvironment.PRODUCTION : ApiEnvironment.DEV;
        initialized = true;
    }

    public final String getApiKey() {
        return apiKey;
    }

    public final ApiEnvironment getEnvironment() {
        return environment;
    }

    public final Activity getActivity() {
        return activity;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final boolean isDevMode() {
        return mode == Mode.Dev;
    }

    public final int getTimeout() {
        return timeout;
    }
}
