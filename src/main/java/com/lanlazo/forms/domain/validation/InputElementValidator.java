/*
 * Checks one answer against its input element and reports one of four outcomes. validate first
 * decides whether anything was answered, giving UNANSWERED_REQUIRED or UNANSWERED when not. Only
 * then, and only for a StringValue with range validation enabled, does it check the bounds. The
 * kind of check follows the element type: text length for INPUTTEXT, calendar day or minute of the
 * day for INPUTCALENDAR and INPUTTIME, and a parsed number for every other type. On failure the
 * message joins the element's label with the bounds that rangeText writes out.
 */
package com.lanlazo.forms.domain.validation;

import com.lanlazo.forms.domain.FormElementIdable;
import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.StringValue;
import com.lanlazo.forms.domain.formElement.ElementType;
import com.lanlazo.forms.domain.formElement.InputElement;

import java.util.Calendar;
import java.util.Date;

/**
 * Validates the answer to one input element: whether a required element is answered and, with
 * range validation enabled, whether the answer lies within the element's bounds (the bounds count
 * as inside).
 */
public class InputElementValidator {

    private final InputElement      element;
    private final FormElementIdable value;

    public InputElementValidator(InputElement element, FormElementIdable value) {
        this.element = element;
        this.value = value;
    }

    public ValidationResult validate() {
        if (!isAnswered()) {
            return new ValidationResult(element.isRequired() ? ValidationResult.Result.UNANSWERED_REQUIRED
                    : ValidationResult.Result.UNANSWERED, null);
        }
        // A MultiStringValue answer never reaches the range check, so it passes whenever it has
        // any entry.
        if (element.isRangeValidationEnabled() && value instanceof StringValue && outOfRange((StringValue) value)) {
            return new ValidationResult(ValidationResult.Result.ANSWERED_ERROR, element.getLabel() + ": "
                    + rangeText());
        }
        return new ValidationResult(ValidationResult.Result.ANSWERED_OK, null);
    }

    private boolean isAnswered() {
        if (value instanceof StringValue) {
            String s = ((StringValue) value).getValue();
            // An empty string counts as unanswered, the same as null.
            return s != null && s.length() > 0;
        }
        if (value instanceof MultiStringValue) {
            // Any entry counts, even one whose text is empty.
            return ((MultiStringValue) value).getValues().size() > 0;
        }
        // Any other non-null value counts as answered.
        return value != null;
    }

    private boolean outOfRange(StringValue sv) {
        ElementType type = element.getElementType();
        if (type == ElementType.INPUTTEXT) {
            // Calling length is only reached after isAnswered has ruled out a null or empty
            // StringValue, which validate guarantees by checking it first.
            int length = sv.getValue().length();
            return (element.getMinCharsRange() != null && length < element.getMinCharsRange())
                    || (element.getMaxCharsRange() != null && length > element.getMaxCharsRange());
        }
        if (type == ElementType.INPUTCALENDAR || type == ElementType.INPUTTIME) {
            // The Date kept alongside the text is used, not the text; an answer without a Date
            // passes.
            Object answer = sv.getOrigionalValue();
            if (!(answer instanceof Date)) {
                return false;
            }
            boolean date = type == ElementType.INPUTCALENDAR;
            // The answer and both bounds are reduced the same way, so only the day or the minute
            // is compared: a minimum date carrying 18:00 still admits an answer on that day at
            // 08:00.
            long given = dayOrMinute((Date) answer, date);
            Date min = date ? element.getMinDateRangeAsDate() : element.getMinTimeRangeAsDate();
            Date max = date ? element.getMaxDateRangeAsDate() : element.getMaxTimeRangeAsDate();
            return (min != null && given < dayOrMinute(min, date)) || (max != null && given > dayOrMinute(max, date));
        }
        // With neither numeric bound set, the text is not parsed at all.
        if (element.getMinNumericRange() == null && element.getMaxNumericRange() == null) {
            return false;
        }
        double number;
        try {
            number = Double.parseDouble(sv.getValue());
        } catch (NumberFormatException e) {
            // Text that does not parse as a number passes this check.
            return false;
        }
        return (element.getMinNumericRange() != null && number < element.getMinNumericRange())
                || (element.getMaxNumericRange() != null && number > element.getMaxNumericRange());
    }

    /**
     * A date as its calendar day (yyyyMMdd), or a time as its minute of the day.
     */
    private static long dayOrMinute(Date d, boolean date) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        if (date) {
            // MONTH is zero-based, hence the +1; packing year, month and day this way keeps
            // calendar order, so comparing two results compares the days.
            return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        }
        // For example 14:30 gives 14 * 60 + 30 = 870.
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /**
     * The bounds as the element row's range advice prints them.
     */
    private String rangeText() {
        ElementType type = element.getElementType();
        Object min, max;
        String unit = "";
        if (type == ElementType.INPUTCALENDAR) {
            min = element.getMinDateRange();
            max = element.getMaxDateRange();
        } else if (type == ElementType.INPUTTIME) {
            min = element.getMinTimeRange();
            max = element.getMaxTimeRange();
        } else if (type == ElementType.INPUTTEXT) {
            min = element.getMinCharsRange();
            max = element.getMaxCharsRange();
            unit = " characters";
        } else {
            min = element.getMinNumericRange();
            max = element.getMaxNumericRange();
        }
        String text = "";
        // With both bounds set the two phrases are joined by one space; with only a minimum, trim
        // removes the trailing space.
        if (min != null) {
            text += "Greater than " + min + unit + " ";
        }
        if (max != null) {
            text += "Less than " + max + unit;
        }
        return text.trim();
    }
}
