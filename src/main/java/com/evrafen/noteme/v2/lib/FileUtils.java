package com.evrafen.noteme.v2.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

public class FileUtils {
	public static long nowSeconds() {
		Calendar cal = Calendar.getInstance();
		int offset = cal.getTimeZone().getRawOffset();
		long ms = cal.getTimeInMillis();
		ms -= offset;
		return ms / 1000;
	}
	
	public static long toSeconds(long ms) {
		Calendar cal = Calendar.getInstance();
		int offset = cal.getTimeZone().getRawOffset();
		ms -= offset;
		return ms / 1000;
	}
	
	public static boolean copyFile(File source, File destination) {
		FileInputStream fin;
		FileOutputStream fout;
		
		try {
			fin = new FileInputStream(source);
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
		catch (Exception e) {}
		
		return false;
	}
}
