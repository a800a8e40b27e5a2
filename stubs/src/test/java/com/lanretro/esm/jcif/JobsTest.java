package com.lanretro.esm.jcif;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** L5: jobs and their status, L14: reports. The seed holds job 1, finished on Servers. */
public class JobsTest extends ManagerFixture {

    static String types(List lines) {
        StringBuffer b = new StringBuffer();
        for (Iterator i = lines.iterator(); i.hasNext();) {
            CifPolicyRunReport r = (CifPolicyRunReport) i.next();
            b.append(r.getAgentName()).append(' ').append(r.getMessageId()).append(r.getType()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void jobsStartStopQueryFinalizeAndStatus() throws Exception {
        CifJob seed = conn.getJobRecord(1);
        assertEquals(CifStatus.JS_COMPLETE, seed.getStatus());
        assertEquals("Complete", conn.jobQuery(1));
        assertEquals(2, conn.getAllStatusRecords().size());

        CifJob job = new CifJob(new Date(), new Date(), 0, 0, 10, 0, 'A', "Baseline", "Servers", "", "");
        job.insertModule(new CifJobModule(1, "Account Integrity", "acctinfo"));
        conn.jobStart(job);
        assertEquals(2, job.getId());
        assertEquals("Running", conn.jobQuery(2));
        assertEquals("ADMIN", conn.getJobRecord(2).getAccount());
        CifStatus st = conn.getStatusRecord(2, "host2");
        assertEquals(CifStatus.JS_RUNNING, st.getStatus());
        assertEquals("acctinfo", st.getModule(0).getModuleShort());
        assertEquals(4, conn.getAllStatusRecords().size());

        assertEquals("Stopped", conn.jobStop(2));
        assertEquals(CifStatus.JS_STOPPED, conn.getStatusRecord(2, "host1").getStatus());
        try {
            conn.jobStop(2);
            fail();
        } catch (CifException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("[Job# 2]"));
        }
        conn.jobStart(2);
        assertEquals(CifStatus.JS_RUNNING, conn.getJobRecord(2).getStatus());
        conn.jobForceFinalize(2);
        assertEquals("Complete", conn.jobQuery(2));
        assertEquals(CifStatus.JS_COMPLETE, conn.getStatusRecord(2, "host1").getStatus());

        st.setMessage("agent unreachable");
        st.setStatus(CifStatus.JS_ERROR);
        conn.putStatusRecord(st);
        assertEquals("agent unreachable", conn.getStatusRecord(2, "host2").getMessage());
        conn.deleteStatus(2, "host2");
        assertEquals(3, conn.getAllStatusRecords().size());

        CifJob stored = conn.getJobRecord(2);
        stored.setMaxErrors(3);
        conn.putJobRecord(stored);
        assertEquals(3, conn.getJobRecord(2).getMaxErrors());
        assertEquals(2, conn.getAllJobRecords().size());
        conn.deleteJob(2);
        assertEquals(1, conn.getAllJobRecords().size());
        assertEquals(2, conn.getAllStatusRecords().size());
        try {
            conn.jobQuery(2);
            fail();
        } catch (CifException e) {
        }
    }

    /**
     * The seed's Linux suppressions hide guest and svc_web (agent "*", wildcarded) and backup (host1)
     * on host1; host2 runs Windows, so its guest line stays. The raw report keeps them all.
     */
    @Test
    public void reportsGetRawAndByModule() throws Exception {
        assertEquals("host1 3001S host1 3002S host1 3003N host1 3101S host2 3001N", types(conn.reportGet(1)));
        assertEquals("host1 3001N host1 3002N host1 3003N host1 3101N host2 3001N", types(conn.reportGetRaw(1)));
        assertEquals("host1 3101S", types(conn.reportGet(1, "pwdstren")));
        assertEquals("host1 3001N host1 3002N host1 3003N host2 3001N", types(conn.reportGetRaw(1, "acctinfo")));
        assertEquals(0, conn.reportGet(1, "nosuch").size());
    }

    @Test
    public void reportsPutAndByPolicyModuleAgentNewestJobs() throws Exception {
        List lines = new ArrayList();
        lines.add(new CifPolicyRunReport('N', 3002, 2, "backup", "", "acctinfo", "host1", "Baseline"));
        lines.add(new CifPolicyRunReport('N', 3004, 2, "temp", "Account has no password", "acctinfo", "host1", "Baseline"));
        lines.add(new CifPolicyRunReport('N', 3001, 2, "guest", "Account is inactive", "acctinfo", "host2", "Baseline"));
        conn.reportPut(lines);
        assertEquals("host1 3002S host1 3004N", types(conn.reportGet("Baseline", "acctinfo", "host1", 1)));
        assertEquals("host1 3002N host1 3004N", types(conn.reportGetRaw("Baseline", "acctinfo", "host1", 1)));
        assertEquals(5, conn.reportGet("Baseline", "acctinfo", "host1", 2).size());
        assertEquals("host2 3001N host2 3001N", types(conn.reportGetRaw("Baseline", "acctinfo", "host2", 0)));
        assertEquals(3, conn.reportGet(2).size());
    }

    @Test
    public void reportsCorrectUncorrectAndUpdates() throws Exception {
        List guest = conn.reportGetRaw(1, "acctinfo").subList(0, 1);
        conn.reportCorrect(guest, "fix-1", "disabled the guest account");
        assertEquals('C', ((CifPolicyRunReport) conn.reportGetRaw(1).get(0)).getType());
        assertEquals('C', ((CifPolicyRunReport) conn.reportGet(1).get(0)).getType());
        conn.reportUncorrect(guest, "fix-1", "undone");
        assertEquals('N', ((CifPolicyRunReport) conn.reportGetRaw(1).get(0)).getType());
        List root = conn.reportGetRaw(1, "acctinfo").subList(2, 3);
        conn.reportUpdateSnapshot(root);
        assertEquals('U', ((CifPolicyRunReport) conn.reportGetRaw(1).get(2)).getType());
        conn.reportUpdateList(root, "words/common.wrd");
        assertEquals('L', ((CifPolicyRunReport) conn.reportGetRaw(1).get(2)).getType());
        conn.reportTemplateUpdate(conn.reportGetRaw(1, "pwdstren"), "Accounts", "File", "Linux", 1);
        assertEquals("host1 3001N host1 3002N host1 3003L host1 3101T host2 3001N", types(conn.reportGetRaw(1)));
        List gone = new ArrayList();
        gone.add(new CifPolicyRunReport('N', 9999, 1, "x", "", "acctinfo", "host1", "Baseline"));
        try {
            conn.reportCorrect(gone, "fix-2", "");
            fail();
        } catch (CifException e) {
        }
    }
}
