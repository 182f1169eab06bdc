/*
 * Wraps a work package and one submission of its data to answer reporting questions: how complete
 * the answers are, which values exist for chosen element types, and what the identifying value of
 * the submission is. The constructor builds a WorkPackageValidation and runs it at once, so each
 * Report carries validation results for the data it was given. Completion is worked out per form
 * from its root element and averaged over the package's forms. Per-element completion looks up the
 * form and its ReportData by form pk, then counts visible input elements against those that have
 * data. The setters do not rerun validation.
 */
package com.lanlazo.forms.domain.workPackage;

import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.FormElementIdable;
import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.ReportData;
import com.lanlazo.forms.domain.ReportDatas;
import com.lanlazo.forms.domain.formElement.ElementType;
import com.lanlazo.forms.domain.formElement.FormElement;
import com.lanlazo.forms.domain.formElement.InputElement;
import com.lanlazo.forms.domain.formElement.barcode.Barcode;
import com.lanlazo.forms.domain.formElement.util.RenderExpressionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Report {

  private WorkPackage          workPackage;
  private WorkPackageData      workPackageData;
  private WorkPackageValidation workPackageValidation;

  public Report(WorkPackage workPackage, WorkPackageData workPackageData) {

    if (workPackage == null || workPackageData == null) {
      throw new IllegalArgumentException("workPackage or workPackageData cannot be null");
    }
    this.workPackage = workPackage;
    this.workPackageData = workPackageData;
    this.workPackageValidation = new WorkPackageValidation(workPackage, workPackageData);
    // Validation walks every form of the package here, so building a Report costs a full
    // validation pass.
    this.workPackageValidation.validate();
  }

  public String getTitle(){
    return this.workPackage.getPackageName();
  }

  public String getDescription(){
    return this.workPackage.getDescription();
  }

  public Date getDue(){
    return this.workPackage.getDateDue();
  }

  public Date getPlanned(){
    return this.workPackage.getDatePlanned();
  }

  public Location getLocation(){
    return this.workPackage.getLocation();
  }

  /**
   * Returns the average percentage complete of the forms in the package.
   */
  public int percentageComplete() {
    // Integer division throughout: forms at 50, 33 and 100 sum to 183, and 183/3 gives 61. A
    // package with no forms returns 0 instead of dividing by zero.
    int percentageSum = 0;

    for (Form f : this.workPackage.getForms()){
      percentageSum += percentageComplete(f);
    }
    int numForms = this.workPackage.getForms().size();

    return numForms != 0 ? percentageSum/numForms : 0;
  }

  /**
   * Returns the percentage complete of the form
   */
  public int percentageComplete(Form form){
    // The form and its root element must be non-null; the whole form is scored by starting from
    // the root element id.
    return percentageComplete(form.getPk(), form.getRootElement().getId());
  }



  /**
   * Returns the percentage complete of the formElement - repeat sections
   * are handled differently.
   */
  public int percentageComplete(Long formPk, String formElementId) {

    int percentageComplete = 0;

    Form form =
        this.workPackage.getFormsKeyedByPk().get(formPk);
    ReportData reportData =
        workPackageData.getReportsKeyedByFormPk().get(formPk);

    // Returns 0 when the pk matches no form in the package or the form has no submitted data.
    if (form == null || reportData == null) {
      return percentageComplete;
    }

    FormElement formElement = form.findElement(formElementId);
    if (formElement == null) {
      return percentageComplete;
    }

    List<FormElement> allElems;
    // A repeat section is scored as one unit through the repeat branch below; any other element is
    // scored over the list from allChildElements.
    if (formElement.getElementType() == ElementType.REPEATSECTION ){
      allElems = new ArrayList<>();
      allElems.add(formElement);
    } else {
      allElems = formElement.allChildElements();
    }

    int inputElements = 0;
    int answered = 0;

    for (FormElement fe : allElems) {
      // Inputs whose parent is a repeat section are skipped here because the branch below counts
      // them per repeat. Hidden inputs, judged by render expressions against this report's data,
      // count neither as inputs nor as answered.
      if (fe instanceof InputElement && fe.getParentElement().getElementType() != ElementType.REPEATSECTION &&
          !RenderExpressionUtil.hideElement(form, fe, reportData)) {

        inputElements++;
        // An input counts as answered when any data entry exists for its id, whatever that entry
        // holds.
        if (reportData.getData(fe.getId()) != null){
          answered++;
        }
      }   else if (fe.getElementType() == ElementType.REPEATSECTION) {

        // The section's data holds one ReportData per repeat, and each visible input child is
        // counted once per repeat. Example: 3 input children and 2 repeats give 6 inputs, and if 4
        // of those have data they add 4 answered. Visibility of a child is judged against its own
        // repeat's data.
        if (reportData.getData(fe.getId()) != null) {
          FormElementIdable data = reportData.getData(fe.getId());
          if (data instanceof ReportDatas) {
            ReportDatas datas =
                (ReportDatas) data;

            int repeatSectionInputElements = 0;

            // When the repeat list is empty, every input child counts as unanswered, with no
            // visibility check.
            if (datas.getValues().size() > 0) {
              for (ReportData rd : datas.getValues()) {
                for (FormElement child : fe.getChildElements()) {
                  if ( child instanceof InputElement && !RenderExpressionUtil.hideElement(form, child, rd)) {
                    repeatSectionInputElements++;
                    if (rd.getData(child.getId()) != null){
                      answered++;
                    }
                  }
                }
              }
            } else {
              // no repeats no complete - just add number of inputChildElements
              for (FormElement child : fe.getChildElements()) {
                if ( child instanceof InputElement ) {
                  repeatSectionInputElements++;
                }
              }
            }
            inputElements += repeatSectionInputElements;
          }
        } else {
          // A repeat section with no data entry at all counts as a single unanswered input, unlike
          // an empty repeat list, which counts each input child.
          inputElements++;
        }
      }
    }

    // Example: 7 answered out of 9 inputs gives 700/9 = 77, truncated.
    if (inputElements == 0) {
      return 0;
    } else
      return (answered*100)/inputElements;
  }

  /**
   * Return a list of {@link FormElementIdable}s matching a
   * given element type(s).
   */
  public List<FormElementIdable> valuesForElementType(Set<ElementType> elementTypes){
    // Values are collected form by form, in the order allFormElements returns them. An element
    // inside a repeat section adds one value per repeat. Entries can be null where an element has
    // no data, since values are added without a null check.
    List<FormElementIdable> values = new ArrayList<>();

    for (Form form : this.getWorkPackage().getForms()){
      List<FormElement> elements = form.allFormElements(elementTypes);
      ReportData data = this.workPackageData.getReportsKeyedByFormPk().get(form.getPk());
      // A form with no submitted ReportData has no values to add.
      if (data == null){
        continue;
      }

      for (FormElement fe : elements){
        FormElementIdable value;
        // Repeat children are read through their section's ReportDatas, so the cast needs the
        // section's data to be a ReportDatas.
        if (fe.getParentElement().getElementType().equals(ElementType.REPEATSECTION)){
          value = data.getData(fe.getParentElement().getId());
          if (value != null){
            ReportDatas reportDatas = (ReportDatas) value;
            for (ReportData reportData : reportDatas.getValues()){
              FormElementIdable rdValue = reportData.getData(fe.getId());
              values.add(rdValue);
            }
          }
        } else {
          value = data.getData(fe.getId());
          values.add(value);
        }
      }
    }
    return values;
  }

  public WorkPackage getWorkPackage() {
    return workPackage;
  }

  public void setWorkPackage(WorkPackage workPackage) {
    this.workPackage = workPackage;
  }

  public WorkPackageData getWorkPackageData() {
    return workPackageData;
  }

  public void setWorkPackageData(WorkPackageData workPackageData) {
    this.workPackageData = workPackageData;
  }

  public WorkPackageValidation getWorkPackageValidation() {
    return workPackageValidation;
  }

  public void setWorkPackageValidation(
      WorkPackageValidation workPackageValidation) {
    this.workPackageValidation = workPackageValidation;
  }

  public boolean hasUserSpecifiedIdElement(){
    // True only when the package names an identifying element; identifyingElement falls back to
    // the first form element otherwise.
    return (this.workPackage.getIdentifyingFormElement() != null);
  }

  /**
   * Return the identifying element if there is one, or the first
   * form element in the first form otherwise
   */
  public FormElement identifyingElement(){
    FormElement fe = this.workPackage.getIdentifyingFormElement();
    if (fe == null){
      fe = this.workPackage.firstFormElement();
    }
    return fe;
  }

  /**
   * Returns the value of the identifying element as a string, or null
   * if there is none.
   */
  public String identifyingElementValue(){
    String s = null;
    FormElement fe = identifyingElement();
    if (fe != null){
      long formPK = fe.parentForm().getPk();
      // The identifying element's form may have no submitted data yet, and then there is no value.
      ReportData rd = this.workPackageData.getReportsKeyedByFormPk().get(formPK);
      FormElementIdable data = rd == null ? null : rd.getData(fe.getId());
      if (data != null){
        // A barcode answer is stored as a MultiStringValue; its decoded contents are preferred,
        // and the raw value's toString is used when the contents are null.
        if (fe.getElementType() == ElementType.INPUTBARCODE){
          MultiStringValue mv = (MultiStringValue) data;
          Barcode barcode = Barcode.BarcodeFromMultiString(mv);
          s = barcode.getContents() != null ? barcode.getContents() : data.toString();
        } else {
          s = data.toString();
        }
      }
    }
    return s;
  }
}
