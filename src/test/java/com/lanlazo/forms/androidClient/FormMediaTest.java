/*
 * Tests the elements that hand work to other screens or the device. The form is started and
 * Robolectric records the activity it asks to start for a result. The test then delivers that
 * result by hand with receiveResult, standing in for the camera, gallery, signature pad or barcode
 * scanner. Before each test, location and camera permission and the camera feature are put in
 * place. openSection swaps the root form for section ID11. Feature flags in the application
 * properties are set inside a test to switch image and barcode handling on.
 */
package com.lanlazo.forms.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.StringValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * GPS, signature, image and barcode elements, and the gallery. Robolectric's shadows stand for
 * the device and the other apps: location providers, camera, gallery and barcode scanner results.
 * The section's rows: 0 GPS, 1 images, 2 barcode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormMediaTest extends FormScreenSupport {

    /**
     * GPS, IMAGES and BARCODE are positions in section ID11 (elements ID12, ID13 and ID14).
     * SIGNATURE is position 12 on the root form (element ID18), so that test doesn't call
     * openSection.
     */
    private static final int GPS = 0, IMAGES = 1, BARCODE = 2, SIGNATURE = 12;
    private LocationManager locationManager;

    @Before
    public void grantDevice() {
        // Permission and the camera feature are granted before every test, so the location and
        // camera paths can be reached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Kept for setProviders and sendGpsFix, which act on this manager.
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private void openSection() {
        // Replaces form with a section screen, so positions now refer to the section's rows. The
        // inherited controller still drives the root form.
        form = Robolectric.buildActivity(FormActivity.class, formIntent("ID11")).setup().get();
        idle();
    }

    /**
     * Writes a 40x30 JPEG of a single colour into the images directory under the given name. The
     * colour lets a test tell the files apart later.
     */
    static File jpeg(String name, int colour) throws Exception {
        File file = new File(WorkPackageManager.getImagesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Gathers a multiple-value answer's strings into a set. It fails with a NullPointerException
     * if the element has no answer.
     */
    private Set<String> answers(String elementId) {
        Set<String> values = new HashSet<>();
        for (StringValue sv : ((MultiStringValue) data.getData(elementId)).getValues()) {
            values.add(sv.getValue());
        }
        return values;
    }

    private void choose(int option) {
        ((AlertDialog) dialog()).getListView().performItemClick(null, option, option);
        idle();
    }

    /**
     * The request code is 13 when the camera is reached through the chooser and 10 through the
     * context menu.
     */
    private void returnFromCamera(int requestCode) throws Exception {
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        Intent request = started.intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // The photo is written under the form's current imageId before the result arrives, so it
        // is in place when the form handles the RESULT_OK, which carries no data.
        jpeg(form.imageId + ".jpg", Color.BLUE);
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, null);
        idle();
    }

    /** A pick from the gallery, or with no path from a document provider, which serves the image itself. */
    private void returnFromGallery(String picked, boolean withPath) throws Exception {
        File file = jpeg(picked, Color.GREEN);
        Uri uri = Uri.parse("content://com.lanlazo.forms.test.gallery/images/7");
        // The cursor's DATA column answers a path query on the uri. A null path stands for a
        // document provider, so the stream registered on the same uri is then the only way to the
        // image's bytes.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] { { withPath ? file.getPath() : null } });
        shadowOf(form.getContentResolver()).setCursor(uri, cursor);
        if (!withPath) {
            shadowOf(form.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        }
        // The picked uri comes back as the result intent's data.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private ContextMenu contextMenu(int position) throws Exception {
        // ContextMenuBuilder is an internal Android class reached by reflection, since ContextMenu
        // is an interface the test can't construct publicly. The form then fills it as for a long
        // press on the row.
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context.class).newInstance(form);
        // The menu info carries the freshly built row view, with its position used as both
        // position and id.
        form.onCreateContextMenu(menu, form.getListView(), new AdapterView.AdapterContextMenuInfo(row(position), position, position));
        return menu;
    }

    @Test
    public void gpsMarksTheFirstFixOrSaysWhyNot() throws Exception {
        openSection();
        // With providers off, confirming the GPS dialog only brings a toast asking to enable GPS.
        setProviders(locationManager, false);
        tap(GPS);
        ok();
        assertEquals(form.getString(R.string.please_enable_gps), ShadowToast.getTextOfLatestToast());

        setProviders(locationManager, true);
        tap(GPS);
        ok();
        // With providers on but no fix sent, the loop polls for up to 15 seconds in 250 ms steps,
        // idling each time, until the toast changes. The sleep is on the real clock, so the form
        // must give up within that time with unable_to_estab_gps and save nothing.
        for (int waited = 0; waited < 15000 && ShadowToast.getTextOfLatestToast().equals(
                form.getString(R.string.please_enable_gps)); waited += 250) {
            Thread.sleep(250);
            idle();
        }
        assertEquals(form.getString(R.string.unable_to_estab_gps), ShadowToast.getTextOfLatestToast());
        assertNull(data.getData("ID12"));

        tap(GPS);
        ok();
        // A fix sent while the form waits is saved and shown as latitude and longitude joined by a
        // comma.
        sendGpsFix(locationManager, 53.8, -1.55);
        assertEquals("53.8,-1.55", shown(GPS));

        tap(GPS);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void aSignatureIsDrawnInItsOwnColourAndSavedAsTheAnswer() throws Exception {
        tap(SIGNATURE);
        // The signature tap starts FingerPaint for a result. The test builds FingerPaint itself
        // from that same intent.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        FingerPaint paint = Robolectric.buildActivity(FingerPaint.class, request).setup().get();
        assertEquals(form.getString(R.string.sign_below), ((TextView) paint.findViewById(R.id.textView1)).getText().toString());
        // Cancel finishes the pad and leaves the element unanswered.
        paint.findViewById(R.id.cancel).performClick();
        assertTrue(paint.isFinishing());
        assertNull(data.getData("ID18"));

        paint = Robolectric.buildActivity(FingerPaint.class, request).setup().get();
        // Menu item 1 opens a colour picker dialog whose content's first child is the wheel. The
        // two tap pairs on it must leave paint.paint at the asserted colour.
        shadowOf(paint).clickMenuItem(1);
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        View wheel = picker.getChildAt(0);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 190, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 190, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(0xFFFF0000, paint.paint.getColor());
        // A stroke from (20,20) to (60,20) must colour (30,20), a pixel on its path, in the chosen
        // colour.
        paint.drawingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        paint.drawingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 20, 0));
        paint.drawingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 20, 0));
        assertEquals(0xFFFF0000, paint.drawingView.bitmap.getPixel(30, 20));
        paint.findViewById(R.id.done).performClick();
        assertTrue(paint.isFinishing());

        // The result is delivered to the form by hand. The saved answer is the ImageId extra the
        // form put in the request, and the file of that name must not be empty.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        String file = data.getData("ID18").toString();
        assertEquals(request.getStringExtra("com.lanlazo.forms.androidClient.ImageId"), file);
        assertTrue(new File(WorkPackageManager.getImagesDir(), file).length() > 0);
        ImageView signature = (ImageView) row(SIGNATURE).findViewById(R.id.signature);
        assertEquals(View.VISIBLE, signature.getVisibility());
        assertNotNull(signature.getDrawable());
    }

    @Test
    public void imagesAndAttachmentsAreUnavailableAsShipped() throws Exception {
        // With the attachments property at its default, the camera option, the gallery option and
        // the context menu's attach item each only toast featureunavailable. No answer is saved
        // and nothing is started.
        openSection();
        tap(IMAGES);
        choose(0);
        assertEquals(form.getString(R.string.featureunavailable), ShadowToast.getTextOfLatestToast());
        tap(IMAGES);
        choose(1);
        assertEquals(form.getString(R.string.featureunavailable), ShadowToast.getTextOfLatestToast());
        form.onContextItemSelected(contextMenu(IMAGES).findItem(R.id.attach_from_gallery));
        assertEquals(form.getString(R.string.featureunavailable), ShadowToast.getTextOfLatestToast());
        assertNull(data.getData("ID13"));
        assertNull(shadowOf(form).getNextStartedActivityForResult());
    }

    @Test
    public void withAttachmentsOnPhotosGatherAndTheGalleryKeepsWhatIsLeft() throws Exception {
        // Turning attachments on before the section opens lets the images element use the camera
        // and gallery.
        DataDroidApplication.appProperties.setProperty("attachemntsEnabled", "TRUE");
        openSection();
        tap(IMAGES);
        choose(0);
        // The camera photo is named after form.imageId. A gallery pick with a path ends up under a
        // new imageId name in the images directory. Both names must be in ID13's answers.
        returnFromCamera(13);
        String first = form.imageId + ".jpg";
        tap(IMAGES);
        choose(1);
        returnFromGallery("picked.jpg", true);
        String copied = form.imageId + ".jpg";
        assertEquals(Set.of(first, copied), answers("ID13"));
        assertTrue(new File(WorkPackageManager.getImagesDir(), copied).exists());
        assertEquals(View.VISIBLE, row(IMAGES).findViewById(R.id.camera).getVisibility());

        // Option 2 opens GalleryActivity for a result. Which image sits at index 0 isn't fixed, so
        // the expected remainder is worked out from indexToId.
        tap(IMAGES);
        choose(2);
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request).setup().get();
        gallery.currentIndex = 0;
        String deleted = gallery.indexToId.get(0);
        gallery.findViewById(R.id.delete).performClick();
        gallery.findViewById(R.id.galleryDone).performClick();
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        Set<String> left = new HashSet<>(Set.of(first, copied));
        left.remove(deleted);
        assertEquals(left, answers("ID13"));

        // Context menu items add to the element's attachments, not its answers, and the camera
        // uses request code 10. The three picks (camera, gallery with a path, provider stream)
        // must give three attachment ids.
        form.onContextItemSelected(contextMenu(IMAGES).findItem(R.id.attach_fom_camera));
        returnFromCamera(10);
        form.onContextItemSelected(contextMenu(IMAGES).findItem(R.id.attach_from_gallery));
        returnFromGallery("attached.jpg", true);
        form.onContextItemSelected(contextMenu(IMAGES).findItem(R.id.attach_from_gallery));
        returnFromGallery("provided.jpg", false);
        assertEquals(3, data.getAttachments("ID13").getAttachmentIds().size());
        ContextMenu menu = contextMenu(IMAGES);
        // Viewing attached photos starts GalleryActivity and leaves the attachment ids in the
        // static WorkPackageManager.workPackageSet.
        form.onContextItemSelected(menu.findItem(R.id.view_attached_photos));
        assertEquals(GalleryActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(data.getAttachments("ID13").getAttachmentIds(), WorkPackageManager.workPackageSet);

        // a photo that can't be read as an image is kept as it is
        form.onContextItemSelected(contextMenu(IMAGES).findItem(R.id.attach_fom_camera));
        // Bytes that aren't a JPEG are written to the file the form named for this capture before
        // the result arrives. Afterwards they must read back unchanged.
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        Files.write(form.getImageFile().toPath(), "not a photo".getBytes());
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertEquals("not a photo", new String(Files.readAllBytes(form.getImageFile().toPath())));
    }

    @Test
    public void theGalleryShowsDeletesEditsAndCloses() throws Exception {
        jpeg("a.jpg", Color.RED);
        jpeg("b.jpg", Color.BLUE);
        // This gallery is built with no intent and takes its images from the static
        // workPackageSet, so the set is filled first.
        WorkPackageManager.workPackageSet = new HashSet<>(Set.of("a.jpg", "b.jpg"));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        Gallery strip = (Gallery) gallery.findViewById(R.id.gallery);
        assertEquals(2, strip.getAdapter().getCount());
        // Clicking thumbnail 1 must put displayDrawables[1] in the large view.
        strip.performItemClick(null, 1, 1);
        assertEquals(gallery.displayDrawables[1], gallery.imageView.getDrawable());

        // Edit starts FingerPaint on the selected id with WipeExistingImage false, so the old
        // picture loads. Set order isn't fixed, so the pixel at (5,5) tells which file it is:
        // strong red and little blue means a.jpg, otherwise b.jpg.
        gallery.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.indexToId.get(1), edit.getStringExtra("com.lanlazo.forms.androidClient.ImageId"));
        assertFalse(edit.getBooleanExtra("com.lanlazo.forms.androidClient.WipeExistingImage", true));
        FingerPaint paint = Robolectric.buildActivity(FingerPaint.class, edit).setup().get();
        int pixel = paint.drawingView.bitmap.getPixel(5, 5);
        assertEquals(gallery.indexToId.get(1), Color.red(pixel) > 200 && Color.blue(pixel) < 50 ? "a.jpg" : "b.jpg");

        // Deleting one of two images leaves the gallery open; deleting the last one finishes it.
        gallery.findViewById(R.id.delete).performClick();
        assertEquals(1, gallery.imageIds.size());
        assertFalse(gallery.isFinishing());
        gallery.findViewById(R.id.delete).performClick();
        assertTrue(gallery.isFinishing());

        WorkPackageManager.workPackageSet = new HashSet<>(Set.of("a.jpg"));
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Done finishes the gallery with RESULT_OK.
        gallery.findViewById(R.id.galleryDone).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
    }

    @Test
    public void aBarcodeIsScannedOnlyForAProAccountAndNamesTheReport() throws Exception {
        openSection();
        // Without a PRO account type, the barcode tap only toasts and starts nothing.
        tap(BARCODE);
        assertEquals(form.getString(R.string.featureunavailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivityForResult());

        DataDroidApplication.appProperties.setProperty("accountType", "PRO");
        // With PRO, the tap starts the scan action with request code RESULT_BARCODE_SCAN. The
        // result's two extras are saved as strings prefixed "contents:" and "formatName:".
        tap(BARCODE);
        IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals(FormActivity.RESULT_BARCODE_SCAN, scan.requestCode);
        shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "TAG-42").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
        assertEquals(Set.of("contents:TAG-42", "formatName:QR_CODE"), answers("ID14"));

        // Pointing the work package's identifying form and element at the barcode makes the
        // reports list summarise the report as "ID: " followed by the scanned contents.
        WorkPackageManager.selectedReport.getWorkPackage().setIdentifyingFormId(11L);
        WorkPackageManager.selectedReport.getWorkPackage().setIdentifyingElementId("ID14");
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        View reportRow = reports.getListAdapter().getView(0, null, reports.getListView());
        assertEquals("ID: TAG-42", ((TextView) reportRow.findViewById(R.id.reportSummary)).getText().toString());
    }
}
