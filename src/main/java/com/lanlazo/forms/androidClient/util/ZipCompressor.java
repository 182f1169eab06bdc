package com.lanlazo.forms.androidClient.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Packs a set of files into a single zip archive.
 */
public final class ZipCompressor {

	private File[] compressFiles;
	private String outputPath;
	  
	/**
	 * Constructor 
	 * @param files the files to pack
	 * @param tar the path of the zip archive to write
	 */
	public ZipCompressor(File[] files, String tar) {
		this.compressFiles = files;
		this.outputPath = tar;
	}
	  
	/**
	 * Compress the files
	 * @throws IOException when a file can't be read or the archive written; the archive is then
	 *             incomplete
	 */
	public final void compress() throws IOException {
	  
		BufferedInputStream origin = null;
		ZipOutputStream out = null;
		try {
	    
			FileOutputStream dest = new FileOutputStream(outputPath);
			out = new ZipOutputStream(new BufferedOutputStream(dest));
	    
		    byte data[] = new byte[2048];
		 
		    // Each file becomes one entry named after its last path segment, so two files with the
		    // same name from different directories produce duplicate entries.
		    for (int i = 0; i < compressFiles.length; i++) {
		
		    	Log.v("Compress", "Adding: " + compressFiles[i]);
		    	FileInputStream fi = new FileInputStream(compressFiles[i]);
		    	origin = new BufferedInputStream(fi, 2048);
			      
		    	// entries are stored by file name only, without directories
		    	ZipEntry entry = new ZipEntry(compressFiles[i].getPath().substring(compressFiles[i].getPath().lastIndexOf("/") + 1));
		    	out.putNextEntry(entry);
		    	int count;
		
		    	// Copies in 2048-byte chunks, writing only the count actually read so a short
		    	// final chunk adds no stale bytes.
		    	while ((count = origin.read(data, 0, 2048)) != -1) {
		    		out.write(data, 0, count);
		    	}
		    	origin.close();
		    } 
		    // Closing the zip stream writes the central directory; any exception before this skips
		    // it, and the streams are closed and the error handed to the caller.
		    out.close();
	    
		} catch (Exception e) {
			e.printStackTrace();
			IOUtils.closeQuietly(origin);
			IOUtils.closeQuietly(out);
			throw e;
		}
	}
}
