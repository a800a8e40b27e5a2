/*
 * Stand-in for the native jcif library and the manager server: template layouts and subtypes,
 * and the manager's record and template locks, kept with StubManager's storage core.
 *
 * Kinds and their keys: layout ("<type>/<os version>"), subtype ("<type>/<os version>/<subtype>"),
 * lock ("<category>/<key>" for records, "template/<key>" for templates -> {session, user, end
 * time in milliseconds}). A lock runs out after its minutes; a lock another session holds refuses
 * the call until then, unless nofail takes it over.
 */
package com.lanretro.esm.jcif;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class StubLayouts {

    /** Minutes of a default lock (one update) and of an interactive one (a user's editing). */
    static final int DEFAULT_MINUTES = 5;
    static final int INTERACTIVE_MINUTES = 60;

    // ---- template layouts and subtypes

    static List getAllTemplateLayoutRecordsImpl(long s) {
        return StubManager.list(s, "layout");
    }

    static void putTemplateLayoutRecordImpl(long s, CifTemplateLayout layout) {
        StubManager.put(s, "layout", layout.type + "/" + layout.osver, layout);
    }

    static void deleteTemplateLayoutRecordImpl(long s, String type, String osVersion) {
        StubManager.delete(s, "layout", type + "/" + osVersion, "template layout " + type + "/" + osVersion);
    }

    static List getAllTemplateSubTypeRecordsImpl(long s) {
        return StubManager.list(s, "subtype");
    }

    static void putTemplateSubTypeRecordImpl(long s, CifTemplateSubType t) {
        StubManager.put(s, "subtype", t.type + "/" + t.osver + "/" + t.subtype, t);
    }

    static void deleteTemplateSubTypeRecordImpl(long s, String type, String osVersion, String subType) {
        String key = type + "/" + osVersion + "/" + subType;
        StubManager.delete(s, "subtype", key, "template subtype " + key);
    }

    // ---- locks

    static void cifRecordLockImpl(long s, int category, String key, int minutes, int nofail) {
        lock(s, category + "/" + key, minutes, nofail != 0);
    }

    static void cifRecordLockDefaultImpl(long s, int category, String key) {
        lock(s, category + "/" + key, DEFAULT_MINUTES, false);
    }

    static void cifRecordLockInteractiveImpl(long s, int category, String key) {
        lock(s, category + "/" + key, INTERACTIVE_MINUTES, false);
    }

    static void cifRecordUnlockImpl(long s, int category, String key) {
        unlock(s, category + "/" + key);
    }

    static void templateLockDefaultImpl(long s, String key) {
        lock(s, "template/" + key, DEFAULT_MINUTES, false);
    }

    static void templateLockInteractiveImpl(long s, String key) {
        lock(s, "template/" + key, INTERACTIVE_MINUTES, false);
    }

    static void templateUnlockImpl(long s, String key) {
        unlock(s, "template/" + key);
    }

    static void lock(long s, String name, int minutes, boolean nofail) {
        String user = StubManager.user(s);
        if (user == null) {
            return;
        }
        Map m = StubManager.load("lock");
        String[] held = (String[]) m.get(name);
        long now = System.currentTimeMillis();
        if (held != null && !held[0].equals(String.valueOf(s)) && Long.parseLong(held[2]) > now && !nofail) {
            StubManager.fail("Locked by " + held[1] + " until " + new Date(Long.parseLong(held[2])));
            return;
        }
        m.put(name, new String[] {String.valueOf(s), user, String.valueOf(now + minutes * 60000L)});
        StubManager.save("lock", m);
    }

    /** Frees a lock of this session. */
    static void unlock(long s, String name) {
        if (StubManager.user(s) == null) {
            return;
        }
        Map m = StubManager.load("lock");
        String[] held = (String[]) m.get(name);
        if (held == null || !held[0].equals(String.valueOf(s))) {
            StubManager.fail("Not locked by this connection");
            return;
        }
        m.remove(name);
        StubManager.save("lock", m);
    }
}
