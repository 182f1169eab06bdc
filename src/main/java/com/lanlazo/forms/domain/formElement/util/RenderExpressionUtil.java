package com.lanlazo.forms.domain.formElement.util;

import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.FormElementIdable;
import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.ReportData;
import com.lanlazo.forms.domain.StringValue;
import com.lanlazo.forms.domain.formElement.FormElement;
import com.lanlazo.forms.domain.formElement.RenderPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides from an element's RenderPolicy and the answers in a report whether the element is shown.
 */
public final class RenderExpressionUtil {

    private RenderExpressionUtil() {
    }

    /**
     * True when the element has a render policy naming an element of the form and that element's
     * answer in reportData does not meet the policy; an element with no answer to look at is
     * hidden too. Without a policy, or when the policy names no element of the form, it is shown.
     */
    public static boolean hideElement(Form form, FormElement element, ReportData reportData) {
        RenderPolicy policy = element.getRenderPolicy();
        // With no operator, or a target missing from the form, the policy is ignored and the
        // element is shown.
        if (policy == null || policy.getOperator() == null || form.findElement(policy.getElementId()) == null) {
            return false;
        }
        FormElementIdable data = (reportData == null) ? null : reportData.getData(policy.getElementId());
        List<String> answers = answers(data);
        List<String> values = (policy.getValues() == null) ? new ArrayList<String>() : policy.getValues();
        // This is checked before the operator, so an unanswered target hides the element even for
        // NOT_EQUAL.
        if (answers.isEmpty()) {
            return true;
        }
        // The comparisons use only the first value. A policy with no values leaves value null.
        String value = values.isEmpty() ? null : values.get(0);
        switch (policy.getOperator()) {
            case NOT_EMPTY:
                // Any non-empty answer meets NOT_EMPTY.
                return false;
            case EQUAL:
                return !containsEqual(answers, value);
            case NOT_EQUAL:
                // With a null value nothing matches, so NOT_EQUAL shows the element and EQUAL
                // hides it.
                return containsEqual(answers, value);
            case LESS_THAN:
                // Only the first answer is compared, and without a value the element is hidden.
                // Example: answer "9" against value "10" compares as numbers, so the element is
                // shown.
                return !(value != null && compare(answers.get(0), value) < 0);
            case LESS_THAN_OR_EQUAL:
                return !(value != null && compare(answers.get(0), value) <= 0);
            case GREATER_THAN:
                return !(value != null && compare(answers.get(0), value) > 0);
            case GREATER_THAN_OR_EQUAL:
                return !(value != null && compare(answers.get(0), value) >= 0);
            // With an empty values list, CONTAINS_SOME hides the element and CONTAINS_ALL shows
            // it.
            case CONTAINS_SOME:
                for (String v : values) {
                    if (containsEqual(answers, v)) {
                        return false;
                    }
                }
                return true;
            case CONTAINS_ALL:
                for (String v : values) {
                    if (!containsEqual(answers, v)) {
                        return true;
                    }
                }
                return false;
            default:
                // Operators not listed above show the element.
                return false;
        }
    }

    /**
     * The non-empty answer texts of a value: one for a StringValue, each for a MultiStringValue.
     */
    private static List<String> answers(FormElementIdable data) {
        List<String> answers = new ArrayList<String>();
        if (data instanceof StringValue) {
            addAnswer(answers, ((StringValue) data).getValue());
        } else if (data instanceof MultiStringValue) {
            for (StringValue sv : ((MultiStringValue) data).getValues()) {
                addAnswer(answers, sv.getValue());
            }
        }
        return answers;
    }

    private static void addAnswer(List<String> answers, String answer) {
        // Null and empty texts are not answers, so a value holding only those counts as
        // unanswered.
        if (answer != null && answer.length() > 0) {
            answers.add(answer);
        }
    }

    private static boolean containsEqual(List<String> answers, String value) {
        for (String answer : answers) {
            if (value != null && compare(answer, value) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares as numbers when both texts are numbers, otherwise as text.
     */
    private static int compare(String a, String b) {
        try {
            // Example: "9" against "10" is smaller as numbers but larger as text, and " 5" equals
            // "5.0". If either text is not a number, both are compared as untrimmed,
            // case-sensitive text.
            return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
