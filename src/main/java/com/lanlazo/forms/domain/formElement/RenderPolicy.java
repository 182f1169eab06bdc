/*
 * Stores a show-condition for a form element in three parts, the tested element's id, the operator
 * and the comparison values, with copying and value equality over all three.
 */
package com.lanlazo.forms.domain.formElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * When an element is shown: while the answer to the element named by elementId meets the operator
 * against the values (the first value for the comparisons, all of them for CONTAINS_SOME and
 * CONTAINS_ALL). RenderExpressionUtil evaluates it.
 */
public class RenderPolicy implements Serializable {

    private static final long serialVersionUID = 5283101784562394510L;

    private String            elementId;
    private Operator          operator;
    /**
     * Starts empty so a new policy has no values rather than null; setValues can still store null,
     * which equals and hashCode allow for.
     */
    private List<String>      values           = new ArrayList<String>();

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public RenderPolicy copy() {
        RenderPolicy copy = new RenderPolicy();
        copy.elementId = elementId;
        copy.operator = operator;
        // The values list is copied so edits to either list stay local; elementId and operator can
        // be shared because a String and an enum constant cannot change.
        copy.values = new ArrayList<String>(values);
        return copy;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((elementId == null) ? 0 : elementId.hashCode());
        result = prime * result + ((operator == null) ? 0 : operator.hashCode());
        result = prime * result + ((values == null) ? 0 : values.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        RenderPolicy other = (RenderPolicy) obj;
        if (elementId == null ? other.elementId != null : !elementId.equals(other.elementId)) return false;
        // Operator is compared by reference, which is enough for enum constants and also treats
        // two nulls as equal.
        if (operator != other.operator) return false;
        return (values == null) ? other.values == null : values.equals(other.values);
    }
}
