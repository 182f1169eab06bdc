/*
 * Shows one level of a form's elements as a list and edits the report values behind them. onCreate
 * picks the work package, the form, the parent element whose children are listed and the
 * ReportData to edit, using intent extras and saved state. A tap is routed by element type to a
 * managed dialog, a child screen or an external activity whose result comes back through
 * onActivityResult, and the values handled here are stored through saveValue. selectedElement,
 * imageId and the dialog fields carry context from the call that starts an edit to the callback
 * that finishes it. onSaveInstanceState and onRestoreInstanceState keep that context across
 * recreation, so an open dialog is reopened with its typed text.
 */
package com.lanlazo.forms.androidClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlazo.forms.androidClient.adapter.EllipsizeArrayAdapter;
import com.lanlazo.forms.androidClient.adapter.FormElementAdapter;
import com.lanlazo.forms.androidClient.barcode.BarcodeScanner;
import com.lanlazo.forms.androidClient.util.ImageUtils;
import com.lanlazo.forms.androidClient.util.LocationCallback;
import com.lanlazo.forms.androidClient.util.LocationFinder;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.androidClient.view.FormElementListItem;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.FileAttachments;
import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.FormElementIdable;
import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.ReportData;
import com.lanlazo.forms.domain.ReportDatas;
import com.lanlazo.forms.domain.StringValue;
import com.lanlazo.forms.domain.ValueType;
import com.lanlazo.forms.domain.formElement.ElementType;
import com.lanlazo.forms.domain.formElement.FormElement;
import com.lanlazo.forms.domain.formElement.InputElement;
import com.lanlazo.forms.domain.formElement.barcode.Barcode;
import com.lanlazo.forms.domain.validation.ValidationResult;
import com.lanlazo.forms.domain.workPackage.WorkPackage;
import com.lanlazo.forms.domain.workPackage.WorkPackageData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class FormActivity extends ListActivity {
	/**
	 * Shared WorkPackageManager instance, taken in onCreate; saveValue persists through it and
	 * REPEATSECTION gets a new default entry from it.
	 */
	WorkPackageManager session;
	/**
	 * Data of the selected work package; in onCreate it supplies the form's report unless a repeat
	 * entry was passed in.
	 */
	private WorkPackageData workPackageData;
	private Form form;
	private FormElementAdapter adapter;

	/**
	 * The report being edited: either the form's report in the work package or, when opened for a
	 * repeat section, the entry passed as RepeatReportData.
	 */
	ReportData reportData;
	/**
	 * Text restored after recreation that getCurrentValue prefers over the stored value, so a
	 * reopened text dialog shows what the user had typed; cleared by clearDialogState.
	 */
	private Object pendingValue;

	/**
	 * Picker listeners built once with this activity; onCreateDialog attaches them to the date and
	 * time dialogs.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DateSetHandler(this);
	private TimePickerDialog.OnTimeSetListener timeListener = new TimeSetListener(this);

	/**
	 * Element that the current dialog, context menu or external activity acts on; saveValue resets
	 * it to null, so nothing may read it after a value is saved.
	 */
	FormElement selectedElement;
	/**
	 * Id of the last prepared dialog, used by clearDialogState to remove it and saved so it can be
	 * reopened.
	 */
	private int currentDialogId;
	/**
	 * Dialog last passed to onPrepareDialog; onSaveInstanceState reads its text field and checks
	 * whether it is showing.
	 */
	private Dialog currentDialog;
	/** What onSaveInstanceState wrote out while a dialog was open, for onRestart to reopen it. */
	private Bundle reopenState;
	/**
	 * Base name of the image file in use (the file is imageId + ".jpg"); set before a camera,
	 * signature or gallery flow starts and saved in the instance state so the result handler still
	 * finds the file.
	 */
	String imageId;
	
	/** ~~~~~~~~~~~~~~~~~~~~ GPS ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ */
	LocationFinder gpsChecker=new LocationFinder();
	/**
	 * Callback handed to gpsChecker when markGpsLocation requests a location.
	 */
	public LocationCallback gpsListener=new FormLocationCallback(this);
	
	/** ~~~~~~~~~~~~~~~~~~~~ end GPS ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ */

	private Dialog createLayoutDialog(int layout) {
		// The dialog is built for selectedElement as it is at creation time, which is why
		// clearDialogState removes it so the next showDialog builds it again.
		LayoutInflater factory = LayoutInflater.from(FormActivity.this);
		final View view = factory.inflate(layout, null);
		return new AlertDialog.Builder(this)
		.setTitle(selectedElement.getLabel())
		.setView(view)
		.setIcon(null)
		.setPositiveButton("OK", new InputConfirmListener(this, view)).create();
	}

	public static String generateUniqueId() {
		// A random UUID as text, e.g. 36 characters with hyphens, used as the base name of a new
		// image file.
		return UUID.randomUUID() + "";
	}


	/**
	 * Maps a content Uri to a file path through the media DATA column, taking the first row only;
	 * null when the provider leaves that column empty.
	 */
	private String getPathFromUri(Uri uri) {
		String [] proj={Images.Media.DATA};
		Cursor cursor = managedQuery( uri,
				proj, // Which columns to return
				null,       // WHERE clause; which rows to return (all rows)
				null,       // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)

		// Only the first row is read, because the Uri names one picked item.
		int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
		cursor.moveToFirst();

		String filePath = cursor.getString(column_index);
		return filePath;
	}

	void saveValue(Object value) {
		// Stores the value for selectedElement in reportData, then redraws the list so the row
		// shows the new value.
		session.saveValue(reportData, selectedElement, value);
		adapter.refresh();
		// Validates only the element just saved; the user sees a toast only for ANSWERED_ERROR,
		// and the value stays saved either way.
		ValidationResult result = WorkPackageManager.selectedReport.getWorkPackageValidation().validate(form.getPk(), selectedElement.getId());
		if (result != null && result.getResult() == ValidationResult.Result.ANSWERED_ERROR)
			showToast(result.getMessage());

		// Resets the dialog fields and the selection, so the next tap starts clean and a later
		// save cannot land on this element.
		clearDialogState();
		selectedElement = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving the report unchanged.
		if (resultCode == Activity.RESULT_OK) {
			String fileName;
			switch (requestCode) {
			case RESULT_CAMERA:
				// The camera already wrote to getImageFile(), the file named by the imageId set
				// before launch, so only the name is attached before that file is shrunk.
				addAttachmentId(imageId + ".jpg");
				ImageUtils.shrinkImageFile(getImageFile(), getWindowManager());
				break;
			// A gallery pick is copied into the images directory under a fresh id, so the
			// attachment never depends on the original gallery file; a pick with no file path, as
			// from a document provider, is read through the content resolver. If the copy fails
			// nothing is attached and the user is told.
			case RESULT_GALLERY:
				imageId = generateUniqueId();
				fileName = getPathFromUri(data.getData());
				File destinationFile = new File(
						WorkPackageManager.getImagesDir(), imageId + ".jpg");
				try {
					if (fileName == null)
						FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(data.getData()), destinationFile);
					else
						FileUtils.copyFile(new File(fileName), destinationFile);
					ImageUtils.shrinkImageFile(destinationFile,
							getWindowManager());
					addAttachmentId(imageId + ".jpg");
				} catch (IOException e) {
					e.printStackTrace();
					showToast(getResources().getString(R.string.image_not_saved));
				}
				break;
			case RESULT_CAMERA_FOR_FORM_ELEMENT: {
				// Depends on imageId naming the photo the camera just wrote; the file is shrunk,
				// then its name is added to the element's value.
				ImageUtils.shrinkImageFile(getImageFile(), getWindowManager());
				InputElement element = (InputElement) selectedElement;
				FormElementIdable	existingElementData = reportData.getData(element.getId());
				MultiStringValue	elementData=null;
				// The new image is added to any images already stored for the element, e.g. two
				// stored names become three; a missing value or one of another type starts a new
				// list.
				if (existingElementData != null && existingElementData instanceof MultiStringValue) {
					elementData = (MultiStringValue) existingElementData;
				}else{
					elementData=new MultiStringValue();
				}
				elementData.setFormElementId(element.getId());
				StringValue value=new StringValue();
				value.setValue(imageId + ".jpg");
				
				elementData.getValues().add(value);
				saveValue(elementData);
				break;
			}
			case RESULT_GALLERY_FOR_FORM_ELEMENT:
				// Same copy as RESULT_GALLERY, but the file name becomes part of the element's
				// value instead of an attachment; if the copy fails the value is left unchanged.
				imageId = generateUniqueId();
				fileName = getPathFromUri(data.getData());
				destinationFile = new File(
						WorkPackageManager.getImagesDir(), imageId + ".jpg");
				try {
					if (fileName == null)
						FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(data.getData()), destinationFile);
					else
						FileUtils.copyFile(new File(fileName), destinationFile);
					ImageUtils.shrinkImageFile(destinationFile,
							getWindowManager());
					InputElement element = (InputElement) selectedElement;
					FormElementIdable	existingElementData = reportData.getData(element.getId());
					MultiStringValue	elementData=null;
					if (existingElementData != null && existingElementData instanceof MultiStringValue) {
						elementData = (MultiStringValue) existingElementData;
					}else{
						elementData=new MultiStringValue();
					}
					elementData.setFormElementId(element.getId());
					StringValue value=new StringValue();
					value.setValue(imageId + ".jpg");
					
					elementData.getValues().add(value);
					saveValue(elementData);
				} catch (IOException e) {
					e.printStackTrace();
					showToast(getResources().getString(R.string.image_not_saved));
				}
				break;
			case RESULT_FILE_ATTACHMENT_FOR_FORM_ELEMENT:
				// The chosen file names are taken from the static
				// WorkPackageManager.workPackageSet; the element's previous value is replaced, not
				// merged.
				Set<String> workPackageSet = WorkPackageManager.workPackageSet;
				MultiStringValue	elementData=new MultiStringValue();
				
				elementData.setFormElementId(selectedElement.getId());
				for (String workPackage: workPackageSet){
					StringValue value=new StringValue();
					value.setValue(workPackage);
					elementData.getValues().add(value);	
				}
				saveValue(elementData);
				
				break;
			case RESULT_SIGNATURE:
				// The signature screen was given imageId + ".jpg" as its file name, so that name
				// becomes the element's value.
				saveValue(imageId + ".jpg");
				break;
			case RESULT_BARCODE_SCAN:
	            String contents = data.getStringExtra("SCAN_RESULT");
	            String formatName = data.getStringExtra("SCAN_RESULT_FORMAT");
	            // Integer.MIN_VALUE is the default when the extra is missing, so it is turned into
	            // null and that part is skipped.
	            Integer orientation=data.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
	            if (orientation==Integer.MIN_VALUE) {
	            	orientation=null;
	            }
	            String errorCorrectionLevel = data.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
	            
	            // Each scan field that is present becomes one "name:value" string, e.g. format
	            // "QR_CODE" is stored as "formatName:QR_CODE"; missing fields add nothing, so the
	            // list holds zero to four entries.
	            MultiStringValue value=new MultiStringValue();
	            StringValue elementData1 = new StringValue();
	            StringValue elementData2 = new StringValue();
	            StringValue elementData3 = new StringValue();
	            StringValue elementData4 = new StringValue();
	            if(contents!=null){
		            // The contents entry is prefixed with Barcode.CONTENTS_PROPERTY and a colon.
		            elementData1.setValue(Barcode.CONTENTS_PROPERTY + ":"+ contents);
		            value.getValues().add(elementData1);
	            }
	            if (formatName!=null) {
	            	elementData2.setValue("formatName:"+formatName);
	            	value.getValues().add(elementData2);
	            }
	            if(orientation!=null){
	            	elementData3.setValue("orientation:"+orientation);
	            	value.getValues().add(elementData3);	            	
	            }
	            if(errorCorrectionLevel!=null){
	            	elementData4.setValue("errorCorrectionLevel:"+errorCorrectionLevel);
	            	value.getValues().add(elementData4);
	            	
	            }
	            value.setFormElementId(selectedElement.getId());
				saveValue(value);
				
				break;
			}
		}
	}

	final File getImageFile() {
		// Builds the path from the current imageId, so imageId must be set before this is called.
		return new File(WorkPackageManager.getImagesDir(), imageId + ".jpg");
	}

	/**
	 * Save the attachment ID to the report.
	 * 
	 * @param attachmentId
	 *            The id of the file attached to the report.
	 */
	private void addAttachmentId(String attachmentId) {
		// Reuses the element's attachment list when one exists, so each new id is added to earlier
		// ones; otherwise a list keyed by the element id is created.
		FileAttachments attachments = 	reportData.getAttachments(selectedElement.getId());
		if(attachments==null){
			attachments=new FileAttachments(selectedElement.getId());
		}
		attachments.addAttachmentId(attachmentId);
		// saveValue persists the list and also clears selectedElement.
		saveValue(attachments);
	}
	

	
	private void populateTextDialog() {
		// currentDialog must already be set by onPrepareDialog, because the field is looked up in
		// it.
		EditText editText = (EditText) currentDialog.findViewById(R.id.input_text);
		Object currentValue = getCurrentValue();
		if (currentValue == null) {
			// No value gives an empty field; a value that is not a StringValue leaves the field as
			// it is.
			editText.setText(null);
		}
		else if (currentValue instanceof StringValue) {
			editText.setText(((StringValue) currentValue).getValue());
		}
	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; each flow
	 * needs its own code so the result is handled the right way.
	 */
	public static final int RESULT_CAMERA = 10, RESULT_GALLERY = 11, RESULT_SIGNATURE = 12,
			RESULT_CAMERA_FOR_FORM_ELEMENT=13, RESULT_GALLERY_FOR_FORM_ELEMENT=14, RESULT_FILE_ATTACHMENT_FOR_FORM_ELEMENT=15, RESULT_BARCODE_SCAN = 0xC0DE;
	
	final void clearDialogState() {
		pendingValue = null;
		currentDialog = null;
		reopenState = null;
		// Removing the dialog drops the cached instance, so the next showDialog with this id goes
		// back through onCreateDialog.
		removeDialog(currentDialogId);
	}

	private Object getCurrentValue() {
		// Text restored after recreation takes precedence over the saved value.
		Object currentValue = reportData.getData(selectedElement.getId());
		if (pendingValue != null)
			currentValue = pendingValue;
		System.out.println(currentValue);
		return currentValue;
	}

	// Shows the progress dialog while a location is requested; hides it again if GPS is off.
	void markGpsLocation() {
		showDialog(0);
		if (!gpsChecker.requestLocation(this, gpsListener)) {
			showToast(getResources().getString(R.string.please_enable_gps));
			dismissDialog(0);
		}
	}

	protected final void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The context menu acts on the element chosen in onCreateContextMenu.
		Intent i;
		switch (item.getItemId()) {
		case R.id.attach_fom_camera:
			if (DataDroidApplication.areAttachmentsEnabled()) {
				if(DataDroidApplication.hasCameraPermission()){
					// A fresh id names the file that the camera writes through EXTRA_OUTPUT;
					// onActivityResult attaches that same file under RESULT_CAMERA.
					imageId = generateUniqueId();
					Uri uri = Uri.fromFile(getImageFile());
					i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					startActivityForResult(i, RESULT_CAMERA);
				}else{
					showToast(getResources().getString(R.string.featureunavailable));
				}
			} else
				showToast("Not available for this version");
			break;
		case R.id.attach_from_gallery:
			if (DataDroidApplication.areAttachmentsEnabled()) {
				if(DataDroidApplication.hasCameraPermission()){
				// The picked item comes back as a content Uri that onActivityResult copies into
				// the images directory.
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(
						Intent.createChooser(intent, "Select Picture"),
						RESULT_GALLERY);
				}else{
					showToast(getResources().getString(R.string.featureunavailable));
				}
			} else {
				showToast(getResources().getString(R.string.featureunavailable));
			}
			break;
		case R.id.view_attached_photos:
			i = new Intent().setClass(this, GalleryActivity.class);
			// GalleryActivity gets the ids through the static workPackageSet field, not through
			// the intent.
			WorkPackageManager.workPackageSet = reportData.getAttachments(selectedElement.getId()).getAttachmentIds();
			startActivity(i);
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_element_list);
		session = WorkPackageManager.getInstance();

		// After recreation the report is selected again by the saved work package key before
		// selectedReport is read below.
		if (savedInstanceState != null) {
			Long pk = savedInstanceState.getLong("workPackageDataPk");
			
			WorkPackageManager.selectReport(pk);
		}
		workPackageData = WorkPackageManager.selectedReport.getWorkPackageData();

		Bundle extras = getIntent().getExtras();
		// The form's key is required in the extras; it picks the form out of the selected work
		// package.
		long formPk = (Long) extras
		.get("com.lanlazo.forms.androidClient.Form");
		form = WorkPackageManager.selectedReport.getWorkPackage().getFormsKeyedByPk().get(formPk);
		
		String parentElementId = (String) getIntent().getExtras().get("com.lanlazo.forms.androidClient.ParentElement");			
		// The parent element decides which children are listed; section screens pass their element
		// id, so each level opens a new FormActivity.
		FormElement parentElement = form.getFormElement(parentElementId);
		
		ReportData data = (ReportData)getIntent().getExtras().get("com.lanlazo.forms.androidClient.RepeatReportData");
		// A repeat entry passed in is edited in place of the form's own report.
		if (data != null) {
			reportData = data;
		} else {
			reportData = workPackageData.getReportsKeyedByFormPk().get(formPk);
		}
		System.out.println(reportData.getPk());


		adapter = new FormElementAdapter(parentElement,this,reportData,form);
		setListAdapter(adapter);

		ListView listView = getListView();

		TextView sectionTitle2 = (TextView)findViewById(R.id.section_title_2);
		// A section title is its number plus its label, e.g. "2.1. Details"; the root element
		// shows the form name instead.
		if (parentElement.getElementType() != ElementType.ROOTELEMENT) {
			String sectionNumber = form.getElementNumbering().get(parentElement);
			sectionTitle2.setVisibility(View.VISIBLE);
			sectionTitle2.setText( sectionNumber + ". " + parentElement.getLabel());
		}
		else 			 {
			sectionTitle2.setVisibility(View.VISIBLE);
			sectionTitle2.setText(form.getName());
		}


		Button backbutton = (Button) findViewById(R.id.backButton);
		backbutton.setVisibility(View.VISIBLE);
		backbutton.setOnClickListener(new FinishClickListener(this));
		Button attachButton = (Button) findViewById(R.id.reportRecipients);
		attachButton.setOnClickListener(new AttachClickListener(this));
		
		// A long press on a row opens the attachments menu built in onCreateContextMenu.
		registerForContextMenu(listView);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Drops any dialog left from an earlier selection before the new element is chosen.
		clearDialogState();

		AdapterContextMenuInfo acmi = (AdapterContextMenuInfo) menuInfo;
		boolean hasAttachment = false;
		if (acmi.targetView instanceof FormElementListItem) {
			selectedElement = ((FormElementListItem) acmi.targetView)
			.getElement();
			FileAttachments attachments = reportData.getAttachments(selectedElement.getId());
			// The menu with attachment entries is used only when the element has at least one
			// attachment id.
			hasAttachment = attachments != null && attachments.getAttachmentIds().size() > 0;
		}
		MenuInflater inflater = getMenuInflater();
		menu.setHeaderTitle("Attachments");
		if (hasAttachment) {
			inflater.inflate(R.menu.form_element_menu_with_attachments, menu);
		} else {
			inflater.inflate(R.menu.form_element_menu, menu);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids: 0 progress, 1 time, 2 text, 3 date, 4 whole number, 5 single choice, 6 multiple
		// choice, 7 decimal, 8 GPS confirm, 9 image options, 10 e-mail recipients; any other id
		// gives null.
		Dialog d = null;
		switch (id) {
		case 1:
			// The picker starts at the current time in 24-hour mode; onPrepareDialog moves it to a
			// stored value if there is one.
			Calendar c = Calendar.getInstance();
			TimePickerDialog time = new TimePickerDialog(this, timeListener,
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
			time.setOnCancelListener(new FormCancelListener(this));
			d = time;
			break;
		case 2:
			d = createLayoutDialog(R.layout.dialog_input_text);
			break;
		case 4:
			d = createLayoutDialog(R.layout.dialog_input_number_whole);
			break;
		case 7:
			d = createLayoutDialog(R.layout.dialog_input_number_decimal);
			break;
		case 5:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// setItems makes the dialog include a ListView; onPrepareDialog gives it the element's
			// menu items each time the dialog is shown.
			builder.setItems(new String[1], null);
			builder.setTitle("Input");
			d = builder.create();
			break;
		case 3:
			c = Calendar.getInstance();
			DatePickerDialog	dateDialog=new DatePickerDialog(this, dateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			dateDialog.setOnCancelListener(new DialogCancelListener(this));
			d = dateDialog;
			break;
		case 6:
			AlertDialog.Builder b2 = new AlertDialog.Builder(this);
			// Same list setup as id 5; onPrepareDialog switches it to multiple choice and the OK
			// button hands the checked items to MultiChoiceListener.
			b2.setItems(new String[1], null);
			b2.setPositiveButton("OK", new MultiChoiceListener(this));
			b2.setTitle("Select");
			d = b2.create();
			break;
			
		case 8://GPS
			AlertDialog.Builder gpsDialog = new AlertDialog.Builder(this);
			gpsDialog.setTitle(getResources().getString(R.string.mark_gps));
			gpsDialog.setPositiveButton(getResources().getString(R.string.mark),new ConfirmListener(this) );
			gpsDialog.setNegativeButton(getResources().getString(R.string.cancel),new DismissDialogListener(this) );
			d = gpsDialog.create();
			break;
		case 9:
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			// The adapter set here is replaced in onPrepareDialog by one of two option lists,
			// chosen by whether the element already has images.
			String[] items=this.getResources().getStringArray(R.array.imageDialogOptions);
			dialogBuilder.setItems(items, new ChoiceDialogListener(this,items));
			d = dialogBuilder.create();
			
			break;
		case 10:
			View view = LayoutInflater.from(FormActivity.this).inflate(R.layout.dialog_input_email, null);
			d = new AlertDialog.Builder(this)
			.setTitle(" ")
			.setView(view)
			.setIcon(android.R.drawable.ic_dialog_email)
			.setPositiveButton("OK", new RecipientDialogListener(this, view))
			.create();
			break;
		case 0:	
			// Shown by markGpsLocation while a location is requested.
			ProgressDialog pd=new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.please_wait));
			d=pd;
			break;
		}

		if (d != null) {
			// Set last, so this listener is the one in place for every dialog built here.
			d.setOnCancelListener(new ActivityCancelListener(this));
			if (d instanceof AlertDialog) {
				// Every alert dialog gets a cancel button.
				AlertDialog ad = (AlertDialog) d;

				ad.setButton(Dialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),new DismissClickListener(this));


			}
		}

		return d;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.form_activity_option_menu, menu);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Clears the dialog state and the selection left by an earlier tap before the new element
		// is handled.
		clearDialogState();
		selectedElement = null;

		if (v instanceof FormElementListItem) {
			selectedElement = ((FormElementListItem) v).getElement();

			ElementType type = selectedElement.getElementType();

			switch (type) {
			case SECTION:
				// Drill into the selected section.
				Intent i = new Intent().setClass(this, FormActivity.class);
				i.putExtra("com.lanlazo.forms.androidClient.Form", form.getPk());			
				i.putExtra("com.lanlazo.forms.androidClient.ParentElement", selectedElement.getId());									
				startActivity(i);
				break;
			case REPEATSECTION:
				// Drill into the selected section.
				String elementId = selectedElement.getId();

				// A repeat section stores its entries as a ReportDatas under its element id.
				ReportDatas reportDatas = (ReportDatas) reportData.getData(elementId);


				i = new Intent().setClass(this, RepeatDataTabbedActivty.class);
				i.putExtra("com.lanlazo.forms.androidClient.Form", form.getPk());			
				i.putExtra("com.lanlazo.forms.androidClient.ParentElement", selectedElement.getId());											

				if (reportDatas==null) {
					reportDatas=new ReportDatas(elementId);
				}
				// An empty repeat section is given one default entry and saved, so the tabbed
				// screen always opens with at least one entry.
				if (reportDatas.getValues().size() == 0) {
					ReportData defaultReport = session.loadReportData();				
					reportDatas.getValues().add(defaultReport);
					saveValue(reportDatas);
				}
				// The entries reach RepeatDataTabbedActivty through a static field, not through
				// the intent.
				WorkPackageManager.reportDatas = reportDatas;				
				startActivity(i);				

				break;
			case INPUTTEXTAREA:
				showDialog(2); // Text
				break;
			case INPUTTEXT:
				showDialog(2); // Text
				break;
			case INPUTNUMBER:
				showDialog(4); // Whole number
				break;
			case INPUTNUMBERDECIMAL:
				showDialog(7); // Decimal
				break;
			case INPUTCALENDAR:
				showDialog(3); // Date Input.
				break;
			case INPUTTIME:
				showDialog(1); // Time Input.
				break;
			case INPUTSIGNATURE:
				// The id names the file that FingerPaint writes; onActivityResult saves that name
				// as the element's value.
				imageId = generateUniqueId();
				Intent intent = new Intent().setClass(this, FingerPaint.class);
				intent.putExtra("com.lanlazo.forms.androidClient.ImageId", imageId + ".jpg");
				intent.putExtra("com.lanlazo.forms.androidClient.Title", getResources().getString(R.string.sign_below));
				startActivityForResult(intent, RESULT_SIGNATURE);
				break;

			case INPUTGPS:
				if(DataDroidApplication.hasLocationPermission()){
					showDialog(8);
				}else{
					showToast(getResources().getString(R.string.featureunavailable));
				}
				break;

			case INPUTIMAGE:
				if(DataDroidApplication.hasCameraPermission()){
					showDialog(9);
				}else{
					showToast(getResources().getString(R.string.featureunavailable));
				}
				break;

			case INPUTBARCODE:
				if(DataDroidApplication.isProAccount()){
					// The scan result returns through onActivityResult under RESULT_BARCODE_SCAN.
					BarcodeScanner bs = new BarcodeScanner(this);
					bs.initiateScan();
				}else{
					showToast(getResources().getString(R.string.featureunavailable));
				}
				break;

				//yes/no 
			case SELECTCHECKBOX:
				FormElement element=selectedElement;
				FormElementIdable dataObj = reportData.getData(element.getId());
				if (dataObj!=null && dataObj instanceof StringValue) {
					StringValue stringValue=(StringValue) dataObj;
					// Toggles the stored value: "true" becomes false and any other string becomes
					// true; with no stored value, or one that is not a StringValue, the first tap
					// stores true.
					if (stringValue.getValue().equals("true")) {
						saveValue(new Boolean(false));
					}else{
						saveValue(new Boolean(true));
					}

				} else {
					saveValue(new Boolean(true));
				}
				adapter.refresh();
				break;
				//dropdown
			case SELECTONEMENU:
				showDialog(5); // Drop-Down
				break;
			case SELECTMANYMENU:
				showDialog(6); // Multi-Select
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.reports:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Recorded so clearDialogState and onSaveInstanceState know which dialog is open.
		currentDialogId = id;
		currentDialog = dialog;
		if (selectedElement != null && selectedElement.getLabel() != null) {
			dialog.setTitle(selectedElement.getLabel());
		}
		switch (id) {
		case 1:
			TimePickerDialog timeDialog = (TimePickerDialog) currentDialog;
			Object currentValue = getCurrentValue();
			Calendar c = Calendar.getInstance();
			// No stored value shows the current time; a StringValue whose original type is DATE
			// shows its hour and minute, and any other value leaves the picker unchanged.
			if (currentValue == null) {
				timeDialog.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			}
			else if (currentValue instanceof StringValue) {
				StringValue stringValue = (StringValue) currentValue;
				
				if (stringValue.getOrigionalType() == ValueType.DATE) {
					Date date = (Date) stringValue.getOrigionalValue();
					c.setTime(date);
					timeDialog.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
				}
			}
			break;
		case 2:
			populateTextDialog();
			break;
		case 4:
			populateTextDialog();
			break;
		case 7:
			populateTextDialog();
			break;
		case 3:
			c = Calendar.getInstance();
			DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
			currentValue = getCurrentValue();
			if (currentValue == null) {
				datePickerDialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			}
			else if (currentValue instanceof StringValue) {
				StringValue stringValue = (StringValue) currentValue;
				
				if (stringValue.getOrigionalType() == ValueType.DATE) {
					Date date = (Date) stringValue.getOrigionalValue();
					c.setTime(date);
					datePickerDialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				}
			}
			break;
		case 5:
			AlertDialog ad = (AlertDialog) currentDialog;
			InputElement element = (InputElement) selectedElement;
			// The element's menu items become the list rows each time, so the dialog always
			// matches the selected element.
			String[] items = new String[element.getMenuItems().getItems().size()];
			element.getMenuItems().getItems().toArray(items);
			ListView listView = ad.getListView();
			listView.setAdapter(new EllipsizeArrayAdapter(this, android.R.layout.select_dialog_item, items));
			listView.setOnItemClickListener(new ItemClickListener(this));
			break;
		case 6:
			element = (InputElement) selectedElement;
			items = new String[element.getMenuItems().getItems().size()];
			element.getMenuItems().getItems().toArray(items);
			ad = (AlertDialog) currentDialog;
			listView = ad.getListView();
			// The adapter must use the multiple-choice row layout so the checked state shows.
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setAdapter(new EllipsizeArrayAdapter(this, android.R.layout.select_dialog_multichoice, items));
			Object value = getCurrentValue();

			if (value != null) {
				// The stored value is cast to a MultiStringValue; rows whose text equals a stored
				// string are checked, e.g. rows [Red, Green, Blue] with {Blue} stored checks row
				// 2.
				MultiStringValue multiValue = (MultiStringValue) value;
				List<String> list = new ArrayList<String>();
				for (StringValue sValue : multiValue.getValues()) {
					list.add(sValue.getValue());
				}

				for (int i = 0; i < items.length; i++) {
					if (list.contains(items[i])) {
						listView.setItemChecked(i, true);
					}
				}
			}
			break;
		case 9:
			AlertDialog alertDialog=(AlertDialog) dialog;
			FormElementIdable data = reportData.getData(selectedElement.getId());
			// The full option list is offered only when the element already holds at least one
			// image; otherwise the list for no existing images is used.
			if (data!=null && data instanceof MultiStringValue) {
				MultiStringValue sval=(MultiStringValue) data;
				if (sval.getValues().size()>0) {
					alertDialog.getListView().setAdapter(new ArrayAdapter<String>(this,
							android.R.layout.select_dialog_item, this.getResources().getStringArray(R.array.imageDialogOptions)));
				}else{
					alertDialog.getListView().setAdapter(new ArrayAdapter<String>(this,
							android.R.layout.select_dialog_item, this.getResources().getStringArray(R.array.imageDialogOptionsNoExisting)));					
				}

			}else{
				alertDialog.getListView().setAdapter(new ArrayAdapter<String>(this,
						android.R.layout.select_dialog_item, this.getResources().getStringArray(R.array.imageDialogOptionsNoExisting)));								
			}
			break;
		case 10:

			WorkPackageData reports = WorkPackageManager.selectedReport.getWorkPackageData();
			WorkPackage workPackage = WorkPackageManager.selectedReport.getWorkPackage();
			// Current Recipients
			dialog.setTitle((workPackage.getReportRecipientList() == null || workPackage.getReportRecipientList().length() <= 0) ?
					getResources().getString(R.string.email_recipients) :
						getResources().getString(R.string.current_recipients) + workPackage.getReportRecipientList());

			// Recipients List
			if (reports != null && reports.getReportRecipientList() != null)
				((EditText) dialog.findViewById(R.id.input_text)).setText(reports.getReportRecipientList());

			break;
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The image id is restored so a camera or signature result that arrives after recreation
		// still finds its file.
		imageId = savedInstanceState.getString("imageId");
		String fceId = savedInstanceState.getString("clickedFormElementId");
		if (fceId != null) {
			currentDialogId = savedInstanceState.getInt("currentDialogId", -1);
			// The element is found again by id in the form that onCreate loaded.
			selectedElement =  form.allChildElementsMap().get(fceId);
			if (selectedElement instanceof InputElement) {
				ElementType elementType = selectedElement.getElementType();
				switch (elementType) {
				case INPUTTEXTAREA:
				case INPUTTEXT:
					// Typed text becomes pendingValue, so populateTextDialog shows it through
					// getCurrentValue when the dialog is reopened.
					String value = savedInstanceState.getString("currentDialogValue");
					StringValue stringValue = new StringValue();
					stringValue.setValue(value);
					stringValue.setFormElementId(fceId);
					pendingValue = stringValue;
					break;
				}
			}

			// -1 means no dialog id was saved, so nothing is reopened.
			if (currentDialogId >= 0) {
				showDialog(currentDialogId);
			}
		}
	}

	/**
	 * Back on a screen that was stopped but not recreated: the dialog that onSaveInstanceState
	 * dropped is opened again, with its typed text, as onRestoreInstanceState does after a recreate.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (reopenState != null) {
			onRestoreInstanceState(reopenState);
			reopenState = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the list so values saved while another screen was in front are shown on return.
		adapter.refresh();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("imageId", imageId);
		// Lets onCreate select the same work package again after the process is recreated.
		savedInstanceState.putLong("workPackageDataPk",WorkPackageManager.selectedReport.getWorkPackageData().getPk());
		if (selectedElement != null) {
			savedInstanceState.putString("clickedFormElementId", selectedElement.getId());
			if (currentDialog != null) {
				// The dialog id and its text are written only while a dialog exists for the
				// selected element, so onRestoreInstanceState reopens only that case.
				savedInstanceState.putInt("currentDialogId", currentDialogId);
				if (selectedElement instanceof InputElement) {
					ElementType elementType = selectedElement.getElementType();
					switch (elementType) {
					case INPUTTEXTAREA:
					case INPUTTEXT:
						savedInstanceState.putString("currentDialogValue",((EditText) currentDialog.findViewById(R.id.input_text)).getText().toString());
						break;
					
					}
				}
			}
		}
		// The dialog state is dropped after its id and text were written out;
		// onRestoreInstanceState, or onRestart when the screen was not recreated, reopens the
		// dialog itself with showDialog, so the old instance must not be restored as well.
		boolean dialogOpen = currentDialog != null && currentDialog.isShowing();
		clearDialogState();
		super.onSaveInstanceState(savedInstanceState);
		if (dialogOpen)
			reopenState = savedInstanceState;
	}

}
