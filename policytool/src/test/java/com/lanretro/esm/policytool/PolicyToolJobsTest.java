/*
 * Runs each PolicyTool job as a child process against a fresh manager copy and checks both the
 * exit codes and the files and records that result. Export tests compare the text of base.xml, and
 * the bytes of each file, with the manager's folder. Import tests first export, then change the
 * manager or the working folder, then import and read the records back over a CifConnection. The
 * two bytes helpers read a whole file or a single zip entry. with appends extra options to a
 * shared argument array, so the same job can be run again with other flags.
 */
package com.lanretro.esm.policytool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanretro.esm.jcif.CifCheck;
import com.lanretro.esm.jcif.CifConnection;
import com.lanretro.esm.jcif.CifPolicy;
import com.lanretro.esm.jcif.CifSuppress;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs P1 to P6 (console answers) and P8, P9 of PolicyTool, each run as a user runs it. */
public class PolicyToolJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    PolicyToolRun run;

    @Before
    public void setUp() throws Exception {
        run = new PolicyToolRun(tmp.getRoot());
    }

    byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    @Test
    public void p1ExportWritesPolicyFilesAndSuppressions() throws Exception {
        // Without -y the tool asks before exporting the suppressions, and the y answer comes from
        // standard input.
        assertEquals(0, run.run("y\n", "export", "localhost", "ADMIN", "admin", "base.xml", "Baseline"));
        assertTrue(run.output.contains("Export the suppressions of this policy?"));
        String xml = run.text("base.xml");
        assertTrue(xml.contains("<policy name=\"Baseline\" version=\"A\""));
        assertTrue(xml.contains("<module short-name=\"pwdstren\"\n long-name=\"Password Strength\">"));
        assertTrue(xml.contains("<os-version name=\"Windows\" edit-level=\"2\" message-code=\"1002\">"));
        assertTrue(xml.contains("command-letter=\"l\" message-code=\"2202\" button-lable=\"\" dialog-title=\"\" state=\"Enabled\" checkable=\"true\" value=\"10\" title=\"Characters\" value-type=\"string\"/>"));
        assertTrue(xml.contains("<namelist contents=\"User\" type=\"Exclude\" choosable=\"false\">"));
        assertTrue(xml.contains("<entry value=\"accounts.tpl\" type=\"Enabled Template\" flags=\"1\"/>"));
        assertTrue(xml.contains("<suppression agent=\"host1\" comment=\"Backup account, checked by hand\""));
        // Every exported file must match the manager's copy byte for byte, under the same relative
        // path.
        assertArrayEquals(bytes(new File(run.manager, "template/accounts.tpl")), bytes(run.file("template/accounts.tpl")));
        assertArrayEquals(bytes(new File(run.manager, "words/common.wrd")), bytes(run.file("words/common.wrd")));

        // a template list option with a value writes the value once, so the file imports again
        CifConnection c = run.connect();
        CifPolicy p = c.getPolicyRecord("Baseline", 8);
        // The first selection of the first module's first os version must be a list of type T.
        CifCheck t = (CifCheck) p.getModule(0).getOSVer(0).getSelect().getSelection(0);
        assertEquals('T', t.getListType());
        // Bit 0x2 is ORed in so the other flags are kept; exporting to t.xml and importing it
        // again must both return 0.
        t.setFlags(t.getFlags() | 0x2);
        c.putPolicyRecord(p);
        c.close();
        assertEquals(0, run.run("", "export", "localhost", "ADMIN", "admin", "t.xml", "Baseline", "-y"));
        assertEquals(0, run.importFile("", "t.xml", "-y"));
    }

    @Test
    public void p2ExportZipHoldsXmlAndFiles() throws Exception {
        assertEquals(0, run.run("", "export", "localhost", "ADMIN", "admin", "base.zip", "Baseline", "-z", "-y"));
        ZipFile zip = new ZipFile(run.file("base.zip"));
        // The zip holds base.xml and the files under their relative paths, and the last two checks
        // show that nothing unzipped is left in the working folder.
        assertTrue(new String(bytes(zip, "base.xml"), "UTF-8").contains("<suppression agent=\"*\""));
        assertArrayEquals(bytes(new File(run.manager, "template/accounts.tpl")), bytes(zip, "template/accounts.tpl"));
        assertArrayEquals(bytes(new File(run.manager, "words/common.wrd")), bytes(zip, "words/common.wrd"));
        zip.close();
        assertFalse(run.file("base.xml").exists());
        assertFalse(run.file("template").exists());
    }

    /**
     * Reads until read reports no more bytes or the buffer is full, then copies out the n bytes
     * that were read.
     */
    byte[] bytes(ZipFile zip, String name) throws Exception {
        java.io.InputStream in = zip.getInputStream(zip.getEntry(name));
        byte[] b = new byte[100000];
        int n = 0;
        for (int r; (r = in.read(b, n, b.length - n)) > 0;) {
            n += r;
        }
        return Arrays.copyOf(b, n);
    }

    @Test
    public void p3ImportStoresPolicyFilesTemplatesAndSuppressions() throws Exception {
        run.exportBaseline();
        // Adding a line to the local template lets the test see, in the manager's copy, whether
        // the import overwrote it.
        run.write("template/accounts.tpl", run.text("template/accounts.tpl") + "ftp\tno ftp account\n");
        CifConnection c = run.connect();
        String cif = c.getPolicyRecord("Baseline").toCifString();
        // Deleting Baseline and emptying its Linux suppressions leaves no policy conflict, so only
        // the file and suppression prompts are asked; the saved CIF string is the reference that
        // the round trip must reproduce.
        c.deletePolicy("Baseline");
        c.putSuppressRecords("Baseline", "Account Integrity", "Linux", new ArrayList());
        c.close();

        // the manager has the files (overwrite them: y), then the suppressions (y)
        assertEquals(0, run.run("y\ny\n", "import", "localhost", "ADMIN", "admin", "base.xml"));
        assertTrue(run.output.contains("template/accounts.tpl\nwords/common.wrd\nOverwrite them (y/n)?"));
        assertTrue(run.output.contains("Import the suppressions of this policy?"));
        assertArrayEquals(bytes(run.file("template/accounts.tpl")), bytes(new File(run.manager, "template/accounts.tpl")));
        c = run.connect();
        assertEquals(cif, c.getPolicyRecord("Baseline").toCifString());
        List sups = c.getAllSuppressRecords("Baseline", "Account Integrity", "Linux");
        assertEquals(2, sups.size());
        // The first suppression's comment is rewritten to name the importing user and the time of
        // the import.
        assertTrue(((CifSuppress) sups.get(0)).getComment().startsWith("Imported by ADMIN on "));
        c.deleteTemplateContextRecord("accounts.tpl"); // throws unless the import registered it
        c.close();

        // into a manager that has the policy: the conflict prompt first
        assertEquals(0, run.run("y\ny\ny\n", "import", "localhost", "ADMIN", "admin", "base.xml"));
        assertTrue(run.output.contains("The policy Baseline already exists on the manager. Overwrite it?"));
    }

    @Test
    public void p4ImportZipImportsEveryXml() throws Exception {
        run.exportBaseline();
        File z = run.file("z");
        z.mkdir();
        // A second XML, with the policy renamed to Copy, shares the same files, so one zip yields
        // two policies.
        run.write("z/copy.xml", run.text("base.xml").replace("<policy name=\"Baseline\"", "<policy name=\"Copy\""));
        run.file("base.xml").renameTo(new File(z, "base.xml"));
        run.file("template").renameTo(new File(z, "template"));
        run.file("words").renameTo(new File(z, "words"));
        ZipTools.zipDir(run.file("both.zip").getPath(), z.getPath());
        DirTools.deltree(z.getPath());
        CifConnection c = run.connect();
        c.deletePolicy("Baseline");
        c.close();

        // With -z every XML in the zip is imported; afterwards only the log and the zip remain in
        // the working folder, so whatever was extracted has been removed.
        assertEquals(0, run.run("", "import", "localhost", "ADMIN", "admin", "both.zip", "-z", "-y"));
        c = run.connect();
        assertEquals(2, c.getPolicyRecord("Baseline").modulesSize());
        assertEquals(2, c.getPolicyRecord("Copy").modulesSize());
        c.deleteTemplateContextRecord("accounts.tpl");
        c.close();
        assertEquals(Arrays.asList(new String[] {"ESMPolicyTool.log", "both.zip"}), sorted(run.dir.list()));
    }

    /**
     * Sorts in place, so the order File.list returns does not matter.
     */
    List sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void p5ReplicateOverwritesOrBacksUp() throws Exception {
        run.exportBaseline();
        String managerTpl = new String(bytes(new File(run.manager, "template/accounts.tpl")), "UTF-8");
        // The local template differs from the manager's, so the copy that ends up on the manager
        // shows whether the files were overwritten.
        run.write("template/accounts.tpl", "replicated\n");
        // With -r nothing is asked, so each conflict ends the run with its own code until an
        // option settles it.
        String[] imp = {"import", "localhost", "ADMIN", "admin", "base.xml", "-r"};

        assertEquals(6, run.run("", imp));                                       // the policy exists
        assertEquals(1, run.run("", with(imp, "-o")));                           // the files exist
        assertEquals(0, run.run("", with(imp, "-o", "-w")));                     // keep the manager's files
        assertEquals(managerTpl, new String(bytes(new File(run.manager, "template/accounts.tpl")), "UTF-8"));
        assertEquals(0, run.run("", with(imp, "-s", "-t")));                     // back up, then overwrite the files
        assertEquals("replicated\n", new String(bytes(new File(run.manager, "template/accounts.tpl")), "UTF-8"));
        String backup = null;
        // The backslash-separated backup path becomes one file name in the working folder, found
        // by its prefix and .zip suffix; if several match, the last one listed is kept.
        for (String n : run.dir.list()) {
            if (n.startsWith(".\\Policy Backup\\localhost\\Baseline_") && n.endsWith(".zip")) {
                backup = n;
            }
        }
        ZipFile zip = new ZipFile(run.file(backup));
        // The XML entry is named after the backup: the part after the last backslash, without
        // .zip, plus .xml.
        assertTrue(new String(bytes(zip, backup.substring(backup.lastIndexOf('\\') + 1, backup.length() - 4) + ".xml"), "UTF-8").contains("<policy name=\"Baseline\""));
        assertEquals(managerTpl, new String(bytes(zip, "template/accounts.tpl"), "UTF-8"));
        zip.close();
        // a backup that cannot be written (its file name is too long) stops the import
        String longName = new String(new char[215]).replace('\0', 'L');
        run.write("long.xml", run.text("base.xml").replace("name=\"Baseline\"", "name=\"" + longName + "\""));
        assertEquals(0, run.importFile("", "long.xml", "-y"));
        assertEquals(7, run.importFile("", "long.xml", "-r", "-s", "-t"));

        String[] exp = {"export", "localhost", "ADMIN", "admin", "base.zip", "Baseline", "-r", "-z"};
        // The first -r -z export writes base.zip, and -b lets a third export through where the
        // second stopped.
        assertEquals(0, run.run("", exp));
        assertEquals(11, run.run("", exp));                                      // the backup file exists
        assertEquals(0, run.run("", with(exp, "-b")));
    }

    String[] with(String[] args, String... more) {
        List l = new ArrayList(Arrays.asList(args));
        l.addAll(Arrays.asList(more));
        return (String[]) l.toArray(new String[0]);
    }

    @Test
    public void p6ConsoleYesAndNoAnswers() throws Exception {
        run.exportBaseline();
        String[] imp = {"import", "localhost", "ADMIN", "admin", "base.xml"};
        // Answering n to the policy prompt ends with 6, and -n gives the same code even when y is
        // typed.
        assertEquals(6, run.run("n\n", imp));
        assertEquals(6, run.run("y\n", with(imp, "-n")));
        // yes to the policy, the files and the suppressions, each answer read from standard input
        assertEquals(0, run.run("y\ny\ny\n", imp));
        CifConnection c = run.connect();
        List sups = c.getAllSuppressRecords("Baseline", "Password Strength", "Linux");
        assertTrue(((CifSuppress) sups.get(0)).getComment().startsWith("Imported by ADMIN on "));
        c.close();
        // -y answers every prompt, so the policy question is never printed.
        assertEquals(0, run.run("", with(imp, "-y")));
        assertFalse(run.output.contains("Overwrite it?"));
    }

    @Test
    public void p8EachRunAppendsToTheLog() throws Exception {
        run.exportBaseline();
        String first = run.text("ESMPolicyTool.log");
        assertTrue(first.contains(" INFO Export successful\n"));
        assertEquals(6, run.run("", "import", "localhost", "ADMIN", "admin", "base.xml", "-n"));
        String both = run.text("ESMPolicyTool.log");
        // The second run's log must begin with the whole first log, which shows that the second
        // run appended to the file rather than rewriting it.
        assertTrue(both.startsWith(first));
        assertTrue(both.substring(first.length()).contains(" SEVERE **** Policy import failed **** \n"));
    }

    @Test
    public void p9FunctionalTestFindsEqualCifStrings() throws Exception {
        // Runs PolicyToolRun.main, which calls PolicyTool.functionalTest, with both the jar and
        // the test classes on the classpath.
        List cmd = run.java();
        cmd.addAll(Arrays.asList(new String[] {"-cp", System.getProperty("policytool.jar") + File.pathSeparator
            + new File(PolicyToolRun.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
            PolicyToolRun.class.getName(), "", "localhost", "ADMIN", "admin", "5600", "Baseline", "out.xml"}));
        assertEquals(0, run.finish(run.start("y\n", cmd)));
        assertTrue(run.output, run.output.contains("New and old CIF strings are equal."));
        CifConnection c = run.connect();
        // The functional test leaves a policy named Foo with two modules on the manager.
        assertEquals(2, c.getPolicyRecord("Foo").modulesSize());
        c.close();
    }
}
