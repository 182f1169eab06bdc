/*
 * Application subclass that holds process-wide static state: the application context, a
 * SharedPreferences file and the merged app properties. onCreate first loads defaults from the raw
 * myapp properties resource and then overlays every value saved in preferences. saveProperties
 * later replaces the saved values and merges them into memory. The static getters and flag checks
 * all read appProperties or appContext, so they depend on onCreate having run. onCreate also picks
 * the storage directory, using external storage when the write permission is granted and the app
 * cache otherwise.
 */
package com.lanlazo.forms.androidClient;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;

import com.lanlazo.forms.androidClient.util.InstallationId;
import com.lanlazo.forms.datadroidpro.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

public class DataDroidApplication extends Application
{

    /**
     * Set once in onCreate, either under external storage or under the cache directory, depending
     * on the permission.
     */
    public static File lanlazoDir;

    static public ObjectMapper jsonMapper = new ObjectMapper();


    /**
     * Write a Map of properties to the App Settings for
     * this application
     */
    public static void  saveProperties(Map vals) {
        // Wipes every saved key before writing, so prefs end up holding only the keys in vals, and
        // every key and value must be a String or the casts throw. appProperties only gains or
        // overwrites entries, so keys dropped here stay in memory until the next start.
        SharedPreferences.Editor editor = prefs.edit();
        //clear existing values
        editor.clear().commit();
        //insert new values
        Iterator it =  vals.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            String val = (String)vals.get(key);
            editor.putString(key,val);
        }
        editor.commit();
        appProperties.putAll(vals);
    }

    /**
     * Are attachments enabled for the customer this app/account belongs to!
     */
    public static boolean areAttachmentsEnabled()
    {
        String cfg = appProperties.getProperty("attachemntsEnabled");
        // Case-insensitive, so "true" or "True" also enables attachments; a missing key gives
        // false.
        if (cfg != null && "TRUE".equalsIgnoreCase(cfg)) {
            return true;
        }

        return false;
    }

    /**
     * internal android app name for storing properties
     */
    public static String prefsName = "AppProperties";

    static public boolean hasCameraPermission() {
        boolean sysCameraFlag = appContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
        int permission = appContext.getPackageManager().checkPermission(
                android.Manifest.permission.CAMERA,
                appContext.getPackageName());
        // Both the camera hardware and the permission are required.
        return sysCameraFlag && permission == PackageManager.PERMISSION_GRANTED;
    }

    static public boolean hasLocationPermission() {
        int permission = appContext.getPackageManager().checkPermission(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                appContext.getPackageName());
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isKindleRelease() {
        // Exact, case-sensitive match on "TRUE", unlike the attachments check.
        return appProperties.containsKey("kindleRelease") &&
                (appProperties.get("kindleRelease").equals("TRUE"));
    }

    static public int getLogoResId() {
        //pro version has Pro logo
		return !appProperties.containsKey("accountType") ? getLiteLogoResId() :
	        (appProperties.get("accountType").equals("PRO")) ?
		        (isKindleRelease()) ? R.drawable.front_screen_logo_kindle :
                R.drawable.front_screen_logo :
                getLiteLogoResId();
    }

    private static int getLiteLogoResId() {
        return (isKindleRelease()) ? R.drawable.front_screen_logo_kindle_lite:
                R.drawable.front_screen_logo_lite;
    }

    static public boolean isReportRecipientsEnabled(){
        // Defaults to enabled when the key is absent; when present, only the exact value "TRUE"
        // enables it.
        return (!appProperties.containsKey("reportRecipientsEnabled")) ? true : appProperties.get("reportRecipientsEnabled").equals("TRUE");
    }

    static public boolean isProAccount() {
        return (appProperties.containsKey("accountType") && appProperties.get("accountType").equals("PRO"));
    }

    static public String getRecipientsDisabledMessage() {
		String defMssge = appContext.getString(R.string.report_recipients_unavail);
	    // Falls back to the localized report_recipients_unavail text when no server message was
	    // saved.
	    return appProperties.getProperty("reportRecipientsdisabledMessage", defMssge);
    }

    private static SharedPreferences prefs;

    /**
     * Stays null if the raw resource is not found, because the object is only created after
     * openRawResource succeeds.
     */
    public static Properties appProperties;

    static public Context getAppContext()
    {
        return appContext;
    }

	public static String getDeviceId()
	{
		return InstallationId.getInstallationId(appContext);
	}

	public static String getWebServiceRootUrl()
	{
		return appProperties.getProperty("webServiceRootUrl");
	}

	public static String getWebServiceRootUrlAlt()
	{
		return appProperties.getProperty("webServiceRootUrlAlt");
	}

	public static String getWebApplicationHomeUrl()
	{
		return appProperties.getProperty("webApplicationHomeURL");
	}

	private static Context appContext;


    @Override
    public void onCreate()
    {
        super.onCreate();
        // Assigned first because the permission check below and the static helpers go through
        // appContext.
        appContext = this;
        //read in app preferences
        prefs = this.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);

        /* Check if we have permission */
        PackageManager pm = appContext.getPackageManager();
        int permission = pm.checkPermission(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                appContext.getPackageName());
        // External storage is used only when the write permission is granted; otherwise files go
        // to the private cache directory.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            // We have permission, do the thing!
            lanlazoDir = new File(Environment.getExternalStorageDirectory(), "Lanlazo");
        } else {
            lanlazoDir = new File(this.getCacheDir(), "Lanlazo");
        }

        // Construct the Properties object
        try
        {
            // Create an input stream for reading.
            InputStream in = getResources().openRawResource(R.raw.myapp);

            // Create a new Properties object
            appProperties = new Properties();

            // Read the properties file
            appProperties.load(in);
            in.close();

            //overwrite with a values from last save if available
            Set keys = prefs.getAll().keySet();
            // Saved values replace file defaults with the same key, so the last saveProperties
            // wins over the bundled file.
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                appProperties.put(key,prefs.getString(key,""));
            }

        }
        catch (Resources.NotFoundException e)
        {
            // Log the exception.
            System.err.println("Did not find raw resource: "
                    + e);
        }
        catch (IOException e)
        {
            // Both failures are only printed, and startup continues with whatever properties were
            // loaded.
            System.err.println("Failed to open property file");
        }
    }

}
