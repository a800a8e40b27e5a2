/*
 * Drives PolicyTool's -gui mode end to end: each test starts its own X display with Xvfb, launches
 * the tool on it, and answers the Swing dialog by sending key presses through xdotool.
 * startDisplay sets run.display, which both the child process and every xdotool call read, so it
 * must run before any start or answer call. stopDisplay kills the child and the display even when
 * an assertion fails partway through a test.
 */
package com.lanretro.esm.policytool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** P6 with -gui: Swing dialogs on an Xvfb display, answered by key presses through xdotool. */
public class PolicyToolGuiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    PolicyToolRun run;
    Process xvfb;
    Process child;

    @Before
    public void startDisplay() throws Exception {
        // Skips the tests, rather than failing them, when either program is missing.
        Assume.assumeTrue("Xvfb and xdotool (installed by .ci/run)", new File("/usr/bin/Xvfb").exists() && new File("/usr/bin/xdotool").exists());
        // Starts at display 90 and moves up past every number whose socket or lock file exists;
        // for example, with 90 and 91 taken the display becomes :92.
        int n = 90;
        while (new File("/tmp/.X11-unix/X" + n).exists() || new File("/tmp/.X" + n + "-lock").exists()) {
            n++;
        }
        xvfb = new ProcessBuilder("Xvfb", ":" + n, "-screen", "0", "1024x768x24", "-nolisten", "tcp").redirectErrorStream(true)
            .redirectOutput(new File(tmp.getRoot(), "xvfb.txt")).start();
        // Polls up to 100 times at 100 ms, so it waits about 10 s at most for the display socket,
        // and it carries on even if the socket never appears.
        for (int i = 0; i < 100 && !new File("/tmp/.X11-unix/X" + n).exists(); i++) {
            Thread.sleep(100);
        }
        run = new PolicyToolRun(tmp.newFolder("run"));
        run.display = ":" + n;
    }

    @After
    public void stopDisplay() {
        if (child != null) {
            child.destroyForcibly();
        }
        if (xvfb != null) {
            xvfb.destroy();
        }
    }

    String xdotool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "xdotool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.environment().put("DISPLAY", run.display);
        Process p = pb.start();
        // Each call gets 30 s; because search --sync blocks until a matching window exists, a
        // timeout means the dialog never showed.
        if (!p.waitFor(30, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("no window after 30 s");
        }
        InputStream in = p.getInputStream();
        byte[] b = new byte[4096];
        // Keeps only what the first read returns, up to 4096 bytes; max turns the -1 of an empty
        // stream into an empty string.
        int n = Math.max(in.read(b), 0);
        return new String(b, 0, n, "UTF-8").trim();
    }

    /** Waits for the PolicyTool dialog, clicks into it to give it the focus, then presses the keys. */
    void answer(String... keys) throws Exception {
        // When several windows match, the first id listed is used.
        String window = xdotool("search", "--sync", "--onlyvisible", "--name", "Policy Tool").split("\n")[0];
        // The pauses give the dialog time to finish drawing and to take the focus from the click
        // before the keys arrive.
        Thread.sleep(2000);
        xdotool("mousemove", "--window", window, "10", "10", "click", "1");
        Thread.sleep(500);
        String[] args = new String[keys.length + 1];
        args[0] = "key";
        System.arraycopy(keys, 0, args, 1, keys.length);
        xdotool(args);
    }

    @Test
    public void p6GuiDialogAnswers() throws Exception {
        // space presses the focused Yes of the Msg112 dialog: the suppressions are exported
        child = run.start("", "export", "localhost", "ADMIN", "admin", "base.xml", "Baseline", "-gui");
        answer("space");
        // finish returns once the key press has closed the dialog and the child has exited.
        assertEquals(0, run.finish(child));
        assertTrue(run.text("base.xml").contains("<suppression agent=\"*\" comment=\"Guest is kept for the kiosk\""));

        // Tab space presses No to the policy conflict: the import ends with POLICY_CONFLICTS
        child = run.start("", "import", "localhost", "ADMIN", "admin", "base.xml", "-gui");
        answer("Tab", "space");
        assertEquals(6, run.finish(child));
    }
}
