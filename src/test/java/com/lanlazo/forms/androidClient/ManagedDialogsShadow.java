package com.lanlazo.forms.androidClient;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own showDialog calls onPrepareDialog before the dialog's onCreate, so an
 * AlertDialog then sets up its list again over what onPrepareDialog put in it. This shadow lets
 * Android's managed dialogs run as on a device: create, prepare, show.
 */
@Implements(Activity.class)
public class ManagedDialogsShadow extends ShadowActivity {

    /**
     * This is the activity the shadow stands in for. The reflector calls below go to its real
     * methods.
     */
    @RealObject
    private Activity realActivity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        // Because of @Direct, this calls the framework's own Activity method instead of this
        // shadow, so there is no recursion back into showDialog.
        return reflector(ManagedDialogs.class, realActivity).showDialog(id, args);
    }

    @Implementation
    @Override
    protected void dismissDialog(int id) {
        reflector(ManagedDialogs.class, realActivity).dismissDialog(id);
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        reflector(ManagedDialogs.class, realActivity).removeDialog(id);
    }

    @ForType(Activity.class)
    interface ManagedDialogs {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }
}
