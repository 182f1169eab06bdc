/*
 * Forwards report submissions to the session that PreferencesClient.getClient obtains from the
 * shared preferences, and keeps no state of its own.
 */
package com.lanlazo.forms.androidClient.remote.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanlazo.forms.androidClient.exception.NetworkException;
import com.lanlazo.forms.androidClient.remote.WorkPackageSyncResult;
import com.lanlazo.forms.domain.workPackage.Report;

import java.io.IOException;
import java.util.List;

public final class ReportSubmitter extends PreferencesClient {

    public ReportSubmitter(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Passes the batch to the current session unchanged and returns its sync result; a
     * NetworkException from the session reaches the caller.
     */
    public final WorkPackageSyncResult submitReports(List reports) throws NetworkException {
        return this.getClient().submitReports(reports);
    }

    /**
     * Returns whatever pk the session reports for the submitted report, and its exceptions
     * propagate unchanged.
     */
    public final Long submitReport(Report report) throws PackageManager.NameNotFoundException, NetworkException, IOException {
        return this.getClient().submitReport(report);
    }
}
