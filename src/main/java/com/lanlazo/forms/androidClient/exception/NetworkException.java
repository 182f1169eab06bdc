package com.lanlazo.forms.androidClient.exception;

/**
 * A failure talking to the forms web service whose message is shown to the user as it is.
 */
public class NetworkException extends Exception {

	/**
	 * Kept fixed so serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = 7390128829176632601L;

	public NetworkException(String message) {
		super(message);
	}
}
