/*
 * Runs the built PolicyTool in a child process for each failure case and checks both the exit code
 * that run returns and the text left in run.output. setUp builds a new PolicyToolRun for every
 * test, so each test gets its own working folder and its own copy of the manager. Cases that need
 * a real policy file call exportBaseline first. They then break one thing in base.xml by plain
 * string replacement before importing it.
 */
package com.lanretro.esm.policytool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** P7: usage and the failures of PolicyTool, each with its exit code. */
public class PolicyToolFailuresTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Rebuilt before each test; output holds only the last run's text, so every assertion on it
     * must come straight after the run it checks.
     */
    PolicyToolRun run;

    @Before
    public void setUp() throws Exception {
        run = new PolicyToolRun(tmp.getRoot());
    }

    @Test
    public void usageExits2() throws Exception {
        assertEquals(2, run.run(""));
        assertTrue(run.output.contains("Usage: PolicyTool import|export host user password file [policy] [options]"));
        // A missing policy name is a usage error with exit 2, and so is an unknown option placed
        // after an otherwise complete argument list.
        assertEquals(2, run.run("", "export", "localhost", "ADMIN", "admin", "base.xml"));
        assertEquals(2, run.run("", "export", "localhost", "ADMIN", "admin", "base.xml", "Baseline", "-q"));
        assertTrue(run.output.contains("Unknown option: -q"));
    }

    @Test
    public void badFileNameExits12() throws Exception {
        // A file name with a space or with a folder part is refused with 12, and the check on my
        // base.xml shows that nothing is written.
        assertEquals(12, run.run("", "export", "localhost", "ADMIN", "admin", "my base.xml", "Baseline", "-y"));
        assertEquals(12, run.run("", "export", "localhost", "ADMIN", "admin", "out/base.xml", "Baseline", "-y"));
        assertFalse(run.file("my base.xml").exists());
    }

    @Test
    public void cannotConnectOrExpiredAccountExits3() throws Exception {
        // A wrong password and an expired account both end with 3, and the two messages tell them
        // apart; no base.xml is left behind either way.
        assertEquals(3, run.run("", "export", "localhost", "ADMIN", "wrong", "base.xml", "Baseline", "-y"));
        assertTrue(run.output.contains("Unable to connect"));
        assertEquals(3, run.run("", "export", "localhost", "expired", "expired", "base.xml", "Baseline", "-y"));
        assertTrue(run.output.contains("has expired"));
        assertFalse(run.file("base.xml").exists());
    }

    @Test
    public void missingModulesExit5() throws Exception {
        run.exportBaseline();
        String xml = run.text("base.xml");
        // Renaming one module's short name leaves a single unknown module, and answering n to the
        // continue prompt ends the import with 5.
        run.write("one.xml", xml.replace("short-name=\"pwdstren\"", "short-name=\"nosuch\""));
        assertEquals(5, run.importFile("n\n", "one.xml"));
        assertTrue(run.output.contains("The following modules are not on the manager:\nnosuch\nContinue (y/n)?"));
        // Replacing every short name leaves no module the manager knows, and the run ends with 5
        // even though no answer is given.
        run.write("none.xml", xml.replaceAll("short-name=\"[a-z]+\"", "short-name=\"nosuch\""));
        assertEquals(5, run.importFile("", "none.xml"));
        assertTrue(run.output.contains("The policy holds no module that this manager has."));
    }

    @Test
    public void optionTheManagerLacksExits9() throws Exception {
        run.exportBaseline();
        // Changing option letter h to z makes an option the manager lacks; without -force the
        // import stops with 9 even under -y.
        run.write("opt.xml", run.text("base.xml").replace("command-letter=\"h\"", "command-letter=\"z\""));
        assertEquals(9, run.importFile("", "opt.xml", "-y"));
        assertTrue(run.output.contains("The manager lacks the option: z"));
    }

    @Test
    public void fileConflictsAnsweredNoExit1() throws Exception {
        run.exportBaseline();
        // yes to the policy, no to overwriting the files, no to importing without them
        assertEquals(1, run.importFile("y\nn\nn\n", "base.xml"));
        assertTrue(run.output.contains("Import the policy without the conflicting files?"));
    }

    @Test
    public void noTemplateRightsExits8() throws Exception {
        run.exportBaseline();
        assertEquals(8, run.run("y\nn\n", "import", "localhost", "viewer", "viewer", "base.xml"));
        assertTrue(run.output.contains("You are not allowed to create templates."));
    }
}
