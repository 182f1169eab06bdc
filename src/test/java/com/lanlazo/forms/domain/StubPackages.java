package com.lanlazo.forms.domain;

import com.lanlazo.forms.androidClient.util.FormLinker;
import com.lanlazo.forms.domain.workPackage.Report;
import com.lanlazo.forms.domain.workPackage.WorkPackage;
import com.lanlazo.forms.domain.workPackage.WorkPackageData;

import java.io.File;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/** The work packages of the stand-in's data file, linked as the app links them. */
public final class StubPackages {

    public static WorkPackage load(int index) throws Exception {
        ObjectMapper json = new ObjectMapper();
        // The path is relative to the working directory, and each call parses the file again, so
        // every test gets its own package objects.
        List<WorkPackage> packages = json.readValue(json.readTree(new File("stubs/forms-data.json")).get("workPackages"),
                new TypeReference<List<WorkPackage>>() { });
        WorkPackage wp = packages.get(index);
        FormLinker.linkForms(wp);
        return wp;
    }

    /** A report on the package with one empty ReportData per form. */
    public static Report report(WorkPackage wp) {
        WorkPackageData wpd = new WorkPackageData();
        for (Form form : wp.getForms()) {
            // One ReportData per form, in form order; data() returns the first form's.
            wpd.getReportsData().add(new ReportData(form));
        }
        return new Report(wp, wpd);
    }

    public static ReportData data(Report report) {
        return report.getWorkPackageData().getReportsData().get(0);
    }
}
