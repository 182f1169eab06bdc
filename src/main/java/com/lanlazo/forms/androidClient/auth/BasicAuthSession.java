/*
 * Sends reports to the forms web service over HTTP with basic auth. Each call builds a fresh
 * RestTemplate, and every request carries the session's username and password and asks for JSON
 * back. submitReport posts the report's data to get a pk. Only if the report names any files does
 * it then zip them into the reports directory, upload the zip under that pk and delete it.
 * submitReports posts a whole list in one call.
 */
package com.lanlazo.forms.androidClient.auth;

import com.lanlazo.forms.androidClient.DataDroidApplication;
import com.lanlazo.forms.androidClient.exception.NetworkException;
import com.lanlazo.forms.androidClient.remote.WorkPackageSyncResult;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.androidClient.util.ZipCompressor;
import com.lanlazo.forms.domain.FileAttachments;
import com.lanlazo.forms.domain.FormElementIdable;
import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.ReportData;
import com.lanlazo.forms.domain.StringValue;
import com.lanlazo.forms.domain.formElement.ElementType;
import com.lanlazo.forms.domain.workPackage.Report;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Talks to the forms web service with HTTP basic auth, sending and reading JSON in the shapes of
 * the domain classes.
 */
public class BasicAuthSession implements AuthSession {

	/**
	 * Kept as given and sent with every request through headers; the constructor does no checks on
	 * them.
	 */
	private final String username;
	private final String password;

	public BasicAuthSession(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	public WorkPackageSyncResult submitReports(List reports) throws NetworkException {
		// The list becomes the JSON body through the Jackson converter, and the reply is read into
		// a WorkPackageSyncResult; nothing in this method raises NetworkException itself.
		return restTemplate().postForObject(url("/workpackages/sync"), new HttpEntity<Object>(reports,
				headers(MediaType.APPLICATION_JSON)), WorkPackageSyncResult.class);
	}

	@Override
	public Long submitReport(Report report) throws NetworkException, IOException {
		// One template serves both the report post and the attachment upload.
		RestTemplate restTemplate = restTemplate();
		// Only the report's work-package data is posted, and the reply body is read as the pk the
		// server assigned.
		Long pk = restTemplate.postForObject(url("/reports"), new HttpEntity<Object>(report.getWorkPackageData(),
				headers(MediaType.APPLICATION_JSON)), Long.class);
		// Without a pk the attachments would have no URL to go to, so the call stops before
		// touching any files.
		if (pk == null) {
			throw new NetworkException("The server did not store the report");
		}
		List<File> files = reportFiles(report);
		if (!files.isEmpty()) {
			File reportsDir = WorkPackageManager.getReportsDir();
			// The result of mkdirs is ignored; if the directory cannot be made, the failure shows
			// up when the zip is written or read.
			reportsDir.mkdirs();
			// Named after the pk, so pk 42 gives report-42.zip and different reports get different
			// zip names.
			File zip = new File(reportsDir, "report-" + pk + ".zip");
			new ZipCompressor(files.toArray(new File[files.size()]), zip.getPath()).compress();
			// The zip is read whole into memory and posted as application/zip; the location the
			// server answers with is not used.
			restTemplate.postForLocation(url("/reports/" + pk + "/attachments"), new HttpEntity<byte[]>(
					FileUtils.readFileToByteArray(zip), headers(MediaType.valueOf("application/zip"))));
			// Reached only after a successful upload; if compressing, reading or posting throws,
			// the zip stays in the reports directory.
			zip.delete();
		}
		return pk;
	}

	/**
	 * The report's attached files and the files its image and signature answers name, each once.
	 */
	private static List<File> reportFiles(Report report) {
		// A LinkedHashSet drops repeated names and keeps first-seen order, so a file named both as
		// an attachment and as an answer is zipped once.
		Set<String> names = new LinkedHashSet<String>();
		for (ReportData rd : report.getWorkPackageData().getReportsData()) {
			for (FileAttachments attachments : rd.allAttachments()) {
				names.addAll(attachments.getAttachmentIds());
			}
		}
		// Image and signature answers hold file names, either a single StringValue or a
		// MultiStringValue with one name per entry; any other value type is skipped.
		for (FormElementIdable value : report.valuesForElementType(EnumSet.of(ElementType.INPUTIMAGE,
				ElementType.INPUTSIGNATURE))) {
			if (value instanceof StringValue) {
				names.add(((StringValue) value).getValue());
			} else if (value instanceof MultiStringValue) {
				for (StringValue sv : ((MultiStringValue) value).getValues()) {
					names.add(sv.getValue());
				}
			}
		}
		List<File> files = new ArrayList<File>();
		for (String name : names) {
			// Every name, from attachments as well as answers, is resolved in the images
			// directory; nothing checks that the file exists.
			files.add(new File(WorkPackageManager.getImagesDir(), name));
		}
		return files;
	}

	/**
	 * The path is appended as it is, so a root URL ending in a slash would give a double slash
	 * before paths such as /reports.
	 */
	private static String url(String path) {
		return DataDroidApplication.getWebServiceRootUrl() + path;
	}

	private HttpHeaders headers(MediaType contentType) {
		HttpHeaders headers = new HttpHeaders();
		headers.setAuthorization(new HttpBasicAuthentication(username, password));
		headers.setContentType(contentType);
		// JSON is asked for even on the zip upload, since the reply is still expected from the
		// service's JSON side.
		headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
		return headers;
	}

	private static RestTemplate restTemplate() {
		RestTemplate restTemplate = new RestTemplate();
		MappingJacksonHttpMessageConverter converter = new MappingJacksonHttpMessageConverter();
		converter.setObjectMapper(DataDroidApplication.jsonMapper);
		// Both converters go after the template's defaults, so a default converter that accepts a
		// type is tried before these.
		restTemplate.getMessageConverters().add(converter);
		restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
		return restTemplate;
	}
}
