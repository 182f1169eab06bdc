/*
 * Checks a work package's submitted answers form by form and keeps the results in a map from form
 * pk to element id to ValidationResult. validate() walks every form. validate(formPk) clears that
 * form's results and recurses from its root element, skipping hidden elements with their whole
 * subtrees. validate(formPk, elementId) runs an InputElementValidator on one input and stores any
 * non-null result. errors and errorsResults then count or list the stored results marked
 * answered-with-error or required-but-unanswered.
 */
package com.lanlazo.forms.domain.workPackage;

import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.FormElementIdable;
import com.lanlazo.forms.domain.ReportData;
import com.lanlazo.forms.domain.formElement.FormElement;
import com.lanlazo.forms.domain.formElement.InputElement;
import com.lanlazo.forms.domain.formElement.util.RenderExpressionUtil;
import com.lanlazo.forms.domain.validation.InputElementValidator;
import com.lanlazo.forms.domain.validation.ValidationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkPackageValidation {

  WorkPackage workPackage;
  WorkPackageData workPackageData;
  /**
   * Outer key is the form pk and inner key the element id; a form gets an inner map only once
   * addResult stores a result for it.
   */
  Map<Long, Map<String, ValidationResult>> resultsKeyedByFormPk = new HashMap<>();

  /**
   * Construct a new empty validation result
   */
  public WorkPackageValidation(WorkPackage workPackage, WorkPackageData workPackageData) {
    if (workPackage == null || workPackageData == null) {
      throw new IllegalArgumentException("workPackage or workPackageData cannot be null");
    }
    this.workPackage = workPackage;
    this.workPackageData = workPackageData;
  }

  /**
   * Validate the entire workpackage
   *
   */
  public void validate(){

    for (Form form : this.workPackage.getForms()){
      validate(form.getPk());
    }
  }

  /**
   * Validate a whole form
   */
  public Map<String, ValidationResult> validate(Long formPk){

    Form form = this.workPackage.getFormsKeyedByPk().get(formPk);
    ReportData reportData = this.workPackageData.getReportsKeyedByFormPk().get(formPk);

    // A pk that matches no form of the package returns null and leaves stored results untouched.
    if (form == null){
      return null; // null formPk
    }

    // drop earlier results of this form only
    this.resultsKeyedByFormPk.remove(formPk);
    // When the form has no ReportData, each element-level validate returns null, so nothing is
    // stored for it.
    recursiveValidate(form, form.getRootElement(), reportData);

    // Returns null when no element produced a result, since only addResult creates the inner map.
    return resultsKeyedByFormPk.get(formPk);
  }

  private void recursiveValidate(Form form, FormElement fe, ReportData reportData) {

    // A hidden element is neither validated nor descended into, so all of its descendants are
    // skipped too.
    boolean hiddenElement = RenderExpressionUtil.hideElement(form, fe, reportData);
    if (!hiddenElement) {

      // allow validation of all elements (so can be invalidated)
      validate(form.getPk(), fe.getId());

      // get child elements (does get child elements for repeat sections)
      for (FormElement child : fe.getChildElements()) {
        // Children of a repeat section are validated by their own id against the form-level
        // ReportData, not once per repeat.
        recursiveValidate(form, child, reportData);
      }
    }
  }

  /**
   * Validate a single {@link com.lanlazo.forms.domain.formElement.FormElement}.
   * Ensuring form and formElement exist etc.
   */
  public ValidationResult validate(Long formPk, String elementId) {

    ValidationResult vr;

    Form form = this.workPackage.getFormsKeyedByPk().get(formPk);
    if (form == null) {
      return null; // null formPk
    }

    FormElement formElement = form.getFormElement(elementId);
    if (formElement == null){
      return null; // null formElement id
    }

    ReportData reportData = this.workPackageData.getReportsKeyedByFormPk().get(formPk);
    if (reportData == null){
      return null; // null reportData in workPackageData
    }

    // Non-input elements store nothing and return null.
    if (formElement instanceof InputElement) {
      InputElement inputElement = (InputElement) formElement;

      FormElementIdable value = reportData.getData(elementId);
      InputElementValidator iv = new InputElementValidator(inputElement, value);

      vr = iv.validate();
      // A null result stores nothing, and any earlier result for this element stays unless
      // validate(formPk) cleared the form first.
      if (vr != null) {
        addResult(formPk, elementId, vr);
        return vr;
      }
    }
    return null;
  }

  public void addResult(Long formPk, String elementId, ValidationResult vr){
    if (this.resultsKeyedByFormPk.get(formPk) == null){
      this.resultsKeyedByFormPk.put(formPk, new HashMap<String, ValidationResult>());
    }
    this.resultsKeyedByFormPk.get(formPk).put(elementId, vr);
  }

  /**
   * Does nothing when the form or the element has no stored result.
   */
  public void removeResult(Long formPk, String elementId){
    if (this.resultsKeyedByFormPk.get(formPk) != null
        && this.resultsKeyedByFormPk.get(formPk).get(elementId) != null) {
      this.resultsKeyedByFormPk.get(formPk).remove(elementId);
    }
  }

  public ValidationResult getResult(Long formPk, String elementId){
    if (this.resultsKeyedByFormPk.get(formPk) != null &&
        this.resultsKeyedByFormPk.get(formPk).get(elementId) != null) {
      return this.resultsKeyedByFormPk.get(formPk).get(elementId);
    } else {
      return null;
    }
  }

  public Map<String, ValidationResult> getResultMap(Long formPk) {
    return this.resultsKeyedByFormPk.get(formPk);
  }

  /**
   * Only ANSWERED_ERROR and UNANSWERED_REQUIRED results across all forms are counted; other stored
   * results are ignored.
   */
  public int errors() {
    int sum = 0;
    for (Map<String, ValidationResult> map : resultsKeyedByFormPk.values()){
      for (ValidationResult vr : map.values()){
        if (vr.getResult() == ValidationResult.Result.ANSWERED_ERROR
            || vr.getResult() == ValidationResult.Result.UNANSWERED_REQUIRED){
          sum++;
        }
      }
    }
    return sum;
  }

  public List<ValidationResult> errorsResults() {
    // Uses the same filter as errors(), so its size matches that count; order follows HashMap
    // iteration and is unspecified.
    List<ValidationResult> errors = new ArrayList<>();

    for (Map<String, ValidationResult> map : resultsKeyedByFormPk.values()){
      for (ValidationResult vr : map.values()){
        if (vr.getResult() == ValidationResult.Result.ANSWERED_ERROR
            || vr.getResult() == ValidationResult.Result.UNANSWERED_REQUIRED){
          errors.add(vr);
        }
      }
    }
    return errors;
  }
}
