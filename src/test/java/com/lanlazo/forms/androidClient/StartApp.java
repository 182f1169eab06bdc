/*
 * Runs as a JUnit test only so that Robolectric provides the Android runtime. The server is
 * stopped in finally, whatever happens, and save() renders each screen's window into a PNG file.
 */
package com.lanlazo.forms.androidClient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.stubs.FormsWebServiceStub;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app in its host here, Robolectric: the forms web service stand-in first, then
 * FrontDoorActivity, and saves the screen it opens as target/screen-signin.png. With
 * -Dstart.username and -Dstart.password it also signs in and saves target/screen-home.png.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FormsWebServiceStub server = new FormsWebServiceStub(new File("stubs/forms-data.json"), 0);
        try {
            // AsyncTasks run inline on the calling thread, so the work started by each screen
            // finishes before the next screen is looked for.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // The app's web service root is pointed at the local server before any activity is
            // built, so the app's requests go to it.
            DataDroidApplication.appProperties.setProperty("webServiceRootUrl", server.rootUrl());
            Activity door = Robolectric.buildActivity(FrontDoorActivity.class).setup().get();
            Activity screen = AppTestSupport.follow(door, SignInActivity.class);
            save(screen, "target/screen-signin.png");
            String username = System.getProperty("start.username");
            if (username != null) {
                ((EditText) screen.findViewById(R.id.username)).setText(username);
                ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("start.password", ""));
                screen.findViewById(R.id.signin_button).performClick();
                // The home screen is captured only after the sign-in button has started it.
                save(AppTestSupport.follow(screen, HomeNoTabsActivity.class), "target/screen-home.png");
            }
        } finally {
            server.stop();
        }
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup, and the NATIVE graphics mode makes
        // draw() put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + activity.getClass().getSimpleName() + " as " + path);
    }
}
