package com.lanretro.esm.jcif;

import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Instances of this class represent a connection to a
 * Symantec Enterprise Security Manager management server.
 *
 * <p>You should close the JCif connections once you are done with your session. Not 
 * doing so may leave your sessions open and drain the system resources. Make sure to 
 * disconnect your sessions by calling
 *
 * <pre><code>
 * cifConnection.close();
 * </code></pre>
 *
 * @see CifException
 */
public class CifConnection {
    /** Pointer to native CIF structure */
    private long cifPtr;
    private long keyring = 0;
    /**
     * This caches getCurrentUserKeyRing. It is null until the first lookup and is set back to null
     * by close().
     */
    private CifKeyRing currentKeyRing = null;
    /**
     * Set only by the constructors; connect() uses it to choose between the local and the remote
     * openConnection overload.
     */
    private boolean isLocal;
    /**
     * Stays null for a connection made with the two-argument local constructor, as does protocol.
     */
    private String manager;
    private String protocol;
    /**
     * Always 0 for a local connection.
     */
    private int port;
    /**
     * Both constructors store this upper-cased, e.g. "admin" is kept as "ADMIN", and getUsername
     * returns that form. The password is treated the same way.
     */
    private String username;
    private String password;
    /**
     * This is static and shared by all connections. It is filled once by the static initializer.
     */
    private static ResourceBundle res;

    
    /**
     * Database ID for access records
     */
    public static final int DB_ACCESS = 0;
    /**
     * Database ID for job records
     */
    public static final int DB_JOB = 1;
    /**
     * Database ID for policy records
     */
    public static final int DB_POLICY = 2;
    /**
     * Database ID for domain records
     */
    public static final int DB_DOMAIN = 3;
    /**
     * Database ID for agent records
     */
    public static final int DB_AGENT = 4;
    /**
     * Database ID for message records
     */
    public static final int DB_MESSAGE = 5;
    /**
     * Database ID for module records
     */
    public static final int DB_MODULE = 6;
    /**
     * Database ID for summary records
     */
    public static final int DB_SUMMARY = 7;
    /**
     * Database ID for sticky records
     */
    public static final int DB_STICKY = 8;
    /**
     * Database ID for status records
     */
    public static final int DB_STATUS = 9;
    /**
     * Database ID for lock records
     */
    public static final int DB_LOCK = 10;
    /**
     * Database ID for super summary records
     */
    public static final int DB_SUPERSUM = 11;
    /**
     * Database ID for super records
     */
    public static final int DB_SUPER = 12;
    /**
     * Database ID for template subtype records
     */
    public static final int DB_TMPLSUBT = 13;
    /**
     * Database ID for template layout records
     */
    public static final int DB_TMPLLAY = 14;
    /**
     * Database ID for ACL records
     */
    public static final int DB_ACL = 15;
    /**
     * Database ID for sumfinal records
     */
    public static final int DB_SUMFINAL = 16;
    /**
     * Database ID for summary agent records
     */
    public static final int DB_SUMAGENT = 17;
    /**
     * Database ID for keyring records
     */
    public static final int DB_KEYRING = 18;
    /**
     * Database ID for the manager certificate
     */
    public static final int DB_MGRCERT = 19;

    static {
        // The native library is loaded once, at class initialization, before any native method
        // here can run. If it cannot be found, initialization fails with UnsatisfiedLinkError and
        // the class cannot be used.
        System.loadLibrary("jcif");
        try {
            // The bundle supplies the localized texts looked up by key in this class, such as
            // AlreadyConnected, UnableToConnect and the file permission messages. A missing bundle
            // is only printed here, and res then stays null.
            res = ResourceBundle.getBundle("com.lanretro.esm.jcif.JCif", Locale.getDefault());
        } catch (MissingResourceException mre) {
            mre.printStackTrace();
        }
    }

    /**
     * Get the manager to which this connection is established
     */
    public String getManager() {
        return manager;
    }

    /**
     * Get the protocol with which this connection has been established
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Get the port at which this connection has been established
     */
    public int getPort() {
        return port;
    }

    /**
     * Get the user's username under which this connection has been established
     */
    public String getUsername() {
        return username;
    }

    /**
     * Get the password with which this connection has been established
     */
    public String getPassword() {
        return password;
    }

    /**
     * Retrieves keyring for the current user
     */
    public CifKeyRing getCurrentUserKeyRing() throws CifException {
        // Returns the keyring of the user this connection logged in as. It is fetched from the
        // native side on the first call and then served from currentKeyRing until close() clears
        // it.
        if (currentKeyRing == null) {
            // Every public operation in this class locks CifConnection.class, so all connections
            // in this JVM share one monitor and their native calls run one at a time.
            // The class-wide monitor keeps setThreadData, the native call and checkCall together,
            // so no other thread's native call can run between them. A new operation has to follow
            // the same three steps, in this order, inside this lock.
            synchronized (CifConnection.class) {
                setThreadData();
                currentKeyRing = getCurrentUserKeyRingImpl(this);
                // checkCall runs inside the lock, so the error stack it reads can only come from
                // the call just made. A failed lookup throws with the username appended, e.g.
                // "[ADMIN]".
                checkCall(true, username);
            }
        }

        return currentKeyRing;
    }

    /**
     * Returns whether this is a local connection
     */
    public boolean isLocalConnection() {
        return isLocal;
    }

    /**
     * Returns whether this CIF is connected
     */
    public boolean isConnected() {
        // A connection counts as open exactly while cifPtr is nonzero. connect() stores the native
        // pointer there and treats 0 as failure.
        return cifPtr != 0;
    }

    /**
     * Create a CifConnection using the specified Manager, protocol, port, username and password.
     * This constructor does not connect to the Manager.  Use <code>connect()</code> method to
     * connect to the Manager.
     */
    public CifConnection(String manager, String protocol, int port, String username, String password) {
        // Nothing is contacted here; the values are only stored for connect().
        this.manager = manager;
        this.protocol = protocol;
        this.port = port;
        // toUpperCase uses the default locale and throws NullPointerException on null, so the
        // username and password must both be non-null.
        this.username = username.toUpperCase();
        this.password = password.toUpperCase();
        this.isLocal = false;
    }

    /**
     * Create a CifConnection for the local-mode access using the specified username and password.
     * This constructor does not connect to the Manager.  Use <code>connect()</code> method to
     * connect to the Manager.
     */
    public CifConnection(String username, String password) {
        // Local mode needs no manager, protocol or port, so manager and protocol stay null and
        // port is 0.
        this.username = username.toUpperCase();
        this.password = password.toUpperCase();
        this.port = 0;
        this.isLocal = true;
    }

    /**
     * Connect to the Manager with the connection previously created with constructor.
     *
     * @see #CifConnection(String,String,int,String,String)
     * @see #CifConnection(String,String)
     */
    public void connect() throws CifException {
        // Opens the native session with the values stored by the constructor. Calling it while
        // cifPtr is nonzero throws AlreadyConnected instead of opening a second session.
        synchronized (CifConnection.class) {
            // The check is inside the lock, so two threads calling connect on the same object
            // cannot both open a session.
            if (cifPtr != 0) {
                throw new CifException(res.getString("AlreadyConnected"));
            }

            // The local overload takes only the credentials; the remote one also uses manager,
            // protocol and port.
            if (isLocal) {
                cifPtr = openConnection(username, password);
            } else {
                cifPtr = openConnection(manager, protocol, port, username, password);
            }

            // A zero pointer is the only failure signal from openConnection. The native error
            // stack is formatted into the UnableToConnect text as argument 0.
            if (cifPtr == 0) {
                throw new CifException(MessageFormat.format(res.getString("UnableToConnect"), new Object[] { getErrorStack() }));
            }

            // This is reached only once a nonzero pointer is stored. getLocalizationCdb takes the
            // same class monitor again; the monitor is reentrant, so this nested lock does not
            // block.
            getLocalizationCdb();
        }
    }

    /**
     * Performs checking of current status of connection if there is a change of state
     *
     * @param throwIt if true, this method will throw exceptions.
     * @exception CifException if unable to resolve
     */
    private void checkCall(boolean throwIt) throws CifException {
        // Turns a false result of testConnection into a CifException carrying the native error
        // stack. The flag is passed through unchanged, and this method throws only when
        // testConnection returns false.
        if (!testConnection(throwIt)) {
            throw new CifException(getErrorStack());
        }
    }

    /**
     * Performs checking of current status of connection if there is a change of state
     *
     * @param throwIt if true, this method will throw exceptions.
     * @param message Additional message to be appended to the exception being thrown
     * @exception CifException if unable to resolve
     */
    private void checkCall(boolean throwIt, String message) throws CifException {
        // Works the same as the overload above, with the message appended in brackets. For
        // example, stack text "E" and message "Job# 42" give "E [Job# 42]".
        if (!testConnection(throwIt)) {
            throw new CifException(getErrorStack() + " [" + message + "]");
        }
    }

    /**
     * Close this connection.
     */
    public void close() throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            // The cached keyring is dropped first so it cannot outlive the session it came from,
            // and a later getCurrentUserKeyRing fetches it again.
            currentKeyRing = null;
            // Order: the native session is closed, then the localization data loaded by connect()
            // is removed, then the status is checked.
            closeConnection();
            removeLocalizationCdb();
            checkCall(false);
        }
    }

    /**
     * Create a new access record
     * @param user User's name
     * @param password User's password
     * @return boolean true if the record already existed,<BR>
     *         false if the record did not exist and it was created.
     */
    public boolean createNewAccessRecord(String user, String password) throws CifException {
        boolean val;

        synchronized (CifConnection.class) {
            setThreadData();
            // Unlike the constructors and getAccessRecord, this passes the name as given, not
            // upper-cased.
            val = createNewAccessRecordImpl(user, password);
            checkCall(true, user);
        }

        return val;
    }

    /**
     * Retrieve the given user's access record<br>
     * @param user User's name
     * @return CifAccess
     */
    public CifAccess getAccessRecord(String user) throws CifException {
        CifAccess val;

        synchronized (CifConnection.class) {
            setThreadData();
            // The lookup uses the upper-cased name, matching how the constructors store usernames,
            // while the error label keeps the caller's spelling. For example, "admin" is looked up
            // as "ADMIN" and reported as "[admin]".
            val = getAccessRecordImpl(user.toUpperCase());
            checkCall(true, user);
        }

        return val;
    }

    /**
     * Update an access record in the database<br>
     * @param ca CifAccess
     */
    public void putAccessRecord(CifAccess ca) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putAccessRecordImpl(ca);
            // The record's own user name labels any error.
            checkCall(true, ca.getUser());
        }
    }

    /**
     * Get all access records from the database
     * @return List
     */
    public List getAllAccessRecords() throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAllAccessRecordsImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Delete access record
     * @param user User's name
     */
    public void deleteAccess(String user) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            // The name is passed as given, not upper-cased.
            deleteAccessImpl(user);
            checkCall(true, user);
        }
    }

    /**
     * Change user's password<br>
     * @param user Username
     * @param oldPassword Old password
     * @param newPassword New password
     * @return boolean true if successful
     */
    public boolean accessChangePassword(String user, String oldPassword, String newPassword) throws CifException {
        boolean val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = accessChangePasswordImpl(user, oldPassword, newPassword);
            checkCall(true, user);
        }

        return val;
    }

    /**
     * Creates a new agent record.
     * @param agent Agent's name
     * @param host Hostname
     * @param address Agent's IP address
     * @param platform Agent's platform
     * @param version Agent's OS version
     * @param location Agent's location
     * @param contact Agent's contact
     * @param owner Agent's owner
     * @param group Agent's group
     * @param description Agent's description
     * @param active True if agent is active
     * @return boolean true if already existed.
     */
    public boolean createNewAgentRecord(String agent, String host, String address, String platform, String version, String location, String contact, String owner, String group, String description, boolean active) throws CifException {
        boolean val;

        synchronized (CifConnection.class) {
            setThreadData();
            // The notes argument is filled with an empty string; the twelve-argument overload sets
            // notes.
            val = createNewAgentRecordImpl(agent, host, address, platform, version, location, contact, owner, group, description, "", active);
            checkCall(true, agent);
        }

        return val;
    }

    /**
     * This is a version of the same method with additional parameter `notes'.
     * @param	notes	Annotation
     * @see	#createNewAgentRecord(String,String,String,String,String,String,String,String,String,String,boolean)
     */
    public boolean createNewAgentRecord(String agent, String host, String address, String platform, String version, String location, String contact, String owner, String group, String description, String notes, boolean active) throws CifException {
        boolean val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = createNewAgentRecordImpl(agent, host, address, platform, version, location, contact, owner, group, description, notes, active);
            checkCall(true, agent);
        }

        return val;
    }

    /**
     * Retrieve an agent record
     * @param agent Agent's name
     * @return CifAgent
     */
    public CifAgent getAgentRecord(String agent) throws CifException {
        CifAgent val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAgentRecordImpl(agent);
            checkCall(true, agent);
        }

        return val;
    }

    /**
     * Update an agent in the database
     * @param CifAgent
     */
    public void putAgentRecord(CifAgent agent) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putAgentRecordImpl(agent);
            // The agent's own name labels any error.
            checkCall(true, agent.getAgent());
        }
    }

    /**
     * Get a list of all agents from the database
     * @return list of CifAgent
     */
    public List getAllAgentRecords() throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAllAgentRecordsImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Delete an agent record
     * @param agent Agent's name
     */
    public void deleteAgent(String agent) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            deleteAgentImpl(agent);
            checkCall(true, agent);
        }
    }

    /**
     * Create a new domain record
     * @param domain Domain's name
     * @return boolean true if the domain record already existed
     */
    public boolean createNewDomainRecord(String domain) throws CifException {
        boolean val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = createNewDomainRecordImpl(domain);
            checkCall(true, domain);
        }

        return val;
    }

    /**
     * Retrieve a domain from the database
     * @param domain Domain's name
     * @return CifDomain
     */
    public CifDomain getDomainRecord(String domain) throws CifException {
        CifDomain val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getDomainRecordImpl(domain);
            checkCall(true, domain);
        }

        return val;
    }

    /**
     * Update a domain in the database
     * @param CifDomain
     */
    public void putDomainRecord(CifDomain domain) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putDomainRecordImpl(domain);
            checkCall(true, domain.getDomain());
        }
    }

    /**
     * Get a list of all domains in the database
     * @return list of CifDomain
     */
    public List getAllDomainRecords() throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAllDomainRecordsImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Delete a domain from the database
     * @param domain Domain's name
     */
    public void deleteDomain(String domain) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            deleteDomainImpl(domain);
            checkCall(true, domain);
        }
    }

    /**
     * Retrieve a job record from the database
     * @param jobId Job Id
     * @return CifJob
     */
    public CifJob getJobRecord(int jobId) throws CifException {
        CifJob val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getJobRecordImpl(jobId);
            // Errors are labelled with the job number, e.g. jobId 42 gives "[Job# 42]".
            checkCall(true, "Job# " + jobId);
        }

        return val;
    }

    /**
     * Update a job in the database
     * @param CifJob
     */
    public void putJobRecord(CifJob job) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putJobRecordImpl(job);
            checkCall(true, "Job# " + job.getId());
        }
    }

    /**
     * Get a list of all jobs from the database
     * @return list of CifJob
     */
    public List getAllJobRecords() throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAllJobRecordsImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Delete a job from the database
     * @param jobId Job Id
     */
    public void deleteJob(int jobId) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            deleteJobImpl(jobId);
            checkCall(true, "Job# " + jobId);
        }
    }

    /**
     * Initiate job from existing job
     * @param jobId Job Id
     */
    public void jobStart(int jobId) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            jobStartImpl(jobId);
            checkCall(true, "Job# " + jobId);
        }
    }

    /**
     * Initiate job from data specified in CifJob
     * @param CifJob
     */
    public void jobStart(CifJob job) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            jobStartImpl(job);
            // The job object's own id labels any error.
            checkCall(true, "Job# " + job.getId());
        }
    }

    /**
     * Halt job
     * @param jobId Job Id
     */
    public String jobStop(int jobId) throws CifException {
        String val;

        synchronized (CifConnection.class) {
            setThreadData();
            // The status string comes back from the native call unchanged.
            val = jobStopImpl(jobId);
            checkCall(true, "Job# " + jobId);
        }

        return val;
    }

    /**
     * Get job execution status
     * @param jobId Job Id
     */
    public String jobQuery(int jobId) throws CifException {
        String val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = jobQueryImpl(jobId);
            checkCall(true, "Job# " + jobId);
        }

        return val;
    }

    /**
     * Force finalization on job<br>
     * @param jobId Job Id
     */
    public void jobForceFinalize(int jobId) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            jobForceFinalizeImpl(jobId);
            checkCall(true, "Job# " + jobId);
        }
    }

    /**
     * Retrieve a keyring record from the database<br>
     * @param username Username
     */
    public CifKeyRing getKeyRing(String username) throws CifException {
        // Unlike getCurrentUserKeyRing, this is not cached; each call reads the record again.
        CifKeyRing val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getKeyRingImpl(username);
            checkCall(true, username);
        }

        return val;
    }

    /**
     * Update a keyring record in the database<br> 
     * @param CifKeyRing ring
     */
    public void putKeyRing(CifKeyRing ring) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putKeyRingImpl(ring);
            // The ring's account name labels any error.
            checkCall(true, ring.getAccountName());
        }
    }

    /**
     * Create and insert a new license record in the database<br>
     * @param expiryDate Expiration date
     * @param nAgents    Number of agents
     * @param type       License type
     * @param licenseKey License key
     * @param CustomerName Customer name
     * @return boolean true if license previously existed
     */
    public boolean createNewLicenseRecord(Date expiryDate, int nAgents, int type, String licenseKey, String CustomerName) throws CifException {
        boolean val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = createNewLicenseRecordImpl(expiryDate, nAgents, type, licenseKey, CustomerName);
            // License errors carry no extra label, only the native error stack.
            checkCall(true);
        }

        return val;
    }

    /**
     * Retrieve the license information<br>
     * @return CifLicense object
     */
    public CifLicense getLicenseRecord() throws CifException {
        CifLicense val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getLicenseRecordImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Update a license record in the database<br>
     * @param CifLicense object
     */
    public void putLicenseRecord(CifLicense cl) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putLicenseRecordImpl(cl);
            checkCall(true);
        }
    }

    /**
     * Retrieve a specific message record from the database<br>
     * @param messageCode Message's code
     * @return CifMessage object
     */
    public CifMessage getMessageRecord(long messageCode) throws CifException {
        CifMessage val;

        synchronized (CifConnection.class) {
            setThreadData();
            // Message codes must fit in an int, because the value is narrowed before the native
            // call. For example, 4294967301L (2^32 + 5) arrives as 5. The full long is then
            // written back onto the returned record, so the record carries the caller's code.
            val = getMessageRecordImpl((int) messageCode);
            val.setMessageCode(messageCode);
            checkCall(true, "Message# " + messageCode);
        }

        return val;
    }

    /**
     * Update a message record in the database<br>
     * @param CifMessage object
     * @param messageCode Message's code
     */
    public void putMessageRecord(CifMessage message, long messageCode) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putMessageRecordImpl(message, messageCode);
            checkCall(true, "Message# " + messageCode);
        }
    }

    /**
     * Update a message record in the database<br>
     * @param CifMessage object
     */
    public void putMessageRecord(CifMessage message) throws CifException {
        // Uses the code stored on the message itself.
        this.putMessageRecord(message, message.getMessageCode());
    }

    /**
     * Retrieves list of objects CifMessage
     * @return List
     */
    public List getAllMessageRecords() throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAllMessageRecordsImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Creates a new message record in the database.
     * @param state Flag to set message's state
     * @param messageCode Message's code
     * @param severity Message's severity level
     * @param attr Message's attributes
     * @param policy Message's policy
     * @param module Message's module
     * @param agent Message's agent
     * @param info Message's info
     * @param name Message's name
     * @return boolean true if record already exists
     */
    public boolean createNewMessageRecord(char state, long messageCode, int severity, int attr, String policy, String module, String agent, String info, String name) throws CifException {
        boolean val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = createNewMessageRecordImpl(state, messageCode, severity, attr, policy, module, agent, info, name);
            checkCall(true, "Message# " + messageCode);
        }

        return val;
    }

    /**
     * Retrieve a module record from the database<br>
     * @param moduleShort Short name of the module
     * @return CifModule object
     */
    public CifModule getModuleRecord(String moduleShort) throws CifException {
        CifModule val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getModuleRecordImpl(moduleShort);
            checkCall(true, moduleShort);
        }

        return val;
    }

    /**
     * Update a module record in the database<br>
     * @param CifModule
     */
    public void putModuleRecord(CifModule module) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putModuleRecordImpl(module);
            checkCall(true, module.getModuleShort());
        }
    }

    /**
     * Get a list of all module records<br>
     * @return List
     */
    public List getAllModuleRecords() throws CifException {
        List val = null;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAllModuleRecordsImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Delete a module record from the database<br>
     * @param moduleShort Short name of module.
     */
    public void deleteModule(String moduleShort) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            deleteModuleImpl(moduleShort);
            checkCall(true, moduleShort);
        }
    }

    /**
     * Retrieve a policy from the database<br>
     * @param policyName Name of the policy
     * @param level Policy level
     * @return CifPolicy
     */
    public CifPolicy getPolicyRecord(String policyName, int level) throws CifException {
        CifPolicy val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getPolicyRecordImpl(policyName, level);
            checkCall(true, policyName + " level " + level);
        }

        return val;
    }

    /**
     * Retrieve a policy from the database<br>
     * Assuming policy level is 8
     * @param policyName Name of the policy
     * @return CifPolicy
     */
    public CifPolicy getPolicyRecord(String policyName) throws CifException {
        // The level defaults to 8, so errors read like "[POL level 8]".
        return this.getPolicyRecord(policyName, 8);
    }

    /**
     * Update a policy record in the database<br>
     * @param CifPolicy
     */
    public void putPolicyRecord(CifPolicy policy) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putPolicyRecordImpl(policy);
            checkCall(true, policy.getPolicy());
        }
    }

    /**
     * Retrieve all policy records of a specific level<br>
     * @param level Policy level
     * @return List
     */
    public List getAllPolicyRecords(int level) throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAllPolicyRecordsImpl(level);
            // Errors are labelled "Level <n>", e.g. "[Level 8]".
            checkCall(true, "Level " + level);
        }

        return val;
    }

    /**
     * Delete a policy from the database<br>
     * @param policyName Policy's name
     */
    public void deletePolicy(String policyName) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            deletePolicyImpl(policyName);
            checkCall(true, policyName);
        }
    }

    /**
     * Initiate synchronization of policy<br>
     * @param CifPolicy
     */
    public void policySync(CifPolicy policy) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            policySyncImpl(policy);
            checkCall(true, policy.getPolicy());
        }
    }

    /**
     * Initiate synchronization of policy<br>
     * @param policyName Name of the policy
     */
    public void policySync(String policyName) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            policySyncImpl(policyName);
            checkCall(true, policyName);
        }
    }

    /**
     * Retrieve a status record from the database<br>
     * @param jobId Job Id
     * @param agent Agent's name
     * @return CifStatus
     */
    public CifStatus getStatusRecord(int jobId, String agent) throws CifException {
        CifStatus val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getStatusRecordImpl(jobId, agent);
            // The error label puts the agent before the job, e.g. agent "HOST1" and job 7 give
            // "[HOST1 job# 7]".
            checkCall(true, agent + " job# " + jobId);
        }

        return val;
    }

    /**
     * Update a status in the database<br>
     * @param CifStatus
     */
    public void putStatusRecord(CifStatus status) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putStatusRecordImpl(status);
            checkCall(true, status.getAgent() + " job# " + status.getId());
        }
    }

    /**
     * Get a list of all status records<br>
     * @return List
     */
    public List getAllStatusRecords() throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAllStatusRecordsImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Delete a status record from the database<br>
     * @param jobId Job Id
     * @param agent Agent's name
     */
    public void deleteStatus(int jobId, String agent) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            deleteStatusImpl(jobId, agent);
            checkCall(true, agent + " job# " + jobId);
        }
    }

    /**
     * Return information from a sticky record.<br>
     * @param user Entity's name
     * @return CifSticky object
     */
    public CifSticky getStickyRecord(String user) throws CifException {
        CifSticky val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getStickyRecordImpl(user);
            checkCall(true, user);
        }

        return val;
    }

    /**
     * Update a sticky in the database<br>
     * @param CifSticky
     */
    public void putStickyRecord(CifSticky sticky) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putStickyRecordImpl(sticky);
            checkCall(true, sticky.getUser());
        }
    }

    /**
     * Get a list of all sticky records<br>
     * @return List
     */
    public List getAllStickyRecords() throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAllStickyRecordsImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Deletes a sticky record<br>
     * @param user Entity's name
     */
    public void deleteSticky(String user) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            deleteStickyImpl(user);
            checkCall(true, user);
        }
    }

    /**
     * Update a security summary in the database<br>
     * @param sumfinal Security summary record
     */
    public void putSumfinalRecord(CifSumfinal sumfinal) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putSumfinalRecordImpl(sumfinal);
            // The finish time's toString labels any error. It is read only after the native call.
            checkCall(true, sumfinal.getFinishTime().toString());
        }
    }

    /**
     * Retrieves security summary records for a given point in time
     * @param point Point in time at which retrieve security summaries
     * @param action Relationship with the point in time
     * @return List
     */
    public List getAllSumfinalRecords(Date point, int action) throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAllSumfinalRecordsImpl(point, action);
            // The point's toString labels any error; it is read only after the native call.
            checkCall(true, point.toString());
        }

        return val;
    }

    /**
     * Purges security summary records.
     */
    public void sumfinalPurge() throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            sumfinalPurgeImpl();
            checkCall(true);
        }
    }

    /**
     * Begins deletion of summary records before (dateTime)
     * @param cutoff Date before which summary records are deleted; passed on in format "yyyy/MM/dd HH:mm:ss"
     *
     * @see #sumfinalPurge()
     */
    public void sumfinalDelete(Date cutoff) throws CifException {
        // A new SimpleDateFormat is made on each call, because that class keeps mutable state and
        // is not meant to be shared between threads. The cutoff is rendered in the JVM's default
        // time zone with zero-padded fields and a 24-hour clock. For example, day 7 of month 3 at
        // 9:05:03 pm becomes the four-digit year followed by "/03/07 21:05:03".
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        synchronized (CifConnection.class) {
            setThreadData();
            // Only the formatted string reaches the native side; the Date's own toString is used
            // just to label errors.
            sumfinalDeleteImpl(dateFormat.format(cutoff));
            checkCall(true, cutoff.toString());
        }
    }

    /**
     * Performs insertion of suppress record into the database.<br>
     * @param policy Name of the policy
     * @param module Name of the module
     * @param agent Name of the agent
     * @param suppress CifSuppress object
     * @see #putSuppressRecords(String,String,String,List)
     */
    public void insertSuppressRecord(String policy, String module, String agent, CifSuppress suppress) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            insertSuppressRecordImpl(policy, module, agent, suppress);
            // The error label joins policy, module, agent and the suppress record's fields with
            // "/", e.g. "POL/MOD/HOST1/1234/name/info/agent".
            checkCall(true, policy + "/" + module + "/" + agent + "/" + suppress.getMessageCode() + "/" + suppress.getName() + "/" + suppress.getInfo() + "/" + suppress.getAgent());
        }
    }

    /**
     * Gets all suppress records for agent/policy/module combination.
     * @param policy Name of the policy
     * @param module Name of the module
     * @param agent Name of the agent
     * @return List of CifSuppress objects
     * @see #putSuppressRecords(String,String,String,List)
     */
    public List getAllSuppressRecords(String policy, String module, String agent) throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAllSuppressRecordsImpl(policy, module, agent);
            // Errors are labelled "policy/module/agent", e.g. "POL/MOD/HOST1".
            checkCall(true, policy + "/" + module + "/" + agent);
        }

        return val;
    }

    /**
     * Puts the suppress records for agent/policy/module combination.
     * @param policy Name of the policy
     * @param module Name of the module
     * @param agent Name of the agent
     * @param list List of CifSuppress objects
     * @see #getAllSuppressRecords(String,String,String)
     */
    public void putSuppressRecords(String policy, String module, String agent, List list) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putSuppressRecordsImpl(policy, module, agent, list);
            checkCall(true, policy + "/" + module + "/" + agent);
        }
    }

    /**
     * Retrieve the report from a specific job id.<br>
     * @param jobId Job Id
     * @return List
     */
    public List reportGet(int jobId) throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = reportGetImpl(jobId);
            checkCall(true, "Job# " + jobId);
        }

        return val;
    }

    /**
     * Retrieve the report from a specific option
     * @param policy Name of the policy
     * @param module Name of the module
     * @param agent Name of the agent
     * @param numReports Selects the reports to retrieve
     * @return List
     */
    public List reportGet(String policy, String module, String agent, int numReports) throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = reportGetExImpl(policy, module, agent, numReports);
            checkCall(true, policy + "/" + module + "/" + agent + " job# " + numReports);
        }

        return val;
    }

    /**
     * Retrieve the report from a specific job id and module
     * @param jobId Job Id
     * @param moduleShort short Module name
     * @return List of CifPolicyRunReport objects
     * @see #reportPut(List)
     * @see #reportGetRaw(int,String)
     * @see #reportCorrect(List,String,String)
     * @see #reportUncorrect(List,String,String)
     */
    public List reportGet(int jobId, String moduleShort) throws CifException {
        // Filters the list returned by reportGet(int) in place and returns that same list, so the
        // list must support Iterator.remove. The match is a case-sensitive String.equals on the
        // module's short name. An empty result means the job has no report for that module.
        List reports = this.reportGet(jobId);

        for (Iterator i = reports.iterator(); i.hasNext();) {
            CifPolicyRunReport report = (CifPolicyRunReport) i.next();

            if (!report.getModuleName().equals(moduleShort)) {
                i.remove();
            }
        }

        return reports;
    }

    /**
     * Retrieve the report from a specific job id and without calculations.<br>
     * This returns the "raw" report; it is the caller's
     * responsibility to do the calculations on the usable data. 
     * @param jobId Job Id
     * @return List of CifPolicyRunReport objects
     * @see #reportPut(List)
     */
    public List reportGetRaw(int jobId) throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = reportGetRawImpl(jobId);
            checkCall(true, "Job# " + jobId);
        }

        return val;
    }

    /**
     * Retrieve the report from a specific option
     * @param policy Name of the policy
     * @param module Name of the module
     * @param agent Name of the agent
     * @param numReports Selects the reports to retrieve
     * @return List of CifPolicyRunReport objects
     * @see #reportPut(List)
     */
    public List reportGetRaw(String policy, String module, String agent, int numReports) throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = reportGetRawExImpl(policy, module, agent, numReports);
            checkCall(true, policy + "/" + module + "/" + agent + " job# " + numReports);
        }

        return val;
    }

    /**
     * Retrieve the report from a specific job id and WO calculation and module
     * @param jobId Job Id
     * @param moduleShort short Module name
     * @return List of CifPolicyRunReport objects
     * @see #reportPut(List)
     * @see #reportGet(int,String)
     * @see #reportCorrect(List,String,String)
     * @see #reportUncorrect(List,String,String)
     */
    public List reportGetRaw(int jobId, String moduleShort) throws CifException {
        // This filters the raw list in place with the same case-sensitive module match as
        // reportGet(int,String).
        List reports = this.reportGetRaw(jobId);

        for (Iterator i = reports.iterator(); i.hasNext();) {
            CifPolicyRunReport report = (CifPolicyRunReport) i.next();

            if (!report.getModuleName().equals(moduleShort)) {
                i.remove();
            }
        }

        return reports;
    }

    /**
     * Update module detail info in the applicable tables.
     * @param List List of CifPolicyRunReport objects
     * @see #reportGetRaw(int)
     * @see #reportGetRaw(String,String,String,int)
     * @see #reportGetRaw(int,String)
     */
    public void reportPut(List list) throws CifException {
        // Group the reports by policy, agent, module and job, and put each group separately.
        Map agentLists = new HashMap();
        CifPolicyRunReport report = null;

        // Every element is cast before any native call is made. A list holding anything other than
        // CifPolicyRunReport is therefore rejected with CifException and nothing is written. An
        // empty list makes no native call at all.
        for (Iterator i = list.iterator(); i.hasNext();) {
            try {
                report = (CifPolicyRunReport) i.next();
            } catch (ClassCastException e) {
                throw new CifException("Only CifPolicyRunReport objects can be updated");
            }

            // The group key joins the fields with commas. For example, policy "P", agent "A",
            // module "M" and job 7 give "P,A,M,7,P". Reports with equal keys share one list and
            // keep their input order within it.
            String key = report.policyName + "," + report.agentName + "," + report.moduleName + "," + Integer.toString(report.jobId) + "," + report.policyName;
            List value = (List) agentLists.get(key);

            if (value == null) {
                value = new ArrayList();
                agentLists.put(key, value);
            }

            value.add(report);
        }

        // HashMap iteration order is unspecified, so groups are written in no fixed order. Each
        // group takes the lock on its own, so other threads may run between groups. If one group
        // fails, the groups already written stay written.
        for (Iterator i = agentLists.keySet().iterator(); i.hasNext();) {
            synchronized (CifConnection.class) {
                setThreadData();
                // i.next() is called exactly once per loop turn, and the whole group for that key
                // goes to the native side as one batch.
                reportPutImpl((List) agentLists.get(i.next()));
                checkCall(true);
            }
        }
    }

    /**
     * Retrieve a file from the manager.<br>
     * @param localDirName Name of the local directory.
     * @param longFileName Name of the remote file.
     */
    public void fileGet(String localDirName, String longFileName) throws CifException {
        synchronized (CifConnection.class) {
            // Path rules are checked first, before the keyring is fetched or any native file call
            // is made.
            validateFilePath(longFileName);

            // getCurrentUserKeyRing takes the same class monitor again. Java monitors are
            // reentrant, so this nested call does not block, and the cached keyring is reused
            // after the first fetch.
            CifKeyRing ring = this.getCurrentUserKeyRing();
            // This is a plain prefix test on the raw path string. Template permission is checked
            // on the last path component only, as File.getName returns it; e.g. "template/sub/a.t"
            // is checked as "a.t".
            boolean isWordOrUpdate = longFileName.startsWith("words") || longFileName.startsWith("update");
            
            // Permission checking is skipped, if:
            // - the path starts with words
            // - the path starts with update
            // - the user can read all templates
            // - the user has permissions for this template
            
            if (!(isWordOrUpdate || ring.canReadAllTemplates() || ring.canReadTemplate(new File(longFileName).getName()))) {
                // This is thrown before setThreadData, so a refused read makes no native call.
                throw new CifException(res.getString("NoPermissionToReadFile"));
            }
            
            setThreadData();
            fileGetImpl(localDirName, longFileName);
            checkCall(true, localDirName + "/" + longFileName);
        }
    }

    /**
     * Create and write a file to the manager.<br>
     * @param localDirName Name of the directory containing the short file.
     * @param shortFileName Name of the short file.
     * @param useBaseSystem Binary flag.
     */

    public void filePut(String localDirName, String shortFileName, boolean useBaseSystem) throws CifException {
        synchronized (CifConnection.class) {
            validateFilePath(shortFileName);

            CifKeyRing ring = this.getCurrentUserKeyRing();
            // The prefix exemption is the same as in fileGet. Otherwise the write rights are
            // checked against the file's last path component, e.g. "template/a.t" is checked as
            // "a.t".
            boolean isWordOrUpdate = shortFileName.startsWith("words") || shortFileName.startsWith("update");
            
            if (!(isWordOrUpdate || ring.canWriteAllTemplates() || ring.canWriteTemplate(new File(shortFileName).getName()))) {
                // A refused write makes no native call.
                throw new CifException(res.getString("NoPermissionToWriteFile"));
            }

            setThreadData();

            filePutImpl(localDirName, shortFileName, useBaseSystem);
            // The error label carries the binary flag, e.g. "dir/template/a.t binary=true".
            checkCall(true, localDirName + "/" + shortFileName + " binary=" + useBaseSystem);
       }        
    }
                    
    /**
     * Accepts only paths under template, words or update, or paths containing manager.txt.
     * @param shortFileName Path of the file to check
     */
    protected void validateFilePath(String shortFileName) throws CifException {
        // Accepts a path if its first '/'-separated segment is exactly "template", "words" or
        // "update". It also accepts any path whose lower-cased form contains "manager.txt". A ".."
        // segment is rejected first in both cases. For example, "template/a.t", "words" and
        // "cfg/MANAGER.TXT" pass, while "template/../x" and "Template/a.t" are refused.
        String lowerCaseName = shortFileName.toLowerCase();
        // This split uses both '\' and '/', so ".." is caught with either separator, e.g.
        // "template\..\x" or "words/../x".
        String[] segments = shortFileName.split("[\\\\/]");
        for (int i = 0; i < segments.length; i++) {
            if (segments[i].equals("..")) {
                throw new CifException(res.getString("FileOpsOnlyOnTemplateAndWordFiles"));
            }
        }
        // This pattern is the regex [\/], which matches '/' only. A backslash does not end the
        // first segment here, so "template\a.t" is one part as a whole and only passes if it
        // contains manager.txt. An empty path gives a single empty part and is refused.
        String[] parts = shortFileName.split("[\\/]");
        String firstName = parts[0];
        if (!firstName.equals("template") && !firstName.equals("words") && !firstName.equals("update")) {
            // This is a case-insensitive substring test anywhere in the path, unlike the exact,
            // case-sensitive segment names checked above.
            if (lowerCaseName.indexOf("manager.txt") != -1) {
                // consider it a valid filePut filePath
                return;
            }
            throw new CifException(res.getString("FileOpsOnlyOnTemplateAndWordFiles"));
        }
    }

    /**
     * Create and write a file to the manager.<br>
     * @param localDirName Name of the directory containing the short file.
     * @param shortFileName Name of the short file.
     */
    public void filePut(String localDirName, String shortFileName) throws CifException {
        // useBaseSystem defaults to false.
        this.filePut(localDirName, shortFileName, false);
    }

    /**
     * Create a list of either template or word files<br>
     * @param remoteDirName Remote Directory
     * @return List
     */
    public List fileGetList(String remoteDirName) throws CifException {
        // Only the exact names "word" and "template" are accepted, and the test runs before the
        // lock is taken. Note the name is "word" here, not the "words" used by the file path
        // rules.
        if (!remoteDirName.equals("word") && !remoteDirName.equals("template")) {
            throw new CifException("remoteDirName must be either \"word\" or \"template\"");
        }

        List val = null;
        synchronized (CifConnection.class) {
            setThreadData();
            val = fileGetListImpl(remoteDirName);
            checkCall(true, remoteDirName);
        }

        return val;
    }

    /**
     * Retrieve a quick template for user interface.<br>
     *
     * @param fileName   Name of the template file
     * @param layoutType Local flag
     * @return CifTemplateContext object
     */
    public CifTemplateContext getTemplateContextRecord(String fileName, boolean layoutType) throws CifException {
        CifTemplateContext val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getTemplateContextRecordImpl(fileName, layoutType);
            // Errors carry the file name and flag, e.g. "a.t local=true".
            checkCall(true, fileName + " local=" + layoutType);
        }

        return val;
    }

    /**
     * Update a quick template for user interface
     * @param CifTemplateContext object
     */
    public void putTemplateContextRecord(CifTemplateContext context) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putTemplateContextRecordImpl(context);
            checkCall(true, context.getFile());
        }
    }

    /**
     * Create a quick template for user interface
     * @param file fileName
     */
    public void createTemplateContextRecord(String file) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            createTemplateContextRecordImpl(file);
            checkCall(true, file);
        }
    }

    /**
     * Delete a quick template for user interface
     * @param file fileName
     */
    public void deleteTemplateContextRecord(String file) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            deleteTemplateContextRecordImpl(file);
            checkCall(true, file);
        }
    }

    /**
     * Merges a template given a path on disk and returns the merged quick template.<BR>
     * @param directory File Directory
     * @param fileName   Name of the file
     * @param depth  Merge depth
     * @param op Template Context passed to the merge
     * @return CifTemplateContext object
     */
    public CifTemplateContext esmTemplateLoadMerge(String directory, String fileName, int depth, CifTemplateContext op) throws CifException {
        CifTemplateContext val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = esmTemplateLoadMergeImpl(directory, fileName, depth, op);
            // Errors carry directory, file and depth, e.g. "dir/a.t depth=2".
            checkCall(true, directory + "/" + fileName + " depth=" + depth);
         }

        return val;
    }            

    /**
     * Get a list of template layout records.<br>
     * A layout defines a template type like system, database or file.
     *
     * @return List of CifTemplateLayout objects
     */
    public List getAllTemplateLayoutRecords() throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAllTemplateLayoutRecordsImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Put a modified template layout record in the manager's database.<br>
     *
     * @param layout The template layout record.
     ***/
    public void putTemplateLayoutRecord(CifTemplateLayout layout) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putTemplateLayoutRecordImpl(layout);
            // Errors carry the layout's type and OS version joined by "/".
            checkCall(true, layout.getType() + "/" + layout.getOsVersion());
        }
    }

    /**
     * Delete the template layout for the type/os_ver in the database.
     *
     * @param type The template type (System, Database, File, ...)
     * @param osVersion The template OS Version (Windows, ZOS, Solaris, ...)
     ***/
    public void deleteTemplateLayoutRecord(String type, String osVersion) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            deleteTemplateLayoutRecordImpl(type, osVersion);
            checkCall(true, type + "/" + osVersion);
        }
    }

    /**
     * Get a list of template sub-type records<br>
     * A sub-type defines a sub-type like Win2003, AIX, Windows...
     *
     * @return list of CifTemplateSubType entries
     */
    public List getAllTemplateSubTypeRecords() throws CifException {
        List val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getAllTemplateSubTypeRecordsImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Put a modified template sub-type record in the manager's database.<br>
     *
     * @param subType The template sub-type record
     ***/
    public void putTemplateSubTypeRecord(CifTemplateSubType subType) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            putTemplateSubTypeRecordImpl(subType);
            // Errors carry type, OS version and sub type joined by "/".
            checkCall(true, subType.getType() + "/" + subType.getOsVersion() + "/" + subType.getSubType());
        }
    }

    /**
     * Delete the template sub-type for the type, os version and sub type in the database.
     *
     * @param type The template type (System, Database, File, ...)
     * @param osVersion The template OS Version (Windows, ZOS, Solaris, ...)
     * @param subType The template sub type for the type and OS Version
     ***/
    public void deleteTemplateSubTypeRecord(String type, String osVersion, String subType) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            deleteTemplateSubTypeRecordImpl(type, osVersion, subType);
            checkCall(true, type + "/" + osVersion + "/" + subType);
        }
    }

    /**
     * Lock a record.<br>
     *
     * @param category  Database ID of the record
     * @param key The record identifier
     * @param minutes Number of minutes before the lock expires
     * @param nofail No-fail flag
     **/
    public void cifRecordLock(int category, String key, int minutes, int nofail) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            // The category takes one of the DB_ IDs above, e.g. DB_POLICY (2), so errors read like
            // "[KEY in DB# 2]".
            cifRecordLockImpl(category, key, minutes, nofail);
            checkCall(true, key + " in DB# " + category);
        }
    }

    /**
     * Lock a record with the default expiration time.<br>
     *
     * @param category  Database ID of the record
     * @param key The record identifier
     **/
    public void cifRecordLockDefault(int category, String key) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            cifRecordLockDefaultImpl(category, key);
            checkCall(true, key + " in DB# " + category);
        }
    }

    /**
     * Lock a record interactively.
     *<br>
     * @param category  Database ID of the record
     * @param key The record identifier
     **/
    public void cifRecordLockInteractive(int category, String key) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            cifRecordLockInteractiveImpl(category, key);
            checkCall(true, key + " in DB# " + category);
        }
    }

    /**
     * Unlock a record.<br>
     *
     * @param category  Database ID of the record
     * @param key The record identifier
     **/
    public void cifRecordUnlock(int category, String key) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            cifRecordUnlockImpl(category, key);
            checkCall(true, key + " in DB# " + category);
        }
    }

    /**
     * Lock a template with the default expiration time.<br>
     * @param key The file name of the template file
     **/
    public void templateLockDefault(String key) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            templateLockDefaultImpl(key);
            checkCall(true, key);
        }
    }

    /**
     * Lock a template interactively.<br>
     * @param key The file name of the template file
     **/
    public void templateLockInteractive(String key) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            templateLockInteractiveImpl(key);
            checkCall(true, key);
        }
    }

    /**
     * Unlock a quick template for user interface
     * @param key The file name of the template file
     **/
    public void templateUnlock(String key) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            templateUnlockImpl(key);
            checkCall(true, key);
        }
    }

    /**
     * Gets Symantec Enterprise Security Manager Manager date and time.
     *<br>
     * @return Date object
     */
    public Date getManagerTime() throws CifException {
        Date val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getManagerTimeImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Gets string that identifies the platform on which Symantec Enterprise Security Manager Manager is running<br>
     * @return String
     */
    public String getManagerPlatform() throws CifException {
        String val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getManagerPlatformImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Gets string that identifies the version of the Symantec Enterprise Security Manager Manager<br>
     * @return String
     */
    public String getManagerVersion() throws CifException {
        String val;

        synchronized (CifConnection.class) {
            setThreadData();
            val = getManagerVersionImpl();
            checkCall(true);
        }

        return val;
    }

    /**
     * Check if Symantec Enterprise Security Manager runtime message files are international or not.<br>
     * <br>
     * @return boolean  true if Symantec Enterprise Security Manager runtime message files are international, false otherwise.<br>
     */
    public static boolean isInternational() {
        // This is static and runs without the lock. It needs no open connection, only the loaded
        // library.
        return isInternationalImpl();
    }

    /**
     * Forces distribution of options.<br>
     */
    public void updateManagerOptions() throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            updateManagerOptionsImpl();
            checkCall(true);
        }
    }

    private Object[] getCorrectionParams(List reports) throws CifException {
        Object[] params = new Object[5];

        // Job, module, agent and policy are read from the first report only, so callers pass
        // reports of a single job, module, agent and policy. An empty list fails at get(0) before
        // any native call. The module display name comes from getModuleRecord, which is a separate
        // locked native call made before the caller takes the lock. The index order 0 to 4 must
        // match the casts in the callers.
        CifPolicyRunReport report = (CifPolicyRunReport) reports.get(0);

        // jobId
        params[0] = new Integer(report.getJobId());
        // moduleName
        params[1] = report.getModuleName();
        // moduleDisplay
        params[2] = this.getModuleRecord(report.getModuleName()).getModuleLong();
        // agentName
        params[3] = report.getAgentName();
        // policyName
        params[4] = report.getPolicyName();

        return params;
    }

    /**
     * Adds correction records in the record data of CifPolicyRunReport objects.
     * @param reports List of CifPolicyRunReport objects
     * @param name Name of correction
     * @param comment Name of correction comment
     * @see #reportPut(List)
     * @see #reportGetRaw(int,String)
     */
    public void reportCorrect(List reports, String name, String comment) throws CifException {
        // The parameters are gathered before the lock. getModuleRecord inside takes and releases
        // the monitor, so the lookup and the correction are two separate locked steps.
        Object[] params = this.getCorrectionParams(reports);
        synchronized (CifConnection.class) {
            setThreadData();
            // The arguments follow the order jobId, moduleName, moduleDisplay, agentName,
            // policyName, matching the indexes filled by getCorrectionParams.
            reportCorrectImpl(reports, name, comment, ((Integer) params[0]).intValue(), // jobId
                    (String) params[1], // moduleName
                    (String) params[2], // moduleDisplay
                    (String) params[3], // agentName
                    (String) params[4] // policyName
                    );
            checkCall(true);
        }
    }

    /**
     * Adds uncorrection records in the record data of CifPolicyRunReport objects.
     * @param reports List of CifPolicyRunReport objects
     * @param name Name of correction
     * @param comment Name of correction comment
     * @see #reportPut(List)
     * @see #reportGetRaw(int,String)
     */
    public void reportUncorrect(List reports, String name, String comment) throws CifException {
        Object[] params = this.getCorrectionParams(reports);
        synchronized (CifConnection.class) {
            setThreadData();
            reportUncorrectImpl(reports, name, comment, ((Integer) params[0]).intValue(), // jobId
                    (String) params[1], // moduleName
                    (String) params[2], // moduleDisplay
                    (String) params[3], // agentName
                    (String) params[4] // policyName
                    );
            checkCall(true);
        }
    }

    /**
     * Adds update from snapshot records in the record data of CifPolicyRunReport objects.
     * @param reports List of CifPolicyRunReport objects
     * @see #reportPut(List)
     * @see #reportGetRaw(int,String)
     */
    public void reportUpdateSnapshot(List reports) throws CifException {
        Object[] params = this.getCorrectionParams(reports);
        synchronized (CifConnection.class) {
            setThreadData();
            reportUpdateSnapshotImpl(reports, ((Integer) params[0]).intValue(), // jobId
                    (String) params[1], // moduleName
                    (String) params[2], // moduleDisplay
                    (String) params[3], // agentName
                    (String) params[4] // policyName
                    );
            checkCall(true);
        }
    }

    /**
     * Adds update from list records in the record data of CifPolicyRunReport objects.
     * @param reports List of CifPolicyRunReport objects
     * @param filepath Filepath of list file
     * @see #reportPut(List)
     * @see #reportGetRaw(int,String)
     */
    public void reportUpdateList(List reports, String filepath) throws CifException {
        Object[] params = this.getCorrectionParams(reports);
        synchronized (CifConnection.class) {
            setThreadData();
            // The list file path takes the fourth argument slot here in place of params[2]. The
            // other values come from the first report as for the correction calls.
            reportUpdateListImpl(reports, ((Integer) params[0]).intValue(), // jobId
                    (String) params[1], // moduleName
                    filepath, (String) params[3], // agentName
                    (String) params[4] // policyName
                    );
            checkCall(true);
        }
    }

    /**
     * Adds template update records for all templates linked to the reports list.
     *
     * @param reports List of CifPolicyRunReport objects
     * @param tplSubtype Template sub type
     * @param tplLayout Template layout
     * @param tplOsVer Template OS version
     * @param tplType Template object type
     * @see #reportPut(List)
     * @see #reportGetRaw(int,String)
     */
    public void reportTemplateUpdate(List reports, String tplSubtype, String tplLayout, String tplOsVer, int tplType) throws CifException {
        // No correction parameters are needed, so no module lookup happens and the list goes to
        // the native call as given.
        synchronized (CifConnection.class) {
            setThreadData();
            reportTemplateUpdateImpl(reports, tplSubtype, tplLayout, tplOsVer, tplType);
            checkCall(true);
        }
    }

    /**
     * This is a backstop for a connection that was never closed. It runs on the finalizer thread
     * when the object is collected, and only while cifPtr is still nonzero. close() does more,
     * also dropping the keyring cache and the localization data, so callers should still call it.
     */
    protected void finalize() throws CifException {
        if (cifPtr != 0) {
            closeConnection();
        }
    }

    /**
     * Unlike the other operations this runs no checkCall, so a failure here raises no
     * CifException. connect() calls it right after a successful open.
     */
    public void getLocalizationCdb() {
        synchronized (CifConnection.class) {
            setThreadData();
            getLocalizationCdbImpl();
        }
    }

    private native void getLocalizationCdbImpl();

    private native void removeLocalizationCdb();

    /**
     * The String localization function
     */
    public static native String localizeString(String english);

    private native boolean testConnection(boolean exceptions);

    private native long getErrorNum();

    private native String getErrorStack();

    private native void setThreadData();

    private native long openConnection(String man, String prot, int port, String un, String pwd);

    private native long openConnection(String un, String pwd);

    private native void closeConnection();

    private native boolean createNewAccessRecordImpl(String user, String password);

    private native CifAccess getAccessRecordImpl(String user);

    private native void putAccessRecordImpl(CifAccess cifAccess);

    private native List getAllAccessRecordsImpl();

    private native void deleteAccessImpl(String user);

    private native boolean accessChangePasswordImpl(String user, String oldPassword, String newPassword);

    public static native String getPasswordImpl(String encryptedPassword);

    private native CifAgent getAgentRecordImpl(String agent);

    private native void putAgentRecordImpl(CifAgent cifAgent);

    private native List getAllAgentRecordsImpl();

    private native void deleteAgentImpl(String agent);

    private native boolean createNewAgentRecordImpl(String agent, String host, String address, String platform, String version, String location, String contact, String owner, String group, String description, String notes, boolean active);

    private native boolean createNewDomainRecordImpl(String domain);

    private native CifDomain getDomainRecordImpl(String domain);

    private native void putDomainRecordImpl(CifDomain cifDomain);

    private native List getAllDomainRecordsImpl();

    private native void deleteDomainImpl(String domain);

    private native CifJob getJobRecordImpl(int jobId);

    private native void putJobRecordImpl(CifJob cifJob);

    private native List getAllJobRecordsImpl();

    private native void deleteJobImpl(int jobId);

    private native void jobStartImpl(int jobId);

    private native void jobStartImpl(CifJob cifJob);

    private native String jobStopImpl(int jobId);

    private native String jobQueryImpl(int jobId);

    private native void jobForceFinalizeImpl(int jobId);

    private native CifKeyRing getKeyRingImpl(String username);

    private native void putKeyRingImpl(CifKeyRing cifKeyRing);

    private native CifKeyRing getCurrentUserKeyRingImpl(CifConnection cifConnection);

    private native boolean createNewLicenseRecordImpl(Date expiry, int agentCount, int type, String licenseKey, String customerName);

    private native CifLicense getLicenseRecordImpl();

    private native void putLicenseRecordImpl(CifLicense cifLicense);

    private native CifMessage getMessageRecordImpl(long messageCode);

    private native void putMessageRecordImpl(CifMessage cifMessage, long messageCode);

    private native List getAllMessageRecordsImpl();

    public native boolean createNewMessageRecordImpl(char state, long messageCode, int severity, int attr, String policy, String module, String agent, String info, String name);

    private native CifModule getModuleRecordImpl(String module);

    private native void putModuleRecordImpl(CifModule cifModule);

    private native List getAllModuleRecordsImpl();

    private native void deleteModuleImpl(String module);

    private native CifPolicy getPolicyRecordImpl(String policy, int level);

    private native void putPolicyRecordImpl(CifPolicy cifPolicy);

    private native List getAllPolicyRecordsImpl(int level);

    private native void deletePolicyImpl(String policy);

    private native void policySyncImpl(CifPolicy cifPolicy);

    private native void policySyncImpl(String policy);

    private native CifStatus getStatusRecordImpl(int jobId, String agent);

    private native void putStatusRecordImpl(CifStatus cifStatus);

    private native List getAllStatusRecordsImpl();

    private native void deleteStatusImpl(int jobId, String agent);

    private native CifSticky getStickyRecordImpl(String user);

    private native void putStickyRecordImpl(CifSticky cifSticky);

    private native List getAllStickyRecordsImpl();

    private native void deleteStickyImpl(String user);

    private native void putSumfinalRecordImpl(CifSumfinal sumfinal);

    private native List getAllSumfinalRecordsImpl(Date point, int action);

    private native void sumfinalPurgeImpl();

    private native void sumfinalDeleteImpl(String when);

    private native void insertSuppressRecordImpl(String policy, String module, String agent, CifSuppress suppress);

    private native void putSuppressRecordsImpl(String policy, String module, String agent, List list);

    private native List getAllSuppressRecordsImpl(String policy, String module, String agent);

    private native CifTemplateContext getTemplateContextRecordImpl(String fileName, boolean layoutType);

    private native void putTemplateContextRecordImpl(CifTemplateContext cifTemplateContext);

    private native void createTemplateContextRecordImpl(String file);

    private native void deleteTemplateContextRecordImpl(String file);
    
    private native CifTemplateContext esmTemplateLoadMergeImpl(String directory, String fileName, int iDepth, CifTemplateContext op);

    private native List getAllTemplateLayoutRecordsImpl();

    private native void putTemplateLayoutRecordImpl(CifTemplateLayout layout);

    private native void deleteTemplateLayoutRecordImpl(String type, String osVersion);

    private native List getAllTemplateSubTypeRecordsImpl();

    private native void putTemplateSubTypeRecordImpl(CifTemplateSubType subType);

    private native void deleteTemplateSubTypeRecordImpl(String type, String osVersion, String subType);

    private native List reportGetImpl(int jobId);

    private native List reportGetExImpl(String policy, String moduleShort, String agent, int option);

    private native List reportGetRawImpl(int jobId);

    private native List reportGetRawExImpl(String policy, String moduleShort, String agent, int option);

    private native void reportPutImpl(List reports);

    private native void fileGetImpl(String localDirName, String longFileName);

    private native void filePutImpl(String localDirName, String shortFileName, boolean useBaseSystem);

    private native List fileGetListImpl(String remoteDirName);

    private native void cifRecordLockImpl(int category, String key, int minutes, int nofail);

    private native void cifRecordLockDefaultImpl(int category, String key);

    private native void cifRecordLockInteractiveImpl(int category, String key);

    private native void cifRecordUnlockImpl(int category, String key);

    private native void templateLockDefaultImpl(String key);

    private native void templateLockInteractiveImpl(String key);

    private native void templateUnlockImpl(String key);

    private native Date getManagerTimeImpl();
    
    private native String getManagerPlatformImpl();
    
    private native String getManagerVersionImpl();

    private native void updateManagerOptionsImpl();

    private static native boolean isInternationalImpl();

    private native void reportCorrectImpl(List reports, String faultId, String comment, int jobId, String moduleName, String moduleDisplay, String agentName, String policyName);

    private native void reportUncorrectImpl(List reports, String faultId, String comment, int jobId, String moduleName, String moduleDisplay, String agentName, String policyName);

    private native void reportUpdateSnapshotImpl(List reports, int jobId, String moduleName, String moduleDisplay, String agentName, String policyName);

    private native void reportUpdateListImpl(List reports, int jobId, String moduleName, String listfile, String agentName, String policyName);

    private native void reportTemplateUpdateImpl(List reports, String tplSubtype, String tplLayout, String tplOsVer, int tplType);

    public void convertAndPrintCifTemplateContextRecord(CifTemplateContext context) throws CifException {
        synchronized (CifConnection.class) {
            setThreadData();
            convertAndPrintCifTemplateContextRecordImpl(context);
            checkCall(true);
        }
    }

    private native void convertAndPrintCifTemplateContextRecordImpl(CifTemplateContext context);
}
