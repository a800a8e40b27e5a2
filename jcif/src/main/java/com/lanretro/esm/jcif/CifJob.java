package com.lanretro.esm.jcif;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Job
 *
 *
 * @see CifConnection
 */
public class CifJob extends CifObject {

    //
    // Fields
    //
    int id = -1;
    Date startTime;
    Date finishTime;
    int status;
    int flags;
    int maxErrors;
    int repeatSeconds;
    /**
     * Written by toCifString when setVersion is never called; id likewise stays -1 until setId.
     */
    char version = 'A';
    String policy;
    String domain;
    String errorMessage;
    String account;
    List agents = new ArrayList();
    List modules = new ArrayList();
    List mails = new ArrayList();
    List messages = new ArrayList();

	/**
	 * One-character tags put before each value in toCifString. 'C' to 'F' must match the copies in
	 * CifJobModule and CifJobMail, which write those records inside a job.
	 */
	static final char T_JOB_VERSION         = '0';
    static final char T_JOB_ID              = '1';
    static final char T_JOB_START_TIME      = '2';
    static final char T_JOB_FINISH_TIME     = '3';
    static final char T_JOB_STATUS          = '4';
    static final char T_JOB_FLAGS           = '5';
    static final char T_JOB_MAX_ERRORS      = '6';
    static final char T_JOB_REPEAT_SECONDS  = '7';
    static final char T_JOB_POLICY          = '8';
    static final char T_JOB_DOMAIN          = '9';
    static final char T_JOB_ERROR_MSG       = 'A';
    static final char T_JOB_AGENT           = 'B';
    static final char T_JOB_MODULE_LONG     = 'C';
    static final char T_JOB_MODULE_SHORT    = 'D';
    static final char T_JOB_MAIL_USER       = 'E';
    static final char T_JOB_MAIL_MASK       = 'F';
    static final char T_JOB_MESSAGE         = 'G';
    static final char T_JOB_ACCOUNT         = 'H';    

    /**
     * Never null: it starts as an empty CifRecur and setRecurrenceRecord ignores null, so print
     * and toCifString use it without a check.
     */
    CifRecur recur = new CifRecur();
    /**
     * Tags 'I' to 'S' are not written by this class; recurrence output comes from
     * recur.toCifString.
     */
    static final char T_JOB_RECUR_TYPE         = 'I';
	static final char T_JOB_RECURRING_TIME     = 'J';
	static final char T_JOB_RECUR_START_TIME   = 'K';
	static final char T_JOB_MONTHINTERVAL      = 'L';
	static final char T_JOB_WEEKINTERVAL       = 'M';
	static final char T_JOB_DAYINTERVAL        = 'N';
	static final char T_JOB_HOURINTERVAL       = 'O';
	static final char T_JOB_DAYOFWEEKSTART     = 'P';
	static final char T_JOB_DAYOFWEEKMASK      = 'Q';
	static final char T_JOB_DAYOFMONTHMASK     = 'R';
	static final char T_JOB_MONTHOFYEARMASK    = 'S';


    final long invalidJob = -1L;

    //
    // Set methods
    //

    /**
     * Sets the job id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets the start time
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Sets the finish time
     */
    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Sets the status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Sets the flags
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Sets the maximum errors
     */
    public void setMaxErrors(int maxErrors) {
        this.maxErrors = maxErrors;
    }

    /**
     * Sets the repeat seconds
     */
    public void setRepeatSeconds(int repeatSeconds) {
        this.repeatSeconds = repeatSeconds;
    }


    /**
     * Sets the version
     */
    public void setVersion(char version) {
        this.version = version;
    }


    /**
     * Sets the policy
     */
    public void setPolicy(String policy) {
        this.policy = policy;
    }

    /**
     * Sets the domain
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Sets the error message
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }


    /**
     * Sets the account
     */
    public void setAccount(String account) {
        this.account = account;
    }



    //
    // Get methods
    //

    /**
     * Returns the job id
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the start time
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * Returns the finish time
     */
    public Date getFinishTime() {
        return finishTime;
    }

    /**
     * Returns the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Returns the flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Returns the maximum errors
     */
    public int getMaxErrors() {
        return maxErrors;
    }

    /**
     * Returns the repeat seconds
     */
    public int getRepeatSeconds() {
        return repeatSeconds;
    }

    /**
     * Returns the version
     */
    public char getVersion() {
        return version;
    }

	/**
	 * Returns the policy
	 */
	public String getPolicy() {
	    return policy;
	}

	/**
	 * Returns the domain
	 */
	public String getDomain() {
	    return domain;
	}

	/**
	 * Returns the error message
	 */
	public String getErrorMessage() {
	    return errorMessage;
	}


	/**
	 * Returns the account
	 */
	public String getAccount() {
	    return account;
	}


    //
    // Public interface
    //

    /**
     * No argument constructor
     */
    public CifJob() {
        // Both times start as the current time rather than null, because toCifString formats them
        // without a check.
        startTime = new Date();
        finishTime = new Date();
        // The strings start empty, not null, because equals and hashCode call methods on each.
        policy = new String();
        domain = new String();
        errorMessage = new String();
        account = new String();
    }


    /**
     * Constructor
     * @param start_time    job start time
     * @param finish_time   job finishing time
     * @param status        job status
     * @param flags         flags
     * @param maxErrors     Maximum errors
	 * @param repeatSeconds repeat seconds
     * @param version       version
     * @param policy        policy
	 * @param domain        domain
	 * @param errorMessage  error message
     * @param account       account
     */
    public CifJob(Date start_time, Date finish_time,
                      int status, int flags,
                      int maxErrors, int repeatSeconds,
                      char version, String policy,
                      String domain, String errorMessage,
                      String account) {

        // id keeps -1 and the agent, module, mail and message lists start empty; fill them with
        // the insert methods.
        startTime = start_time;
        finishTime = finish_time;
        this.status = status;
        this.flags = flags;
        this.maxErrors = maxErrors;
        this.repeatSeconds = repeatSeconds;
        this.version = version;
        this.policy = policy;
        this.domain = domain;
        this.errorMessage = errorMessage;
        this.account = account;
    }


    /**
     * Get a specific agent in the list
     */
    public String getAgent(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to agentsSize()-1.
        return (String)agents.get(index);
    }

    /**
     * insert an agent to the agent list
     */
    public void insertAgent(String agent) {
        agents.add(agent);
    }

    /**
     * clear all elements in the agent list
     */
    public void clearAgents() {
        // Clears in place, unlike CifDomain.clearAgents, which replaces its list.
        agents.clear();
    }

    /**
     * get total number of agents in the list
     */
    public int agentsSize() {
        return agents.size();
    }

    /**
     * Get a specific module in the list
     */
    public CifJobModule getModule(int index) {
        return (CifJobModule)modules.get(index);
    }

    /**
     * insert a module to the module list
     */
    public void insertModule(CifJobModule module) {
        modules.add(module);
    }

    /**
     * clear all elements in the module list
     */
    public void clearModules() {
        modules.clear();
    }

    /**
     * get total number of modules in the list
     */
    public int modulesSize() {
        return modules.size();
    }

    /**
     * Get a specific mail in the list
     */
    public CifJobMail getMail(int index) {
        return (CifJobMail)mails.get(index);
    }

    /**
     * insert a mail to the mail list
     */
    public void insertMail(CifJobMail mail) {
        mails.add(mail);
    }

    /**
     * clear all elements in the mail list
     */
    public void clearMails() {
        mails.clear();
    }

    /**
     * get total number of mails in the list
     */
    public int mailsSize() {
        return mails.size();
    }

    /**
     * Get a specific message in the list
     */
    public String getMessage(int index) {
        return (String)messages.get(index);
    }

    /**
     * Insert a message into the message list
     */
    public void insertMessage(String message) {
        messages.add(message);
    }

    /**
     * clear all elements in the message list
     */
    public void clearMessages() {
        messages.clear();
    }

    /**
     * get total number of messages in the list
     */
    public int messagesSize() {
        return messages.size();
    }

    /**
     * Returns the recurrence record of this job
     */
    public CifRecur getRecurrenceRecord() {
        return recur;
    }

    /**
     * Sets recurrence properties; a null record is ignored
     *
     * @param r recurrence record
     */
    public void setRecurrenceRecord(CifRecur r) {
        // Keeps recur non-null; to reset the recurrence, pass a new CifRecur instead of null.
        if(r != null)
            recur = r;
    }


    /**
     * print the object information
     */
    public void print() {

        System.out.println("------------------------");
        System.out.println("version:        " + version);

        System.out.println("id:             " + id);
        System.out.println("status:         " + status);
        System.out.println("flags:          " + flags);
        System.out.println("max_errors:     " + maxErrors);
        System.out.println("repeat_seconds: " + repeatSeconds);
        System.out.println("policy:         " + policy);
        System.out.println("domain:         " + domain);
        System.out.println("error_msg:      " + errorMessage);
        System.out.println("account:        " + account);

        System.out.println("start_time:     " + startTime);
        System.out.println("finish_time:    " + finishTime);
        System.out.println("agents:");
        for (int i=0; i<agents.size(); i++)
            System.out.println("    " + agents.get(i));
        System.out.println();
        System.out.println("modules:");
        for (int i=0; i<modules.size(); i++) {
            ((CifJobModule)modules.get(i)).print();
            System.out.println();
        }
        System.out.println("mails:");
        for (int i=0; i<mails.size(); i++)
            ((CifJobMail)mails.get(i)).print();
        System.out.println();
        System.out.println("messages:");
        for (int i=0; i<messages.size(); i++)
            System.out.println("    " + messages.get(i));
        System.out.println();
        System.out.println("recur info:");
        recur.print();
		
    }

    /**
     * Write all the field values to a StringBuffer
     * using CIF messages format
     */
    public void toCifString(StringBuffer msg) {

        // Built per call because SimpleDateFormat is not thread-safe. The pattern carries no zone,
        // so times are formatted in this JVM's default time zone.
        DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        
        // Written order: scalar fields, agents, modules, recurrence, mails, messages, then '~~'.
        // Nested module and mail records add no terminator of their own, so the final '~~' closes
        // everything written for the job.
        addCifTag(T_JOB_VERSION, version, msg);
        addCifTag(T_JOB_ID, id, msg);
        addCifTag(T_JOB_STATUS, status, msg);
        addCifTag(T_JOB_FLAGS, flags, msg);
        addCifTag(T_JOB_START_TIME, sdf.format(startTime), msg);
        addCifTag(T_JOB_FINISH_TIME, sdf.format(finishTime), msg);
        addCifTag(T_JOB_MAX_ERRORS, maxErrors, msg);
        addCifTag(T_JOB_REPEAT_SECONDS, repeatSeconds, msg);
        addCifTag(T_JOB_POLICY, policy, msg);
        addCifTag(T_JOB_DOMAIN, domain, msg);
        addCifTag(T_JOB_ACCOUNT, account, msg);
        addCifTag(T_JOB_ERROR_MSG, errorMessage, msg);

        // One tag per agent and per message, in list order, using toString on each element.
        for(int i=0; i<agents.size(); ++i) 
            addCifTag(this.T_JOB_AGENT, agents.get(i).toString(), msg);

        for(int i=0; i<modules.size(); ++i)
            ((CifJobModule)modules.get(i)).toCifString(msg);

        recur.toCifString(msg);

        for(int i=0; i<mails.size(); ++i) 
            ((CifJobMail)mails.get(i)).toCifString(msg);

        for(int i=0; i<messages.size(); ++i)
            addCifTag(this.T_JOB_MESSAGE, messages.get(i).toString(), msg);

        msg.append("~~");
    }


    /**
     * Returns a string representation of this job.
     */
    public String toString() {
		
        // Text summary only: modules, mails, messages and the recurrence record are left out,
        // unlike print.
        StringBuffer msg = new StringBuffer();

        msg.append("version:        " + version + "\n");

        msg.append("id:             " + id + "\n");
        msg.append("status:         " + status + "\n");
        msg.append("flags:          " + flags + "\n");
        msg.append("max_errors:     " + maxErrors + "\n");
        msg.append("repeat_seconds: " + repeatSeconds + "\n");

        msg.append("policy:         " + policy + "\n");
        msg.append("domain:         " + domain + "\n");
        msg.append("error_msg:      " + errorMessage + "\n");
        msg.append("account:        " + account + "\n");

        msg.append("start_time:     " + startTime + "\n");
        msg.append("finish_time:    " + finishTime + "\n");
        msg.append("agents:         " + agents + "\n");
                
        return msg.toString();
    }


    /**
     * Indicates if some other object is "equal to" this one. 
     */
    public boolean equals(Object obj) {

        if(this == obj)
            return true;

        if(obj == null || getClass() != obj.getClass())
            return false;

        CifJob job_o = (CifJob) obj;
        // Lists compare element by element in order. Times go through Utilities.isEqualNoMS rather
        // than Date.equals; repeatSeconds and recur are not compared.
        if(!(agents.equals(job_o.agents)) ||
                   !(modules.equals(job_o.modules)) ||
                   !(mails.equals(job_o.mails)) ||
                   !(messages.equals(job_o.messages)) ||
                   id != job_o.id ||
                   !Utilities.isEqualNoMS(startTime, job_o.startTime) ||
                   !Utilities.isEqualNoMS(finishTime, job_o.finishTime) ||
                   status != job_o.status ||
                   flags != job_o.flags ||
                   maxErrors != job_o.maxErrors ||
                   version != job_o.version ||
                   !policy.equals(job_o.policy) ||
                   !domain.equals(job_o.domain) ||
                   !errorMessage.equals(job_o.errorMessage) ||
                   !account.equals(job_o.account) )
            return false;

        return true;
    }


    /**
     * Returns a hash code value for the object. 
     */
    public int hashCode() {

        // Leaves out the times, repeatSeconds and recur, so two jobs that equals treats as the
        // same always share a hash code.
        int result =
            id +
            status +
            maxErrors +
            flags +
            version +
            agents.hashCode() +
            modules.hashCode() +
            mails.hashCode() +
            messages.hashCode() +
            policy.hashCode() +
            domain.hashCode() +
            errorMessage.hashCode() +
            account.hashCode();

        return result;
    }

}
