/*
 * Answers a three-option choice dialog for the selected form element. Index 0 starts the camera,
 * index 1 opens an image picker, and index 2 shows the element's existing files in
 * GalleryActivity. Each choice is first echoed as a short toast. Results return to the form
 * activity through startActivityForResult, using the request codes declared on FormActivity.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.FormElementIdable;
import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.StringValue;

import java.util.HashSet;
import java.util.Set;

final class ChoiceDialogListener implements DialogInterface.OnClickListener {

		final FormActivity activity;

		/**
		 * These are the labels shown in the dialog, indexed by the position the click reports;
		 * they are used only for the toast.
		 */
		private final CharSequence[] choices;

		ChoiceDialogListener(FormActivity activity, CharSequence[] choices) {
			this.activity = activity;
			this.choices = choices;
		}

		public final void onClick(DialogInterface dialog, int which) {
			Toast.makeText(activity.getApplicationContext(), choices[which],
					Toast.LENGTH_SHORT).show();

			switch (which) {
			// camera
			case 0: {
				if (DataDroidApplication.areAttachmentsEnabled()) {
					// A fresh imageId is set before getImageFile is called, so the capture's
					// output Uri is built from the new id.
					activity.imageId = FormActivity.generateUniqueId();
					Uri myUri = Uri.fromFile(activity.getImageFile());
					Intent imageIntent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, myUri);
					imageIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					activity.startActivityForResult(imageIntent,
							FormActivity.RESULT_CAMERA_FOR_FORM_ELEMENT);
				} else {
					activity.showToast(activity.getResources().getString(
							R.string.featureunavailable));
				}
				break;
			}

			// file
			case 1: {

				if (DataDroidApplication.areAttachmentsEnabled()) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					activity.startActivityForResult(
							Intent.createChooser(
									intent,
									activity.getResources().getString(
											R.string.selectPicture)),
							FormActivity.RESULT_GALLERY_FOR_FORM_ELEMENT);

				} else {
					activity.showToast(activity.getResources().getString(
							R.string.featureunavailable));
				}

				break;
			}
			// view existing files
			case 2: {

				FormElementIdable data = activity.reportData
						.getData(activity.selectedElement.getId());

				// gather up the options into a list
				if (data != null && data instanceof MultiStringValue) {

					MultiStringValue msv = (MultiStringValue) data;

					Intent intent = new Intent().setClass(activity,
							GalleryActivity.class);
					// A set drops duplicate values, so each file is listed once.
					Set<String> workPackageSet = new HashSet<String>();
					for (StringValue stringValue : msv.getValues()) {
						workPackageSet.add(stringValue.getValue());
					}

					// The gallery gets its file list through this static field rather than the
					// intent, so the field must be set before the activity starts.
					WorkPackageManager.workPackageSet = workPackageSet;
					activity.startActivityForResult(intent,
							FormActivity.RESULT_FILE_ATTACHMENT_FOR_FORM_ELEMENT);

				}

				break;
			}
			// Any index other than 0, 1 or 2 does nothing beyond the toast.
			default: {
				break;
			}
			}

		}
	}
