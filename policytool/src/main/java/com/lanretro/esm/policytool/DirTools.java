package com.lanretro.esm.policytool;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DirTools {
	
	/*
	 * Checks to see if passed path exists in filesystem. If it
	 * doesn't exist, it creates the dir
	 */
	public static void mkdirsIfNotExists(String path) {
		File dir = new File(path);
		if (dir.exists() == false) {
			dir.mkdirs();
		}
	}

	/*
	 * Deletes recursively all subdirs and files in passed dir, and then
	 * the passed dir itself
	 */
	public static void deltree(String dir) {
		File[] files = new File[1];
		files[0] = new File(dir);
		deltree(files);			
	}
	
	/**
	 * Children are deleted before their directory, since a directory is removed only once it is
	 * empty. Any exception ends the whole walk silently.
	 */
	public static void deltree(File[] files) {
		try {
			for (int i=0;i<files.length;i++) {
				if (files[i].isDirectory()) {
					deltree(files[i].listFiles());
				}
				files[i].delete();
			}
		}
		catch (Exception e) { }
	}

	/*
	 * Create a tmp dir in current dir and return fully qualifed path to it
	 */
	public static String mkTempDir() throws IOException {
		String path=null;
		try {
			// createTempFile reserves a unique name in the current dir; the file is then replaced
			// by a directory of that name.
			File file = File.createTempFile("tmp","",new File("."));
			file.delete();
			file.mkdir();
			path = file.getAbsolutePath();
		}
		catch (IOException e) {
			String errorMsg = null;
			try {
				ResourceBundle rb = ResourceBundle.getBundle("PolicyTool", Locale.getDefault());
				errorMsg = rb.getString("Msg115");
			} catch (MissingResourceException e1) {
				e1.printStackTrace();
			}
			throw new IOException(errorMsg);
		}
		return path;
	}
}
