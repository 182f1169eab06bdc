package com.lanlazo.forms.androidClient;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanlazo.forms.androidClient.util.CredentialStore;

/**
 * acts as a "front door" activity
 * to folk either into the onboarding
 * activity for first time use/un-authenticated
 * use or to the home activity
 */
public class FrontDoorActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent i;
		SharedPreferences prefs;
		prefs = this.getSharedPreferences("LanlazoPreferences", MODE_PRIVATE);

		String[] credentials = CredentialStore.readCredentials(prefs);
		
		// The user counts as signed in only when both stored credential entries are non-null.
		boolean authenticated = (credentials[0] != null && credentials[1] != null);
		if (authenticated)
		{
			i = new Intent(this, HomeNoTabsActivity.class);
		}
		else
		{
			i = new Intent(this, SignInActivity.class);
		}
		startActivity(i);
		
		// This screen only routes, so it finishes at once to stay out of the back stack.
		this.finish();
	}
}
