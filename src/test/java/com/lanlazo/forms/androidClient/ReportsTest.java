/*
 * Drives the Current work list through its option dialog. choose() taps a report's row and then an
 * option, and confirm() presses the positive button. Each outcome is read from the server's
 * recorded reports and attachments, from the latest toast, and from whether the manager still
 * holds the report's data. The setup signs in, loads the packages through the home screen and
 * grants fine location so that the GPS path can run. Each test then adds hazard reports, switches
 * the network or the location providers, and checks what the server received.
 */
package com.lanlazo.forms.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.ReportData;
import com.lanlazo.forms.domain.StringValue;
import com.lanlazo.forms.domain.workPackage.Report;
import com.lanlazo.forms.domain.workPackage.WorkPackageData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Submitting and deleting reports from Current work (ReportsActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTestSupport {

    /**
     * Created on the first choose() call and reused by later calls in the same test.
     */
    private ReportsActivity reports;
    private LocationManager locationManager;

    @Before
    public void signInAndStartAHazardReport() {
        storeCredentials("ann", "secret");
        Robolectric.buildActivity(HomeNoTabsActivity.class).setup();
        idle();
        // The permission is granted so that location requests made while submitting are allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A report of the undated hazard package, answered, with a photo when given. */
    private long hazardReport(String photo) throws Exception {
        // Package 3 is the undated hazard package, so each call starts a new report against it;
        // two calls give two reports that share one package.
        Report report = WorkPackageManager.createReport(WorkPackageManager.openPackagesByPk.get(3L));
        ReportData data = report.getWorkPackageData().getReportsData().get(0);
        WorkPackageManager.saveValue(data, report.getWorkPackage().getForms().get(0).getFormElement("ID1"), "Loose cable");
        if (photo != null) {
            // The photo file is written into the manager's images directory under the name that
            // the answer refers to, so the attachment zip has a file to pack.
            Files.write(new File(WorkPackageManager.getImagesDir(), photo).toPath(), new byte[] { 1, 2, 3 });
            MultiStringValue photos = new MultiStringValue();
            photos.setFormElementId("ID2");
            StringValue value = new StringValue();
            value.setValue(photo);
            photos.getValues().add(value);
            WorkPackageManager.saveValue(data, report.getWorkPackage().getForms().get(0).getFormElement("ID2"), photos);
        }
        // reload runs after the report is made and answered, so the lists read by choose() and
        // held() include it.
        WorkPackageManager.reload();
        return report.getWorkPackageData().getPk();
    }

    /**
     * Finds the row whose report has the given data pk by scanning WorkPackageManager.reports in
     * order, taps it, then taps the option at that index in the dialog that opens; in these tests
     * 1 leads to submitting and 2 to deleting.
     */
    private void choose(long workPackageDataPk, int option) {
        if (reports == null) {
            reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        }
        for (int i = 0; i < WorkPackageManager.reports.size(); i++) {
            if (WorkPackageManager.reports.get(i).getWorkPackageData().getPk() == workPackageDataPk) {
                // The row index is the report's position in WorkPackageManager.reports, so the
                // list must show reports in that order.
                reports.getListView().performItemClick(null, i, i);
            }
        }
        // idle() runs before the latest dialog is fetched, so the dialog opened by this tap is the
        // one whose option is clicked.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * True while any WorkPackageData in the manager's list has this pk, that is, while the report
     * has been neither sent nor deleted.
     */
    private static boolean held(long workPackageDataPk) {
        for (WorkPackageData wpd : WorkPackageManager.workPackageDataList) {
            if (wpd.getPk() == workPackageDataPk) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aReportWithErrorsOrWithoutNetworkIsNotSubmitted() throws Exception {
        long dated = WorkPackageManager.reports.get(0).getWorkPackageData().getPk();
        // The dated report from package 1 has no answers, so submitting stops at validation with a
        // toast, and no confirm dialog is needed.
        choose(dated, 1);
        assertEquals(reportsString(R.string.please_correct_errors), ShadowToast.getTextOfLatestToast());

        long hazard = hazardReport(null);
        ConnectivityManager cm = (ConnectivityManager) reports.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The network is removed only after hazardReport and is put back before the next part, so
        // only this submit sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        choose(hazard, 1);
        confirm();
        assertEquals(reportsString(R.string.no_net_unable_submit), ShadowToast.getTextOfLatestToast());
        assertTrue(server.reports.isEmpty());
        assertTrue(held(hazard));
        shadowOf(cm).setActiveNetworkInfo(network);

        // the photo's file is gone, so its zip can't be made
        long withPhoto = hazardReport("photo2.jpg");
        // Deleting the photo after its answer is saved leaves the report naming an attachment
        // whose file is gone.
        new File(WorkPackageManager.getImagesDir(), "photo2.jpg").delete();
        setProviders(locationManager, false);
        choose(withPhoto, 1);
        confirm();
        assertTrue(server.attachments.isEmpty());
        assertTrue(held(withPhoto));
    }

    private String reportsString(int id) {
        return reports.getString(id);
    }

    @Test
    public void withGpsTheFirstFixIsStoredAndTheReportSentWithItsFiles() throws Exception {
        long hazard = hazardReport("photo1.jpg");
        setProviders(locationManager, true);
        choose(hazard, 1);
        confirm();
        // The location reading arrives only after confirm and the assertions follow it, so the
        // report is expected to reach the server once the first reading comes in, carrying it as
        // latitude,longitude: 53.8 and -1.55 give "53.8,-1.55".
        sendGpsFix(locationManager, 53.8, -1.55);

        assertEquals(1, server.reports.size());
        long serverPk = server.reports.keySet().iterator().next();
        assertEquals("53.8,-1.55", server.reports.get(serverPk).getGpsLocation());
        assertEquals("Loose cable", server.reports.get(serverPk).getReportsData().get(0).getData("ID1").toString());
        // The attachment bytes stored under the report's server pk are read as a zip whose first
        // entry must carry the photo's file name.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.attachments.get(serverPk)))) {
            assertEquals("photo1.jpg", zip.getNextEntry().getName());
        }
        assertFalse(held(hazard));
    }

    @Test
    public void withGpsOffTheDatedReportIsSentAtOnceWhenItsRequiredElementsAreAnswered() throws Exception {
        // The dated report passes validation once ID1, ID3 and ID5 are answered; with the
        // providers off it is sent on confirm, with no GPS location and no attachments.
        Report report = WorkPackageManager.reports.get(0);
        ReportData data = report.getWorkPackageData().getReportsData().get(0);
        Form form = report.getWorkPackage().getForms().get(0);
        WorkPackageManager.saveValue(data, form.getFormElement("ID1"), "Ann Smith");
        WorkPackageManager.saveValue(data, form.getFormElement("ID3"), 12L);
        WorkPackageManager.saveValue(data, form.getFormElement("ID5"), new Date());
        long dated = report.getWorkPackageData().getPk();
        setProviders(locationManager, false);
        choose(dated, 1);
        confirm();

        assertEquals(1, server.reports.size());
        WorkPackageData sent = server.reports.values().iterator().next();
        assertNull(sent.getGpsLocation());
        assertEquals("Ann Smith", sent.getReportsData().get(0).getData("ID1").toString());
        assertTrue(server.attachments.isEmpty());
        assertFalse(held(dated));
    }

    @Test
    public void deleteDropsTheAnswersAndThePackageWhenNoOtherReportUsesIt() throws Exception {
        long first = hazardReport(null);
        long second = hazardReport(null);

        // Deleting the first of two reports keeps package 3 open because the second still uses it;
        // deleting the second removes the package as well.
        choose(first, 2);
        confirm();
        assertFalse(held(first));
        assertTrue(WorkPackageManager.openPackagesByPk.containsKey(3L));

        choose(second, 2);
        confirm();
        assertFalse(held(second));
        assertFalse(WorkPackageManager.openPackagesByPk.containsKey(3L));
    }
}
