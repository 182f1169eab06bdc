/*
 * Shows one form as a list row with its name, description, completion percentage, and a coloured
 * infoTab strip that sums up the selected report's validation of that form. onFinishInflate caches
 * the fixed child views, and bind reads WorkPackageManager.selectedReport for both the percentage
 * and the validation results.
 */
package com.lanlazo.forms.androidClient.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.validation.ValidationResult;

import java.util.Map;

/**
 * Handles behaviour for forms list item
 *
 */
public class FormItem extends LinearLayout {

    private TextView nameView;
    private TextView descriptionView;
    private ImageView iconView;
    private Form form;

    public FormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(Form newForm) {
        this.form = newForm;
        nameView.setText(newForm.getName());
        descriptionView.setText(newForm.getDescription());

        // Colour precedence: start with the base colour, switch to green at exactly 100 percent,
        // then let the first red or yellow result met in the loop override it. The loop stops at
        // that result, so which of red or yellow wins depends on the map's iteration order.
        int percentComplete = WorkPackageManager.selectedReport.percentageComplete(newForm);
        TextView percentageView = (TextView) findViewById(R.id.percentage);
        Map<String, ValidationResult> vrs = WorkPackageManager.selectedReport.getWorkPackageValidation().validate(
                newForm.getPk());

        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.infoTab);
        linearLayout.setBackgroundColor(0xff99ccff);

        if (percentComplete == 100) {
            linearLayout.setBackgroundColor(Color.GREEN);
        }

        for (ValidationResult vr : vrs.values()) {
            if (vr.getResult().equals(ValidationResult.Result.ANSWERED_ERROR)) {
                linearLayout.setBackgroundColor(Color.RED);
                break;
            }

            if (vr.getResult().equals(ValidationResult.Result.UNANSWERED_REQUIRED)) {
                linearLayout.setBackgroundColor(Color.YELLOW);
                break;
            }
        }

        percentageView.setText(percentComplete + "%");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        nameView = (TextView) findViewById(android.R.id.text1);
        descriptionView = (TextView) findViewById(android.R.id.text2);
        iconView = (ImageView) findViewById(R.id.icon);
    }
}
