/*
 * Checks which screen FrontDoorActivity starts: sign-in when the preferences hold no credentials,
 * and the home screen once a username and password are stored.
 */
package com.lanlazo.forms.androidClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrontDoorActivityTest {

    /**
     * A new activity is built on each call, so each one reads the preferences as they are at that
     * moment.
     */
    private String nextActivity() {
        FrontDoorActivity activity = Robolectric.buildActivity(FrontDoorActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void opensSignInWithoutCredentialsAndHomeWithThem() {
        assertEquals(SignInActivity.class.getName(), nextActivity());

        // commit() writes the values synchronously, so they are stored before the second activity
        // is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("LanlazoPreferences", Context.MODE_PRIVATE).edit()
                .putString("lanlazo_username", "ann").putString("lanlazo_password", "secret").commit();
        assertEquals(HomeNoTabsActivity.class.getName(), nextActivity());
    }
}
