package com.lanretro.esm.jcif;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** L17: template layouts and subtypes, L18: record and template locks. */
public class LayoutsAndLocksTest extends ManagerFixture {
    /** A second session, as another user of the manager. */
    CifConnection other;

    @Before
    public void openOther() throws Exception {
        other = new CifConnection("localhost", "TCP", 5600, "viewer", "viewer");
        other.connect();
    }

    @After
    public void closeOther() throws Exception {
        other.close();
    }

    @Test
    public void layoutsAndSubtypesListPutDelete() throws Exception {
        CifTemplateLayout layout = new CifTemplateLayout('B', "File", "Linux", "acctinfo", "Account Integrity", 2);
        layout.insertLayoutItem(new CifTemplateLayout.Item(new int[] {1}, new CifTemplateLayout.MenuItem("Add", 'A', "Add", "Add a file"),
                new CifTemplateLayout.MenuItem(), new CifTemplateLayout.MenuItem(), new CifTemplateLayout.MenuItem()), 1);
        conn.putTemplateLayoutRecord(layout);
        conn.putTemplateLayoutRecord(new CifTemplateLayout('B', "File", "Windows", "acctinfo", "Account Integrity", 0));
        assertEquals(2, conn.getAllTemplateLayoutRecords().size());
        assertEquals(layout.toCifString(), ((CifTemplateLayout) conn.getAllTemplateLayoutRecords().get(0)).toCifString());
        conn.deleteTemplateLayoutRecord("File", "Windows");
        assertEquals(1, conn.getAllTemplateLayoutRecords().size());

        conn.putTemplateSubTypeRecord(new CifTemplateSubType("File", "Linux", "Accounts", "tpl", "Account files", 0));
        CifTemplateSubType logs = new CifTemplateSubType("File", "Linux", "Logs", "tpl", "Log files", 0);
        conn.putTemplateSubTypeRecord(logs);
        assertEquals(2, conn.getAllTemplateSubTypeRecords().size());
        conn.deleteTemplateSubTypeRecord("File", "Linux", "Accounts");
        assertEquals(logs.toCifString(), ((CifTemplateSubType) conn.getAllTemplateSubTypeRecords().get(0)).toCifString());
        try {
            conn.deleteTemplateSubTypeRecord("File", "Linux", "Accounts");
            fail();
        } catch (CifException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("[File/Linux/Accounts]"));
        }
    }

    @Test
    public void recordLockHeldByAnotherConnectionIsRefusedUntilUnlocked() throws Exception {
        conn.cifRecordLock(CifConnection.DB_POLICY, "Baseline", 10, 0);
        conn.cifRecordLockDefault(CifConnection.DB_POLICY, "Baseline");
        try {
            other.cifRecordLockInteractive(CifConnection.DB_POLICY, "Baseline");
            fail();
        } catch (CifException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Locked by ADMIN"));
            assertTrue(e.getMessage(), e.getMessage().endsWith("[Baseline in DB# 2]"));
        }
        other.cifRecordLockDefault(CifConnection.DB_AGENT, "Baseline");
        try {
            other.cifRecordUnlock(CifConnection.DB_POLICY, "Baseline");
            fail();
        } catch (CifException e) {
        }
        conn.cifRecordUnlock(CifConnection.DB_POLICY, "Baseline");
        other.cifRecordLockInteractive(CifConnection.DB_POLICY, "Baseline");
        try {
            conn.cifRecordLock(CifConnection.DB_POLICY, "Baseline", 10, 0);
            fail();
        } catch (CifException e) {
        }
        conn.cifRecordLock(CifConnection.DB_POLICY, "Baseline", 10, 1);
        try {
            other.cifRecordLockDefault(CifConnection.DB_POLICY, "Baseline");
            fail();
        } catch (CifException e) {
        }
    }

    @Test
    public void templateLocks() throws Exception {
        conn.templateLockDefault("accounts.tpl");
        try {
            other.templateLockInteractive("accounts.tpl");
            fail();
        } catch (CifException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("[accounts.tpl]"));
        }
        conn.cifRecordLockDefault(CifConnection.DB_POLICY, "accounts.tpl");
        conn.templateUnlock("accounts.tpl");
        other.templateLockInteractive("accounts.tpl");
        other.templateUnlock("accounts.tpl");
        try {
            other.templateUnlock("accounts.tpl");
            fail();
        } catch (CifException e) {
        }
    }
}
