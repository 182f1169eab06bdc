package com.lanlazo.forms.androidClient.util;

import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.formElement.FormElement;
import com.lanlazo.forms.domain.workPackage.WorkPackage;

/**
 * Utility functions for linking form elements read from the datastore
 * with their parents and forms.
 */
public final class FormLinker {

	/**
	 * Recursively walk the tree of form elements and link each child with its parent.
	 * @param element a FormElement
	 */
	private static void linkChildren(final FormElement element) {
		for (FormElement e : element.getChildElements()) {
			e.setParentElement(element);
			// Elements without children need no recursion; their parent link is already set above.
			if (e.getChildElements().size() > 0) {
				linkChildren(e);
			}
		}
	}
	
	/**
	 * Walk the tree of form elements for each form of a work-package and link each child with its parent.
	 * @param wp a WorkPackage
	 */
	public static void linkForms(final WorkPackage wp) {
		for (Form f : wp.getForms()) {
			FormElement e = f.getRootElement();
			// Only the root receives the form reference; children are linked to their parent only.
			e.setForm(f);
			linkChildren(e);
		}
	}
}
