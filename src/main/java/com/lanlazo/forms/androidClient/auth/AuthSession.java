package com.lanlazo.forms.androidClient.auth;

import android.content.pm.PackageManager;

import com.lanlazo.forms.androidClient.exception.NetworkException;
import com.lanlazo.forms.androidClient.remote.WorkPackageSyncResult;
import com.lanlazo.forms.domain.workPackage.Report;

import java.io.IOException;
import java.util.List;

/**
 * A signed-in session with the forms web service.
 */
public interface AuthSession {

	/**
	 * Sends the app's work packages and returns the server's view of them.
	 */
	WorkPackageSyncResult submitReports(List reports) throws NetworkException;

	/**
	 * Sends a report with its files and returns the pk the server stored it under.
	 */
	Long submitReport(Report report) throws PackageManager.NameNotFoundException, NetworkException, IOException;
}
