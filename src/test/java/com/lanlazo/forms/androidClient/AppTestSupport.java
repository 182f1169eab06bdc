/*
 * Base class for Robolectric tests that run the app against a local forms web service. Before each
 * test it resets the app's statics and runs AsyncTasks inline. It then starts the server on a
 * private copy of the data and points webServiceRootUrl at it. After each test it stops the server
 * and deletes the copy. The helpers store credentials, drive location providers, run the main
 * looper and follow activity starts.
 */
package com.lanlazo.forms.androidClient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lanlazo.forms.androidClient.util.CredentialStore;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.stubs.FormsWebServiceStub;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the forms web service stand-in on a free loopback port with a copy of its data file,
 * points the app at it and clears the app's static state between tests.
 */
public abstract class AppTestSupport {

    protected FormsWebServiceStub server;
    protected File dataFile;

    @Before
    public void startServer() throws Exception {
        // Statics outlive a single test in the same JVM, so the cached manager, session and
        // selected report are reset to keep tests independent.
        setStatic(WorkPackageManager.class, "INSTANCE", null);
        setStatic(CredentialStore.class, "session", null);
        WorkPackageManager.selectedReport = null;
        // Runnable::run makes each AsyncTask run inline on the thread that executes it, so a test
        // need not wait for a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dataFile = File.createTempFile("forms-data", ".json");
        // Copying means writes the server makes during a test never reach the file under stubs.
        Files.copy(new File("stubs/forms-data.json").toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = new FormsWebServiceStub(dataFile, 0);
        // rootUrl is read back from the server because the port is only known once it has started.
        DataDroidApplication.appProperties.setProperty("webServiceRootUrl", server.rootUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        dataFile.delete();
    }

    /**
     * Reflection reaches private static fields; Field.set takes null as the target for a static
     * field.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void storeCredentials(String username, String password) {
        // commit writes synchronously, so the values can be read as soon as this returns; the file
        // and key names have to match the ones the app reads.
        RuntimeEnvironment.getApplication().getSharedPreferences("LanlazoPreferences", Context.MODE_PRIVATE).edit()
                .putString("lanlazo_username", username).putString("lanlazo_password", password).commit();
    }

    /** Turns the GPS and network location providers on or off. */
    protected static void setProviders(LocationManager locationManager, boolean enabled) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    /** Hands the GPS provider a location fix, as a device would. */
    protected static void sendGpsFix(LocationManager locationManager, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(locationManager).simulateLocation(fix);
        // Idling the looper delivers the fix to the listeners before the test checks the outcome.
        idle();
    }

    protected static void idle() {
        // Runs everything queued on the main looper, including work posted by callbacks, before
        // the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing or different started activity fails the test and names what did start, instead
        // of building the wrong activity.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // setup drives the new activity through create, start and resume with the intent the app
        // sent, so it sees the same extras.
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        idle();
        return controller.get();
    }
}
