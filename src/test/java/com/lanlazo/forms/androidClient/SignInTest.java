/*
 * Signs in through the real screens, from the front door to sign-in to home, and checks what is
 * stored afterwards and what the home screen counts. A wrong password still reaches the home
 * screen, which shows the error, keeps no credentials and hands back to sign-in.
 */
package com.lanlazo.forms.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.lanlazo.forms.androidClient.util.CredentialStore;
import com.lanlazo.forms.datadroidpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {

    /**
     * The screens must start in the order front door, sign-in, home; the password is the only
     * thing that differs between the tests.
     */
    private HomeNoTabsActivity signIn(String password) throws Exception {
        FrontDoorActivity door = Robolectric.buildActivity(FrontDoorActivity.class).setup().get();
        SignInActivity signIn = follow(door, SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.username)).setText("ann");
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.signin_button).performClick();
        return follow(signIn, HomeNoTabsActivity.class);
    }

    @Test
    public void signInStoresCredentialsAndHomeCountsTheServersWork() throws Exception {
        HomeNoTabsActivity home = signIn("secret");

        String[] stored = CredentialStore.readCredentials(RuntimeEnvironment.getApplication()
                .getSharedPreferences("LanlazoPreferences", Context.MODE_PRIVATE));
        assertEquals("ann", stored[0]);
        assertEquals("secret", stored[1]);
        // One report under Current work, from the dated package, and two packages under New work.
        assertEquals("Current work (1)", ((Button) home.findViewById(R.id.current_work)).getText().toString());
        assertEquals("New work (2)", ((Button) home.findViewById(R.id.new_work)).getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefusedAndSendsTheUserBackToSignIn() throws Exception {
        HomeNoTabsActivity home = signIn("wrong");

        assertEquals(home.getString(R.string.incorrect_username_password), ShadowToast.getTextOfLatestToast());
        String[] stored = CredentialStore.readCredentials(home.getSharedPreferences("LanlazoPreferences",
                Context.MODE_PRIVATE));
        // A refused sign-in leaves no user name stored.
        assertNull(stored[0]);
        assertTrue(home.isFinishing());
        follow(home, SignInActivity.class);
    }
}
