package com.lanlazo.forms.androidClient.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationId {
	private static String cachedId = null;
	
	/**
	 * Gets a unique identifier for this installation (per application).
	 * If this is the first request, one is generated, and stored for future use.
	 * @param context the current context used to read/write files
	 * @return a unique identifier for this installation
	 */
	public synchronized static String getInstallationId(Context context) {
		// The id is read from disk once per process and then served from memory.
		if (cachedId == null) {
			File installation = new File(context.getFilesDir(), "INSTALLATION");
			try {
				// The file is created only once, so the same random UUID survives restarts until
				// the app's files are cleared.
				if(!installation.exists()) {
					FileOutputStream out = new FileOutputStream(installation);
					String id = UUID.randomUUID().toString();
					out.write(id.getBytes());
					out.close();
				}
				
				RandomAccessFile f = new RandomAccessFile(installation, "r");
				byte[] bytes = new byte[(int)f.length()];
				f.readFully(bytes);
				f.close();
				cachedId = new String(bytes);
			} catch (Exception e) {
				// Any I/O failure is rethrown unchecked, so callers never receive a null id.
				throw new RuntimeException(e);
			}
		}
		return cachedId;
	}
}
