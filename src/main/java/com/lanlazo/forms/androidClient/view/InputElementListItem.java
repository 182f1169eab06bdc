package com.lanlazo.forms.androidClient.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Form element handling for default list item
 *
 */
public class InputElementListItem extends FormElementListItem {

    /**
     * Same binding as FormElementListItem, kept as its own type so layouts can name it.
     */
    public InputElementListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
