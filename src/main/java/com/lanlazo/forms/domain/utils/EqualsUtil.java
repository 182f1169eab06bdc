package com.lanlazo.forms.domain.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Equality helpers for values whose own equals cannot be trusted, such as lists that a persistence
 * layer has wrapped.
 */
public final class EqualsUtil {

    private EqualsUtil() {
    }

    /**
     * True when both lists hold equal elements in the same order, whatever list classes they are.
     */
    public static boolean areEqual(List<?> a, List<?> b) {
        if (a == null || b == null) {
            // Two nulls are equal; one null and one list are not.
            return a == b;
        }
        // Copying both into ArrayLists means ArrayList.equals decides, never the callers' list
        // classes.
        return new ArrayList<Object>(a).equals(new ArrayList<Object>(b));
    }
}
