package com.lanretro.esm.policytool;

import com.lanretro.esm.jcif.CifConnection;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Runs PolicyTool as a user does: the built jar (system property policytool.jar) in a child java,
 * in a working folder of its own, against a fresh copy of the seed manager (stubs.manager) served
 * by the stand-in libjcif.so (stubs.lib).
 */
class PolicyToolRun {
    final File dir;
    final File manager;
    final File out;
    /** DISPLAY of the child, for -gui runs. */
    String display;
    /** Standard output and error of the last run. */
    String output = "";

    PolicyToolRun(File root) throws IOException {
        dir = new File(root, "work");
        manager = new File(root, "manager");
        out = new File(root, "out.txt");
        dir.mkdirs();
        Path from = new File(System.getProperty("stubs.manager")).toPath();
        try (Stream s = Files.walk(from)) {
            for (Iterator i = s.iterator(); i.hasNext();) {
                Path p = (Path) i.next();
                Files.copy(p, manager.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The java command with the stand-in library and this run's manager. */
    List java() {
        return new ArrayList(Arrays.asList(new String[] {System.getProperty("java.home") + "/bin/java",
            "-Djava.library.path=" + System.getProperty("stubs.lib"), "-Djcif.manager.dir=" + manager}));
    }

    int run(String input, String... args) throws Exception {
        return finish(start(input, args));
    }

    /** Runs import of file as ADMIN, with the options after it. */
    int importFile(String input, String file, String... opts) throws Exception {
        String[] args = new String[5 + opts.length];
        System.arraycopy(new String[] {"import", "localhost", "ADMIN", "admin", file}, 0, args, 0, 5);
        System.arraycopy(opts, 0, args, 5, opts.length);
        return run(input, args);
    }

    Process start(String input, String... args) throws Exception {
        List cmd = java();
        cmd.add("-jar");
        cmd.add(System.getProperty("policytool.jar"));
        cmd.addAll(Arrays.asList(args));
        return start(input, cmd);
    }

    Process start(String input, List cmd) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
        pb.redirectOutput(out);
        if (display != null) {
            pb.environment().put("DISPLAY", display);
        }
        Process p = pb.start();
        OutputStream in = p.getOutputStream();
        try {
            in.write(input.getBytes("UTF-8"));
            in.close();
        } catch (IOException e) {
            // the child ended before reading its input
        }
        return p;
    }

    /** The exit code; a child still running after 60 s is destroyed and fails the test. */
    int finish(Process p) throws Exception {
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("PolicyTool still running after 60 s");
        }
        output = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        return p.exitValue();
    }

    /** Exports Baseline to base.xml, with its files and suppressions, in the working folder. */
    void exportBaseline() throws Exception {
        if (run("", "export", "localhost", "ADMIN", "admin", "base.xml", "Baseline", "-y") != 0) {
            throw new AssertionError(output);
        }
    }

    File file(String name) {
        return new File(dir, name);
    }

    String text(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), "UTF-8");
    }

    void write(String name, String text) throws IOException {
        Files.write(file(name).toPath(), text.getBytes("UTF-8"));
    }

    /** A connection as ADMIN to this run's manager, for reading its records. */
    CifConnection connect() throws Exception {
        System.setProperty("jcif.manager.dir", manager.getPath());
        CifConnection c = new CifConnection("localhost", "TCP", 5600, "ADMIN", "admin");
        c.connect();
        return c;
    }

    /** PolicyTool.functionalTest run as a program (job P9). */
    public static void main(String[] args) {
        PolicyTool.functionalTest(args);
    }
}
