/*
 * Comparison operators: equality, ordering, non-emptiness, and containment of some or all.
 */
package com.lanlazo.forms.domain.formElement;

public enum Operator {

    EQUAL,
    NOT_EQUAL,
    LESS_THAN,
    LESS_THAN_OR_EQUAL,
    GREATER_THAN,
    GREATER_THAN_OR_EQUAL,
    NOT_EMPTY,
    CONTAINS_SOME,
    CONTAINS_ALL;
}
