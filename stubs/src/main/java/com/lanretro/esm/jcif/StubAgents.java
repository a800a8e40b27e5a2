/*
 * Stand-in for the native jcif library and the manager server: agents, domains, messages,
 * stickies and security summaries, kept with StubManager's storage core.
 *
 * Kinds and their keys: agent (name), domain (name), message (Long code), sticky (user),
 * sumfinal (Integer job id: one summary a job).
 */
package com.lanretro.esm.jcif;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StubAgents {

    // ---- agents

    /**
     * CifAgent has no fields for location, contact, owner, group or the active flag: host and
     * address go into its communication values, the OS version into osver, and notes follow the
     * description on a line of their own.
     */
    static boolean createNewAgentRecordImpl(long s, String agent, String host, String address, String platform, String version, String location, String contact, String owner, String group, String description, String notes, boolean active) {
        CifAgent a = new CifAgent();
        a.agent = agent;
        a.value = host + ";" + address;
        a.platform = platform;
        a.osver = version;
        a.description = notes.length() == 0 ? description : description + "\n" + notes;
        return StubManager.create(s, "agent", agent, a);
    }

    static CifAgent getAgentRecordImpl(long s, String agent) {
        return (CifAgent) StubManager.get(s, "agent", agent, "agent " + agent);
    }

    static void putAgentRecordImpl(long s, CifAgent a) {
        StubManager.put(s, "agent", a.agent, a);
    }

    static List getAllAgentRecordsImpl(long s) {
        return StubManager.list(s, "agent");
    }

    /** Deletes the agent and takes it out of every domain. */
    static void deleteAgentImpl(long s, String agent) {
        if (StubManager.delete(s, "agent", agent, "agent " + agent)) {
            Map m = StubManager.load("domain");
            for (Iterator i = m.values().iterator(); i.hasNext();) {
                ((CifDomain) i.next()).agents.remove(agent);
            }
            StubManager.save("domain", m);
        }
    }

    // ---- domains

    static boolean createNewDomainRecordImpl(long s, String domain) {
        return StubManager.create(s, "domain", domain, new CifDomain('0', domain));
    }

    static CifDomain getDomainRecordImpl(long s, String domain) {
        return (CifDomain) StubManager.get(s, "domain", domain, "domain " + domain);
    }

    static void putDomainRecordImpl(long s, CifDomain d) {
        StubManager.put(s, "domain", d.domain, d);
    }

    static List getAllDomainRecordsImpl(long s) {
        return StubManager.list(s, "domain");
    }

    static void deleteDomainImpl(long s, String domain) {
        StubManager.delete(s, "domain", domain, "domain " + domain);
    }

    // ---- messages

    /**
     * CifMessage has no fields for the policy, module and agent: the state is kept as its
     * version, the severity as its level, the attributes as its flags, the name as its title and
     * the info as its text.
     */
    static boolean createNewMessageRecordImpl(long s, char state, long messageCode, int severity, int attr, String policy, String module, String agent, String info, String name) {
        return StubManager.create(s, "message", Long.valueOf(messageCode), new CifMessage(messageCode, severity, attr, state, name, info, "", "", ""));
    }

    /** On a missing code an empty record with the error, since the caller sets its code before checking the call. */
    static CifMessage getMessageRecordImpl(long s, long messageCode) {
        CifMessage m = (CifMessage) StubManager.get(s, "message", Long.valueOf(messageCode), "message " + messageCode);
        return m == null ? new CifMessage() : m;
    }

    /** The record is stored under the given code, which it then carries. */
    static void putMessageRecordImpl(long s, CifMessage message, long messageCode) {
        CifMessage m = (CifMessage) StubManager.copy(message);
        m.messageCode = messageCode;
        StubManager.put(s, "message", Long.valueOf(messageCode), m);
    }

    static List getAllMessageRecordsImpl(long s) {
        return StubManager.list(s, "message");
    }

    // ---- stickies

    static CifSticky getStickyRecordImpl(long s, String user) {
        return (CifSticky) StubManager.get(s, "sticky", user, "sticky record for " + user);
    }

    static void putStickyRecordImpl(long s, CifSticky sticky) {
        StubManager.put(s, "sticky", sticky.user, sticky);
    }

    static List getAllStickyRecordsImpl(long s) {
        return StubManager.list(s, "sticky");
    }

    static void deleteStickyImpl(long s, String user) {
        StubManager.delete(s, "sticky", user, "sticky record for " + user);
    }

    // ---- security summaries

    static void putSumfinalRecordImpl(long s, CifSumfinal sumfinal) {
        StubManager.put(s, "sumfinal", Integer.valueOf(sumfinal.jobId), sumfinal);
    }

    /** All summaries, or those whose finish time is before or after the point. */
    static List getAllSumfinalRecordsImpl(long s, Date point, int action) {
        if (action != CifSumfinal.SF_GET_ALL && action != CifSumfinal.SF_GET_BEFORE && action != CifSumfinal.SF_GET_AFTER) {
            StubManager.fail("Unknown summary action " + action);
            return null;
        }
        List l = StubManager.list(s, "sumfinal");
        if (l == null) {
            return null;
        }
        for (Iterator i = l.iterator(); i.hasNext();) {
            Date t = ((CifSumfinal) i.next()).finishTime;
            if ((action == CifSumfinal.SF_GET_BEFORE && !t.before(point)) || (action == CifSumfinal.SF_GET_AFTER && !t.after(point))) {
                i.remove();
            }
        }
        return l;
    }

    static void sumfinalPurgeImpl(long s) {
        if (StubManager.user(s) != null) {
            StubManager.save("sumfinal", new TreeMap());
        }
    }

    /** Deletes the summaries that finished before the cutoff, in the form sumfinalDelete passes. */
    static void sumfinalDeleteImpl(long s, String when) {
        if (StubManager.user(s) == null) {
            return;
        }
        Date cutoff;
        try {
            cutoff = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(when);
        } catch (ParseException e) {
            StubManager.fail("Not a date: " + when);
            return;
        }
        Map m = StubManager.load("sumfinal");
        for (Iterator i = m.values().iterator(); i.hasNext();) {
            if (((CifSumfinal) i.next()).finishTime.before(cutoff)) {
                i.remove();
            }
        }
        StubManager.save("sumfinal", m);
    }
}
