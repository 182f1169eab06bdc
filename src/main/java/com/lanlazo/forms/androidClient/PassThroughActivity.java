/*
 * Activity whose two overrides only call the superclass, so it behaves like a plain Activity until
 * a subclass overrides them further.
 */
package com.lanlazo.forms.androidClient;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

class PassThroughActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }
}
