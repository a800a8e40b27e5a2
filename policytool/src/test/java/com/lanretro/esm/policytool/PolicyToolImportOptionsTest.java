/*
 * Checks how import reacts to a policy file that differs from the manager, and what the -u, -c,
 * -force and -ignore options change. setUp exports Baseline to base.xml before every test, so each
 * test starts with a file and a manager that match. Tests then edit the XML text or the manager's
 * records. They read the outcome back through run.connect and close each connection once they have
 * read what they need.
 */
package com.lanretro.esm.policytool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanretro.esm.jcif.CifConnection;
import com.lanretro.esm.jcif.CifOsVer;
import com.lanretro.esm.jcif.CifPolicy;
import com.lanretro.esm.jcif.CifSuppress;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** P3's checks and options: module and edit-level prompts, -u, -c, -force, -ignore. */
public class PolicyToolImportOptionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    PolicyToolRun run;

    @Before
    public void setUp() throws Exception {
        run = new PolicyToolRun(tmp.getRoot());
        run.exportBaseline();
    }

    @Test
    public void missingModuleAndNewerEditLevelArePromptedFor() throws Exception {
        String xml = run.text("base.xml");
        run.write("one.xml", xml.replace("short-name=\"pwdstren\"", "short-name=\"nosuch\""));
        // With -y the unknown module is skipped and the import succeeds, so the stored policy
        // keeps one module instead of two.
        assertEquals(0, run.importFile("", "one.xml", "-y"));
        CifConnection c = run.connect();
        assertEquals(1, c.getPolicyRecord("Baseline").modulesSize());
        c.close();
        run.write("newer.xml", xml.replace("edit-level=\"3\"", "edit-level=\"9\""));
        // Raising edit level 3 to 9 makes both modules newer than the manager's; answering n to
        // the version prompt ends with 4.
        assertEquals(4, run.importFile("n\n", "newer.xml"));
        assertTrue(run.output.contains("The following modules differ in version from the manager's:\nAccount Integrity - Linux\nPassword Strength - Linux\n"));
    }

    @Test
    public void suppressionsReplacedWithUAndCommentsKeptWithC() throws Exception {
        CifConnection c = run.connect();
        List extra = new ArrayList();
        // One empty suppression under Windows, where base.xml has none, shows whether an import
        // leaves alone or clears an os version the file does not fill.
        extra.add(new CifSuppress());
        c.putSuppressRecords("Baseline", "Account Integrity", "Windows", extra);
        c.close();

        // With -c and no -u, the extra Windows record stays and the Linux record keeps the comment
        // written in the file.
        assertEquals(0, run.importFile("", "base.xml", "-y", "-c"));
        c = run.connect();
        assertEquals(1, c.getAllSuppressRecords("Baseline", "Account Integrity", "Windows").size());
        List sups = c.getAllSuppressRecords("Baseline", "Account Integrity", "Linux");
        assertEquals("Guest is kept for the kiosk", ((CifSuppress) sups.get(0)).getComment());
        c.close();

        // -u sends every os version, an empty list where the file has no suppressions
        assertEquals(0, run.importFile("", "base.xml", "-y", "-u"));
        c = run.connect();
        assertEquals(0, c.getAllSuppressRecords("Baseline", "Account Integrity", "Windows").size());
        // -u also replaces the file's comment with one that names the importing user.
        assertTrue(((CifSuppress) c.getAllSuppressRecords("Baseline", "Account Integrity", "Linux").get(0)).getComment().startsWith("Imported by ADMIN on "));
        c.close();
    }

    @Test
    public void forceDropsOptionsTheManagerLacks() throws Exception {
        run.write("opt.xml", run.text("base.xml").replace("command-letter=\"h\"", "command-letter=\"z\""));
        assertEquals(0, run.importFile("", "opt.xml", "-y", "-force"));
        CifConnection c = run.connect();
        CifPolicy p = c.getPolicyRecord("Baseline");
        c.close();
        CifOsVer os = p.getModule(1).getOSVer(0);
        // -force drops the option with letter z, which leaves two selections in the first os
        // version of the second module.
        assertEquals(2, os.getSelect().selectionsSize());
    }

    @Test
    public void ignoreSkipsMissingFilesSilently() throws Exception {
        // Deleting the exported word file takes it out of the import set while base.xml still
        // names it.
        run.file("words/common.wrd").delete();
        // yes to the policy, the files and the suppressions; the missing file is a notice
        assertEquals(0, run.importFile("y\ny\ny\n", "base.xml"));
        assertTrue(run.output.contains("The following files could not be found:\nwords/common.wrd\n"));
        // -ignore keeps the exit code at 0 and removes the notice from the output.
        assertEquals(0, run.importFile("y\ny\ny\n", "base.xml", "-ignore"));
        assertFalse(run.output.contains("could not be found"));
    }
}
