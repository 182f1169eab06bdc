package com.lanlazo.forms.androidClient;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.lanlazo.forms.datadroidpro.R;

public class HomeActivity extends TabActivity
{
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        
        Resources res = getResources(); // Resource object to get Drawables
        TabHost tabHost = getTabHost(); // The activity TabHost
        TabHost.TabSpec spec; // Resusable TabSpec for each tab
        Intent intent; // Reusable Intent for each tab

        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, ReportsActivity.class);
        
        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("reports").setIndicator("Current Reports",
                          res.getDrawable(R.drawable.ic_tab_reports))
                      .setContent(intent);
        tabHost.addTab(spec);

        // Do the same for the other tabs
        intent = new Intent().setClass(this, BlankForms.class);
        spec = tabHost.newTabSpec("forms").setIndicator("Blank Forms",
                          res.getDrawable(R.drawable.ic_tab_forms))
                      .setContent(intent);
        tabHost.addTab(spec);
        
        // This intent is built but never added as a tab.
        intent = new Intent().setClass(this, BlankForms.class);

        // Tab 0 is the reports tab added first.
        tabHost.setCurrentTab(0);
    }
}
