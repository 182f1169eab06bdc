/*
 * Base activity that gives its subclasses shared UI helpers: a modal progress dialog, centred long
 * toasts, and error handling that turns exceptions into on-screen messages. showProgress stores
 * the dialog in a private field, and hideProgress later dismisses it through that field, so the
 * two calls are meant to be paired. handleError treats an HTTP 401 as a sign-out: it clears the
 * stored credentials, opens SignInActivity and finishes the current activity.
 */
package com.lanlazo.forms.androidClient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lanlazo.forms.androidClient.util.CredentialStore;
import com.lanlazo.forms.datadroidpro.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;

public class BaseActivity extends Activity
{

    /**
     * Logs the message and stack trace at error level under the BaseActivity tag.
     */
    protected static void logException(Exception e) {
        Log.e("BaseActivity", e.getMessage(), e);
        StringWriter stringWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stringWriter));
    }

    /**
     * Shows an indeterminate dialog with an empty title and keeps it in progressDialog, which is
     * the only place hideProgress looks for it.
     */
    protected final void showProgress() {
        progressDialog = ProgressDialog.show(this, "", getResources()
                .getString(R.string.loading), true);
    }

    protected final void showToast(String msg) {
        Toast m = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        m.setGravity(Gravity.CENTER, 0, 0);
        m.show();
    }

    protected final void hideProgress() {
        // The null check means calling hideProgress before any showProgress does nothing.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    protected final void handleError(Exception e) {
        // A null exception shows nothing.
        if (e != null) {
            // custom messages for specific error types
            if (e instanceof ResourceAccessException) {
                // The exception's cause is appended straight after the comms_error text.
                Toast m = Toast.makeText(this, getResources().getString(R.string.comms_error) + e.getCause(), Toast.LENGTH_LONG);
                m.setGravity(Gravity.CENTER, 0, 0);
                m.show();
            }
            else if (e instanceof HttpClientErrorException) {
                // 401 Access is denied due to invalid credentials.
                if ((((HttpClientErrorException) e).getStatusCode() == HttpStatus.UNAUTHORIZED)) {
                    Toast m = Toast.makeText(this, getResources().getString(R.string.incorrect_username_password), Toast.LENGTH_SHORT);
                    m.setGravity(Gravity.CENTER, 0, 0);
                    m.show();
                    // Clears the same LanlazoPreferences file that FrontDoorActivity reads, so
                    // later launches route to sign-in instead of home.
                    CredentialStore.clearCredentials(getSharedPreferences("LanlazoPreferences", MODE_PRIVATE));

                    Intent i = new Intent(this, SignInActivity.class);
                    startActivity(i);
                    // Finishing takes this activity off the back stack, so the user lands on the
                    // sign-in screen.
                    finish();
                }
                else
                    showToast(e.getMessage());
            }
            else
                showToast(e.getMessage());
        }
    }

    protected final Context asContext() {
        return this;
    }

    private ProgressDialog progressDialog;
}
