/*
 * Lists a parent element's children, choosing and recycling one of four row layouts for each
 * child. Elements that RenderExpressionUtil hides against the report data get a blanked row.
 * Sections and repeat sections get their own layouts, and all other elements share the input
 * layout. Visible rows are bound to the element, its stored value, its number from the form's
 * numbering, and a flag for whether it has attachments. refresh redraws the list, so that hidden
 * and visible rows are worked out again from the current report data.
 */
package com.lanlazo.forms.androidClient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanlazo.forms.androidClient.view.BlankedElementListItem;
import com.lanlazo.forms.androidClient.view.FormElementListItem;
import com.lanlazo.forms.androidClient.view.InputElementListItem;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.FileAttachments;
import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.FormElementIdable;
import com.lanlazo.forms.domain.ReportData;
import com.lanlazo.forms.domain.formElement.ElementType;
import com.lanlazo.forms.domain.formElement.FormElement;
import com.lanlazo.forms.domain.formElement.util.RenderExpressionUtil;

public class FormElementAdapter extends BaseAdapter {
	private FormElement parentElement;
	private Context context;
	private ReportData reportData;
	private Form form;

	public FormElementAdapter(FormElement parentElement, Context context,
			ReportData reportData, Form form) {
		this.parentElement = parentElement;
		this.context = context;
		this.reportData = reportData;
		this.form = form;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return parentElement.getChildElements().size();
	}

	public Object getItem(int position) {

		return parentElement.getChildElements() == null ? null : parentElement
				.getChildElements().get(position);
	}

	/**
	 * Positions double as ids, so an id names a slot, not a particular element.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		FormElement element = parentElement.getChildElements()
				.get(position);

		// if hiding is enabled for this item, switch in the blanked element
		BlankedElementListItem blankedElementListItem = null;
		InputElementListItem itemView = null;

		// Hidden elements skip the data lookup and binding altogether.
		if (RenderExpressionUtil.hideElement(form, element, reportData)) {

			// if no view re-use
			if (convertView == null
					|| !(convertView instanceof BlankedElementListItem)) {

				// A blanked row is reused only when the recycled view is already one; any other
				// view is replaced by a freshly inflated blank.
				blankedElementListItem = (BlankedElementListItem) View
						.inflate(context, R.layout.blanked_element_list_item,
								null);

			} else {
				// if already using blanked element - re-use
				blankedElementListItem = (BlankedElementListItem) convertView;
			}

			return blankedElementListItem;

		} else {

			// check to see what element type we are currently reusing
			ElementType previousElement = null;
			// A recycled view that is not a FormElementListItem leaves previousElement null, which
			// forces a fresh inflate below.
			if (convertView != null && convertView instanceof FormElementListItem) {
				previousElement = ((FormElementListItem) convertView)
						.getElement().getElementType();
			}

			// if this is a section element, we need a section list item
			if (element.getElementType() == ElementType.SECTION) {

				// if no view or view is not a section list item, create new
				// view, otherwise reuse
				if (previousElement == null
						|| !previousElement.equals(ElementType.SECTION)) {

					itemView = (InputElementListItem) View.inflate(context,
							R.layout.section_element_list_item, null);

				} else {
					itemView = (InputElementListItem) convertView;
				}

			} else if (element.getElementType() == ElementType.REPEATSECTION) {

				// if no view or view is not a section list item, create new
				// view, otherwise reuse
				if (previousElement == null
						|| !previousElement.equals(ElementType.REPEATSECTION)) {

					itemView = (InputElementListItem) View.inflate(
							context,
							R.layout.repeat_section_element_list_item,
							null);

				} else {
					itemView = (InputElementListItem) convertView;
				}

			}

			else {

				// Any other previous type means the row came from the input layout, so it is
				// reused for this element. A section or repeat-section row is not reused.
				if (previousElement == null
						|| previousElement.equals(ElementType.SECTION)
						|| previousElement.equals(ElementType.REPEATSECTION)) {

					itemView = (InputElementListItem) View.inflate(context,
							R.layout.input_element_list_item, null);
				} else {
					itemView = (InputElementListItem) convertView;
				}

			}

			FormElementIdable data = reportData.getData(element.getId());

			FileAttachments attachments = reportData.getAttachments(element
					.getId());

			// An attachment record with no ids counts as no attachment, as does a null record.
			boolean isAttachment = attachments != null
					&& attachments.getAttachmentIds().size() > 0;

			// The number comes from the form-wide numbering, keyed by element.
			itemView.bind(element, data, form.getElementNumbering().get(element),
					isAttachment);
			return itemView;
		}
	}
}
