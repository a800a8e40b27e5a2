package com.lanretro.esm.jcif;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** L9: module records, L10: policy records, L13: suppressions. */
public class PolicyRecordsTest extends ManagerFixture {

    @Test
    public void modulesGetPutListDelete() throws Exception {
        CifModule m = conn.getModuleRecord("acctinfo");
        assertEquals("Account Integrity", m.getModuleLong());
        assertEquals(2, m.osversSize());
        assertEquals(2, conn.getAllModuleRecords().size());
        CifModule copy = new CifModule('A', "0300", "Account Copy", "acctcopy");
        copy.insertOSVer(m.getOSVer(0));
        conn.putModuleRecord(copy);
        assertEquals(copy, conn.getModuleRecord("acctcopy"));
        assertEquals(3, conn.getAllModuleRecords().size());
        conn.deleteModule("acctcopy");
        try {
            conn.getModuleRecord("acctcopy");
            fail();
        } catch (CifException e) {
        }
    }

    @Test
    public void policiesByLevelPutDeleteSync() throws Exception {
        CifPolicy full = conn.getPolicyRecord("Baseline");
        assertEquals(2, full.modulesSize());
        CifCheck t = (CifCheck) full.getModule(0).getOSVer(0).getSelect().getSelection(0);
        assertEquals('T', t.getListType());
        assertEquals("accounts.tpl", t.getName(0).getName());
        assertEquals(0, conn.getPolicyRecord("Baseline", 1).modulesSize());
        assertEquals(0, conn.getPolicyRecord("Baseline", 2).getModule(0).osversSize());
        assertEquals(0, conn.getPolicyRecord("Baseline", 4).getModule(0).getOSVer(0).getSelect().selectionsSize());

        full.setPolicy("Copy");
        full.setInstPolicyVer(null);
        conn.putPolicyRecord(full);
        assertEquals(full.toCifString(), conn.getPolicyRecord("Copy", 8).toCifString());
        assertEquals(2, conn.getAllPolicyRecords(8).size());
        assertNull(conn.getPolicyRecord("Copy").getInstPolicyVer());
        conn.policySync("Copy");
        assertEquals("1", conn.getPolicyRecord("Copy").getInstPolicyVer());
        full.setPolicyVersion(2);
        conn.putPolicyRecord(full);
        conn.policySync(full);
        assertEquals("2", conn.getPolicyRecord("Copy", 1).getInstPolicyVer());

        conn.deletePolicy("Copy");
        assertEquals(1, conn.getAllPolicyRecords(1).size());
        try {
            conn.getPolicyRecord("Copy");
            fail();
        } catch (CifException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("[Copy level 8]"));
        }
    }

    @Test
    public void suppressionsInsertListReplace() throws Exception {
        List l = conn.getAllSuppressRecords("Baseline", "Account Integrity", "Linux");
        assertEquals(2, l.size());
        CifSuppress s = new CifSuppress('1', CifSuppress.AGENT_WILDCARDED, 3003, "nobody", "", "*", "ADMIN", "new", new Date(), null, new Date());
        conn.insertSuppressRecord("Baseline", "Account Integrity", "Linux", s);
        l = conn.getAllSuppressRecords("Baseline", "Account Integrity", "Linux");
        assertEquals(3, l.size());
        assertEquals(s, l.get(2));
        List one = new ArrayList();
        one.add(s);
        conn.putSuppressRecords("Baseline", "Account Integrity", "Linux", one);
        assertEquals(one, conn.getAllSuppressRecords("Baseline", "Account Integrity", "Linux"));
        conn.putSuppressRecords("Baseline", "Account Integrity", "Linux", new ArrayList());
        assertEquals(0, conn.getAllSuppressRecords("Baseline", "Account Integrity", "Linux").size());
        assertEquals(1, conn.getAllSuppressRecords("Baseline", "Password Strength", "Linux").size());
        conn.deletePolicy("Baseline");
        assertEquals(0, conn.getAllSuppressRecords("Baseline", "Password Strength", "Linux").size());
    }
}
