package com.lanlazo.forms.androidClient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanlazo.forms.androidClient.util.CredentialStore;
import com.lanlazo.forms.androidClient.util.NetworkUtils;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.workPackage.WorkPackage;
import com.lanlazo.forms.domain.workPackage.WorkPackageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeNoTabsActivity extends BaseActivity {

    private SharedPreferences preferences;

    WorkPackageManager store;

    /**
     * Merges server packages and the locally closed packages into the open packages held by
     * WorkPackageManager, keyed by their Long id. A null list merges only the closed packages, which
     * is how the report screens call it after a delete.
     */
    public static void mergeWorkPackages(List<WorkPackage> serverPackages) {
        List<WorkPackage> allServerPackages = new ArrayList();
        if (serverPackages != null) {
            allServerPackages.addAll(serverPackages);
        }

        Map<Long, WorkPackage> closedIdToPackage = new HashMap<Long, WorkPackage>();
        if (WorkPackageManager.closedPackageList != null) {
            // Closed packages join the same loop as server ones, so a closed copy with a higher
            // version than its open package goes through the same replace-or-sync rules.
            allServerPackages.addAll(WorkPackageManager.closedPackageList);
            for (WorkPackage p : WorkPackageManager.closedPackageList) {
                closedIdToPackage.put(p.getId(), p);
            }
        }

        // Ids of open packages that have saved data; a data entry whose package pk is not in
        // openPackagesByPk makes the get return null and the getId call throw.
        Set<Long> packagesWithData = new HashSet<Long>();
        for (WorkPackageData wpd : WorkPackageManager.workPackageDataList) {
            long packageId = wpd.getWorkPackagePk();
            packagesWithData.add(WorkPackageManager.openPackagesByPk.get(packageId).getId());
        }

        Map<Long, WorkPackage> idToPackage = new HashMap<Long, WorkPackage>();
        for (WorkPackage p : WorkPackageManager.openPackagesByPk.values()) {
            idToPackage.put(p.getId(), p);
        }

        // Only a strictly higher version acts on a package already open; equal or lower versions
        // are ignored, and any id not yet open is added. A package put in becomes the open one for
        // its id, so a later copy of the same id is weighed against it.
        for (WorkPackage p : allServerPackages) {
            if (idToPackage.keySet().contains(p.getId())) {
                WorkPackage existingPackage = idToPackage.get(p.getId());
                if (p.getVersion() > existingPackage.getVersion()) {
                    // A package with data is only replaced when the newer copy forces it, so saved
                    // answers are not tied to a changed package otherwise.
                    if (packagesWithData.contains(p.getId())) {
                        //package with data newer
                        if (p.isForceUpdate()) {
                            //forced update: replace the package and delete its data if requested
                            WorkPackageManager.updateWorkPackage(p, false);
                            idToPackage.put(p.getId(), p);
                            if (p.isDeleteDataPostUpdate()) {
                                // Rebuilds the data list without entries for the old package pk,
                                // before that package is removed; deleting while iterating the
                                // original list would modify it during iteration.
                                List<WorkPackageData> newDataList = new ArrayList<WorkPackageData>();

                                for (WorkPackageData d : WorkPackageManager.workPackageDataList) {
                                    if (d.getWorkPackagePk() == existingPackage.getPk()) {
                                        WorkPackageManager.deleteReport(d.getPk());
                                    } else {
                                        newDataList.add(d);
                                    }
                                }

                                WorkPackageManager.workPackageDataList = newDataList;

                            }
                            // The new package is stored before the old one is removed, so the id
                            // always has an open package during the swap.
                            WorkPackageManager.removeWorkPackage(existingPackage, false);
                        } else {
                            //otherwise sync the closed copy of the package
                            WorkPackage closedPackage = closedIdToPackage.get(p.getId());
                            // Without a forced update the open package stays and the newer copy is
                            // kept as the closed copy; nothing changes when the closed copy
                            // already has the same pk.
                            if (closedPackage == null) {
                                WorkPackageManager.updateWorkPackage(p, true);
                            } else if (closedPackage.getPk() != p.getPk()) {
                                WorkPackageManager.removeWorkPackage(closedPackage, true);
                                WorkPackageManager.updateWorkPackage(p, true);
                            }
                        }
                    } else {
                        // no data for this package, so replace it
                        WorkPackageManager.updateWorkPackage(p, false);
                        idToPackage.put(p.getId(), p);
                        WorkPackageManager.removeWorkPackage(existingPackage, false);
                        // Removes the closed copy of the new package, since once it is open there
                        // is no separate closed copy to keep.
                        WorkPackageManager.removeWorkPackage(p, true);
                    }
                }
            } else {
                //if its not in open; put in
                WorkPackageManager.updateWorkPackage(p, false);
                idToPackage.put(p.getId(), p);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_no_tabs);
        store = WorkPackageManager.getInstance();
        // Buttons are set before the sync starts, so they show the local counts until the sync
        // task finishes.
        refreshButtons();
        startSync();
    }

    /**
     * Writes the counts into the button labels, e.g. 3 reports gives the current work label
     * followed by " (3)". Also called from onResume so the counts follow changes made on other
     * screens.
     */
    final void refreshButtons() {
        int numberOfReports = WorkPackageManager.reports.size();
        int numberOfForms = WorkPackageManager.undatedPackages.size();

        ImageView image = (ImageView) findViewById(R.id.imageView1);
        image.setImageResource(DataDroidApplication.getLogoResId());

        Button currentWorkButton = (Button) findViewById(R.id.current_work);
        Button newWorkButton = (Button) findViewById(R.id.new_work);

        currentWorkButton.setText(getString(R.string.home_current_work) + " (" + numberOfReports + ")");
        newWorkButton.setText(getString(R.string.home_new_work) + " (" + numberOfForms + ")");
        currentWorkButton.setOnClickListener(new HomeReportsClickListener(this));
        newWorkButton.setOnClickListener(new HomeBlankFormsClickListener(this));

        findViewById(R.id.sync).setOnClickListener(new HomeSyncClickListener(this));
    }

    final void startSync() {
        // Sync runs only when online; offline the stored packages are used unchanged and a centred
        // toast says so.
        if (NetworkUtils.isOnline(this)) {
            new HomeSyncTask(this).execute();
        } else {
            Toast toast = Toast.makeText(this, "Working Offline: No Internet Connection.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshButtons();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.sign_out:
                // Sign-out clears the saved credentials, opens the sign-in screen and finishes
                // this one, so Back does not return here.
                preferences = getSharedPreferences("LanlazoPreferences", MODE_PRIVATE);

                CredentialStore.clearCredentials(preferences);

                Intent intent = new Intent(this, SignInActivity.class);
                startActivity(intent);

                finish();

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
