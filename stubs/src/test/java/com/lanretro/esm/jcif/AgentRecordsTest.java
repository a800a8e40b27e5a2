package com.lanretro.esm.jcif;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** L3: agents, L4: domains, L8: messages, L11: stickies, L12: security summaries. */
public class AgentRecordsTest extends ManagerFixture {

    @Test
    public void agentsCreateGetPutListDelete() throws Exception {
        assertFalse(conn.createNewAgentRecord("host3", "host3.lan", "10.0.0.13", "Linux", "Linux", "Rack 2", "ops", "it", "web", "Mail relay", "patched monthly", true));
        assertFalse(conn.createNewAgentRecord("host4", "host4.lan", "10.0.0.14", "Windows", "Windows", "", "", "", "", "Print server", true));
        assertTrue(conn.createNewAgentRecord("host4", "h", "a", "p", "v", "", "", "", "", "", true));
        CifAgent a = conn.getAgentRecord("host3");
        assertEquals("Linux", a.getOsver());
        assertEquals("Mail relay\npatched monthly", a.getDescription());
        assertEquals("Print server", conn.getAgentRecord("host4").getDescription());
        a.setDescription("Relay");
        conn.putAgentRecord(a);
        assertEquals(a, conn.getAgentRecord("host3"));
        assertEquals(4, conn.getAllAgentRecords().size());

        conn.deleteAgent("host1");
        assertEquals(3, conn.getAllAgentRecords().size());
        CifDomain d = conn.getDomainRecord("Servers");
        assertEquals(1, d.agentSize());
        assertEquals("host2", d.getAgent(0));
        try {
            conn.getAgentRecord("host1");
            fail();
        } catch (CifException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("[host1]"));
        }
    }

    @Test
    public void domainsCreateGetPutListDelete() throws Exception {
        assertEquals(2, conn.getDomainRecord("Servers").agentSize());
        assertFalse(conn.createNewDomainRecord("Web"));
        assertTrue(conn.createNewDomainRecord("Web"));
        CifDomain d = conn.getDomainRecord("Web");
        assertEquals(0, d.agentSize());
        d.insertAgent("host1");
        conn.putDomainRecord(d);
        assertEquals(d, conn.getDomainRecord("Web"));
        assertEquals(2, conn.getAllDomainRecords().size());
        conn.deleteDomain("Web");
        assertEquals(1, conn.getAllDomainRecords().size());
        assertNotNull(conn.getAgentRecord("host1"));
        try {
            conn.deleteDomain("Web");
            fail();
        } catch (CifException e) {
        }
    }

    @Test
    public void messagesCreateGetPutList() throws Exception {
        assertFalse(conn.createNewMessageRecord('A', 3001, CifMessage.SEC_LEVEL_YELLOW, 0, "Baseline", "acctinfo", "host1", "Account is inactive", "Inactive account"));
        assertTrue(conn.createNewMessageRecord('A', 3001, CifMessage.SEC_LEVEL_RED, 0, "", "", "", "", ""));
        CifMessage m = conn.getMessageRecord(3001);
        assertEquals(CifMessage.SEC_LEVEL_YELLOW, m.getLevel());
        assertEquals("Inactive account", m.getTitle());
        m.setText("The account was not used for 60 days");
        conn.putMessageRecord(m, 3002);
        assertEquals(m.getText(), conn.getMessageRecord(3002).getText());
        assertEquals(3002, conn.getMessageRecord(3002).getMessageCode());
        assertEquals(2, conn.getAllMessageRecords().size());
        try {
            conn.getMessageRecord(9999);
            fail();
        } catch (CifException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("No message 9999") >= 0);
        }
    }

    @Test
    public void stickiesGetPutListDelete() throws Exception {
        CifSticky s = new CifSticky('0', "ADMIN");
        s.insertOption(new CifStickyOption("report.columns", "name,info"));
        conn.putStickyRecord(s);
        conn.putStickyRecord(new CifSticky('0', "VIEWER"));
        assertEquals(s.toCifString(), conn.getStickyRecord("ADMIN").toCifString());
        assertEquals(2, conn.getAllStickyRecords().size());
        conn.deleteSticky("ADMIN");
        assertEquals(1, conn.getAllStickyRecords().size());
        try {
            conn.getStickyRecord("ADMIN");
            fail();
        } catch (CifException e) {
        }
    }

    /** The seed holds job 1's summary, finished on 2024/01/15. */
    @Test
    public void summariesBeforeAfterPurgeDelete() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
        conn.putSumfinalRecord(new CifSumfinal('0', "Baseline", "Servers", f.parse("2024/03/01"), 2));
        Date feb = f.parse("2024/02/01");
        assertEquals(2, conn.getAllSumfinalRecords(feb, CifSumfinal.SF_GET_ALL).size());
        List before = conn.getAllSumfinalRecords(feb, CifSumfinal.SF_GET_BEFORE);
        assertEquals(1, before.size());
        assertEquals(1, ((CifSumfinal) before.get(0)).getJobId());
        assertEquals("host1", ((CifSumfinal) before.get(0)).getAgent(0).getAgent());
        List after = conn.getAllSumfinalRecords(feb, CifSumfinal.SF_GET_AFTER);
        assertEquals(1, after.size());
        assertEquals(2, ((CifSumfinal) after.get(0)).getJobId());

        conn.sumfinalDelete(feb);
        List left = conn.getAllSumfinalRecords(feb, CifSumfinal.SF_GET_ALL);
        assertEquals(1, left.size());
        assertEquals(2, ((CifSumfinal) left.get(0)).getJobId());
        conn.sumfinalPurge();
        assertEquals(0, conn.getAllSumfinalRecords(feb, CifSumfinal.SF_GET_ALL).size());
    }
}
