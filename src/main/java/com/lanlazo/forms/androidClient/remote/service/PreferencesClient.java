package com.lanlazo.forms.androidClient.remote.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlazo.forms.androidClient.auth.AuthSession;
import com.lanlazo.forms.androidClient.util.CredentialStore;

/**
 * Base for service clients that share one private preferences file named "LanlazoPreferences";
 * subclasses reach the session only through getClient.
 */
public class PreferencesClient {
    private SharedPreferences preferences;

    protected PreferencesClient(Context applicationContext) {
        preferences = applicationContext.getSharedPreferences("LanlazoPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Builds the session from the stored preferences on each call, so changed credentials are seen
     * on the next request.
     */
    protected final AuthSession getClient() {
        return CredentialStore.getSession(preferences);
    }

}
