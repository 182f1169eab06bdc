/*
 * Sign-in screen that shows the web application's home address and the logo supplied by
 * DataDroidApplication. It passes sign-in button taps to SignInClickListener.
 */
package com.lanlazo.forms.androidClient;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlazo.forms.datadroidpro.R;

public class SignInActivity extends Activity {

    SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signin);

        TextView textView = (TextView) findViewById(R.id.webApplicationHomeURL);
        textView.setText(DataDroidApplication.getWebApplicationHomeUrl());

        ImageView image = (ImageView) findViewById(R.id.logo);
        image.setImageResource(DataDroidApplication.getLogoResId());

        View signInButton = findViewById(R.id.signin_button);
        // The listener is given this activity so it can act on it when the button is tapped.
        signInButton.setOnClickListener(new SignInClickListener(this));
    }

}
