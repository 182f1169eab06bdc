/*
 * Dialog that hosts a ColorPickerView; the view reports through a ColorDialogCallback, which
 * passes the color on to the listener given here and then closes the dialog.
 */
package com.lanlazo.forms.androidClient;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public final class ColorPickerDialog extends Dialog {
    
	ColorSelectedListener listener;
    /**
     * Initial color, drawn in the view's center circle until the user picks a hue.
     */
    private int color; 

    public ColorPickerDialog(Context context, ColorSelectedListener listener, int color) {
        super(context);
        this.listener = listener;
        this.color = color;
    }
    
    protected final void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	ColorDialogCallback callback = new ColorDialogCallback(this);
    	View v = new ColorPickerView(getContext(), callback, color);
    	setContentView(v);
    	setTitle("Pick a Color");
    }
 
}
