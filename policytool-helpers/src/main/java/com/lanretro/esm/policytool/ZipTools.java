package com.lanretro.esm.policytool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** 
 *  Helpers for zipping a directory and unzipping a file into a directory.
 */
 
class ZipTools {

    /**
     * Create a zip file from a directory
     */
    public static void zipDir(String fileName, String srcDir) throws IOException, FileNotFoundException {
        // create output stream
        FileOutputStream out = new FileOutputStream(fileName);
        ZipOutputStream zout = new ZipOutputStream(out);

        zout.setMethod(ZipOutputStream.DEFLATED);
        zout.setLevel(Deflater.BEST_COMPRESSION);

        File dir = new File(srcDir);
        File[] entries = dir.listFiles();
        // srcDir must be an existing directory; its contents go in with names relative to it,
        // without the directory itself.
        try {
            zipDir(entries, zout, "");
        } finally {
            // close and flush the zip stream
            zout.close();
        }
    }

    /**
     * Add the given files to the zip stream, recursing into directories
     */
    private static void zipDir(File[] entries, ZipOutputStream zout, String dirName)
    throws IOException, FileNotFoundException {
        byte[] buffer = new byte[1024];

        for (int i = 0; i < entries.length; i++) {
            String entryName;

            // dirName already ends with a slash, so a file b.txt under directory a becomes
            // "a/b.txt".
            if (dirName.length() > 0)
                entryName = dirName + entries[i].getName();
            else
                entryName = entries[i].getName();

            if (entries[i].isDirectory()) {
                // add the directory structure
                entryName = entryName + "/";
            }

            ZipEntry entry = new ZipEntry(entryName);
            zout.putNextEntry(entry);

            if (entries[i].isDirectory()) {
                // Directory entries carry no data, so each is closed before its contents are added
                // under its name.
                zout.closeEntry();
                zipDir(entries[i].listFiles(), zout, entryName);
            } else {
                // set up a stream to append to the zip file
                FileInputStream in = new FileInputStream(entries[i]);
                // read and write the file
                int readSize;

                try {
                    while ((readSize = in.read(buffer, 0, buffer.length)) > 0)
                        zout.write(buffer, 0, readSize);

                    // finish
                    zout.closeEntry();
                } finally {
                    in.close();
                }
            }
        }
    }

    /**
     * Unzip this zip file into the given directory and return a list of files that were unzipped
     */
    public static List unzipFile(String fileName, String destDir) throws FileNotFoundException, IOException {
        List fileList = new ArrayList();

        // traverse through the files in the zip file one by one
        FileInputStream in = new FileInputStream(fileName);
        // set up the zip input stream
        ZipInputStream zin = new ZipInputStream(in);
        byte[] buffer = new byte[1024];

        // get the first entry
        ZipEntry entry = zin.getNextEntry();

        // while entry is not null
        while (entry != null) {
            // open the new file for writing
            File outFile = new File(destDir, entry.getName());

            // refuse entries that would land outside destDir
            String destPath = new File(destDir).getCanonicalPath();
            String outPath = outFile.getCanonicalPath();
            // Appending the separator keeps a sibling such as /out/dir2 from passing as inside
            // /out/dir.
            if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                zin.close();
                throw new IOException("Zip entry is outside the target directory: " + entry.getName());
            }

            // mkdir creates only the last level, so the parent must already exist, as when
            // directories are listed before their contents.
            if (entry.isDirectory())
                outFile.mkdir();
            else {
                // add to file list
                fileList.add(entry.getName());

                FileOutputStream out = new FileOutputStream (outFile);
                // read the stream
                int readSize;

                // read returns -1 at the end of the current entry, so only this entry's bytes are
                // copied.
                try {
                    while ((readSize = zin.read(buffer, 0, buffer.length)) > 0)
                        out.write(buffer, 0, readSize);
                } finally {
                    out.close();
                }
            }

            entry = zin.getNextEntry();
        }

        zin.close();
        // return list of files that were unzipped
        return fileList;

    }
}
