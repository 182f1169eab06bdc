/*
 * Tests, on the first work package of forms-data.json, how a Report measures completion, picks its
 * identifying value and counts validation errors. A fresh package, report and first ReportData are
 * loaded before each test, so answers added by one test never reach another. Answers go straight
 * into that ReportData, and the report reads them from there with no further call.
 */
package com.lanlazo.forms.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlazo.forms.domain.formElement.ElementType;
import com.lanlazo.forms.domain.formElement.barcode.Barcode;
import com.lanlazo.forms.domain.workPackage.Report;
import com.lanlazo.forms.domain.workPackage.WorkPackage;
import com.lanlazo.forms.domain.workPackage.WorkPackageData;
import com.lanlazo.forms.domain.workPackage.WorkPackageValidation;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Report.percentageComplete, Report.identifyingElementValue and WorkPackageValidation.errors on
 * the stand-in's "Site inspection" form: 11 top-level inputs (one shown only when "Site safe?" is
 * yes), a section of three inputs and a repeat section of two.
 */
public class ReportRulesTest {

    private WorkPackage wp;
    private Report report;
    private ReportData data;

    @Before
    public void inspection() throws Exception {
        wp = StubPackages.load(0);
        report = StubPackages.report(wp);
        data = StubPackages.data(report);
    }

    /**
     * A null value gives a ReportData with no entry at all, which the repeat test uses as an entry
     * whose input is unanswered.
     */
    private static ReportData entry(String elementId, Object value) {
        ReportData rd = new ReportData();
        if (value != null) {
            rd.addData(new StringValue(elementId, value));
        }
        return rd;
    }

    @Test
    public void percentageCountsShownInputsSectionsAndRepeatEntries() {
        long form = wp.getForms().get(0).getPk();
        // The form-less overload gives 0 while nothing is answered.
        assertEquals(0, report.percentageComplete());
        data.addData(new StringValue("ID1", "Ann"));
        data.addData(new StringValue("ID2", "Notes"));
        // 2 of 13 shown inputs outside the repeat section, which counts as one: 2 of 14
        assertEquals(14, report.percentageComplete(form, "ID_ROOT"));
        data.addData(new StringValue("ID7", Boolean.TRUE));
        // "Why is the site safe?" is shown now: 3 of 15
        assertEquals(20, report.percentageComplete(form, "ID_ROOT"));

        data.addData(new StringValue("ID12", "1,2"));
        // ID12 is one of the three inputs in section ID11, so one answer of three gives 33.
        assertEquals(33, report.percentageComplete(form, "ID11"));

        // A repeat section's answers are a ReportDatas keyed by the section id, holding one
        // ReportData per entry; two entries of two inputs with one answer between them give 1 of
        // 4, which is 25.
        ReportDatas defects = new ReportDatas("ID15");
        defects.getValues().add(entry("ID16", "Crack"));
        defects.getValues().add(entry("ID16", null));
        data.addData(defects);
        assertEquals(25, report.percentageComplete(form, "ID15"));
        // With no entries left the repeat section counts as 0, not as complete.
        defects.getValues().clear();
        assertEquals(0, report.percentageComplete(form, "ID15"));
    }

    @Test
    public void identifyingValueIsTheFirstInputOrTheNamedElementWithBarcodeContents() {
        // By default the identifying value is the first input's answer, null while it is
        // unanswered.
        assertNull(report.identifyingElementValue());
        data.addData(new StringValue("ID1", "Ann"));
        assertEquals("Ann", report.identifyingElementValue());

        // Naming a form pk and element switches to that element's answer; of its barcode set of
        // property:value strings, only the entry starting with the contents property counts, and
        // everything after its first colon is returned, so colons inside the contents stay.
        wp.setIdentifyingFormId(11L);
        wp.setIdentifyingElementId("ID14");
        HashSet<StringValue> scan = new HashSet<>();
        for (String entry : List.of(Barcode.CONTENTS_PROPERTY + ":TAG-42:A", "formatName:QR_CODE")) {
            StringValue sv = new StringValue();
            sv.setValue(entry);
            scan.add(sv);
        }
        data.addData(new MultiStringValue("ID14", scan));
        assertEquals("TAG-42:A", report.identifyingElementValue());

        // A report whose WorkPackageData holds no ReportData gives null and an empty result
        // instead of failing.
        Report noData = new Report(wp, new WorkPackageData());
        assertNull(noData.identifyingElementValue());
        assertTrue(noData.valuesForElementType(EnumSet.of(ElementType.INPUTIMAGE)).isEmpty());
    }

    @Test
    public void errorsCountRequiredAnswersMissingAndAnswersOutOfRange() {
        WorkPackageValidation validation = report.getWorkPackageValidation();
        // Inspector name, People on site, Inspection date
        validation.validate();
        assertEquals(3, validation.errors());
        // "A" is one character, under the minimum named in the message below, so ID1 still counts
        // as an error while the other two required answers clear theirs, leaving 1.
        data.addData(new StringValue("ID1", "A"));
        data.addData(new StringValue("ID3", 12L));
        data.addData(new StringValue("ID5", new java.util.Date()));
        validation.validate();
        assertEquals(1, validation.errors());
        // The message is the label, a colon, then the text of each bound, joined by single spaces.
        assertEquals("Inspector name: Greater than 2 characters Less than 40 characters",
                validation.getResult(wp.getForms().get(0).getPk(), "ID1").getMessage());
    }
}
