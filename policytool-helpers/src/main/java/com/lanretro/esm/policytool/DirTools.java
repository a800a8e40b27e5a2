package com.lanretro.esm.policytool;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DirTools {

    /**
     *
     * If the directory does not exist, then create it
     */
    public static void mkdirsIfNotExists(String dirString) {
        File dirs = new File(dirString);
        if (!dirs.exists())
            dirs.mkdirs();
    }

    /**
     *
     * Delete a directory and everything in it
     */
    public static void deltree(String directory) {
        // Wrapping the single path in an array lets the array overload delete it along with its
        // contents.
        File[] array = {new File(directory)};
        deltree(array);
    }

   /**
    *
    * Delete all the files, recursing into directories
    */
    public static void deltree(File ary[]) {
        try {
            // for each file in the array
            for (int i = 0; i < ary.length; i ++) {

               // If it's a directory, then recurse.
               if (ary [i].isDirectory()) {
                   // Children are removed first because delete() fails on a directory that still
                   // holds files.
                   deltree(ary [i].listFiles());
               }

               // Delete the file
               ary [i].delete();
           }
        } catch (Exception e)  {
           // do nothing since it is simply a cleanup
        }
    }

    /**
     *
     * Create an arbitrary temp directory
     */
    public static String mkTempDir() throws IOException {
        String dirString = null;

        // createTempFile reserves a unique name in the working directory, and the file is then
        // replaced by a directory of that name.
        try {
            // create a temporary file in the current working directory
            File temp = File.createTempFile("tmp", "", new File("."));

            // remove the file so its name can be used for the directory
            temp.delete();

            // create the directory
            temp.mkdir();

            // get the directory as a string
            dirString = temp.getAbsolutePath();
        } catch (IOException e) {
            // could not create temp directory
            String strErr = null;

            try {
                ResourceBundle polRes = ResourceBundle.getBundle("PolicyTool", Locale.getDefault());
                strErr = polRes.getString("Msg115");
            } catch (MissingResourceException mre) {
                mre.printStackTrace();
            }

            // If the resource bundle or key is missing, strErr stays null and the exception
            // carries no message.
            throw new IOException(strErr);
        }

        // return directory name
        return dirString;
    }
}
