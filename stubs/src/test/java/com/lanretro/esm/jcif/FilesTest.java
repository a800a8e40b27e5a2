package com.lanretro.esm.jcif;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** L15: manager files with their path rules and keyring checks, L16: template contexts. */
public class FilesTest extends ManagerFixture {

    String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    void refused(CifConnection c, boolean get, String path, String text) {
        try {
            if (get) {
                c.fileGet(new File(dir, "x").getPath(), path);
            } else {
                c.filePut(new File(dir, "words/common.wrd").getPath(), path);
            }
            fail(path);
        } catch (CifException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf(text) >= 0);
        }
    }

    @Test
    public void getPutAndList() throws Exception {
        File local = Files.createTempDirectory("local").toFile();
        conn.fileGet(new File(local, "a.tpl").getPath(), "template/accounts.tpl");
        assertEquals(read(new File(dir, "template/accounts.tpl")), read(new File(local, "a.tpl")));
        conn.fileGet(local.getPath(), "words/common.wrd");
        assertEquals(read(new File(dir, "words/common.wrd")), read(new File(local, "common.wrd")));
        refused(conn, true, "template/none.tpl", "cannot find the file");

        Files.write(new File(local, "new.tpl").toPath(), "one\ttwo\n".getBytes("UTF-8"));
        conn.filePut(new File(local, "new.tpl").getPath(), "template/new.tpl", true);
        assertEquals("one\ttwo\n", read(new File(dir, "template/new.tpl")));
        conn.filePut(local.getPath(), "words/common.wrd");
        assertEquals(Arrays.asList(new String[] {"accounts.tpl", "new.tpl"}), conn.fileGetList("template"));
        assertEquals(Arrays.asList(new String[] {"common.wrd"}), conn.fileGetList("word"));
    }

    @Test
    public void pathRulesAndKeyRings() throws Exception {
        refused(conn, true, "template/../access.xml", "only on template and word files");
        refused(conn, false, "access.xml", "only on template and word files");
        CifConnection expired = new CifConnection("expired", "expired");
        expired.connect();
        refused(expired, true, "template/accounts.tpl", "permission to read");
        expired.fileGet(new File(dir, "x").getPath(), "words/common.wrd");
        expired.close();
        CifConnection viewer = new CifConnection("viewer", "viewer");
        viewer.connect();
        viewer.fileGet(new File(dir, "x").getPath(), "template/accounts.tpl");
        refused(viewer, false, "template/accounts.tpl", "permission to write");
        viewer.close();
    }

    @Test
    public void templateContexts() throws Exception {
        CifTemplateContext c = conn.getTemplateContextRecord("accounts.tpl", false);
        assertEquals(2, c.getVersion());
        assertEquals(4, c.entrySize());
        assertEquals("root", c.getEntry(1).getField(0));
        assertEquals("/bin/bash", ((CifTemplateContext.CifTemplateSCommon) c.getEntry(1).getSubcontext(0).get(0)).getField(1));
        assertEquals(4, c.getNonDeletedEntriesCount());
        try {
            conn.getTemplateContextRecord("none.tpl", false);
            fail();
        } catch (CifException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("cannot find the file") >= 0);
        }

        c.removeEntry(3);
        assertEquals(3, c.getNonDeletedEntriesCount());
        conn.putTemplateContextRecord(c);
        assertEquals(3, conn.getTemplateContextRecord("accounts.tpl", false).entrySize());
        conn.deleteTemplateContextRecord("accounts.tpl");
        assertEquals(4, conn.getTemplateContextRecord("accounts.tpl", false).entrySize());
        conn.createTemplateContextRecord("empty.tpl");
        assertEquals(0, conn.getTemplateContextRecord("empty.tpl", false).entrySize());
        try {
            conn.createTemplateContextRecord("empty.tpl");
            fail();
        } catch (CifException e) {
        }

        File local = Files.createTempDirectory("local").toFile();
        Files.write(new File(local, "more.tpl").toPath(), ".INCLUDE base.tpl\nadmin\tUID 9\nnew\tUID 7\n".getBytes("UTF-8"));
        Files.write(new File(local, "base.tpl").toPath(), "extra\tUID 8\n".getBytes("UTF-8"));
        CifTemplateContext m = conn.esmTemplateLoadMerge(local.getPath(), "more.tpl", 1, c);
        assertEquals(5, m.entrySize());
        assertEquals("extra", m.getEntry(2).getField(0));
        assertEquals("UID 9", m.getEntry(3).getField(1));
        assertEquals(".INCLUDE", conn.esmTemplateLoadMerge(local.getPath(), "more.tpl", 0, c).getEntry(2).getDotDirective());
        assertEquals(3, conn.getTemplateContextRecord(new File(local, "more.tpl").getPath(), true).entrySize());

        PrintStream out = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true));
        try {
            conn.convertAndPrintCifTemplateContextRecord(c);
        } finally {
            System.setOut(out);
        }
        assertTrue(b.toString(), b.toString().indexOf(".VERSION 2\nroot\tUID 0\tmust exist\n\tshell\t/bin/bash\n") >= 0);
        c.getEntry(1).removeSubcontext(c.getEntry(1).getSubcontext(0));
        assertEquals(0, c.getEntry(1).subContextize());
    }
}
