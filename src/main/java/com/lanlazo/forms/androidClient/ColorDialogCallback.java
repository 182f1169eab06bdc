/*
 * Forwards a color picked in the view to the dialog's own listener, then dismisses the dialog.
 */
package com.lanlazo.forms.androidClient;

final class ColorDialogCallback implements ColorSelectedListener {
	
	final ColorPickerDialog dialog;
    
    ColorDialogCallback(ColorPickerDialog dialog) {
    	this.dialog = dialog;
    }
    
	public final void onColorSelected(int color) {
    	dialog.listener.onColorSelected(color);
    	dialog.dismiss();
	}

}
