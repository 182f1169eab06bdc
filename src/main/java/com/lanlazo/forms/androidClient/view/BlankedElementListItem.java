package com.lanlazo.forms.androidClient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Form element handling for default list item
 *
 */
public class BlankedElementListItem extends LinearLayout {

    /**
     * Inflation constructor only, so this item is created from a layout and has no binding of its
     * own.
     */
    public BlankedElementListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
