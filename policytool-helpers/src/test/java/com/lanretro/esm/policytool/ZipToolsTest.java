/*
 * Round-trips a directory through ZipTools.zipDir and unzipFile, then checks that unzipFile
 * refuses an entry whose name leads out of the target directory. TemporaryFolder holds the source,
 * the archive and the target, and it deletes them after each test.
 */
package com.lanretro.esm.policytool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipsADirectoryAndUnzipsItElsewhere() throws Exception {
        File src = tmp.newFolder("src");
        new File(src, "template").mkdir();
        Files.write(new File(src, "policy.xml").toPath(), "<policy/>".getBytes("UTF-8"));
        // 5000 bytes need several passes of the 1024-byte copy buffers, and i * 7 cycles through
        // every byte value.
        byte[] template = new byte[5000];
        for (int i = 0; i < template.length; i++) {
            template[i] = (byte) (i * 7);
        }
        Files.write(new File(src, "template/passwd").toPath(), template);
        String zip = new File(tmp.getRoot(), "out.zip").getPath();

        ZipTools.zipDir(zip, src.getPath());
        File dest = tmp.newFolder("dest");
        List files = ZipTools.unzipFile(zip, dest.getPath());

        // Directory entries are not listed, so the file "template/passwd" counts but "template/"
        // does not.
        assertEquals(2, files.size());
        assertTrue(files.contains("policy.xml"));
        assertTrue(files.contains("template/passwd"));
        assertArrayEquals(template, Files.readAllBytes(new File(dest, "template/passwd").toPath()));
        assertEquals("<policy/>", new String(Files.readAllBytes(new File(dest, "policy.xml").toPath()), "UTF-8"));
    }

    @Test
    public void refusesAnEntryOutsideTheTarget() throws Exception {
        File zip = new File(tmp.getRoot(), "evil.zip");
        ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(zip));
        // "../dest2/evil.txt" resolves to a sibling of dest under the temporary root.
        zout.putNextEntry(new ZipEntry("../dest2/evil.txt"));
        zout.write("x".getBytes("UTF-8"));
        zout.closeEntry();
        zout.close();
        File dest = tmp.newFolder("dest");

        try {
            ZipTools.unzipFile(zip.getPath(), dest.getPath());
            fail("an entry outside the target was unzipped");
        } catch (IOException e) {
            // The exception message must name the refused entry.
            assertTrue(e.getMessage().indexOf("../dest2/evil.txt") != -1);
        }
        // Nothing may be written outside the target directory.
        assertFalse(new File(tmp.getRoot(), "dest2/evil.txt").exists());
    }
}
