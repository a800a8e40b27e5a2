package com.lanretro.esm.jcif;

import static org.junit.Assert.*;

import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** L2: access records, passwords, and L6: keyrings. */
public class AccessRecordsTest extends ManagerFixture {

    static boolean hasUser(List records, String user) {
        for (Iterator i = records.iterator(); i.hasNext();) {
            if (((CifAccess) i.next()).getUser().equals(user)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void createGetPutListDeleteAccess() throws Exception {
        assertFalse(conn.createNewAccessRecord("auditor", "Pass1"));
        assertTrue(conn.createNewAccessRecord("AUDITOR", "other"));
        CifAccess a = conn.getAccessRecord("auditor");
        assertEquals("AUDITOR", a.getUser());
        assertEquals("PASS1", CifConnection.getPasswordImpl(a.getPassword()));
        a.setState(CifAccess.ACCOUNT_DISABLED);
        conn.putAccessRecord(a);
        assertEquals(CifAccess.ACCOUNT_DISABLED, conn.getAccessRecord("AUDITOR").getState());
        try {
            new CifConnection("auditor", "pass1").connect();
            fail("a disabled account logs in");
        } catch (CifException e) {
        }
        assertTrue(hasUser(conn.getAllAccessRecords(), "AUDITOR"));
        conn.deleteAccess("auditor");
        assertFalse(hasUser(conn.getAllAccessRecords(), "AUDITOR"));
        try {
            conn.getAccessRecord("auditor");
            fail();
        } catch (CifException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("[auditor]"));
        }
    }

    @Test
    public void changePassword() throws Exception {
        try {
            conn.accessChangePassword("viewer", "wrong", "fresh");
            fail();
        } catch (CifException e) {
        }
        assertTrue(conn.accessChangePassword("viewer", "viewer", "fresh"));
        CifAccess a = conn.getAccessRecord("viewer");
        assertEquals(1, a.getPasswordHistoryLength());
        assertEquals("VIEWER", CifConnection.getPasswordImpl(a.getPasswordHistory(0)));
        CifConnection c = new CifConnection("localhost", "TCP", 5600, "viewer", "Fresh");
        c.connect();
        c.close();
        try {
            conn.accessChangePassword("viewer", "fresh", "viewer");
            fail("an earlier password is taken again");
        } catch (CifException e) {
        }
    }

    @Test
    public void keyRings() throws Exception {
        assertTrue(conn.getCurrentUserKeyRing().canCreateAllTemplates());
        CifKeyRing v = conn.getKeyRing("VIEWER");
        assertTrue(v.canReadAllTemplates());
        assertFalse(v.canCreateAllTemplates());
        v.grantWriteTemplate("accounts.tpl");
        conn.putKeyRing(v);
        assertTrue(conn.getKeyRing("VIEWER").canWriteTemplate("accounts.tpl"));
        assertFalse(conn.getKeyRing("VIEWER").canWriteTemplate("other.tpl"));

        CifConnection c = new CifConnection("viewer", "viewer");
        c.connect();
        assertEquals("VIEWER", c.getCurrentUserKeyRing().getAccountName());
        assertTrue(c.getCurrentUserKeyRing().canWriteTemplate("accounts.tpl"));
        c.close();
    }
}
