/*
 * Image browser over the ids in WorkPackageManager.workPackageSet. loadDrawables decodes every
 * image into two parallel arrays, thumbnails for the Gallery strip and copies for the large
 * ImageView, and records which id sits at each index in indexToId. The large view starts at
 * currentIndex. Item clicks, delete, edit and done are handled by separate listener classes that
 * receive this activity. editImage opens FingerPaint over an existing image so it can be drawn on.
 */
package com.lanlazo.forms.androidClient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanlazo.forms.androidClient.util.ImageUtils;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GalleryActivity extends Activity
{
    /**
     * Holds the shared set object itself, not a copy.
     */
    Set imageIds;

    /*
     * Maps each gallery index to the id of the image
     * shown at that index.
     */
    Map<Integer, String> indexToId;



    /**
     * Same length and index order as displayDrawables and the keys of indexToId.
     */
    Drawable[] galleryDrawables;

    Drawable[] displayDrawables;

    /**
     * Opens the given image for editing on top of its existing content.
     */
    static void editImage(GalleryActivity activity, String imageId) {
        Intent intent = new Intent().setClass(activity, FingerPaint.class);
        intent.putExtra("com.lanlazo.forms.androidClient.ImageId", imageId);
        // false makes FingerPaint load the saved image instead of starting blank.
        intent.putExtra("com.lanlazo.forms.androidClient.WipeExistingImage", false);
        intent.putExtra("com.lanlazo.forms.androidClient.Title",
                activity.getResources().getString(R.string.edit_image_select_color));
        activity.startActivity(intent);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // Example: a long press on the third item shows "Longpress: 2".
        String message = "Longpress: " + info.position;

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_1);
		store = WorkPackageManager.getInstance();

        imageIds = WorkPackageManager.workPackageSet;

        // Must run before the ImageView is filled, because that line reads displayDrawables; with
        // an empty set, index 0 is out of range.
        loadDrawables();

        Button delete = (Button)findViewById(R.id.delete);
        delete.setOnClickListener(new GalleryDeleteListener(this)
        );

        Button edit = (Button)findViewById(R.id.edit);
        edit.setOnClickListener(new GalleryItemActionListener(this)
        );

        Button done = (Button)findViewById(R.id.galleryDone);
        done.setOnClickListener(new GallerySelectListener(this)
        );

        imageView = (ImageView) findViewById(R.id.imageView1);
        imageView.setImageDrawable(displayDrawables[currentIndex]);
        Gallery g = (Gallery) findViewById(R.id.gallery);
        //wrap associated images in an image view
        galleryAdapter = new GalleryAdapter(this, this);

        g.setAdapter(galleryAdapter);

        g.setOnItemClickListener(new GalleryItemClickListener(this));

        registerForContextMenu(g);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add("Balls");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the gallery strip when returning, for example from FingerPaint.
        galleryAdapter.notifyDataSetChanged();
    }

    ImageView imageView;

    protected GalleryAdapter galleryAdapter;

    protected int currentIndex;

    WorkPackageManager store;

    /**
     * Index order follows the set's iteration order, and indexToId is the only record of which id
     * sits at each position.
     */
    final void loadDrawables() {
        galleryDrawables = new Drawable[imageIds.size()];

        displayDrawables = new Drawable[imageIds.size()];

        indexToId = new HashMap();

        int i=0;
        Iterator iter = imageIds.iterator();
        while (iter.hasNext()) {
            String imageId = (String)iter.next();
            File localDataDir = new File(WorkPackageManager.getImagesDir(),
                    imageId);

            Drawable d = new BitmapDrawable(ImageUtils.loadScaledBitmap(localDataDir,
                    getWindowManager()));

            // Decoded a second time so the large view gets its own Bitmap instead of sharing the
            // thumbnail's.
            Drawable d2 = new BitmapDrawable(ImageUtils.loadScaledBitmap(localDataDir,
                    getWindowManager()));

            galleryDrawables[i] = d;
            displayDrawables[i] = d2;
            // Post-increment, so the first id maps to index 0 and the last to size minus one.
            indexToId.put(i++,imageId);
        }
    }
}
