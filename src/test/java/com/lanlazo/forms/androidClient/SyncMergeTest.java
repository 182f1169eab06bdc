/*
 * Each test edits the server's package list by rewriting its JSON data file, presses Sync on the
 * home screen, and then inspects the manager's open and closed package maps and its reports.
 * newVersion renumbers a package and sets its version to 2, which is the form a newer release
 * takes here. The other helpers read and write the file as a Jackson tree, so any other top-level
 * data is kept.
 */
package com.lanlazo.forms.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.workPackage.Report;
import com.lanlazo.forms.domain.workPackage.WorkPackage;

import java.util.Iterator;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules by which a sync merges the server's packages into the app's (HomeSyncTask and
 * HomeNoTabsActivity.mergeWorkPackages). The server starts with package 1 (dated, so it has a
 * report at once) and the undated packages 2 and 3.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncMergeTest extends AppTestSupport {

    /**
     * One mapper reads and writes the data file for every test.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    private HomeNoTabsActivity home;

    @Before
    public void signIn() {
        storeCredentials("ann", "secret");
        home = Robolectric.buildActivity(HomeNoTabsActivity.class).setup().get();
        idle();
    }

    private void sync() {
        home.findViewById(R.id.sync).performClick();
        idle();
    }

    private ArrayNode serverPackages() throws Exception {
        return (ArrayNode) JSON.readTree(dataFile).get("workPackages");
    }

    /**
     * The whole file is read again and only its workPackages field is replaced, so the server
     * keeps everything else in it.
     */
    private void saveServerPackages(ArrayNode packages) throws Exception {
        ObjectNode data = (ObjectNode) JSON.readTree(dataFile);
        data.put("workPackages", packages);
        JSON.writeValue(dataFile, data);
    }

    /** Gives the server's package oldPk a newer version under newPk. */
    private ObjectNode newVersion(ArrayNode packages, long oldPk, long newPk) {
        // Changes the matching node in place, so the array passed in already holds the new pk and
        // version 2 when it is saved; the node is returned so that a test can add flags such as
        // forceUpdate.
        for (JsonNode p : packages) {
            if (p.get("pk").asLong() == oldPk) {
                ((ObjectNode) p).put("pk", newPk);
                ((ObjectNode) p).put("version", 2);
                return (ObjectNode) p;
            }
        }
        throw new AssertionError("no package " + oldPk);
    }

    private static boolean open(long pk) {
        return WorkPackageManager.openPackagesByPk.containsKey(pk);
    }

    @Test
    public void aNewPackageIsAdded() throws Exception {
        assertTrue(open(1) && open(2) && open(3));
        ArrayNode packages = serverPackages();
        // Round-tripping through toString and readTree gives an independent copy, so setting its
        // pk and info id to 4 leaves the third package untouched.
        ObjectNode added = (ObjectNode) JSON.readTree(packages.get(2).toString());
        added.put("pk", 4);
        ((ObjectNode) added.get("info")).put("id", 4);
        packages.add(added);
        saveServerPackages(packages);

        sync();

        assertTrue(open(4));
        // The copy is undated like its source, so New work now lists three undated packages: 2, 3
        // and 4.
        assertEquals(3, WorkPackageManager.undatedPackages.size());
    }

    @Test
    public void aNewerVersionOfAPackageWithoutAnswersReplacesIt() throws Exception {
        ArrayNode packages = serverPackages();
        // Package 3 has no report, so its version under pk 30 simply takes its place.
        newVersion(packages, 3, 30);
        saveServerPackages(packages);

        sync();

        assertTrue(open(30));
        assertFalse(open(3));
    }

    @Test
    public void aNewerVersionOfAPackageWithAnswersIsKeptAsAClosedCopyAndOffered() throws Exception {
        ArrayNode packages = serverPackages();
        // Package 1 already has a report, so its newer version under pk 10 is kept as a closed
        // package while 1 stays open, and the report's row shows that an update is available.
        newVersion(packages, 1, 10);
        saveServerPackages(packages);

        sync();

        assertTrue(open(1));
        assertTrue(WorkPackageManager.closedPackagesByPk.containsKey(10L));
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        View row = reports.getListAdapter().getView(0, null, reports.getListView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.updateAvailable).getVisibility());
    }

    @Test
    public void aForcedNewerVersionReplacesThePackageAndDropsItsAnswersWhenAsked() throws Exception {
        Report report = WorkPackageManager.reports.get(0);
        // ID1 is answered first so that the test can show deleteDataPostUpdate dropping it.
        WorkPackageManager.saveValue(report.getWorkPackageData().getReportsData().get(0),
                report.getWorkPackage().getForms().get(0).getFormElement("ID1"), "Ann");
        ArrayNode packages = serverPackages();
        // forceUpdate makes the replacement happen despite the report, and deleteDataPostUpdate
        // clears its answers; the single report then points at pk 10.
        ObjectNode forced = newVersion(packages, 1, 10);
        forced.put("forceUpdate", true);
        forced.put("deleteDataPostUpdate", true);
        saveServerPackages(packages);

        sync();

        assertTrue(open(10));
        assertFalse(open(1));
        assertEquals(1, WorkPackageManager.reports.size());
        Report replaced = WorkPackageManager.reports.get(0);
        assertEquals(10L, replaced.getWorkPackageData().getWorkPackagePk());
        assertNull(replaced.getWorkPackageData().getReportsData().get(0).getData("ID1"));
    }

    @Test
    public void aWithdrawnPackageIsRemovedUnlessAnswersAreSavedAgainstIt() throws Exception {
        ArrayNode packages = serverPackages();
        for (Iterator<JsonNode> it = packages.iterator(); it.hasNext();) {
            long pk = it.next().get("pk").asLong();
            // Packages 1 and 2 are withdrawn on the server; 2 goes, 1 stays because its report
            // exists, and 3 is untouched since the server still lists it.
            if (pk == 1 || pk == 2) {
                it.remove();
            }
        }
        saveServerPackages(packages);

        sync();

        assertFalse(open(2));
        assertTrue(open(1));
        assertTrue(open(3));
    }

    @Test
    public void theServersErrorsAreShownAsToasts() {
        // A copy of package 3 under pk and id 77 is put into the app only, so the sync sends a
        // package the server does not know.
        WorkPackage unknown = WorkPackageManager.openPackagesByPk.get(3L).copy();
        unknown.setPk(77L);
        unknown.getInfo().setId(77);
        WorkPackageManager.updateWorkPackage(unknown, false);

        sync();

        // The server's message names the pk and the package's name, and afterwards the package is
        // no longer among the open ones.
        assertEquals("Unknown work package 77 (Hazard report)", ShadowToast.getTextOfLatestToast());
        assertFalse(open(77));
    }
}
