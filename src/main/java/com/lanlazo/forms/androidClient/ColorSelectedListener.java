/*
 * Callback that receives a color, as an ARGB int, chosen in the color picker.
 */
package com.lanlazo.forms.androidClient;

public interface ColorSelectedListener {
	
    void onColorSelected(int color);
    
}
