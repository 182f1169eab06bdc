package com.lanlazo.forms.androidClient.remote;

import com.lanlazo.forms.domain.workPackage.WorkPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The forms web service's answer to a sync: the packages open on the server, the pks of the sent
 * packages that it no longer holds open, and a message for each sent package it does not know.
 */
public class WorkPackageSyncResult {

	/**
	 * Each list starts empty, so a field absent from the JSON reads as an empty list rather than
	 * null.
	 */
	private List<WorkPackage> openPackages = new ArrayList<WorkPackage>();
	private List<Long> syncedPks = new ArrayList<Long>();
	private List<String> errors = new ArrayList<String>();

	public List<WorkPackage> getOpenPackages() {
		return openPackages;
	}

	public void setOpenPackages(List<WorkPackage> openPackages) {
		this.openPackages = openPackages;
	}

	public List<Long> getSyncedPks() {
		return syncedPks;
	}

	public void setSyncedPks(List<Long> syncedPks) {
		this.syncedPks = syncedPks;
	}

	public List<String> getErrors() {
		return errors;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}
}
