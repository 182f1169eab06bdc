/*
 * Keeps a username and password in SharedPreferences and caches one AuthSession built from them.
 * getSession builds the session on its first call and returns that same object afterwards, until
 * clearCredentials removes the stored keys and drops the cache.
 */
package com.lanlazo.forms.androidClient.util;

import android.content.SharedPreferences;

import com.lanlazo.forms.androidClient.auth.AuthSession;
import com.lanlazo.forms.androidClient.auth.BasicAuthSession;

/**
 * Provides access to credential storage.
 */
public final class CredentialStore {

	private static AuthSession session;

	public static String[] readCredentials(SharedPreferences preferences) {

		String username = null;
		String password = null;
		// Both keys must be present. If either is missing, both array slots stay null and
		// getSession passes nulls to BasicAuthSession.
		if (preferences.contains("lanlazo_username") && preferences.contains("lanlazo_password")) {
			username = preferences.getString("lanlazo_username", null);
			password = preferences.getString("lanlazo_password", null);
		}
		return new String[] { username, password };
	}
	
	public static void clearCredentials(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("lanlazo_username");
		editor.remove("lanlazo_password");
		editor.commit();
		// Clearing the cache makes the next getSession read the preferences again.
		session = null;
	}

	public static AuthSession getSession(SharedPreferences preferences) {
		if(session == null) {
			String[] credentials = CredentialStore.readCredentials(preferences);
			session = new BasicAuthSession(credentials[0], credentials[1]);
		}
		return session;
	}
}
