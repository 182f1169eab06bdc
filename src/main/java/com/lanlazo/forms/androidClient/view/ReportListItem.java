/*
 * Renders one report as a list row. onFinishInflate caches the child views and containers. bind
 * then shows or hides the planned and due dates, the identifying-answer summary and the address
 * line, depending on what the report holds. It also flags reports whose work package appears in
 * WorkPackageManager.closedPackageList, and shows completion both as text and as a GaugeDrawable
 * bar. Each optional block sets its visibility on every call, so a reused row shows only this
 * report's data.
 */
package com.lanlazo.forms.androidClient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.formElement.FormElement;
import com.lanlazo.forms.domain.workPackage.Location;
import com.lanlazo.forms.domain.workPackage.Report;
import com.lanlazo.forms.domain.workPackage.WorkPackage;

import java.text.SimpleDateFormat;

/**
 * Handles behaviour for report list item
 *
 */
public class ReportListItem extends LinearLayout {

    private TextView nameView;
    private TextView descriptionView;
    private TextView percentageView;
    private TextView updateAvailableView;
    private TextView plannedView;
    private TextView dueView;
    private TextView summaryTitleView;
    private TextView summaryView;
    private TextView locationView;
    private LinearLayout locationContainer;
    private ImageView iconView;
    private LinearLayout plannedContainer;
    private LinearLayout dueContainer;

    private ImageView gaugeView;

    private Report report;

    public ReportListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True for any non-null string of length one or more; a string of only spaces counts as
     * non-empty.
     */
    private static boolean isNonEmpty(String s) {
        return (s != null && s.length() > 0);
    }

    public final void bind(Report newReport) {
        this.report = newReport;

        // Planned and due dates use month/day/year in the formatter's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        if (newReport.getPlanned() != null) {
            plannedView.setText(sdf.format(newReport.getPlanned()));
            plannedContainer.setVisibility(VISIBLE);
        } else {
            plannedContainer.setVisibility(GONE);
        }
        if (newReport.getDue() != null) {
            dueView.setText(sdf.format(newReport.getDue()));
            dueContainer.setVisibility(VISIBLE);
        } else {
            dueContainer.setVisibility(GONE);
        }

        // Hide both summary lines first; they come back only when the report has both an
        // identifying element and a value.
        summaryView.setVisibility(GONE);
        summaryTitleView.setVisibility(GONE);

        FormElement idElement = newReport.identifyingElement();

        String idElementValue = newReport.identifyingElementValue();

        if (idElement != null && idElementValue != null) {
            String value = idElementValue;
            // Long text is cut to fit the row: a 100-character value becomes its first 79
            // characters plus "...", 82 in all, and labels over 140 characters keep their first
            // 139.
            if (idElementValue.length() > 80) {
                value = idElementValue.substring(0, 79) + "...";
            }
            String title;
            if (idElement.getLabel().length() > 140) {
                title = idElement.getLabel().substring(0, 139) + "...";
            } else {
                title = idElement.getLabel();
            }
            // A user-specified id shows as a single "ID:" line; otherwise the question label is
            // shown above its answer.
            if (newReport.hasUserSpecifiedIdElement()) {
                summaryView.setVisibility(VISIBLE);
                summaryView.setText("ID: " + value);
            } else {
                summaryTitleView.setVisibility(VISIBLE);
                summaryTitleView.setText("ID Question: " + title);
                summaryView.setVisibility(VISIBLE);
                summaryView.setText("Answer: " + value);
            }
        }

        if (newReport.getLocation() != null) {
            Location location = newReport.getLocation();

            // Each non-empty part is added with a trailing comma and space, so parts "A" and "B"
            // give "A, B, "; the container shows only when at least one part exists.
            String locationText = "";
            if (isNonEmpty(location.getAddressLine1())) {
                locationText += location.getAddressLine1() + ", ";
            }
            if (isNonEmpty(location.getAddressLine2())) {
                locationText += location.getAddressLine2() + ", ";
            }
            if (isNonEmpty(location.getTown())) {
                locationText += location.getTown() + ", ";
            }
            if (isNonEmpty(location.getCounty())) {
                locationText += location.getCounty() + ", ";
            }
            if (isNonEmpty(location.getPostcode())) {
                locationText += location.getPostcode() + ", ";
            }
            if (isNonEmpty(location.getLandTelephoneNumber())) {
                locationText += location.getLandTelephoneNumber() + ", ";
            }
            if (isNonEmpty(location.getMobileTelephoneNumber())) {
                locationText += location.getMobileTelephoneNumber() + ", ";
            }

            if (locationText.length() > 0) {
                locationView.setText(locationText);
                locationContainer.setVisibility(VISIBLE);
            } else {
                locationContainer.setVisibility(GONE);
            }
        } else {
            locationContainer.setVisibility(GONE);
        }

        // Shows the update notice when the report's package id is in the closed package list; it is
        // hidden first, so a recycled row keeps no stale notice.
        updateAvailableView.setVisibility(GONE);
        for (WorkPackage wp : WorkPackageManager.closedPackageList) {
            if (newReport.getWorkPackage().getId() == wp.getId()) {
                updateAvailableView.setVisibility(VISIBLE);
                break;
            } else {
                updateAvailableView.setVisibility(GONE);
            }
        }

        percentageView.setText(newReport.percentageComplete() + "%");
        nameView.setText(newReport.getTitle());
        descriptionView.setText(newReport.getDescription());
        // The gauge gets the same percentage as the text; GaugeDrawable stretches the app_gauge
        // image to that share of its bounds width, but never narrower than the image's own width.
        GaugeDrawable gd = new GaugeDrawable();
        gd.percentage = newReport.percentageComplete();
        gd.drawable = this.getResources().getDrawable(R.drawable.app_gauge);
        gaugeView.setImageDrawable(gd);
        iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.report_write_72));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Caches the children after inflation; bind uses these fields, so it must run after this.
        plannedView = (TextView) findViewById(R.id.reportPlanned);
        plannedContainer = (LinearLayout) findViewById(R.id.planned_view);
        dueView = (TextView) findViewById(R.id.reportDue);
        dueContainer = (LinearLayout) findViewById(R.id.due_view);
        gaugeView = (ImageView) findViewById(R.id.gauge);
        percentageView = (TextView) findViewById(R.id.complete_percentage);
        nameView = (TextView) findViewById(R.id.name);
        updateAvailableView = (TextView) findViewById(R.id.updateAvailable);
        descriptionView = (TextView) findViewById(R.id.description);
        summaryTitleView = (TextView) findViewById(R.id.reportSummaryTitle);
        summaryView = (TextView) findViewById(R.id.reportSummary);
        iconView = (ImageView) findViewById(R.id.icon);

        locationContainer = (LinearLayout) findViewById(R.id.location_view);

        locationView = (TextView) findViewById(R.id.locationText);
    }
}
