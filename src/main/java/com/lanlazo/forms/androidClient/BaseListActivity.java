/*
 * List-screen counterpart of BaseActivity, with the same progress, toast and logging helpers but a
 * different error mapping. ResourceAccessException and HttpHostConnectException both show the
 * generic network_error toast. A 401 only shows a message and neither clears credentials nor
 * navigates away. A NetworkException shows its own message. Any other exception, and any HTTP
 * client error other than 401, shows nothing.
 */
package com.lanlazo.forms.androidClient;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lanlazo.forms.androidClient.exception.NetworkException;
import com.lanlazo.forms.datadroidpro.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.http.conn.HttpHostConnectException;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;

public class BaseListActivity extends ListActivity
{

    protected static void logException(Exception e) {
        Log.e("BaseListActivity", e.getMessage(), e);
        StringWriter stringWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stringWriter));
    }

    /**
     * Used for both connection-failure branches in handleError, so they show identical text.
     */
    private void showNetworkError() {
        Toast m = Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG);
        m.setGravity(Gravity.CENTER, 0, 0);
        m.show();
    }

    protected final void showProgress() {
        // Uses please_wait rather than the loading text used by BaseActivity.
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.please_wait), true);
    }

    protected final void showToast(String msg) {
        Toast m = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        m.setGravity(Gravity.CENTER, 0, 0);
        m.show();
    }

    protected final void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    protected final void handleError(Exception e) {
        if (e != null) {
            // custom messages for specific error types
            if (e instanceof ResourceAccessException) {
                // Unlike BaseActivity, the cause is not included in the message.
                showNetworkError();
            }
            else if (e instanceof HttpClientErrorException) {
                // 401 Access is denied due to invalid credentials.
                if ((((HttpClientErrorException) e).getStatusCode() == HttpStatus.UNAUTHORIZED)) {
                    // Long toast here, whereas BaseActivity uses a short one for the same case.
                    Toast m = Toast.makeText(this, getResources().getString(R.string
                            .incorrect_username_password_2), Toast.LENGTH_LONG);
                    m.setGravity(Gravity.CENTER, 0, 0);
                    m.show();
                }
            } else if (e instanceof HttpHostConnectException) {
                showNetworkError();
            } else if (e instanceof NetworkException){
                // Shows the exception's own message text directly.
                showToast(e.getMessage());
            }
        }
    }

    protected final Context asContext() {
        return this;
    }

    private ProgressDialog progressDialog;
}
