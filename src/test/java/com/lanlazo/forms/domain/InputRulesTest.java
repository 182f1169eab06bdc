/*
 * Tests three pieces of answer handling: InputElementValidator's result for an answer against its
 * element's required flag and the range for its type, RenderExpressionUtil.hideElement's verdict
 * for each RenderPolicy operator, and StringValue's round trip from a stored value back to its
 * original type, including on several threads at once. The helpers build throwaway elements with
 * id and label X and range checking on. check wraps a raw value in a StringValue, or passes null
 * for no answer. hidden builds a form with one source element and one dependent element, and gives
 * it the answers as a set.
 */
package com.lanlazo.forms.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlazo.forms.domain.formElement.ElementType;
import com.lanlazo.forms.domain.formElement.InputElement;
import com.lanlazo.forms.domain.formElement.Operator;
import com.lanlazo.forms.domain.formElement.RenderPolicy;
import com.lanlazo.forms.domain.formElement.util.RenderExpressionUtil;
import com.lanlazo.forms.domain.validation.InputElementValidator;
import com.lanlazo.forms.domain.validation.ValidationResult.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/** InputElementValidator's bounds, RenderExpressionUtil's operators and StringValue's typed values. */
public class InputRulesTest {

    /**
     * Range validation is switched on here, so every bound a test sets takes effect until that
     * test turns it off.
     */
    private static InputElement element(ElementType type) {
        InputElement e = new InputElement();
        e.setElementType(type);
        e.setId("X");
        e.setLabel("X");
        e.setRangeValidationEnabled(true);
        return e;
    }

    /**
     * A null value is passed as no StringValue at all, not as a StringValue holding null; that is
     * what yields the UNANSWERED results.
     */
    private static Result check(InputElement e, Object value) {
        return new InputElementValidator(e, value == null ? null : new StringValue("X", value)).validate().getResult();
    }

    @Test
    public void answersAreCheckedAgainstTheBoundsOfTheirType() {
        InputElement text = element(ElementType.INPUTTEXT);
        // A missing answer gives UNANSWERED, and UNANSWERED_REQUIRED once the element is required.
        assertEquals(Result.UNANSWERED, check(text, null));
        text.setRequired(true);
        assertEquals(Result.UNANSWERED_REQUIRED, check(text, null));
        // The character bounds are inclusive: with bounds of 2 to 4, one character fails, four
        // pass and five fail.
        text.setMinCharsRange(2);
        text.setMaxCharsRange(4);
        assertEquals(Result.ANSWERED_ERROR, check(text, "a"));
        assertEquals(Result.ANSWERED_OK, check(text, "abcd"));
        assertEquals(Result.ANSWERED_ERROR, check(text, "abcde"));

        InputElement number = element(ElementType.INPUTNUMBERDECIMAL);
        // The maximum is inclusive, so 10.0 passes against a maximum of 10.0, while 10.5 fails
        // until range validation is turned off, after which it passes.
        number.setMinNumericRange(-1.5);
        number.setMaxNumericRange(10.0);
        assertEquals(Result.ANSWERED_ERROR, check(number, -2.0));
        assertEquals(Result.ANSWERED_OK, check(number, 10.0));
        assertEquals(Result.ANSWERED_ERROR, check(number, 10.5));
        number.setRangeValidationEnabled(false);
        assertEquals(Result.ANSWERED_OK, check(number, 10.5));

        InputElement date = element(ElementType.INPUTCALENDAR);
        // Date bounds are day/month/two-digit-year strings; GregorianCalendar months start at 0,
        // so (2026, 10, 30) is 30 November and fails the 1 December minimum.
        date.setMinDateRange("01/12/26");
        date.setMaxDateRange("31/12/26");
        assertEquals(Result.ANSWERED_ERROR, check(date, new GregorianCalendar(2026, 10, 30).getTime()));
        // 31 December at 18:00 still passes, so the maximum covers the whole last day rather than
        // stopping at its midnight; 1 January 2027 fails.
        assertEquals(Result.ANSWERED_OK, check(date, new GregorianCalendar(2026, 11, 31, 18, 0).getTime()));
        assertEquals(Result.ANSWERED_ERROR, check(date, new GregorianCalendar(2027, 0, 1).getTime()));

        InputElement time = element(ElementType.INPUTTIME);
        // Time bounds compare only the time of day: a 1970 date at 05:59 fails the 06:00 minimum,
        // a 2026 date at 20:00 passes the inclusive maximum, and 20:01 fails.
        time.setMinTimeRange("06:00");
        time.setMaxTimeRange("20:00");
        assertEquals(Result.ANSWERED_ERROR, check(time, new GregorianCalendar(1970, 0, 1, 5, 59).getTime()));
        assertEquals(Result.ANSWERED_OK, check(time, new GregorianCalendar(2026, 5, 1, 20, 0).getTime()));
        assertEquals(Result.ANSWERED_ERROR, check(time, new GregorianCalendar(1970, 0, 1, 20, 1).getTime()));
    }

    /**
     * Returns whether Y is hidden; Y's policy names X, a multi-select, and each answer becomes its
     * own StringValue in a set wrapped in a MultiStringValue for X.
     */
    private static boolean hidden(Operator operator, List<String> values, String... answers) {
        Form form = new Form();
        InputElement source = element(ElementType.SELECTMANYMENU);
        form.getRootElement().addElement(source);
        InputElement shown = element(ElementType.INPUTTEXT);
        shown.setId("Y");
        RenderPolicy policy = new RenderPolicy();
        policy.setElementId("X");
        policy.setOperator(operator);
        policy.setValues(values);
        shown.setRenderPolicy(policy);
        form.getRootElement().addElement(shown);
        ReportData data = new ReportData();
        HashSet<StringValue> set = new HashSet<>();
        for (String answer : answers) {
            StringValue sv = new StringValue();
            sv.setValue(answer);
            set.add(sv);
        }
        data.addData(new MultiStringValue("X", set));
        return RenderExpressionUtil.hideElement(form, shown, data);
    }

    @Test
    public void anElementIsShownOnlyWhileTheAnswerItNamesMeetsItsPolicy() {
        // With no answers NOT_EMPTY hides Y, and one answer shows it.
        assertTrue(hidden(Operator.NOT_EMPTY, List.of()));
        assertFalse(hidden(Operator.NOT_EMPTY, List.of(), "a"));
        // The comparisons are numeric: "10.0" equals "10", 9 is less than 10, 10 is not less than
        // 10, and 9.5 is not at least 10.
        assertFalse(hidden(Operator.EQUAL, List.of("10"), "10.0"));
        assertTrue(hidden(Operator.EQUAL, List.of("b"), "a"));
        assertFalse(hidden(Operator.NOT_EQUAL, List.of("b"), "a"));
        assertTrue(hidden(Operator.NOT_EQUAL, List.of("a"), "a"));
        assertFalse(hidden(Operator.LESS_THAN, List.of("10"), "9"));
        assertTrue(hidden(Operator.LESS_THAN, List.of("10"), "10"));
        assertFalse(hidden(Operator.LESS_THAN_OR_EQUAL, List.of("10"), "10"));
        assertFalse(hidden(Operator.GREATER_THAN, List.of("9"), "10"));
        assertTrue(hidden(Operator.GREATER_THAN, List.of("10"), "9"));
        assertFalse(hidden(Operator.GREATER_THAN_OR_EQUAL, List.of("10"), "10"));
        assertTrue(hidden(Operator.GREATER_THAN_OR_EQUAL, List.of("10"), "9.5"));
        // CONTAINS_SOME shows Y when any policy value is among the answers; CONTAINS_ALL needs
        // every policy value among them, and extra answers such as c do not stop it.
        assertFalse(hidden(Operator.CONTAINS_SOME, List.of("x", "b"), "a", "b"));
        assertTrue(hidden(Operator.CONTAINS_SOME, List.of("x", "y"), "a", "b"));
        assertFalse(hidden(Operator.CONTAINS_ALL, List.of("a", "b"), "a", "b", "c"));
        assertTrue(hidden(Operator.CONTAINS_ALL, List.of("a", "x"), "a", "b"));
    }

    @Test
    public void stringValuesKeepTheTypeOfWhatWasStored() {
        // The date carries seconds, and getOrigionalValue must return an equal Date, so whatever
        // StringValue stores keeps at least second precision.
        Date date = new GregorianCalendar(2026, 11, 14, 9, 30, 5).getTime();
        assertEquals(date, new StringValue("X", date).getOrigionalValue());
        assertEquals(42L, new StringValue("X", 42L).getOrigionalValue());
        assertEquals(2.5, new StringValue("X", 2.5).getOrigionalValue());
        assertEquals(Boolean.TRUE, new StringValue("X", Boolean.TRUE).getOrigionalValue());
        assertEquals("text", new StringValue("X", "text").getOrigionalValue());
        assertEquals(date, new StringValue("X", date).getOrigionalDateWithoutTimeZone());
        // getOrigionalValue is called once before setValue, so the test expects the next call to
        // parse the new text "43" as a Long, not to return a value kept from the first call.
        StringValue changed = new StringValue("X", 42L);
        changed.getOrigionalValue();
        changed.setValue("43");
        assertEquals(43L, changed.getOrigionalValue());
        // A StringValue built with no arguments has no original value.
        assertNull(new StringValue().getOrigionalValue());
    }

    @Test
    public void datesAreStoredAndReadBackRightOnSeveralThreadsAtOnce() throws Exception {
        // Four threads each round-trip 2000 dates spaced 3661 seconds (1 h 1 min 1 s) apart from
        // their own year start; a mismatch returns false, which assertTrue catches through
        // Future.get, and a thrown exception reaches the test as an ExecutionException from get.
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> runs = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            long start = new GregorianCalendar(2020 + t, 0, 1).getTimeInMillis();
            runs.add(threads.submit(() -> {
                for (int i = 0; i < 2000; i++) {
                    // The L keeps the product long: 1999 × 3,661,000 is 7,318,339,000, past int's
                    // maximum of 2,147,483,647, so an int product would wrap.
                    Date date = new Date(start + i * 3_661_000L);
                    if (!date.equals(new StringValue("X", date).getOrigionalValue())) {
                        return false;
                    }
                }
                return true;
            }));
        }
        for (Future<Boolean> run : runs) {
            assertTrue(run.get());
        }
        threads.shutdown();
    }
}
