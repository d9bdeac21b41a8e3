/*
 * Helpers for time in whole seconds and a byte-for-byte file copy.
 */
package com.evrafen.noteme.v2.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

public class FileUtils {
	// Epoch milliseconds are the same in every time zone.
	public static long nowSeconds() {
		Calendar cal = Calendar.getInstance();
		long ms = cal.getTimeInMillis();
		// Integer division truncates, so 1999 ms becomes 1 second.
		return ms / 1000;
	}
	
	public static long toSeconds(long ms) {
		return ms / 1000;
	}
	
	public static boolean copyFile(File source, File destination) {
		FileInputStream fin = null;
		FileOutputStream fout = null;
		
		try {
			fin = new FileInputStream(source);
			// Opening the output truncates an existing destination, and a copy that fails midway
			// can leave a partial file.
			fout = new FileOutputStream(destination);
			
			byte[] buffer = new byte[1024];
			int ir;
			
			while ((ir = fin.read(buffer)) > 0) {
				fout.write(buffer, 0, ir);
			}
			
			fin.close();
			fout.close();
            		
			return true;
		}
		catch (Exception e) {
			// Any exception, including a missing source, ends with both streams closed and a
			// return of false.
			try {
				if (fin != null) fin.close();
				if (fout != null) fout.close();
			} catch (Exception e2) {}
		}
		
		return false;
	}
}
