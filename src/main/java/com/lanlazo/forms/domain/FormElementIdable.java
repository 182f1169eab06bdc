/*
 * Lets entities attached to a form element read and set that element's id.
 */
package com.lanlazo.forms.domain;

public interface FormElementIdable {

	public String getFormElementId();

	public void setFormElementId(String id);
}
