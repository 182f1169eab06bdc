/*
 * Stores the typed username and password in the private LanlazoPreferences file, then opens the
 * home screen and closes sign-in.
 */
package com.lanlazo.forms.androidClient;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanlazo.forms.datadroidpro.R;

final class SignInClickListener implements View.OnClickListener {
	
	final SignInActivity activity;

	SignInClickListener(SignInActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
    	EditText usernameText = (EditText) activity.findViewById(R.id.username);
    	EditText passwordText = (EditText) activity.findViewById(R.id.password);
    	activity.preferences = activity.getSharedPreferences(
    			"LanlazoPreferences", Context.MODE_PRIVATE);
    	// commit writes synchronously, so the values are saved before the home activity starts.
    	activity.preferences.edit()
    	.putString("lanlazo_username", usernameText.getText().toString())
    	.putString("lanlazo_password", passwordText.getText().toString())
    	.commit();
    	
        Intent intent = new Intent(activity, HomeNoTabsActivity.class);
        activity.startActivity(intent);
    	activity.finish();
	}
	
}
