/*
 * Drives the home screens through Robolectric with stored credentials. The offline case removes
 * the active network before the home screen starts, then restores it and syncs through the button.
 * The sign-out case checks that the credentials are cleared and that sign-in follows. The tabbed
 * case reads HomeActivity's tab specs for their labels, target activities and the tab selected at
 * start.
 */
package com.lanlazo.forms.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TabHost;

import com.lanlazo.forms.androidClient.util.CredentialStore;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    @Test
    public void offlineHomeSyncsNothingUntilTheNetworkIsBack() {
        storeCredentials("ann", "secret");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live NetworkInfo is kept so that the same object can be put back later; setting it
        // to null is what makes the app see no connection.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        HomeNoTabsActivity home = Robolectric.buildActivity(HomeNoTabsActivity.class).setup().get();
        idle();
        assertEquals("Working Offline: No Internet Connection.", ShadowToast.getTextOfLatestToast());
        assertTrue(WorkPackageManager.openPackageList.isEmpty());
        // With nothing synced the count is 0; after the sync below it reads 2 with three packages
        // open, matching the undated packages 2 and 3.
        assertEquals("New work (0)", ((Button) home.findViewById(R.id.new_work)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Restoring the network does not start a sync by itself; the button click does, and the
        // counts are read only after idle().
        home.findViewById(R.id.sync).performClick();
        idle();
        assertEquals(3, WorkPackageManager.openPackageList.size());
        assertEquals("New work (2)", ((Button) home.findViewById(R.id.new_work)).getText().toString());
    }

    @Test
    public void signOutClearsCredentialsAndOpensSignIn() throws Exception {
        storeCredentials("ann", "secret");
        HomeNoTabsActivity home = Robolectric.buildActivity(HomeNoTabsActivity.class).setup().get();
        idle();

        shadowOf(home).clickMenuItem(R.id.sign_out);

        // readCredentials returns an array with the user name first; null there means no user name
        // is left in the app's preferences.
        assertNull(CredentialStore.readCredentials(home.getSharedPreferences("LanlazoPreferences",
                Context.MODE_PRIVATE))[0]);
        assertTrue(home.isFinishing());
        follow(home, SignInActivity.class);
    }

    @Test
    public void theTabbedHomeOpensCurrentReportsAndBlankForms() {
        storeCredentials("ann", "secret");
        TabHost tabs = Robolectric.buildActivity(HomeActivity.class).setup().get().getTabHost();
        TabHost.TabSpec reports = shadowOf(tabs).getSpecByTag("reports");
        TabHost.TabSpec forms = shadowOf(tabs).getSpecByTag("forms");
        assertEquals("Current Reports", shadowOf(reports).getIndicatorLabel());
        assertEquals(ReportsActivity.class.getName(), shadowOf(reports).getContentAsIntent().getComponent().getClassName());
        assertEquals("Blank Forms", shadowOf(forms).getIndicatorLabel());
        assertEquals(BlankForms.class.getName(), shadowOf(forms).getContentAsIntent().getComponent().getClassName());
        // The reports tab must be the one selected when the tabbed home opens.
        assertEquals(reports, shadowOf(tabs).getCurrentTabSpec());
    }
}
