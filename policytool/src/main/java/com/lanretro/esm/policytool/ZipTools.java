package com.lanretro.esm.policytool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

class ZipTools {
	/*
	 * Creates a zip file, @param zipFile, from all files and subdirs of
	 * the passed dir, @param dir.  Dir itself is not zipped, just contents.
	 */
	public static void zipDir(String zipFile, String dir) throws IOException,FileNotFoundException {	
		FileOutputStream fileOut = new FileOutputStream(zipFile);
		ZipOutputStream zipOut = new ZipOutputStream(fileOut);
		zipOut.setMethod(ZipOutputStream.DEFLATED);
		zipOut.setLevel(java.util.zip.Deflater.BEST_COMPRESSION);
		File[] fileList = new File(dir).listFiles();
		try {
			ZipTools.zipDir(fileList, zipOut, "");
		} finally {
			zipOut.close();
		}
	}
	
	/**
	 * zipPath is empty at top level, else it ends in "/". A dir "a" holding "b.txt" yields the
	 * entries "a/" then "a/b.txt", parent first.
	 */
	private static void zipDir(File[] fileList, ZipOutputStream zipOut, String zipPath) throws IOException,FileNotFoundException {
		byte[] buf = new byte[1024];
		String fileToZip=null;
		int numRead;
		for (int i=0; i<fileList.length; i++) {
			if (zipPath.length() > 0) {
				fileToZip = zipPath+fileList[i].getName();   // subdir in zip structure
			} else {
				fileToZip = fileList[i].getName();    // top level dir of files in zip structure
			}
			if (fileList[i].isDirectory()) {
				// The trailing slash marks a directory entry for ZipEntry.isDirectory.
				fileToZip = fileToZip + "/";
			}
			zipOut.putNextEntry(new ZipEntry(fileToZip));
			if (fileList[i].isDirectory()) {
				zipOut.closeEntry();
				zipDir(fileList[i].listFiles(), zipOut, fileToZip);
			} else {
				FileInputStream in = new FileInputStream(fileList[i]);
				try {
					while ( (numRead=in.read(buf, 0, buf.length)) > 0) {
						zipOut.write(buf, 0, numRead);
					}
					zipOut.closeEntry();
				} finally {
					in.close();
				}
			}
		}
	}

	/*
	 * Unzips all contents in @param zipFile into @param dir. Note that all dirs
	 * to a location must exist before calling unzipFile().  A List of all files
	 * zipped into zipFile are returned.
	 */
	public static List unzipFile(String zipFile, String dir) throws FileNotFoundException,IOException {	
		List entryList = new ArrayList();
		FileInputStream in = new FileInputStream(zipFile);
		ZipInputStream zipIn = new ZipInputStream(in);
		byte[] buf = new byte[1024];
		int numRead;
		ZipEntry entry = zipIn.getNextEntry();
		// Canonical paths resolve ".." and links, so an entry like "../x" is judged by where it
		// really lands.
		String basePath = new File(dir, "").getCanonicalPath();
		while (entry!=null) {
			File file = new File(dir, entry.getName());
			// One escaping entry aborts the unzip, and files already written stay.
			if (!isInsideDir(basePath, file)) {
				zipIn.close();
				throw new IOException("Zip entry outside of target dir: " + entry.getName());
			}
			if (entry.isDirectory()) {
				// mkdir makes one level only, so a parent's entry must come before its children's.
				file.mkdir();
			} else {
				// Only file entries are listed, not directory entries.
				entryList.add(entry.getName());
				FileOutputStream out = new FileOutputStream(file);
				try {
					while ( (numRead=zipIn.read(buf, 0, buf.length)) > 0){
						out.write(buf, 0, numRead);
					}
				} finally {
					out.close();
				}
			}
			entry = zipIn.getNextEntry();
		}
		zipIn.close();
		return entryList;
	} 

	private static boolean isInsideDir(String basePath, File file) throws IOException {
		String filePath = file.getCanonicalPath();
		// The added separator keeps "/out" from matching "/outer/x".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}
}
