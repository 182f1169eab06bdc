/*
 * Shows one work package as a list row with its name, its description and a fixed icon.
 * onFinishInflate caches the three child views from the inflated layout; bind needs them, fills
 * them from the WorkPackage, and keeps the package in a field.
 */
package com.lanlazo.forms.androidClient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.workPackage.WorkPackage;

/**
 * Handles behaviour for work package list item
 *
 */
public class FormListItem extends LinearLayout {

    private TextView nameView;
    private TextView descriptionView;
    private ImageView iconView;
    private WorkPackage workPackage;

    public FormListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(WorkPackage newWorkPackage) {
        this.workPackage = newWorkPackage;
        nameView.setText(newWorkPackage.getPackageName());
        descriptionView.setText(newWorkPackage.getDescription());
        // Every package row gets the same icon drawable.
        iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.report_fav_72));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        nameView = (TextView) findViewById(android.R.id.text1);
        descriptionView = (TextView) findViewById(android.R.id.text2);
        iconView = (ImageView) findViewById(R.id.icon);
    }
}
