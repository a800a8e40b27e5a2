/*
 * Stand-in for the native jcif library and the manager server: the manager's storage, its
 * connections, errors, information and localization. libjcif.so (src/main/c/jcif.c) forwards
 * each native of CifConnection here or to the other Stub* classes.
 *
 * The manager is a folder named by the system property jcif.manager.dir: one <kind>.xml file
 * of records a kind (XStream, a TreeMap key -> record) and the manager files under template/,
 * words/ and update/. Passwords are kept in access records in the stand-in's own reversible
 * form: Base64 of their UTF-8 bytes (hide / reveal below). The record helpers list, get, put and
 * delete, which the Stub* classes share, check the session first and, like every stand-in call,
 * fail with an error text rather than throwing.
 */
package com.lanretro.esm.jcif;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.collections.MapConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StubManager {
    static final XStream xstream = new XStream();
    /** Open sessions: Long id -> user name. */
    static final Map sessions = new HashMap();
    /** Ids start at the process id shifted up, so processes sharing a manager folder (and its locks) never share one. */
    static long lastSession = Long.parseLong(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]) << 32;
    /** The calling thread's pending error text, null when none. */
    static final ThreadLocal error = new ThreadLocal();
    /** The message catalog (english -> localized) loaded by getLocalizationCdbImpl. */
    static Map catalog = null;

    static {
        xstream.allowTypesByWildcard(new String[] {"com.lanretro.esm.jcif.**"});
        xstream.allowTypes(new Class[] {TreeMap.class, HashMap.class, ArrayList.class, HashSet.class, Date.class});
        // XStream's own TreeMap converter reaches into java.util by reflection, closed on Java 9+.
        xstream.registerConverter(new MapConverter(xstream.getMapper(), TreeMap.class));
    }

    // ---- storage core, used by every Stub* class

    static File dir() {
        String d = System.getProperty("jcif.manager.dir");
        return d == null ? null : new File(d);
    }

    static synchronized Map load(String kind) {
        File f = dir() == null ? null : new File(dir(), kind + ".xml");
        if (f == null || !f.isFile()) {
            return new TreeMap();
        }
        try (Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
            return (Map) xstream.fromXML(r);
        } catch (Exception e) {
            throw new RuntimeException("stand-in: cannot read " + f, e);
        }
    }

    static synchronized void save(String kind, Map records) {
        File f = new File(dir(), kind + ".xml");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8")) {
            xstream.toXML(records, w);
        } catch (Exception e) {
            throw new RuntimeException("stand-in: cannot write " + f, e);
        }
    }

    static Object copy(Object record) {
        return record == null ? null : xstream.fromXML(xstream.toXML(record));
    }

    /** The records of one kind in key order; null when the session is not open. */
    static List list(long s, String kind) {
        return user(s) == null ? null : new ArrayList(load(kind).values());
    }

    /** One record; null, with the error "No <what>", when it is missing. */
    static Object get(long s, String kind, Object key, String what) {
        if (user(s) == null) {
            return null;
        }
        Object r = load(kind).get(key);
        if (r == null) {
            fail("No " + what);
        }
        return r;
    }

    /** Stores the record under the key, replacing any record there. */
    static void put(long s, String kind, Object key, Object record) {
        if (user(s) != null) {
            Map m = load(kind);
            m.put(key, record);
            save(kind, m);
        }
    }

    /** Stores the record unless its key is taken: true when it was, as the create calls answer. */
    static boolean create(long s, String kind, Object key, Object record) {
        if (user(s) == null) {
            return false;
        }
        Map m = load(kind);
        if (m.containsKey(key)) {
            return true;
        }
        m.put(key, record);
        save(kind, m);
        return false;
    }

    /** Removes one record; false, with the error "No <what>", when it is missing. */
    static boolean delete(long s, String kind, Object key, String what) {
        if (user(s) == null) {
            return false;
        }
        Map m = load(kind);
        if (m.remove(key) == null) {
            fail("No " + what);
            return false;
        }
        save(kind, m);
        return true;
    }

    static void fail(String text) {
        error.set(text);
    }

    /** The user of an open session; null, with an error, when the session is not open. */
    static synchronized String user(long session) {
        String u = (String) sessions.get(Long.valueOf(session));
        if (u == null) {
            fail("Not connected to a manager");
        }
        return u;
    }

    static String hide(String password) {
        try {
            return Base64.getEncoder().encodeToString(password.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String reveal(String hidden) {
        try {
            return new String(Base64.getDecoder().decode(hidden), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    // ---- connection and errors

    static long openConnection(long session, String man, String prot, int port, String un, String pwd) {
        String host = "";
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
        }
        if (!man.equalsIgnoreCase("localhost") && !man.equals("127.0.0.1") && !man.equalsIgnoreCase(host)) {
            fail("Cannot reach manager " + man + ": the stand-in manager runs only on this machine");
            return 0;
        }
        return openConnection(session, un, pwd);
    }

    static synchronized long openConnection(long session, String un, String pwd) {
        if (dir() == null || !dir().isDirectory()) {
            fail("No manager folder: set jcif.manager.dir to an existing folder (now " + dir() + ")");
            return 0;
        }
        CifAccess a = (CifAccess) load("access").get(un);
        if (a == null || !pwd.equals(reveal(a.password))) {
            fail("Login refused for " + un + ": bad user name or password");
            return 0;
        }
        if (a.state == CifAccess.ACCOUNT_DISABLED || a.state == CifAccess.ACCOUNT_LOCKEDOUT) {
            fail("Login refused for " + un + ": the account is disabled or locked out");
            return 0;
        }
        sessions.put(Long.valueOf(++lastSession), un);
        return lastSession;
    }

    static synchronized void closeConnection(long session) {
        sessions.remove(Long.valueOf(session));
    }

    static boolean testConnection(long session, boolean exceptions) {
        return error.get() == null;
    }

    static String getErrorStack(long session) {
        return error.get() == null ? "" : (String) error.get();
    }

    static void setThreadData(long session) {
        error.set(null);
    }

    // ---- localization: catalog.xml in the manager folder, optional

    static void getLocalizationCdbImpl(long session) {
        catalog = load("catalog");
    }

    static void removeLocalizationCdb(long session) {
        catalog = null;
    }

    static String localizeString(String english) {
        if (english == null) {
            return null;
        }
        String s = (String) (catalog == null ? load("catalog") : catalog).get(english);
        return s == null ? english : s;
    }

    static boolean isInternationalImpl() {
        return !(catalog == null ? load("catalog") : catalog).isEmpty();
    }

    // ---- manager information

    static Date getManagerTimeImpl(long session) {
        return user(session) == null ? null : new Date();
    }

    static String getManagerPlatformImpl(long session) {
        return user(session) == null ? null : System.getProperty("os.name") + " " + System.getProperty("os.arch");
    }

    static String getManagerVersionImpl(long session) {
        if (user(session) == null) {
            return null;
        }
        String v = (String) load("manager").get("version");
        if (v == null) {
            fail("The manager folder holds no version");
        }
        return v;
    }

    /** Forces distribution of options to the agents: recorded as manager.xml's "options" time. */
    static void updateManagerOptionsImpl(long session) {
        put(session, "manager", "options", new Date());
    }
}
