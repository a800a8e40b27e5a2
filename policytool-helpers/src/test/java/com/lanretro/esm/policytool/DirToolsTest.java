/*
 * Checks the DirTools helpers. Each mkTempDir call must give a new directory directly under the
 * working directory, mkdirsIfNotExists must build nested levels and allow a repeat call, and
 * deltree must remove a tree with files at two depths. The finally block deletes both directories
 * again, so deltree must cope with a path that is already gone.
 */
package com.lanretro.esm.policytool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void makesATempDirectoryAndDeletesATree() throws Exception {
        File first = new File(DirTools.mkTempDir());
        File second = new File(DirTools.mkTempDir());
        try {
            assertTrue(first.isDirectory());
            assertFalse(first.equals(second));
            // Canonical files are compared so that "." and path aliases don't affect the match.
            assertTrue(first.getParentFile().getCanonicalFile().equals(new File(".").getCanonicalFile()));

            String deep = first.getPath() + "/a/b/c";
            DirTools.mkdirsIfNotExists(deep);
            // A second call on a path that already exists must not fail.
            DirTools.mkdirsIfNotExists(deep);
            assertTrue(new File(deep).isDirectory());
            Files.write(new File(deep, "f.txt").toPath(), "x".getBytes("UTF-8"));
            Files.write(new File(first, "g.txt").toPath(), "y".getBytes("UTF-8"));

            DirTools.deltree(first.getPath());
            assertFalse(first.exists());
        } finally {
            DirTools.deltree(first.getPath());
            DirTools.deltree(second.getPath());
        }
    }
}
