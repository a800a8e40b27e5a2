package com.lanretro.esm.jcif;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests that run jcif calls against the stand-in manager: each test gets a fresh
 * copy of the seed folder stubs/manager as jcif.manager.dir and an open connection as ADMIN.
 */
public abstract class ManagerFixture {
    protected File dir;
    protected CifConnection conn;

    @Before
    public void openManager() throws Exception {
        dir = Files.createTempDirectory("manager").toFile();
        copyTree(new File("manager").toPath(), dir.toPath());
        System.setProperty("jcif.manager.dir", dir.getPath());
        conn = new CifConnection("localhost", "TCP", 5600, "admin", "admin");
        conn.connect();
    }

    @After
    public void closeManager() throws Exception {
        if (conn.isConnected()) {
            conn.close();
        }
    }

    static void copyTree(final Path from, final Path to) throws IOException {
        try (Stream s = Files.walk(from)) {
            for (Iterator i = s.iterator(); i.hasNext();) {
                Path p = (Path) i.next();
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
