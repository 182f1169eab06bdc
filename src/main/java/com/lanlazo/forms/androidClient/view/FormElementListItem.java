/*
 * Renders one form element as a list row: after inflation, onFinishInflate caches the child views,
 * and each bind call fills them from the element and its saved response. Section and
 * repeat-section elements show only a title with a completion percentage read from
 * WorkPackageManager.selectedReport. Every other element first hides all optional children, then
 * shows only the views its element type uses, so a reused row keeps nothing from its previous
 * element. bind ends by colouring the infoTab strip, from section completion or from the report's
 * validation result for that element. The cached fields stay null until inflation finishes, so
 * bind must not run before then.
 */
package com.lanlazo.forms.androidClient.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.StringValue;
import com.lanlazo.forms.domain.formElement.ElementType;
import com.lanlazo.forms.domain.formElement.FormElement;
import com.lanlazo.forms.domain.formElement.InputElement;
import com.lanlazo.forms.domain.validation.ValidationResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Form element handling for default list item
 *
 */
public class FormElementListItem extends LinearLayout {

    /**
     * The element passed to the last bind call; getElement hands it back so a caller can tell
     * which element a row shows.
     */
    private FormElement element;
    /**
     * Child views looked up once in onFinishInflate: the label and value come from the platform
     * text1 and text2 ids, the rest from app ids.
     */
    private TextView labelView;
    private TextView valueView;
    private TextView sectionTitleView;
    private TextView rangeAdviceView;
    private CheckedTextView checkBox;
    private ImageView signatureView;
    private ImageView paperclipView;
    private ImageView cameraView;

    public FormElementListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps a validation result to the infoTab background: OK is green, error is red, required but
     * unanswered is yellow, and plain unanswered is a fixed ARGB value shared with
     * setSectionColor; any other result leaves the current colour unchanged.
     */
    private void updateValidationColor(ValidationResult.Result result) {
        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.infoTab);
        switch (result) {
            case ANSWERED_OK :
                linearLayout.setBackgroundColor(Color.GREEN);
                break;
            case ANSWERED_ERROR :
                linearLayout.setBackgroundColor(Color.RED);
                break;
            case UNANSWERED :
                linearLayout.setBackgroundColor(0xff99ccff);
                break;
            case UNANSWERED_REQUIRED :
                linearLayout.setBackgroundColor(Color.YELLOW);
                break;
            default :
                break;
        }
    }

    /**
     * Section strip colour: green when the flag is set, which bind does only at exactly 100
     * percent, otherwise the same colour as an unanswered element.
     */
    private void setSectionColor(boolean allFilled) {
        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.infoTab);
        if (allFilled) {
            linearLayout.setBackgroundColor(Color.GREEN);
        } else {
            linearLayout.setBackgroundColor(0xff99ccff);
        }
    }

    public final FormElement getElement() {
        return element;
    }

    /**
     * Fills the row for formElement. response is the saved answer, handled as a StringValue, a
     * MultiStringValue or null; questionNumber prefixes the label; hasImage adds a paperclip icon.
     * WorkPackageManager.selectedReport must be set before this is called.
     */
    public final void bind(FormElement formElement, Object response, String questionNumber, boolean hasImage) {
        this.element = formElement;

        // Stays 0 for non-section elements; for sections it later decides the strip colour.
        int percentComplete = 0;
        if (formElement.getElementType() == ElementType.REPEATSECTION) {
            Form myForm = formElement.parentForm();
            // Completion is looked up by the parent form's primary key and this element's id; for
            // example, question 3 labelled Rooms at 40 percent gives the title "3: Rooms Repeat
            // (40%)".
            percentComplete = WorkPackageManager.selectedReport.percentageComplete(myForm.getPk(), formElement.getId());

            sectionTitleView.setVisibility(VISIBLE);
            sectionTitleView.setText(questionNumber + ": " + formElement.getLabel() + " Repeat (" + percentComplete
                    + "%)");
            // Sections hide the paperclip here, but the hasImage block further down can still show
            // it.
            paperclipView.setVisibility(GONE);
        } else if (formElement.getElementType() == ElementType.SECTION) {
            Form myForm = formElement.parentForm();
            percentComplete = WorkPackageManager.selectedReport.percentageComplete(myForm.getPk(), formElement.getId());

            sectionTitleView.setVisibility(VISIBLE);
            sectionTitleView.setText(questionNumber + ": " + formElement.getLabel() + " (" + percentComplete + "%)");
            paperclipView.setVisibility(GONE);
        } else {
            // Hide every optional child first, so only the views that the element type turns on
            // below stay visible, whatever this row showed before.
            labelView.setVisibility(GONE);
            valueView.setVisibility(GONE);
            checkBox.setVisibility(GONE);
            signatureView.setVisibility(GONE);
            paperclipView.setVisibility(GONE);
            cameraView.setVisibility(GONE);
            rangeAdviceView.setVisibility(GONE);

            if (formElement.getElementType() == ElementType.SELECTCHECKBOX) {
                checkBox.setVisibility(VISIBLE);
                checkBox.setText(questionNumber + ". " + formElement.getLabel());
                // A null response unchecks the box, and a StringValue checks it only when its
                // value is exactly "true"; any other response type leaves the check state as it
                // was.
                if (response == null) {
                    checkBox.setChecked(false);
                } else if (response instanceof StringValue) {
                    StringValue sv = (StringValue) response;
                    checkBox.setChecked(sv.getValue().equals("true"));
                }
            } else if (formElement.getElementType() == ElementType.INPUTSIGNATURE) {
                labelView.setVisibility(VISIBLE);
                signatureView.setVisibility(VISIBLE);

                // Without a StringValue answer the signature image stays hidden and only the label
                // shows.
                if (response == null || !(response instanceof StringValue)) {
                    signatureView.setVisibility(GONE);
                } else {
                    StringValue sv = (StringValue) response;
                    String answer = sv.getValue();
                    // The answer is used as a file name inside the images directory; the drawable
                    // created from that path is stretched into a fixed 170 by 100 box placed below
                    // the label (text1).
                    File imgFile = new File(WorkPackageManager.getImagesDir(), answer);
                    Drawable d = Drawable.createFromPath(imgFile.getPath());
                    signatureView.setScaleType(ImageView.ScaleType.FIT_XY);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(170, 100);
                    params.addRule(RelativeLayout.BELOW, android.R.id.text1);
                    signatureView.setLayoutParams(params);
                    signatureView.setVisibility(VISIBLE);
                    signatureView.setImageDrawable(d);
                }
            } else if (formElement.getElementType() == ElementType.INPUTIMAGE) {
                labelView.setVisibility(VISIBLE);
                // Check does it have a value
                if (response != null && response instanceof MultiStringValue) {
                    // Only a MultiStringValue answer shows the camera icon, pinned to the bottom
                    // right with small padding; otherwise just the label shows.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    cameraView.setImageDrawable(this.getResources().getDrawable(R.drawable.camera));
                    cameraView.setPadding(0, 2, 15, 10);
                    cameraView.setLayoutParams(params);
                    cameraView.setVisibility(VISIBLE);
                }
            } else {
                // All remaining types show both label and value; a null response clears the value
                // text.
                labelView.setVisibility(VISIBLE);
                valueView.setVisibility(VISIBLE);

                if (response == null) {
                    valueView.setText(null);
                } else if (formElement.getElementType() == ElementType.INPUTCALENDAR) {
                    // Calendar and time answers carry a Date as their original value, formatted in
                    // the device's default time zone: calendar as dd/MM/yyyy, and a time such as
                    // 14:05 as "14:05 hrs".
                    StringValue sv = (StringValue) response;
                    Date d = (Date) sv.getOrigionalValue();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    sdf.setTimeZone(TimeZone.getDefault());
                    valueView.setText(sdf.format(d));
                } else if (formElement.getElementType() == ElementType.INPUTTIME) {
                    StringValue sv = (StringValue) response;
                    Date d = (Date) sv.getOrigionalValue();
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    sdf.setTimeZone(TimeZone.getDefault());
                    valueView.setText(sdf.format(d) + " hrs");
                } else {
                    // Multi-valued answers show their toString form and a single StringValue shows
                    // its raw value; any other type leaves the text as it was.
                    if (response instanceof MultiStringValue) {
                        MultiStringValue sv = (MultiStringValue) response;
                        valueView.setText(sv.toString());
                    } else if (response instanceof StringValue) {
                        StringValue sv = (StringValue) response;
                        valueView.setText(sv.getValue());
                    }
                }
            }
            // Built from the range limits that match the element type, each part ending in a
            // space; for a text input limited to 2 and 10 it reads "Greater than 2 characters Less
            // than 10 characters ".
            String rangeAdvice = "";
            if (formElement instanceof InputElement) {
                InputElement ie = (InputElement) formElement;

                boolean includeRangeAdvice = ie.isRangeValidationEnabled();
                if (includeRangeAdvice) {
                    if (formElement.getElementType() == ElementType.INPUTCALENDAR) {
                        if (ie.getMinDateRange() != null) {
                            rangeAdvice += "Greater than " + ie.getMinDateRange() + " ";
                        }
                        if (ie.getMaxDateRange() != null) {
                            rangeAdvice += "Less than " + ie.getMaxDateRange() + " ";
                        }
                    } else if (formElement.getElementType() == ElementType.INPUTTIME) {
                        if (ie.getMinTimeRange() != null) {
                            rangeAdvice += "Greater than " + ie.getMinTimeRange() + " ";
                        }
                        if (ie.getMaxTimeRange() != null) {
                            rangeAdvice += "Less than " + ie.getMaxTimeRange() + " ";
                        }
                    } else if (formElement.getElementType() == ElementType.INPUTTEXT) {
                        if (ie.getMinCharsRange() != null) {
                            rangeAdvice += "Greater than " + ie.getMinCharsRange() + " characters ";
                        }
                        if (ie.getMaxCharsRange() != null) {
                            rangeAdvice += "Less than " + ie.getMaxCharsRange() + " characters ";
                        }
                    } else {
                        // Any input type not handled above falls back to the numeric limits.
                        if (ie.getMinNumericRange() != null) {
                            rangeAdvice += "Greater than " + ie.getMinNumericRange() + " ";
                        }
                        if (ie.getMaxNumericRange() != null) {
                            rangeAdvice += "Less than " + ie.getMaxNumericRange() + " ";
                        }
                    }
                }
                // The advice view stays hidden from the reset above when range validation is off
                // or no limit is set.
                if (rangeAdvice.length() > 0) {
                    rangeAdviceView.setVisibility(VISIBLE);
                    rangeAdviceView.setText(rangeAdvice);
                }
            }

            // Set for every non-section type, even where labelView stays hidden, as for
            // checkboxes.
            labelView.setText(questionNumber + ". " + formElement.getLabel());
        }

        // Applies to section rows too. When hasImage is false the paperclip is not touched here,
        // because every branch above has already hidden it.
        if (hasImage) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paperclipView.setImageDrawable(this.getResources().getDrawable(R.drawable.paper_clip));
            paperclipView.setPadding(0, 2, 15, 10);
            paperclipView.setLayoutParams(params);
            paperclipView.setVisibility(VISIBLE);
        }

        // Sections take their colour from completion. Other elements take theirs from the report's
        // validation of this element, or from UNANSWERED when validate returns null.
        if (formElement.getElementType() == ElementType.SECTION
                || formElement.getElementType() == ElementType.REPEATSECTION) {
            if (percentComplete == 100) {
                setSectionColor(true);
            } else {
                setSectionColor(false);
            }
        } else {
            // validate is keyed like the completion lookup, by the parent form's primary key and
            // the element id.
            if (WorkPackageManager.selectedReport.getWorkPackageValidation()
                    .validate(formElement.parentForm().getPk(), formElement.getId()) != null) {
                updateValidationColor(WorkPackageManager.selectedReport.getWorkPackageValidation()
                        .validate(formElement.parentForm().getPk(), formElement.getId()).getResult());
            } else {
                updateValidationColor(ValidationResult.Result.UNANSWERED);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs once the layout has been inflated into this view, which is the earliest point the
        // children can be found; bind relies on these fields.
        labelView = (TextView) findViewById(android.R.id.text1);
        valueView = (TextView) findViewById(android.R.id.text2);
        rangeAdviceView = (TextView) this.findViewById(R.id.rangeAdvice);
        checkBox = (CheckedTextView) findViewById(android.R.id.checkbox);
        signatureView = (ImageView) findViewById(R.id.signature);
        paperclipView = (ImageView) findViewById(R.id.paperclip);
        cameraView = (ImageView) findViewById(R.id.camera);
        sectionTitleView = (TextView) findViewById(R.id.section_title);
    }
}
