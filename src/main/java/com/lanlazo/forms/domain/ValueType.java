package com.lanlazo.forms.domain;

/**
 * 
 * Possible data types stored in FormData
 * 
 */
public enum ValueType {
	/**
	 * Stored by name, so renaming a constant breaks existing rows.
	 */
	STRING, LONG, DOUBLE, DATE, BOOLEAN;
}
