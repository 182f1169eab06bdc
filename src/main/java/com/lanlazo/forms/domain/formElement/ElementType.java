/*
 * Lists the element kinds, pairing each with the model class an element of that kind must be and,
 * for some kinds, a value class. FormElement.setElementType compares this model class with the
 * element's runtime class, so a kind only sticks on an element of its own class.
 */
package com.lanlazo.forms.domain.formElement;

import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.ReportDatas;
import com.lanlazo.forms.domain.StringValue;

public enum ElementType {

    // Simple form Elements
    ROOTELEMENT(FormElement.class),
    BASIC(FormElement.class),

    SECTION(FormElement.class),
    /**
     * The only kind with model class FormElement that also has a value class.
     */
    REPEATSECTION(FormElement.class, ReportDatas.class),

    INPUTTEXTAREA(InputElement.class, StringValue.class),
    INPUTTEXT(InputElement.class, StringValue.class),
    INPUTNUMBER(InputElement.class, StringValue.class),
    INPUTNUMBERDECIMAL(InputElement.class, StringValue.class),
    INPUTCALENDAR(InputElement.class, StringValue.class),
    INPUTSECRET(InputElement.class, StringValue.class),
    INPUTTIME(InputElement.class, StringValue.class),
    INPUTSIGNATURE(InputElement.class, StringValue.class),
    INPUTGPS(InputElement.class, StringValue.class),
    INPUTIMAGE(InputElement.class, MultiStringValue.class),
    INPUTBARCODE(InputElement.class, MultiStringValue.class),

    // SELECTOR's
    SELECTCHECKBOX(InputElement.class, StringValue.class),
    SELECTRADIO(InputElement.class, StringValue.class),
    SELECTMANYCHECKBOXLIST(InputElement.class, MultiStringValue.class),
    SELECTONEMENU(InputElement.class, StringValue.class),
    SELECTMANYMENU(InputElement.class, MultiStringValue.class),

    // Output only Elements
    OUTPUTLINK(OutputElement.class),
    OUTPUTLABEL(OutputElement.class),
    OUTPUTLINE(OutputElement.class);

    private Class<?> modelClass;
    private Class<?> valueClass;

    /**
     * Leaves valueClass null, so getValueClass returns null for ROOTELEMENT, BASIC, SECTION and
     * the three output kinds.
     */
    ElementType(Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    ElementType(Class<?> modelClass, Class<?> valueClass) {
        this.modelClass = modelClass;
        this.valueClass = valueClass;
    }

    public Class<?> getModelClass() {
        return modelClass;
    }

    public Class<?> getValueClass() {
        return valueClass;
    }

}
