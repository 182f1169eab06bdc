/*
 * Checks under Robolectric how DataDroidApplication combines the shipped settings with saved ones
 * and what its getters derive from them. Each test saves settings with saveProperties and reads
 * them back either at once or after restart. restart clears the cached installation id and reruns
 * the application's onCreate, so the settings are loaded again from scratch.
 */
package com.lanlazo.forms.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanlazo.forms.androidClient.util.InstallationId;
import com.lanlazo.forms.datadroidpro.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataDroidApplication's settings: myapp.properties with saved values over it. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private static void restart() throws Exception {
        // The id is cached in a static field; clearing it makes getDeviceId read it again after
        // the restart instead of returning the cached value.
        AppTestSupport.setStatic(InstallationId.class, "cachedId", null);
        ((Application) RuntimeEnvironment.getApplication()).onCreate();
    }

    @Test
    public void savedSettingsReplaceEachOtherAndOverrideTheShippedOnesAcrossRestarts() throws Exception {
        // Before anything is saved, the shipped root URL is in effect.
        assertEquals("http://127.0.0.1:8765/forms", DataDroidApplication.getWebServiceRootUrl());
        DataDroidApplication.saveProperties(Map.of("webServiceRootUrl", "http://127.0.0.1:9/forms"));
        DataDroidApplication.saveProperties(Map.of("accountType", "PRO"));
        // The second save replaced the first: after the restart the URL is back to the shipped
        // value while the account is PRO, so each save keeps only the keys passed to it.
        restart();
        assertEquals("http://127.0.0.1:8765/forms", DataDroidApplication.getWebServiceRootUrl());
        assertTrue(DataDroidApplication.isProAccount());

        // Saving again drops accountType, and the saved URL now wins over the shipped one.
        DataDroidApplication.saveProperties(Map.of("webServiceRootUrl", "http://127.0.0.1:9/forms"));
        restart();
        assertEquals("http://127.0.0.1:9/forms", DataDroidApplication.getWebServiceRootUrl());
        assertFalse(DataDroidApplication.isProAccount());
    }

    @Test
    public void theFlagsLogoAndMessageFollowTheSettings() throws Exception {
        assertFalse(DataDroidApplication.areAttachmentsEnabled());
        assertFalse(DataDroidApplication.isProAccount());
        assertTrue(DataDroidApplication.isReportRecipientsEnabled());
        assertEquals(R.drawable.front_screen_logo_lite, DataDroidApplication.getLogoResId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.report_recipients_unavail),
                DataDroidApplication.getRecipientsDisabledMessage());
        assertNull(DataDroidApplication.getWebServiceRootUrlAlt());

        DataDroidApplication.saveProperties(Map.of("attachemntsEnabled", "true", "accountType", "PRO",
                "reportRecipientsEnabled", "true", "kindleRelease", "TRUE", "reportRecipientsdisabledMessage", "Ask us"));
        // Saved settings take effect at once, without a restart.
        assertTrue(DataDroidApplication.areAttachmentsEnabled());
        assertTrue(DataDroidApplication.isProAccount());
        assertFalse(DataDroidApplication.isReportRecipientsEnabled());
        // kindleRelease written as TRUE is accepted, and together with a PRO account it selects
        // front_screen_logo_kindle.
        assertEquals(R.drawable.front_screen_logo_kindle, DataDroidApplication.getLogoResId());
        assertEquals("Ask us", DataDroidApplication.getRecipientsDisabledMessage());
        DataDroidApplication.saveProperties(Map.of("accountType", "LITE", "kindleRelease", "TRUE"));
        // With LITE and the same flag the lite variant is chosen, so the logo depends on both
        // settings.
        assertEquals(R.drawable.front_screen_logo_kindle_lite, DataDroidApplication.getLogoResId());
    }

    @Test
    public void theInstallationIdStaysTheSameAcrossRestarts() throws Exception {
        String id = DataDroidApplication.getDeviceId();
        restart();
        assertEquals(id, DataDroidApplication.getDeviceId());
        // The same id after clearing the cache and restarting shows it is kept beyond the static
        // field.
        assertEquals(36, id.length());
    }
}
