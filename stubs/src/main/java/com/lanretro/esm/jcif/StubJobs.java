/*
 * Stand-in for the native jcif library and the manager server: jobs, their status records and
 * their reports, kept with StubManager's storage core.
 *
 * Kinds and their keys: job (Integer id), status ("<id>/<agent>", the id zero-padded so that
 * keys sort by job), report ("<id>/<policy>/<agent>/<module short name>" -> the list of
 * CifPolicyRunReport lines of that group, as reportPut hands it over). Starting a job sets it
 * JS_RUNNING and writes a running status for each agent; stopping moves it to JS_STOPPED, force
 * finalizing to JS_COMPLETE, and both end its running status records the same way.
 */
package com.lanretro.esm.jcif;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StubJobs {

    /** The status text of each CifStatus.JS_* code, as jobStop and jobQuery return it. */
    static final String[] STATES = {"Submitted", "Scheduled", "Running", "Error", "", "", "Stop pending", "Stopped",
        "Finalizing", "Complete", "Queued", "Complete with errors", "Starting"};

    static String id(int jobId) {
        return String.format("%010d", new Object[] {Integer.valueOf(jobId)});
    }

    /** The status records of one job: their keys run from "<id>/" up to "<id>0". */
    static Map statuses(TreeMap m, int jobId) {
        return m.subMap(id(jobId) + "/", id(jobId) + "0");
    }

    // ---- jobs

    static CifJob getJobRecordImpl(long s, int jobId) {
        return (CifJob) StubManager.get(s, "job", Integer.valueOf(jobId), "job " + jobId);
    }

    static void putJobRecordImpl(long s, CifJob job) {
        StubManager.put(s, "job", Integer.valueOf(job.id), job);
    }

    static List getAllJobRecordsImpl(long s) {
        return StubManager.list(s, "job");
    }

    /** Deletes the job and its status records. */
    static void deleteJobImpl(long s, int jobId) {
        if (StubManager.delete(s, "job", Integer.valueOf(jobId), "job " + jobId)) {
            TreeMap m = (TreeMap) StubManager.load("status");
            statuses(m, jobId).clear();
            StubManager.save("status", m);
        }
    }

    static void jobStartImpl(long s, int jobId) {
        CifJob job = getJobRecordImpl(s, jobId);
        if (job != null && job.status == CifStatus.JS_RUNNING) {
            StubManager.fail("Job " + jobId + " is already running");
        } else if (job != null) {
            start(s, job);
        }
    }

    /** Stores the job under the next free id, which the caller's job then carries, and starts it. */
    static void jobStartImpl(long s, CifJob job) {
        if (StubManager.user(s) != null) {
            TreeMap m = (TreeMap) StubManager.load("job");
            job.id = m.isEmpty() ? 1 : ((Integer) m.lastKey()).intValue() + 1;
            start(s, (CifJob) StubManager.copy(job));
        }
    }

    /** Runs the job for the session's user on the agents it names, or else on its domain's agents. */
    static void start(long s, CifJob job) {
        List agents = job.agents;
        if (agents.isEmpty() && job.domain != null && job.domain.length() > 0) {
            CifDomain d = StubAgents.getDomainRecordImpl(s, job.domain);
            if (d == null) {
                return;
            }
            agents = d.agents;
        }
        if (agents.isEmpty()) {
            StubManager.fail("Job " + job.id + " names no agents");
            return;
        }
        job.status = CifStatus.JS_RUNNING;
        job.startTime = new Date();
        job.account = StubManager.user(s);
        StubManager.put(s, "job", Integer.valueOf(job.id), job);
        Map m = StubManager.load("status");
        for (Iterator i = agents.iterator(); i.hasNext();) {
            String agent = (String) i.next();
            CifStatus st = new CifStatus('0', agent, "", job.id, CifStatus.JS_RUNNING);
            for (Iterator j = job.modules.iterator(); j.hasNext();) {
                CifJobModule jm = (CifJobModule) j.next();
                st.insertModule(new CifStatusModule(CifStatus.JS_RUNNING, "", jm.moduleLong, jm.moduleShort));
            }
            m.put(id(job.id) + "/" + agent, st);
        }
        StubManager.save("status", m);
    }

    /** Stops a running job; returns its status text. */
    static String jobStopImpl(long s, int jobId) {
        CifJob job = getJobRecordImpl(s, jobId);
        if (job != null && job.status != CifStatus.JS_RUNNING) {
            StubManager.fail("Job " + jobId + " is not running");
            return null;
        }
        return job == null ? null : end(job, CifStatus.JS_STOPPED);
    }

    static String jobQueryImpl(long s, int jobId) {
        CifJob job = getJobRecordImpl(s, jobId);
        return job == null ? null : STATES[job.status];
    }

    static void jobForceFinalizeImpl(long s, int jobId) {
        CifJob job = getJobRecordImpl(s, jobId);
        if (job != null) {
            end(job, CifStatus.JS_COMPLETE);
        }
    }

    /** Ends the job and its running status records in the given state; returns its status text. */
    static String end(CifJob job, int state) {
        job.status = state;
        job.finishTime = new Date();
        Map jobs = StubManager.load("job");
        jobs.put(Integer.valueOf(job.id), job);
        StubManager.save("job", jobs);
        TreeMap m = (TreeMap) StubManager.load("status");
        for (Iterator i = statuses(m, job.id).values().iterator(); i.hasNext();) {
            CifStatus st = (CifStatus) i.next();
            if (st.status == CifStatus.JS_RUNNING) {
                st.status = state;
            }
        }
        StubManager.save("status", m);
        return STATES[state];
    }

    // ---- status records

    static CifStatus getStatusRecordImpl(long s, int jobId, String agent) {
        return (CifStatus) StubManager.get(s, "status", id(jobId) + "/" + agent, "status of job " + jobId + " on " + agent);
    }

    static void putStatusRecordImpl(long s, CifStatus st) {
        StubManager.put(s, "status", id(st.id) + "/" + st.agent, st);
    }

    static List getAllStatusRecordsImpl(long s) {
        return StubManager.list(s, "status");
    }

    static void deleteStatusImpl(long s, int jobId, String agent) {
        StubManager.delete(s, "status", id(jobId) + "/" + agent, "status of job " + jobId + " on " + agent);
    }

    // ---- reports

    static String group(CifPolicyRunReport r) {
        return id(r.jobId) + "/" + r.policyName + "/" + r.agentName + "/" + r.moduleName;
    }

    /** Stores one group of lines (one job, policy, agent and module), replacing the group. */
    static void reportPutImpl(long s, List reports) {
        if (!reports.isEmpty()) {
            StubManager.put(s, "report", group((CifPolicyRunReport) reports.get(0)), new ArrayList(reports));
        }
    }

    static List reportGetImpl(long s, int jobId) {
        return suppress(lines(s, jobId, null, null, null, 0));
    }

    static List reportGetExImpl(long s, String policy, String moduleShort, String agent, int option) {
        return suppress(lines(s, 0, policy, moduleShort, agent, option));
    }

    static List reportGetRawImpl(long s, int jobId) {
        return lines(s, jobId, null, null, null, 0);
    }

    static List reportGetRawExImpl(long s, String policy, String moduleShort, String agent, int option) {
        return lines(s, 0, policy, moduleShort, agent, option);
    }

    /**
     * The stored lines of one job (policy null) or of one policy, module and agent; there an
     * option above 0 keeps only the lines of that many of the newest jobs.
     */
    static List lines(long s, int jobId, String policy, String module, String agent, int option) {
        if (StubManager.user(s) == null) {
            return null;
        }
        List found = new ArrayList();
        List jobs = new ArrayList();
        for (Iterator i = StubManager.load("report").values().iterator(); i.hasNext();) {
            List g = (List) i.next();
            CifPolicyRunReport r = (CifPolicyRunReport) g.get(0);
            if (policy == null ? r.jobId == jobId : r.policyName.equals(policy) && r.moduleName.equals(module) && r.agentName.equals(agent)) {
                found.addAll(g);
                if (!jobs.contains(Integer.valueOf(r.jobId))) {
                    jobs.add(Integer.valueOf(r.jobId));
                }
            }
        }
        if (option > 0 && jobs.size() > option) {
            List newest = jobs.subList(jobs.size() - option, jobs.size());
            for (Iterator i = found.iterator(); i.hasNext();) {
                if (!newest.contains(Integer.valueOf(((CifPolicyRunReport) i.next()).jobId))) {
                    i.remove();
                }
            }
        }
        return found;
    }

    /**
     * The calculation of a report: a normal line that a stored suppression matches becomes
     * REPORT_SUPPRESSED. A line's suppressions are those PolicyTool stores for its policy, its
     * module's long name and its agent's OS version (StubRecords' suppress kind).
     */
    static List suppress(List lines) {
        if (lines == null) {
            return null;
        }
        Map modules = StubManager.load("module");
        Map agents = StubManager.load("agent");
        Map sup = StubManager.load("suppress");
        for (Iterator i = lines.iterator(); i.hasNext();) {
            CifPolicyRunReport r = (CifPolicyRunReport) i.next();
            CifModule m = (CifModule) modules.get(r.moduleName);
            CifAgent a = (CifAgent) agents.get(r.agentName);
            List l = m == null || a == null ? null : (List) sup.get(r.policyName + "/" + m.moduleLong + "/" + a.osver);
            for (Iterator j = l == null || r.type != CifPolicyRunReport.REPORT_NORMAL ? new ArrayList().iterator() : l.iterator(); j.hasNext();) {
                if (matches((CifSuppress) j.next(), r)) {
                    r.type = CifPolicyRunReport.REPORT_SUPPRESSED;
                    break;
                }
            }
        }
        return lines;
    }

    /**
     * Whether an enabled, unexpired suppression matches the line. A wildcarded name, info or
     * agent is a pattern in which '*' stands for any text; a wildcarded message matches any code.
     */
    static boolean matches(CifSuppress p, CifPolicyRunReport r) {
        int f = p.flags;
        return (f & CifSuppress.SUPPRESSION_DISABLED) == 0
            && (p.expirationDate == null || p.expirationDate.after(new Date()))
            && ((f & CifSuppress.MESSAGE_WILDCARDED) != 0 || p.messageCode == r.messageId)
            && like(p.name, r.name, f & CifSuppress.NAME_WILDCARDED)
            && like(p.info, r.information, f & CifSuppress.INFO_WILDCARDED)
            && like(p.agent, r.agentName, f & CifSuppress.AGENT_WILDCARDED);
    }

    static boolean like(String pattern, String text, int wildcarded) {
        return wildcarded == 0 ? pattern.equals(text) : text.matches("\\Q" + pattern.replace("*", "\\E.*\\Q") + "\\E");
    }

    static void reportCorrectImpl(long s, List reports, String faultId, String comment, int jobId, String moduleName, String moduleDisplay, String agentName, String policyName) {
        mark(s, reports, CifPolicyRunReport.REPORT_CORRECTED);
    }

    /** Undoing a correction makes the lines normal again. */
    static void reportUncorrectImpl(long s, List reports, String faultId, String comment, int jobId, String moduleName, String moduleDisplay, String agentName, String policyName) {
        mark(s, reports, CifPolicyRunReport.REPORT_NORMAL);
    }

    static void reportUpdateSnapshotImpl(long s, List reports, int jobId, String moduleName, String moduleDisplay, String agentName, String policyName) {
        mark(s, reports, CifPolicyRunReport.REPORT_SNAPUPDATED);
    }

    static void reportUpdateListImpl(long s, List reports, int jobId, String moduleName, String listfile, String agentName, String policyName) {
        mark(s, reports, CifPolicyRunReport.REPORT_LISTUPDATED);
    }

    static void reportTemplateUpdateImpl(long s, List reports, String tplSubtype, String tplLayout, String tplOsVer, int tplType) {
        mark(s, reports, CifPolicyRunReport.REPORT_TEMPLATEUPDATED);
    }

    /**
     * Gives the stored line of each given line (same group, message, name and information) the
     * type; a given line that is not stored fails the call and nothing is stored.
     */
    static void mark(long s, List reports, char type) {
        if (StubManager.user(s) == null) {
            return;
        }
        Map m = StubManager.load("report");
        for (Iterator i = reports.iterator(); i.hasNext();) {
            CifPolicyRunReport r = (CifPolicyRunReport) i.next();
            List g = (List) m.get(group(r));
            boolean found = false;
            for (Iterator j = g == null ? new ArrayList().iterator() : g.iterator(); j.hasNext();) {
                CifPolicyRunReport line = (CifPolicyRunReport) j.next();
                if (line.messageId == r.messageId && line.name.equals(r.name) && line.information.equals(r.information)) {
                    line.type = type;
                    found = true;
                }
            }
            if (!found) {
                StubManager.fail("No report line " + r.messageId + " " + r.name + " of job " + r.jobId + " on " + r.agentName);
                return;
            }
        }
        StubManager.save("report", m);
    }
}
