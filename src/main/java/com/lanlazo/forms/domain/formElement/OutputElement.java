/*
 * Model class of the OUTPUT element kinds; Jackson names it OutputElement, and it adds no fields.
 */
package com.lanlazo.forms.domain.formElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName("OutputElement")
public class OutputElement extends FormElement {

    private static final long serialVersionUID = 9040154539295549220L;

}
