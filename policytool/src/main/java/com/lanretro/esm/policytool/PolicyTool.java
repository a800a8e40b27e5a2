/*
 * Moves security policies between a manager, reached through a CifConnectionFactory, and an XML
 * file, or a zip that holds XML plus the template and word files the policy names. Export fetches
 * a policy record and writes it through convertPolicy, convertModule, convertOsVer, convertCheck,
 * convertName and convertSuppression, then downloads the referenced files. Import parses each XML
 * file through parsePolicy, parseModule, parseOsVer or insertOsVersion, and parseCheck or
 * insertCheck, comparing it with the manager's module records; it then checks for missing modules,
 * edit-level conflicts, name clashes and file rights before uploading files, the policy record and
 * suppressions. Static flags set by main and the static promptUser callback steer those decisions.
 * Parsing fills the instance lists missingModules, versionConflicts and supEntries, which main
 * reads afterwards.
 */
package com.lanretro.esm.policytool;

import com.lanretro.esm.jcif.CifCheck;
import com.lanretro.esm.jcif.CifConnection;
import com.lanretro.esm.jcif.CifConnectionFactory;
import com.lanretro.esm.jcif.CifException;
import com.lanretro.esm.jcif.CifKeyRing;
import com.lanretro.esm.jcif.CifModule;
import com.lanretro.esm.jcif.CifName;
import com.lanretro.esm.jcif.CifOsVer;
import com.lanretro.esm.jcif.CifPolicy;
import com.lanretro.esm.jcif.CifSelect;
import com.lanretro.esm.jcif.CifSuppress;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
*
* Title:        ESM Command Line Policy Tool<p>
* Description:<p>
*
*  The PolicyTool is responsible for managing policy export and import features
*  from the command line.  This code makes calls from the client to the server
*  module to gain access to information about Policies, Modules, etc.
*
*  The log file produced by the PolicyTool will provide an assessment of the import
*  or export command to determine what if any errors occurred.  Check the log
*  file immediately after executing an import or export command.
*/
public class PolicyTool {
    /**
     * Exit codes of the PolicyTool.
     */
    public static final int SUCCESS                   = 0;
    public static final int FILE_CONFLICTS            = 1;
    /**
     * Exit status of usage(), which every command-line error leads to.
     */
    public static final int BAD_USSAGE                = 2;
    public static final int FAILED_TO_CONNECT         = 3;
    public static final int MODULE_DIFFERENCES        = 4;
    public static final int MISSING_MODULES           = 5;
    public static final int POLICY_CONFLICTS          = 6;
    public static final int GENERAL_FAILURE           = 7;
    public static final int NO_TEMPLATE_CREATE_RIGHTS = 8;
    public static final int BAD_SU_LEVEL              = 9;
    public static final int FILE_PUT_FAILURE          = 10;
    public static final int BACKUP_FILE_CONFLICTS     = 11;
    public static final int INVALID_FILE_NAME         = 12;
    public static final int IMPROPERJREVERSION_PATHNOTFOUND = 13;

    /**
     * Shared by static and instance methods alike; the static block below attaches its handlers
     * before main runs, so records go to ESMPolicyTool.log in the working directory and to the
     * console.
     */
    private static Logger logger = Logger.getLogger("com.lanretro.esm.policytool");

    static {
        // Initialize the logger
        try {
            // Append mode (true) keeps the records of earlier runs in the same log file instead of
            // truncating it at each start.
            FileHandler fileHandler = new FileHandler("ESMPolicyTool.log", true);
            ConsoleHandler consoleHandler = new ConsoleHandler();
            // Use a simple formatter.  The default formatter is way too
            // chatty for our use
            fileHandler.setFormatter(new SimpleFormatter() {
                // Each record becomes one line: the current time, the level, then the message with
                // its parameters filled in by formatMessage; the record's own timestamp, logger
                // name and source are not written.
                @Override
                public String format(LogRecord record) {
                    StringBuffer buf = new StringBuffer(1000);
                    buf.append(new java.util.Date());
                    buf.append(' ');
                    buf.append(record.getLevel());
                    buf.append(' ');
                    buf.append(formatMessage(record));
                    buf.append('\n');
                    return buf.toString();
                }
            });
            // The console gets the same one-line layout as the log file, so both outputs read
            // alike.
            consoleHandler.setFormatter(new SimpleFormatter() {
                @Override
                public String format(LogRecord record) {
                    StringBuffer buf = new StringBuffer(1000);
                    buf.append(new java.util.Date());
                    buf.append(' ');
                    buf.append(record.getLevel());
                    buf.append(' ');
                    buf.append(formatMessage(record));
                    buf.append('\n');
                    return buf.toString();
                }
            });
            logger.addHandler(fileHandler);
            logger.addHandler(consoleHandler);
            // The console handler above takes the place of the default, chattier one.
            logger.setUseParentHandlers(false);
        } catch (SecurityException e) {
            // If the log file cannot be opened, no handler is attached and setUseParentHandlers is
            // never reached, so records fall back to the parent loggers' default handlers; the
            // tool keeps running.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Thrown by parseCheck when an option in the XML has no command letter match on the manager;
     * main lets it pass through its parse step and maps it to BAD_SU_LEVEL.
     */
    private static class VersionException extends Exception {
        public VersionException(String message) {
            super (message);
        }
    }

    /**
     * Chosen by -y: every question answers yes and every OK notice counts as acknowledged, so an
     * import goes on through each conflict without stopping.
     */
    private static class SilentYesCallback implements Callback {
        public boolean execute(String message, int messageType) {
            return true;
        }

        public boolean execute(String titleBar, String message, List list, int messageType) {
            return true;
        }
    }

    /**
     * Chosen by -n: every question answers no, so the first question ends the import with its
     * failure code, and an OK notice whose answer is tested (the empty-policy check in main) also
     * exits.
     */
    private static class SilentNoCallback implements Callback {
        public boolean execute(String message, int messageType) {
            return false;
        }

        public boolean execute(String titleBar, String message, List list, int messageType) {
            return false;
        }
    }

    /**
     * Default callback: prompts go to standard output and answers are read from standard input.
     */
    private static class ConsoleCallback implements Callback {
        // One reader for every prompt: a reader per prompt would buffer, and lose, the answers
        // typed ahead for the later prompts.
        private static BufferedReader input = new BufferedReader(new InputStreamReader(System.in));

        /**
         * Only YES_NO and LIST_YES_NO read a line; true needs an answer starting with y or Y, so
         * "yes" gives true while "no" or an empty line gives false. OK prints the message and
         * returns false without waiting. At end of input readLine gives null, the resulting
         * exception is printed, and false is returned.
         */
        public boolean execute(String message, int messageType) {
            try {
                System.out.print(message);
                String userEntry;

                if (messageType == YES_NO || messageType == LIST_YES_NO) {
                    userEntry = input.readLine();
                    if (userEntry.length() > 0) {
                        char yesno = userEntry.charAt(0);
                        if (yesno == 'y' || yesno == 'Y') {
                            return true;
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                System.out.println( e.toString() );
            }
            return false;
        }

        /**
         * Builds one text block (title line, one line per list item, then the message) and hands
         * it to the single-message form with the same type, so list prompts are answered the same
         * way as plain ones.
         */
        public boolean execute(String titleBar, String message, List list, int messageType) {
            StringWriter writer = new StringWriter();
            PrintWriter output = new PrintWriter(writer);
            output.println(titleBar);

            for (int i = 0; i < list.size(); i++) {
                output.print(list.get(i).toString() + '\n');
            }

            output.print(message);
            return execute(writer.toString(), messageType);
        }
    }

    /**
     * Chosen by -gui; all dialogs are shown without a parent window and use localized button and
     * title texts.
     */
    private static class GUICallback implements Callback {
        /**
         * Only YES_NO gets a Yes/No dialog; any other type, OK and LIST_YES_NO included, just
         * shows the message and returns false, which the empty-policy check in main treats as a
         * refusal.
         */
        public boolean execute(String message, int messageType) {
            if (messageType == YES_NO) {
                return JOptionPane.showConfirmDialog(null, message, getResources().getString("WindowTitle"), JOptionPane.YES_NO_OPTION,  JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
            }
            JOptionPane.showMessageDialog(null, message);
            return false;
        }

        /**
         * Puts the title above a disabled list and the message below it. LIST_YES_NO returns true
         * only for the localized Yes button, since option index 0 equals YES_OPTION. OK shows one
         * button, also at index 0, so pressing it returns true while closing the dialog returns
         * false. Any other type returns false without showing anything.
         */
        public boolean execute(String titleBar, String message, List list, int messageType) {
            JList listObject = new JList(list.toArray());
            listObject.setEnabled(false);
            JScrollPane listScrollPane = new JScrollPane();
            listScrollPane.getViewport().add(listObject);
            JLabel titleLabel = new JLabel(titleBar);
            JLabel messageLabel = new JLabel(message);
            JPanel displayPanel = new JPanel(new BorderLayout());
            displayPanel.add(titleLabel, BorderLayout.NORTH);
            displayPanel.add(listScrollPane, BorderLayout.CENTER);
            displayPanel.add(messageLabel, BorderLayout.SOUTH);
            displayPanel.setVisible(true);

            if (messageType == LIST_YES_NO) {
                Object [] options = {getResources().getString("Yes"), getResources().getString("No")};
                return JOptionPane.showOptionDialog(null, displayPanel, getResources().getString("WindowTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) == JOptionPane.YES_OPTION;
            } else if (messageType == OK) {
                Object [] options = {getResources().getString("OK")};
                return JOptionPane.showOptionDialog(null, displayPanel, getResources().getString("WindowTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) == JOptionPane.YES_OPTION;
            }

            return false;
        }
    }

    /**
     * Every question and notice goes through the static promptUser. The return value means the
     * user agreed, or acknowledged an OK notice; callers decide per call whether that value stops
     * the run.
     */
    public static interface Callback {
        public static final int YES_NO = 0;
        public static final int OK = 1;
        public static final int LIST_YES_NO = 2;

        public boolean execute(String titleBar, String message, List list, int messageType);
        public boolean execute(String message, int messageType);
    }

    // Configuration variables
    private static boolean abortOnMissingChecks = true;
    /**
     * When true (the default), parseOsVer prefixes each imported suppression comment with Msg116
     * built from the importing user and the current time; -c turns it off. insertOsVersion adds
     * the prefix whatever this flag says.
     */
    private static boolean importSuppressionTime = true;
    /**
     * When set, putFiles drops files that are not on disk from the caller's list instead of
     * reporting them; both -ignore and -r set it.
     */
    private static boolean ignoreMissingFiles = false;
    /**
     * Set by -r. It silences prompts, builds modules, os versions and options from the XML when
     * the manager lacks them, includes disabled words and templates, and turns conflicts into
     * immediate exits unless -o, -s, -t or -w decide them.
     */
    private static boolean replicatePolicy = false;

    /**
     * Relative prefix of template files, both as manager file names and under local directories;
     * registerTemplates spots templates by searching for it inside a file name.
     */
    private static String TEMPLATE_FILE_DIR = "template/";

    /**
     * Replaced by -gui, -y or -n; the last of these on the command line wins, since each one
     * overwrites this field.
     */
    private static Callback promptUser = new ConsoleCallback();

    /**
     * Filled by parseModule with the short names of modules the manager did not return. It is
     * never cleared, so with several XML files in one zip it also holds names from the files
     * parsed before.
     */
    private List missingModules = new ArrayList();
    /**
     * Entries of the form "<module long name> - <os version>", added by parseOsVer when the XML's
     * edit level is above the manager's; like missingModules it is never cleared between files.
     */
    private List versionConflicts = new ArrayList();

    /**
     * Suppressions gathered for one module and os-version pair while parsing; main writes each
     * entry with putSuppressRecords under the imported policy name.
     */
    private static class SuppressEntry {
        CifModule mod;
        CifOsVer  os;
        List sups = new ArrayList();

        public SuppressEntry(CifModule mod, CifOsVer os) {
            this.mod = mod;
            this.os = os;
        }
    }
    /**
     * Cleared at the start of each parsePolicy(Node); a pair is added only after it has collected
     * at least one suppression.
     */
    private ArrayList supEntries = new ArrayList();
    /**
     * One pattern for reading and writing every suppression date, so an exported file parses back
     * with it; text in any other form makes parse throw, which ends the import as a general
     * failure.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Set from args[2] in main; parsing stamps it as the creator of every imported suppression and
     * puts it into the Msg116 comment prefix.
     */
    private static String userName;
    /**
     * Together with exportSuppress it makes convertOsVer ask at most once per tool instance
     * whether to export suppressions: this field records that the question is settled,
     * exportSuppress holds the answer. Both start false.
     */
    private boolean askIfExportSuppress;
    private boolean exportSuppress;

    /**
     * Every manager call in the instance methods goes through factory.getConnection(), including
     * the lookups made while parsing.
     */
    protected CifConnectionFactory factory;

    /**
     * Loaded on first use by getResources and then kept for the rest of the run.
     */
    private static ResourceBundle polRes = null;
    /**
     * Class method to print usage of class.
     *
     */
    protected static void usage() {
        // Prints the localized usage lines and ends the process with BAD_USSAGE, so a caller never
        // continues past this call.
        System.err.println(getResources().getString("Usage100"));
        System.err.println(getResources().getString("Usage101"));
        System.err.println(getResources().getString("Usage102"));
        System.err.println();
        System.err.println(getResources().getString("Usage103"));
        System.err.println(getResources().getString("Usage104"));
        System.err.println(getResources().getString("Usage105"));
        System.err.println(getResources().getString("Usage106"));
        System.err.println(getResources().getString("Usage107"));
        System.err.println(getResources().getString("Usage108"));
        System.err.println(getResources().getString("Usage111"));
        System.err.println(getResources().getString("Usage109"));
        System.err.println(getResources().getString("Usage110"));
        System.err.println(getResources().getString("Usage112"));

        System.exit(BAD_USSAGE);
    }

    /**
     * Short names of the modules in the parsed policy that the manager does not have.
     * @return   List - the missing module names
     */
    public List getMissingModuleNames() {
        return missingModules;
    }

    /**
     * Read by main after parsePolicy; a non-empty list is shown as a list question, and refusing
     * it exits with MODULE_DIFFERENCES.
     */
    public List getVersionConflicts() {
        return versionConflicts;
    }

    /**
     * Retrieve the filenames need for the selected policy.
     * @return   List - a list of Filenames
     * @param  CifPolicy
     */
    public List getPolicyFileNames(CifPolicy policy) {
        // Walks every module, os version and option; only options whose list type is 'T' or 'W'
        // contribute, each eligible name becoming directory plus name, so a template name "a.tpl"
        // gives "template/a.tpl". Every other list type is skipped by the continue.
        List result = new ArrayList();

        for (int mod_idx = 0; mod_idx < policy.modulesSize(); mod_idx++) {
            CifModule  mod = policy.getModule(mod_idx);
            for (int os_idx = 0; os_idx < mod.osversSize(); os_idx++) {
                CifOsVer   os = mod.getOSVer(os_idx);
                CifSelect  sel = os.getSelect();
                for (int opt_idx = 0; opt_idx < sel.selectionsSize(); opt_idx++) {
                    try {
                        // A selection that is not a CifCheck throws ClassCastException here, and
                        // the empty catch skips it along with any other error for that option.
                        CifCheck   opt = (CifCheck)sel.getSelection(opt_idx);
                        String directory = "";
                        if ( opt.getListType() == 'T' ) {
                            directory = TEMPLATE_FILE_DIR;
                        } else if ( opt.getListType() == 'W' ) {
                            directory = "words/";
                        } else {
                            continue;
                        }

                        for (int name_idx = 0; name_idx < opt.namesSize(); name_idx++) {
                            CifName name   = opt.getName(name_idx);

                            // Disabled words and templates are only taken when replicating
                            if (name.getFlags() != 0 && (replicatePolicy || (name.getType() != 'w' && name.getType() != 't'))) {
                                result.add(new String(directory + name.getName()));
                            }
                        }
                    } catch (Exception e) {}
                }
            }
        }
        return result;
    }

    /**
    * Check if there are templates and words which would be overwritten by this put file operation
    * @return   List of conflicting filenames or null if none
    * @param  List - a list of filenames
    */
    public List hasConflictWithPutFiles(List fileNames) throws Exception {
        // Finds files that already exist on the manager by downloading every listed file into a
        // new temp directory: any file that arrives there is a conflict. Download errors are
        // swallowed, so a file that cannot be fetched counts as no conflict. The temp directory is
        // removed before returning, and null is returned when nothing arrived.
        List result = null;

        String dir = DirTools.mkTempDir();
        try {
            retrieveFiles( fileNames, dir, false );
        } catch ( Exception e ) {}

        for (int i = 0; i < fileNames.size(); i++) {
            StringBuffer filename = new StringBuffer(dir);
            filename.append("/");
            filename.append((String)fileNames.get(i));
            File file = new File(filename.toString());

            if ( file.exists() ) {
                if ( result == null ) {
                    result = new ArrayList();
                }

                result.add(fileNames.get(i));
            }
        }

        DirTools.deltree(dir);

        return result;
    }

    /**
    * Check if there are templates and words which would be overwritten by this retrieve file operation
    * @return   List of conflicting filenames or null if none
    * @param  List - a list of filenames
    * @param  String - the directory to retrieve the files to
    */
    public List hasConflictWithRetrieveFiles(List fileNames, String dir) {
        // An empty dir means the names are checked as given, relative to the working directory;
        // otherwise a separator is added when missing, so "out" with "template/a" checks
        // "out/template/a".
        if (dir.length() == 0) {
            return hasConflictWithRetrieveFiles(fileNames);
        }

        if (dir.charAt(dir.length() - 1) != '/' && dir.charAt(dir.length() - 1) != '\\') {
            dir = dir + "/";
        }

        List filenames = new ArrayList();
        for (int i = 0; i < fileNames.size(); i++) {
            filenames.add( dir + (String)fileNames.get(i) );
        }

        return hasConflictWithRetrieveFiles(filenames);
    }

    /**
    * Check if there are templates and words which would be overwritten by this retrieve file operation
    * @return   List of conflicting filenames or null if none
    * @param  List - a list of filenames
    */
    public List hasConflictWithRetrieveFiles(List fileNames) {
        // Returns null rather than an empty list when no file exists, so callers test for null;
        // testConflictsAndContinue treats null as nothing to confirm.
        List result = null;
        for (int i = 0; i < fileNames.size(); i++) {
            File file = new File((String)fileNames.get(i));
            if ( file.exists() ) {
                if ( result == null ) {
                    result = new ArrayList();
                }

                result.add(fileNames.get(i));
            }
        }

        return result;
    }

    /**
    * Perform file retrieves for filenames
    * @param  List - a list of filenames
    */
    public void retrieveFiles(List fileNames, boolean warning) throws Exception {
        // Downloads into the working directory, since the empty dir is kept empty by the method it
        // calls.
        retrieveFiles(fileNames, "", warning);
    }

    /**
    * Perform file retrieves for filenames
    * @param  List - a list of filenames
    * @param  String - the directory to retrieve the files to
    */
    public void retrieveFiles(List fileNames, String dir, boolean warning) {
        // A non-empty dir gets a trailing separator; an empty dir stays empty so files land
        // relative to the working directory.
        if (dir.length() > 0 && dir.charAt(dir.length() - 1) != '/' && dir.charAt(dir.length() - 1) != '\\') {
            dir = dir + "/";
        }

        List notFoundList = new ArrayList();
        List failedToRetrieve = new ArrayList();
        for (int i = 0; i < fileNames.size(); i++) {
            String file = (String)fileNames.get(i);
            // Names that resolve outside dir, absolute or climbing out through "..", are not
            // fetched and are listed with the failed retrievals.
            if (!isWithinDir(dir, file)) {
                failedToRetrieve.add(file);
                continue;
            }
            // Only a '/' marks a subdirectory: "template/a" creates dir plus "template" first,
            // while a name whose only '/' is at index 0 creates nothing.
            int cur = file.lastIndexOf("/");
            if (cur > 0 ) {
                String subdir = file.substring(0, cur);
                // Create the subdirectory unless it already exists
                DirTools.mkdirsIfNotExists(dir + subdir);
            }

            try {
                // The local target is dir plus the name, and the list entry itself is passed as
                // the second argument, the name on the manager.
                factory.getConnection().fileGet(dir + file, file);
            } catch (Exception e) {
                // A missing file is recognized only by that English text inside the exception
                // message; any other failure counts as a failed retrieval.
                if (e.getMessage().indexOf("cannot find the file") != -1) {
                    notFoundList.add(file);
                } else {
                    failedToRetrieve.add(file);
                }
            }
        }

        // Both reports are skipped when warning is false and are not shown in replication mode;
        // they are OK notices, so their answers are ignored and retrieval problems never stop the
        // caller.
        if (warning && notFoundList.size() > 0) {
            StringWriter writer = new StringWriter();
            PrintWriter output = new PrintWriter(writer);

            output.println(getResources().getString("Msg109"));
            for (int i = 0; i < notFoundList.size(); i++) {
                output.print(notFoundList.get(i).toString() + '\n');
            }

            if (!replicatePolicy) {
                promptUser.execute(getResources().getString("Msg109"), null, notFoundList, Callback.OK);
            }
        }

        if (warning && failedToRetrieve.size() > 0) {
            StringWriter writer = new StringWriter();
            PrintWriter output = new PrintWriter(writer);

            output.println(getResources().getString("Msg110"));
            for (int i = 0; i < failedToRetrieve.size(); i++) {
                output.print(failedToRetrieve.get(i).toString() + '\n');
            }

            if (!replicatePolicy) {
                promptUser.execute(getResources().getString("Msg110"),null,failedToRetrieve, Callback.OK);
            }
        }
    }

    /**
    * Perform file puts for filenames
    * @param  List - a list of filenames
    */
    public void putFiles(List fileNames) throws Exception {
        // Uploads from the working directory by passing an empty dir.
        putFiles(fileNames, "");
    }

    /**
    * Perform file puts for filenames
    * @param  List - a list of filenames
    * @param  String - the directory to take the files from
    */
    public void putFiles(List fileNames, String dir) throws Exception {
        if (dir.length() > 0 && !(dir.endsWith("/") || dir.endsWith("\\"))) {
            dir = dir + "/";
        }

        List notFoundList = new ArrayList();
        // Walks the list from the end so that removing a missing file under ignoreMissingFiles
        // does not shift entries still to be visited. The removal changes the caller's own list,
        // so main's later registerTemplates call sees the shortened list.
        for (int i = fileNames.size()-1; i >= 0; i--) {
            String filename = (String)fileNames.get(i);
            if (!isWithinDir(dir, filename)) {
                // A name that escapes dir aborts the whole upload with an IOException carrying the
                // name; files uploaded before it, those later in the list, stay on the manager.
                throw new IOException(filename);
            }

            File file = new File(dir + filename);
            if (!file.exists()) {
                if (ignoreMissingFiles) {
                    // Remove the file so a lookup is not done later either
                    fileNames.remove(filename);
                } else {
                    notFoundList.add(filename);
                }
            } else {
                factory.getConnection().filePut( dir + filename, filename, true );
            }
        }

        // Missing files are reported in one OK notice after the loop, never in replication mode,
        // and do not stop the upload.
        if (notFoundList.size() > 0 && !replicatePolicy) {
            promptUser.execute(getResources().getString("Msg109"), "", notFoundList, Callback.OK);
        }
    }

    /**
     * Tells whether a relative file name resolves to a location inside dir
     * (the current directory when dir is empty).
     */
    private static boolean isWithinDir(String dir, String name) {
        // Compares canonical paths, so "." and ".." segments are resolved before the prefix test.
        // With dir "out/", "template/a" resolves under the canonical out directory and passes,
        // while "../x" lands beside it and fails. The added separator stops a sibling such as
        // "outer" from matching "out". Any IOException counts as outside.
        try {
            if (new File(name).isAbsolute()) {
                return false;
            }
            File base = new File(dir.length() > 0 ? dir : ".").getCanonicalFile();
            String basePath = base.getPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            String target = new File(base, name).getCanonicalPath();
            return target.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Escapes the XML special characters of a string.
     *
     */

    private String massageString(String sIn) {
        StringBuffer sb = new StringBuffer(sIn);

        // Each replacement starts with '&' at index i and the loop then moves past it; the rest of
        // the inserted entity holds no special characters, so nothing is escaped twice. Example:
        // "a<&b" becomes "a&lt;&amp;b".
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == '<') {
                sb.replace(i, i+1, "&lt;");
            }
            else if (sb.charAt(i) == '>') {
                sb.replace(i, i+1, "&gt;");
            }
            else if (sb.charAt(i) == '\'') {
                sb.replace(i, i+1, "&apos;");
            }
            else if (sb.charAt(i) == '"') {
                sb.replace(i, i+1, "&quot;");
            }
            else if (sb.charAt(i) == '&') {
                sb.replace(i, i+1, "&amp;");
            }
        }
        return sb.toString();
    }

    /**
     * Used for the single command letter of an option, which gets the same escaping as any
     * attribute text.
     */
    private String massageString(char cIn) {
        return massageString(String.valueOf(cIn));
    }


  /**
   * Constructor for PolicyTool class
   *
   * @param   factory  the connection factory
   */
  public PolicyTool(CifConnectionFactory factory) {
      this.factory = factory;
  }

  /**
   * Command line entry point for policy import and export.
   *
   *
   * @param   args  the argument string
   */

  public static void main(String[] args) {
      // curarg becomes both the number of required positional arguments and the index where
      // optional flags begin: import needs five (command, host, user, password, file), export six,
      // with the policy name added.
      int curarg = 0;
      boolean is_export = false;
      boolean overwriteToggle = false, backupModule = false, overwriteTemplatesToggle = false;
      boolean confirmYesToggle = false;
      boolean suppressToggle = false, zipToggle = false, backupFiles = false;
      String zipFilesSrc = "";
      String zipFilesDestination = "";

      logger.log(Level.FINE, "Logger Started...");
      // An unknown command leads to usage() here, and no arguments at all leave curarg at 0 for
      // the check below; both end the process.
      if (args.length > 0) {
          if (args[0].equalsIgnoreCase("import")) {
              curarg = 5;
          } else if (args[0].equalsIgnoreCase("export")) {
              is_export = true;
              curarg = 6;
          } else {
              usage();
          }
      }

      if ((curarg == 0) || (args.length < curarg)) {
          usage();
      }

    // Default manager port, replaced by the value after -p.
    int port = 5600;
    String host = args[1];
    userName           = args[2];
    String fileName    = args[4];
    logger.log(Level.INFO, "File name " + fileName);

    // CheckValidFileName returns true when the part of the name after its last backslash holds a
    // forbidden character, so true here means the name is rejected.
    if(CheckValidFileName(fileName)) {
        logger.log(Level.SEVERE, "The file name " + fileName + " contains invalid characters");
        logger.log(Level.SEVERE, "This operation cannot continue.");
        System.exit(INVALID_FILE_NAME);
    }

    String policy = null;
    if (is_export) {
        policy = args[5];
    }
    logger.log(Level.INFO, "Policy name : " + policy);
    String password = args[3];

    // There are other command line arguments
        zipToggle = false;
      try {
          // Flags are matched without regard to case and may come in any order, and a later flag
          // can override an earlier one, so "-y -n" leaves the silent-no callback. An unknown
          // flag, or a missing or non-numeric -p value, throws and ends in usage().
          for (int i = curarg; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-p")) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equalsIgnoreCase("-gui")) {
                promptUser = new GUICallback();
                try {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } catch (Exception e) {
                    System.err.println(e);
                    System.exit(GENERAL_FAILURE);
                }
            } else if (args[i].equalsIgnoreCase("-y")) {
                promptUser = new SilentYesCallback();
            } else if (args[i].equalsIgnoreCase("-z") ) {
                zipToggle = true;
            } else if (args[i].equalsIgnoreCase("-r") ) {
                // Besides replication, -r turns on missing-file tolerance and writing suppressions
                // for every module and os-version pair.
                replicatePolicy = true;
                ignoreMissingFiles = true;
                suppressToggle = true;
            } else if (args[i].equalsIgnoreCase("-o") ) {
                overwriteToggle = true;
            } else if (args[i].equalsIgnoreCase("-b") ) {
                backupFiles = true;
            } else if (args[i].equalsIgnoreCase("-t") ) {
                overwriteTemplatesToggle = true;
            } else if (args[i].equalsIgnoreCase("-w") ) {
                confirmYesToggle = true;
            } else if (args[i].equalsIgnoreCase("-u")) {
                suppressToggle = true;
            } else if (args[i].equalsIgnoreCase("-s")) {
                backupModule = true;
            } else if (args[i].equalsIgnoreCase("-n")) {
                promptUser = new SilentNoCallback();
            } else if (args[i].equalsIgnoreCase("-force")) {
                abortOnMissingChecks = false;
            } else if (args[i].equalsIgnoreCase("-c")) {
                importSuppressionTime = false;
            } else if (args[i].equalsIgnoreCase("-ignore")) {
                ignoreMissingFiles = true;
            } else {
                throw new Exception(MessageFormat.format(getResources().getString("Msg100"), args[i]));
            }
          }
      } catch (Exception e) {
          System.err.println(CifConnection.localizeString(e.getMessage()));
          usage();
      }

      try {
      // The port is passed as text, and nothing is contacted until getConnection is called below.
      CifConnectionFactory factory = new CifConnectionFactory(host, "" + port, userName, password);

      // Open the Connection
      try {
          // Connecting up front makes a bad host or bad credentials exit with FAILED_TO_CONNECT
          // before any file is read or written.
          factory.getConnection();
      } catch (Exception e) {
          System.err.println(CifConnection.localizeString(e.getMessage()));
          System.exit(FAILED_TO_CONNECT);
      }
      PolicyTool tool = new PolicyTool(factory);

        if (is_export) {
            logger.log(Level.INFO, "Calling Export...");
            // Export receives the -b value as its overwrite flag; -o only matters for import in
            // replication mode.
            Export(factory, tool, policy, host, fileName, zipToggle, backupFiles);
            logger.log(Level.INFO, "Export successful");
        } else {
            logger.log(Level.INFO, "Calling Import...");
            CifPolicy importPolicy;
            List     paths = new ArrayList();
            // With -z the input is an archive: it is unpacked into a new temp directory, every
            // .xml entry becomes a policy to import, and the same directory is the source for
            // template and word uploads. Entries "p.xml" and "template/a" give the single path
            // "<tmp>/p.xml".
            if (zipToggle) {
                zipFilesSrc = DirTools.mkTempDir();

                List filesFromZip = ZipTools.unzipFile(fileName, zipFilesSrc);
                String extractedDir = zipFilesSrc + "/";
                logger.log(Level.FINE, "Unzipping...");

                for (int i = 0; i < filesFromZip.size(); i++) {
                    String currentFile = (String)filesFromZip.get(i);
                    int lastIndex = currentFile.lastIndexOf(".");

                    if (lastIndex != -1 && currentFile.substring(lastIndex+1).equalsIgnoreCase("xml")) {
                        paths.add(extractedDir + currentFile);
                        logger.log(Level.FINE, currentFile);
                    }
                }
            } else {
                // If no path, then use the current directory.
                // Get the src path to put files
                zipFilesSrc = new File(fileName).getParent();
                // getParent is null for a bare name such as "p.xml"; the empty string then means
                // the working directory to putFiles and registerTemplates.
                if (zipFilesSrc == null) {
                    zipFilesSrc = "";
                }
                paths.add(fileName);
            }
            // Import every xml file found
            for (int j = 0; j < paths.size(); j++) {
                // A VersionException is rethrown as it is so the outer handler reports it as
                // BAD_SU_LEVEL; any other parse failure reaches the general handler instead.
                try {
                    importPolicy = tool.parsePolicy((String)paths.get(j));
                    logger.log(Level.INFO, "Import Policy Name : " + importPolicy.getPolicy());
                } catch (VersionException ve) {
                    throw ve;
                }

                // Check if the modules versions are compatible
                logger.log(Level.FINE, "Checking OSversion compatibility between manager and policy...");
                // A policy with no usable modules, where every module was missing or had no
                // matching os version, is shown as an OK notice. Only a callback returning true
                // for OK, such as -y, lets the import go on; the console, -gui and -n exit with
                // MISSING_MODULES.
                if(!replicatePolicy && importPolicy.modulesSize() == 0 && !promptUser.execute(getResources().getString("Msg101"), Callback.OK)) {
                    if (zipToggle) {
                        DirTools.deltree(zipFilesSrc);
                    }
                    logger.log(Level.SEVERE, "**** policytool  (Import) exiting **** " + getResources().getString("Msg101"));
                    logger.log(Level.SEVERE, "**** Policy import failed **** ");
                    System.exit(MISSING_MODULES);
                }
                logger.log(Level.FINE, "Checking OSversion compatibility between manager and policy...done");

                // Handle missing modules
                logger.log(Level.FINE, "Handling missing modules if any...");
                List missingModuleNames = tool.getMissingModuleNames();
                // In replication mode missing modules were rebuilt from the XML by parseModule, so
                // the question is only asked otherwise.
                if (!replicatePolicy && missingModuleNames.size() > 0) {
                    StringWriter writer = new StringWriter();
                    PrintWriter output = new PrintWriter(writer);
                    output.println(getResources().getString("Msg102"));
                    for(int i = 0; i < missingModuleNames.size(); i++) {
                        output.print(missingModuleNames.get(i).toString()+'\n');
                    }
                    output.print(getResources().getString("PromptContinue"));
                    if (!promptUser.execute(getResources().getString("Msg102"), getResources().getString("PromptContinue"), missingModuleNames, Callback.LIST_YES_NO)) {
                        if (zipToggle) {
                            DirTools.deltree(zipFilesSrc);
                        }
                        logger.log(Level.SEVERE, "**** policytool  (Import) exiting **** " + getResources().getString("Msg102"));
                        logger.log(Level.SEVERE, "**** Policy import failed **** ");
                        System.exit(MISSING_MODULES);
                    }
                }
                logger.log(Level.FINE, "Handling missing modules if any...done");

                // Check for SU conflicts
                List versionConflicts = tool.getVersionConflicts();
                logger.log(Level.FINE, "Handling SU differeneces...");
                // A conflict means the XML carries a higher edit level for an os version than the
                // manager has; the parsed policy keeps the XML's level either way.
                if (versionConflicts.size() > 0 && !replicatePolicy) {
                    StringWriter writer = new StringWriter();
                    PrintWriter output = new PrintWriter(writer);
                    output.println(getResources().getString("Msg103"));
                    for (int i = 0; i < versionConflicts.size(); i++) {
                        output.print(versionConflicts.get(i).toString()+'\n');
                    }
                    output.print(getResources().getString("PromptContinue"));
                    if (!promptUser.execute(getResources().getString("Msg103"), getResources().getString("PromptContinue"), versionConflicts, Callback.LIST_YES_NO)) {
                        if (zipToggle) {
                            DirTools.deltree(zipFilesSrc);
                        }

                        logger.log(Level.SEVERE, "**** policytool  (Import) exiting **** " + getResources().getString("Msg103"));
                        logger.log(Level.SEVERE, "**** Policy import failed **** ");
                        System.exit(MODULE_DIFFERENCES);
                    }
                }
                logger.log(Level.FINE, "Handling SU differeneces...done");

                // Check for policy name conflicts
                logger.log(Level.FINE, "Handling policy name conflicts...");
                boolean policyFound = false;
                try {
                    // A successful getPolicyRecord means a policy of this name already exists; an
                    // exception from it is taken as no such policy.
                    factory.getConnection().getPolicyRecord(importPolicy.getPolicy(), 1);
                    policyFound = true;

                    // In replication the clash is settled by flags: -o lets the import overwrite,
                    // -s first exports the existing policy as a zip backup, and without either the
                    // import stops with POLICY_CONFLICTS.
                    if (replicatePolicy) {
                        if(!overwriteToggle) {
                            // Backup the policy to be overwritten
                            if (backupModule) {
                                logger.log(Level.FINE, "Backing up existing policy...");
                                Calendar cal = Calendar.getInstance();
                                String cur = importPolicy.getPolicy();
                                String AMPM = "AM";
                                if (cal.get(Calendar.AM_PM) == 1) {
                                    AMPM = "PM";
                                }
                                // Calendar.MONTH is zero-based, so the month part runs from 0 to
                                // 11, and HOUR is the 12-hour value that pairs with the AM or PM
                                // suffix at the end.
                                String fileNameTemp = cur + "_" + cal.get(Calendar.DATE) + "_" + cal.get(Calendar.MONTH) + "_" + cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.HOUR) + "_" + cal.get(Calendar.MINUTE) + "_" +cal.get(Calendar.SECOND) + "_" + AMPM + ".zip";
                                // The backup sits under a per-host folder and uses backslash
                                // separators; GetValidFileName turns characters such as ':' in the
                                // generated name into '_'.
                                fileName = ".\\Policy Backup\\" + host + "\\" + GetValidFileName(fileNameTemp);
                                logger.log(Level.FINE, fileName);
                                // Export is called with zip and overwrite both true, so an
                                // existing backup of the same name does not stop it; a failed
                                // backup throws and, since policyFound is true, stops the import.
                                Export(factory, tool, cur, host, fileName, true, true);
                                logger.log(Level.FINE, "Backing up completed for " + cur);
                            } else {
                                if (zipToggle) {
                                    DirTools.deltree(zipFilesSrc);
                                }
                                logger.log(Level.SEVERE, "**** policytool  (Import) exiting **** " + getResources().getString("Msg120"));
                                logger.log(Level.SEVERE, "**** Policy import failed **** ");
                                System.exit(POLICY_CONFLICTS);
                            }
                        }
                    } else if (!promptUser.execute(MessageFormat.format(getResources().getString("Msg104"), importPolicy.getPolicy()), Callback.YES_NO)) {
                        if (zipToggle) {
                            DirTools.deltree(zipFilesSrc);
                        }
                        logger.log(Level.SEVERE, "**** policytool  (Import) exiting **** " + MessageFormat.format(getResources().getString("Msg126"), importPolicy.getPolicy()));
                        logger.log(Level.SEVERE, "**** Policy import failed **** ");
                        System.exit(POLICY_CONFLICTS);
                    }
                } catch (Exception e3) {
                    // Later errors, such as a failed backup, stop the import
                    if (policyFound) {
                        throw e3;
                    }
                } //It's okay if getPolicyRecord fails, it just means the policy isn't there
                logger.log(Level.FINE, "Handling policy name conflicts...done");

                // Ensure ability to create templates
                List fileNames = tool.getPolicyFileNames(importPolicy);
                logger.log(Level.FINE, "Policy filenames: " + fileNames);

                // Only template and word files named in the policy's options are uploaded; when
                // there are none, the rights check and all uploads are skipped.
                if (fileNames.size() > 0) {
                    boolean skipFiles = false;

                    // Verify template create permissions of current user
                    if (!factory.getConnection().getCurrentUserKeyRing().canCreateAllTemplates()) {
                        // Without rights to create every template, replication exits, while an
                        // interactive run may go on after skipFiles is set, importing the policy
                        // record without its files.
                        if (replicatePolicy) {
                            if (zipToggle) {
                                DirTools.deltree(zipFilesSrc);
                            }
                            logger.log(Level.SEVERE, "**** policytool  (Import) exiting **** " + getResources().getString("Msg121"));
                            logger.log(Level.SEVERE, "**** Policy import failed **** ");
                            System.exit(NO_TEMPLATE_CREATE_RIGHTS);
                        } else if (!promptUser.execute(getResources().getString("Msg105"), Callback.YES_NO)) {
                            logger.log(Level.SEVERE, "**** policytool  (Import) exiting **** " + getResources().getString("Msg121"));
                            logger.log(Level.SEVERE, "**** Policy import failed **** ");
                            System.exit(NO_TEMPLATE_CREATE_RIGHTS);
                        } else {
                            skipFiles = true;
                        }
                    }
                    if (!skipFiles) {
                        // Upload files
                        logger.log(Level.FINE, "Copying template information...");
                        // Conflicts are listed files that already exist on the manager;
                        // hasConflictWithPutFiles learns this by downloading them into a temp
                        // directory.
                        List conflicting = tool.hasConflictWithPutFiles(fileNames);
                        if (conflicting != null && conflicting.size() > 0) {
                            StringWriter writer = new StringWriter();
                            PrintWriter output = new PrintWriter(writer);
                            output.println(getResources().getString("Msg106"));
                            for (int i = 0; i < conflicting.size(); i++) {
                                output.print(conflicting.get(i).toString() + '\n');
                            }
                            output.print(getResources().getString("PromptOverwrite"));

                            // In replication, -t overwrites conflicting files, -w keeps the
                            // manager's copies and uploads only the rest, and with neither the
                            // import stops with FILE_CONFLICTS.
                            if (replicatePolicy) {
                                if (!overwriteTemplatesToggle) {
                                    if (confirmYesToggle) {
                                        // The cast needs fileNames to be an ArrayList, which
                                        // getPolicyFileNames returns.
                                        fileNames = (List) ((ArrayList) fileNames).clone();
                                        fileNames.removeAll(conflicting);
                                    } else {
                                        if (zipToggle) {
                                            DirTools.deltree(zipFilesSrc);
                                        }
                                        logger.log(Level.SEVERE, "**** policytool  (Import) exiting **** " + getResources().getString("Msg122"));
                                        logger.log(Level.SEVERE, "**** Policy import failed **** ");
                                        System.exit(FILE_CONFLICTS);
                                    }
                                }
                            } else if (!promptUser.execute(getResources().getString("Msg106"), getResources().getString("PromptOverwrite"), conflicting, Callback.LIST_YES_NO)) {
                                // Declining the overwrite leads to a second question (Msg107): yes
                                // goes on without the conflicting files, no exits with
                                // FILE_CONFLICTS.
                                if (!promptUser.execute(getResources().getString("Msg107"), Callback.YES_NO)) {
                                    if (zipToggle) {
                                        DirTools.deltree(zipFilesSrc);
                                    }
                                    logger.log(Level.SEVERE, "**** policytool  (Import) exiting **** " + getResources().getString("Msg122"));
                                    logger.log(Level.SEVERE, "**** Policy import failed **** ");
                                    System.exit(FILE_CONFLICTS);
                                }
                                fileNames = (List)((ArrayList)fileNames).clone();
                                fileNames.removeAll(conflicting);
                            }
                        }

                        try {
                            // Files are read from zipFilesSrc, the unpacked archive or the XML
                            // file's own directory, under the same relative names they will have
                            // on the manager.
                            tool.putFiles(fileNames, zipFilesSrc);
                        } catch (Exception e) {
                            if (!replicatePolicy) {
                                promptUser.execute(MessageFormat.format(getResources().getString("Msg118"), e.getMessage()), Callback.OK);
                            }
                            if (zipToggle) {
                                DirTools.deltree(zipFilesSrc);
                            }
                            logger.log(Level.SEVERE, "**** policytool  (Import) exiting **** " + getResources().getString("Msg118"));
                            logger.log(Level.SEVERE, "**** Policy import failed **** ");
                            System.exit(FILE_PUT_FAILURE);
                        }

                        try {
                            // Runs after the upload, on the list putFiles may have shortened, and
                            // looks for the same local files.
                            tool.registerTemplates(fileNames, zipFilesSrc);
                        } catch (Exception e) {
                            if (!replicatePolicy) {
                                promptUser.execute(MessageFormat.format(getResources().getString("Msg119"), e.getMessage()), Callback.OK);
                            }
                            if (zipToggle) {
                                DirTools.deltree(zipFilesSrc);
                            }
                            logger.log(Level.SEVERE, "**** policytool  (Import) exiting **** " + getResources().getString("Msg118"));
                            logger.log(Level.SEVERE, "**** Policy import failed **** ");
                            System.exit(FILE_PUT_FAILURE);
                        }
                        logger.log(Level.FINE, "Copying template information...done");
                    }
                }

                // Set the policy information
                logger.log(Level.FINE, "Copying policy information");
                // Written after the file uploads and before the suppressions, which are stored
                // under the same policy name.
                factory.getConnection().putPolicyRecord(importPolicy);

                boolean importSuppress = true;
                // Suppressions are written only when parsing found at least one; interactive runs
                // are asked first, while replication writes them without asking.
                if (tool.supEntries.size() > 0) {
                    // Import old suppressions
                    if (!replicatePolicy && !promptUser.execute(getResources().getString("Msg108"), Callback.YES_NO)) {
                        importSuppress = false;
                    }

                    if (importSuppress) {
                        logger.log(Level.FINE, "Inserting suppressions...");
                        // With -u or -r, every module and os-version pair of the imported policy
                        // gets a putSuppressRecords call, with an empty list where the XML had
                        // none; without it only pairs that had suppressions are written.
                        if (suppressToggle) {
                            for (int i = 0; i < importPolicy.modulesSize(); i++) {
                                CifModule  mod = importPolicy.getModule(i);
                                for (int k = 0; k < mod.osversSize(); k++) {
                                    CifOsVer os = mod.getOSVer(k);
                                    SuppressEntry se = null;

                                    // Look for the suppression entry
                                    boolean found = false;
                                    Iterator iter = tool.supEntries.iterator();
                                    while (iter.hasNext()) {
                                        se = (SuppressEntry) iter.next();
                                        if (se.mod.getModuleLong() == mod.getModuleLong() && se.os.getOsVer() == os.getOsVer()) {
                                            found = true;
                                            break;
                                        }
                                    }

                                    if (found) {
                                        if (se != null) {
                                            factory.getConnection().putSuppressRecords(importPolicy.getPolicy(), se.mod.getModuleLong(), se.os.getOsVer(), se.sups);
                                        }
                                    } else {
                                        // No imported suppressions for this os version: put an empty list
                                        se = new SuppressEntry(mod, os);
                                        if (se != null) {
                                            factory.getConnection().putSuppressRecords(importPolicy.getPolicy(), mod.getModuleLong(), os.getOsVer(), se.sups);
                                        }
                                    }
                                }
                            }
                        } else {
                            Iterator iter = tool.supEntries.iterator();
                            SuppressEntry se;
                            while (iter.hasNext()) {
                                se = (SuppressEntry) iter.next();
                                factory.getConnection().putSuppressRecords(importPolicy.getPolicy(), se.mod.getModuleLong(), se.os.getOsVer(), se.sups);
                            }
                        }
                        logger.log(Level.FINE, "Inserting suppressions...done");
                    }
                    logger.log(Level.FINE, "Copying policy information...done");
                }
            } // end of for (int j = 0; j < paths.size(); j++)

            // The temp directory is removed only after every XML file in the archive has been
            // imported.
            if (zipToggle) {
                DirTools.deltree(zipFilesSrc);
            }
            logger.log(Level.INFO, "Import successful.");
        }

        logger.log(Level.INFO, "Connection closing...");
        // Close the connection
        factory.getConnection().close();
        logger.log(Level.INFO, "Connection closed");

    }catch (VersionException ve) {
        // Reached when parseCheck meets an option the manager does not know, or when an export run
        // through Export for a backup throws one; the unpacked archive is removed before exiting
        // with BAD_SU_LEVEL.
        System.err.println(ve.getMessage());
        if (zipToggle) {
            if (zipFilesSrc != "") {
                DirTools.deltree(zipFilesSrc);
            }
            if (zipFilesDestination != "") {
                DirTools.deltree(zipFilesDestination);
            }
        }
        logger.log(Level.SEVERE, "**** policytool  (Import) exiting **** " + getResources().getString("Msg123"));
        logger.log(Level.SEVERE, "**** Policy import failed **** ");
        System.exit(BAD_SU_LEVEL);
      } catch (Exception e) {
        // Every other failure that escapes, such as XML parse errors, bad numbers or manager
        // errors, prints the localized message and exits with GENERAL_FAILURE.
        System.err.println(CifConnection.localizeString(e.getMessage()));
        if (zipToggle) {
            if (zipFilesSrc != "") {
                DirTools.deltree(zipFilesSrc);
            }
            if (zipFilesDestination != "") {
                DirTools.deltree(zipFilesDestination);
            }
        }
        System.exit(GENERAL_FAILURE);
      }

      // Reached only when no step has exited earlier, so SUCCESS always follows a closed
      // connection.
      System.exit(SUCCESS);
  }

  /***
   * Exports a policy to an xml file, or with zipToggle to a zip file that
   * also holds the policy's template and word files.
   * Exits the process when existing files would be overwritten.
   *
   * @param   policy the policy to export
   * @param   host the manager host
   */
  static void Export(CifConnectionFactory factory, PolicyTool tool, String policy, String host, String filePath, boolean zipToggle, boolean overwriteToggle) throws Exception {

      String extractedFiles = "";
      String temp = "";
      PrintWriter writer = null;

      try {
        // An existing target stops the export only in replication mode without the overwrite flag;
        // otherwise no check is made here, and the non-zip path opens the file for writing,
        // replacing its contents.
        if (new File(filePath).exists() && !overwriteToggle && replicatePolicy) {
            logger.log(Level.SEVERE, "**** Policytool (Export) exiting ****" + getResources().getString("Msg124") + filePath);
            logger.log(Level.SEVERE, "**** Policy export failed **** ");
            System.exit(BACKUP_FILE_CONFLICTS);
        }

        CifKeyRing keyRing = factory.getConnection().getCurrentUserKeyRing();
        // policySync is called only when the user may write all policies or this one; otherwise
        // the record is fetched without it.
        if (keyRing.canWriteAllPolicies() || keyRing.canWritePolicy(policy)) {
            factory.getConnection().policySync(policy);
        }
        CifPolicy exportPolicy;
        exportPolicy = factory.getConnection().getPolicyRecord(policy, 8);
        // With zip, the XML goes into a new temp directory under the target's base name, so a
        // target of backup\p.zip gives p.xml there, and the template and word files are fetched
        // beside it; without zip they are fetched into the XML file's own directory.
        if (zipToggle) {
            temp = DirTools.mkTempDir();
            FileOutputStream fos = new FileOutputStream(new File(temp, GetFileName(filePath) + ".xml"));
            writer = new PrintWriter(new OutputStreamWriter(fos, "UTF8"));
        } else {
            temp = new File(filePath).getParent();
            if (temp == null) {
                temp = "";
            }

            FileOutputStream fos = new FileOutputStream(new File(filePath));
            writer = new PrintWriter(new OutputStreamWriter(fos, "UTF8"));
        }
        // convertPolicy may ask once, through convertOsVer, whether suppressions should be written
        // into the file.
        tool.convertPolicy(exportPolicy, writer);
        List fileNames = tool.getPolicyFileNames(exportPolicy);

        logger.log(Level.FINE, "Checking for conflicts for template and word files...");
        List retconflict = tool.hasConflictWithRetrieveFiles(fileNames, temp);
        writer.close();

        // testConflictsAndContinue returns true when there is nothing to confirm or the user
        // agrees; otherwise the export exits with FILE_CONFLICTS after removing any temp
        // directory.
        if ( !testConflictsAndContinue(retconflict) ) {
            if (zipToggle) {
                DirTools.deltree(temp);
            }
            logger.log(Level.SEVERE, "**** Policytool (Export) exiting **** " + getResources().getString("Msg125"));
            logger.log(Level.SEVERE, "**** Policy export failed **** ");
            System.exit(FILE_CONFLICTS);
        }

        // Download problems are reported (except in replication) but never stop the export; the
        // zip is built from whatever arrived.
        tool.retrieveFiles( fileNames, temp, true );
        if (zipToggle) {
            ZipTools.zipDir(filePath, temp);
            DirTools.deltree(temp);
        }
        } catch (Exception e2) {
            // The writer is closed and, in zip mode, the temp directory removed before the
            // exception is rethrown to the caller.
            if (writer != null) {
                writer.close();
            }
            if (zipToggle) {
                if (extractedFiles != "") {
                    DirTools.deltree(extractedFiles);
                }
                if (temp != "") {
                    DirTools.deltree(temp);
                }
            }
            throw e2;
        }
    }

    /**
     * Registering template information.
     */
    private void registerTemplates(List fileNames, String dir) throws Exception {
        // Only names containing the template prefix are handled; the manager is asked for the
        // template context record of the bare file name, so "template/a.tpl" is looked up as
        // "a.tpl". Files not present locally are skipped, and a failure for one file only logs a
        // warning.
        for (int i = 0; i < fileNames.size(); i++) {
            String curFile = (String) fileNames.get(i);
            if (curFile.indexOf(TEMPLATE_FILE_DIR) > -1) {
                // Looked for where putFiles took it from: the unpacked zip, or the xml's directory.
                File f = new File(dir.length() > 0 ? dir : ".", curFile);
                try {
                    if (f.exists()) {
                        factory.getConnection().getTemplateContextRecord(f.getName(), false);
                    }
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Template registration failed for template file " + f.getName());
                }
            }
        }
    }

  /**
   * Converts a CifPolicy object to a string that is to be stored in
   * an XML file
   *
   * @param   policy the policy object
   * @param   writer the PrintWriter to write to
   *
   * @exception CifException a problem occurred in the LibCif method
   */

  public void convertPolicy(CifPolicy policy, PrintWriter writer) throws
      CifException {
      // The XML is written by hand; every text attribute goes through massageString, while
      // readonly and policyversion are written as they come.
      writer.println("<?xml version=\"1.0\"?>");
      writer.println("<!DOCTYPE esm-policy>");

      // The version attribute holds one character, and parsePolicy reads back only the first
      // character of it.
      writer.println("<policy" + " name=\"" + massageString(policy.getPolicy()) +
                     "\"" + " version=\"" + massageString(policy.getVersion()) +
                     "\"" + " readonly=\"" + policy.getReadOnly() +
                     "\"" + " policyversion=\"" + policy.getPolicyVersion() +
                     "\"" +
                     ">");

    int num_modules = policy.modulesSize();
    for (int i = 0; i < num_modules; i++) {
      convertModule(policy, policy.getModule(i), writer);
    }
    writer.println("</policy>");
    // Flushes without closing, because the caller owns the writer and closes it.
    writer.flush();
  }

  public CifPolicy parsePolicy(String filename) throws Exception {
    DocumentBuilderFactory factory;
    DocumentBuilder builder;
    Document document;

    // Parses without validation; the three features turn off external general and parameter
    // entities and external DTD loading, so the DOCTYPE line written by convertPolicy is accepted
    // with no DTD file. A parser without one of these features makes setFeature throw
    // ParserConfigurationException, ending the import as a general failure.
    factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(false);
    // Never resolve external entities or DTDs
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    builder = factory.newDocumentBuilder();
    document = builder.parse(new File(filename));
    // normalize merges adjacent text nodes, so sibling walks meet one text node between elements.
    document.getDocumentElement().normalize();

    return parsePolicy(document.getDocumentElement());
  }

  public CifPolicy parsePolicy(Node node) throws Exception {
    CifPolicy policy;
    String version;

    // Cleared so suppressions from a previous file are not written for this policy; missingModules
    // and versionConflicts are not cleared here.
    supEntries.clear();

    policy = new CifPolicy();

    // Get the policy information

    policy.setPolicy(((Element) node).getAttribute("name"));
    // policy_version (with an underscore) feeds setInstPolicyVer and is separate from
    // policyversion read below; convertPolicy does not write policy_version, so a file this tool
    // exported gives an empty value here.
    policy.setInstPolicyVer( ((Element) node).getAttribute("policy_version") );
    version = ((Element) node).getAttribute("version");
    // An empty or absent version attribute makes charAt(0) throw, which ends the import as a
    // general failure.
    policy.setVersion(version.charAt(0));
    String readonly = ((Element) node).getAttribute("readonly");
    // readonly "yes" gives 1 and "no" gives 0, in any case; other non-empty text is parsed as an
    // integer ("2" gives 2, non-numeric text throws), except in replication where it always
    // becomes 2. An empty attribute leaves the CifPolicy default.
    if ( readonly.equalsIgnoreCase("yes") ) {
        policy.setReadOnly(1);
    } else if ( readonly.equalsIgnoreCase("no") ) {
        policy.setReadOnly(0);
    } else if ( readonly.length() > 0 ) {
        if ( replicatePolicy ) {
            policy.setReadOnly(2);
        } else {
            policy.setReadOnly(Integer.parseInt(readonly));
        }
    }

    String policyVersion = ((Element) node).getAttribute("policyversion");
    if ( policyVersion.length() > 0 ) {
        // An absent policyversion defaults to 1; non-numeric text throws NumberFormatException.
        policy.setPolicyVersion(Integer.parseInt(policyVersion));
    } else {
        policy.setPolicyVersion(1);
    }

    // Every element child is treated as a module whatever its tag; parseModule returns null for
    // modules that cannot be imported, and those are left out of the policy.
    Node temp = node.getFirstChild();
    while ( temp != null ) {
      if ( temp.getNodeType() == Element.ELEMENT_NODE ) {
        CifModule mod = parseModule( (Element)temp );
        if ( mod != null ) {
          policy.insertModule( mod );
        }
      } // end of if
      temp = temp.getNextSibling();
    } // end of while

    return policy;
  }


  /**
   * value becomes the name and type is mapped through nameListMap, so "Enabled Template" gives 'T'
   * and unknown text gives '\0' with a warning on stderr; flags are set only when the attribute is
   * present and must be numeric.
   */
  protected CifName parseName(Element name_tag) {
      CifName n = new CifName();
      n.setName( name_tag.getAttribute("value") );
      setNameType( n, name_tag.getAttribute("type") );
      String flags = name_tag.getAttribute("flags");
      if ( flags.length() > 0 ) {
          n.setFlags(Integer.parseInt(flags));
      }

      return n;
  }

  /**
   * Looks the short name up on the manager. When found, the long name and sort come from the
   * manager's record and each child is matched by parseOsVer. When not, the short name is recorded
   * as missing and, only in replication mode, a module is built from the XML alone with sort
   * "cmni" and os versions from insertOsVersion. A module left with no os versions is dropped by
   * returning null.
   */
  protected CifModule parseModule(Element node) throws Exception {
      CifModule mod = new CifModule();
      mod.setVersion('A');
      mod.setModuleShort(node.getAttribute("short-name"));
      String long_name = node.getAttribute("long-name");
      if ( long_name.length() > 0 ) {
          // Only provisional: once the manager's record is found, its long name replaces this
          // value.
          mod.setModuleLong(node.getAttribute("long-name"));
      }

      CifModule dbmod = null;
      try {
        dbmod = factory.getConnection().getModuleRecord( mod.getModuleShort() );
      } catch (Exception e) {
        // Any exception from getModuleRecord, not only an absent module, makes the module count as
        // missing.
        missingModules.add(new String(mod.getModuleShort()));

        if ( replicatePolicy ) {
            // Construct the module on the fly from the XML file...
            // INSERT OS_VER INFO
            dbmod = new CifModule();
            dbmod.setVersion('A');
            dbmod.setModuleShort(node.getAttribute("short-name"));
            if (long_name.length() > 0) {
                dbmod.setModuleLong(node.getAttribute("long-name"));
            }
            dbmod.setSort("cmni");

            Node temp = node.getFirstChild();
            while ( temp != null ) {
                if ( temp.getNodeType() == Element.ELEMENT_NODE ) {
                    CifOsVer os = insertOsVersion( (Element)temp, dbmod );
                    if ( os != null ) {
                        dbmod.insertOSVer(os);
                    } // end of if
                } // end of if
                temp = temp.getNextSibling();
            } // end of while

            if ( dbmod.osversSize() == 0 ) {
              return null;
            }
            return dbmod;
        } else {
            return null;
        }
      }

      mod.setModuleLong(dbmod.getModuleLong());
      mod.setSort(dbmod.getSort());

      Node temp = node.getFirstChild();
      while ( temp != null ) {
        if ( temp.getNodeType() == Element.ELEMENT_NODE ) {
          CifOsVer os = parseOsVer( (Element)temp, dbmod );
          if ( os != null ) {
            mod.insertOSVer(os);
          }
        }
        temp = temp.getNextSibling();
      }

      // Do not import the module when no os figured out
      if ( mod.osversSize() == 0 ) {
        return null;
      }
      return mod;
  }

  /**
   * Builds an os version from the XML alone: each option child goes through insertCheck with no
   * manager lookup, and each suppression child gets the importing user as creator and the Msg116
   * comment prefix whatever -c says. Children with other tags are ignored. The SuppressEntry pairs
   * the given module with the new os version and is kept only if it gathered a suppression.
   */
  protected CifOsVer insertOsVersion(Element node, CifModule mod) throws Exception {
      CifOsVer os = new CifOsVer();
      os.setOsVer(node.getAttribute("name"));
      String edit_level = node.getAttribute("edit-level");
      if ( edit_level.length() > 0 ) {
          // Non-numeric edit-level or message-code text throws NumberFormatException, which ends
          // the import as a general failure.
          os.setEditLevel( Integer.parseInt(edit_level) );
      }
      String message_code = node.getAttribute("message-code");
      if ( message_code.length() > 0 ) {
          os.setMessageCode( Long.parseLong(message_code) );
      }

      os.setSelect(new CifSelect());
      SuppressEntry se = new SuppressEntry(mod, os);

      Node temp = node.getFirstChild();
      while ( temp != null ) {
          if ( temp.getNodeType() == Element.ELEMENT_NODE ) {
              if ( temp.getNodeName().equalsIgnoreCase("option") ) {
                  CifCheck check = insertCheck( (Element)temp, os.getSelect() );
                  if ( check != null ) {
                      os.getSelect().insertSelection(check);
                  }
              } else if ( temp.getNodeName().equalsIgnoreCase("suppression") ) {
                  CifSuppress sup = parseSuppression( (Element)temp );
                  sup.setCreator(userName);
                  sup.setComment(MessageFormat.format(getResources().getString("Msg116"), userName, dateFormat.format(new java.util.Date()), sup.getComment()));
                  se.sups.add(sup);
              }
          }
          temp=temp.getNextSibling();
      }
      if (se.sups.size() > 0) {
          supEntries.add(se);
      }

      return os;
  }

  /**
   * Matches the XML os version to one of the manager module's by exact name; with no match it
   * returns null, or in replication mode builds one through insertOsVersion. With a match, options
   * go through parseCheck against the manager's options and suppressions are gathered into a
   * SuppressEntry for this module and the new os version.
   */
  protected CifOsVer parseOsVer(Element node, CifModule mod) throws Exception {
      CifOsVer os = new CifOsVer();
      os.setOsVer(node.getAttribute("name"));
      CifOsVer dbos = null;
      String edit_level = node.getAttribute("edit-level");
      if ( edit_level.length() > 0 ) {
          os.setEditLevel(Integer.parseInt(edit_level));
      }
      String message_code = node.getAttribute("message-code");
      if ( message_code.length() > 0 ) {
          os.setMessageCode(Long.parseLong(message_code));
      }

      for ( int i = 0; i < mod.osversSize(); i++) {
          dbos = mod.getOSVer(i);
          if (dbos.getOsVer().equals(os.getOsVer())) {
            break;
          } else {
            dbos = null;
          }
      }

      if ( dbos == null ) {
          // Construct the os_ver on the fly from the xml file
          if ( replicatePolicy ) {
              return insertOsVersion(node, mod);
          } else {
            return null;
          }
      }

      os.setSelect(new CifSelect());
      // An XML edit level of 5 against a manager level of 3 is recorded as a conflict; an XML
      // level of 0 or less is never one.
      if(os.getEditLevel() > 0 && os.getEditLevel() > dbos.getEditLevel()) {
          versionConflicts.add(mod.getModuleLong() + " - " + os.getOsVer());
      }
      SuppressEntry se = new SuppressEntry(mod, os);

      Node temp = node.getFirstChild();
      while ( temp != null ) {
        if ( temp.getNodeType() == Element.ELEMENT_NODE ) {
            if ( temp.getNodeName().equalsIgnoreCase("option") ) {
              CifCheck check = parseCheck( (Element)temp, dbos.getSelect() );
              if ( check != null ) {
                os.getSelect().insertSelection(check);
              } else if (replicatePolicy) {
                  check = insertCheck( (Element)temp, dbos.getSelect() );
                  if (check != null) {
                      os.getSelect().insertSelection(check);
                  }
            }
          } else if ( temp.getNodeName().equalsIgnoreCase("suppression") ) {
              CifSuppress sup = parseSuppression( (Element)temp );
              sup.setCreator(userName);
              // -c keeps the comment from the file as written; the creator is still replaced by
              // the importing user.
              if ( importSuppressionTime ) {
                  sup.setComment(MessageFormat.format(getResources().getString("Msg116"), userName, dateFormat.format(new java.util.Date()), sup.getComment()));
              } else {
                  sup.setComment(sup.getComment());
              }
              se. sups.add(sup);
          }
        }
        temp = temp.getNextSibling();
      }
      if ( se.sups.size() > 0 ) {
          supEntries.add(se);
      }

      return os;
  }

  /**
   * Every date attribute except expiration-date must match dateFormat, and flags and message-code
   * must be numeric, or the import fails; an empty expiration-date means no expiration. The
   * creator set here is later replaced by the callers.
   */
  protected CifSuppress parseSuppression(Element node) throws Exception {
      CifSuppress sup = new CifSuppress();
      sup.setAgent(node.getAttribute("agent"));
      sup.setComment(node.getAttribute("comment"));
      sup.setCreationDate(dateFormat.parse(node.getAttribute("creation-date")));
      sup.setCreator(node.getAttribute("creator"));
      String exp_date = node.getAttribute("expiration-date");
      if (exp_date == null || exp_date.length() == 0) {
          sup.setNoExpiration();
      } else {
          sup.setExpirationDate(dateFormat.parse(exp_date));
      }
      sup.setFlags(Integer.parseInt(node.getAttribute("flags")));
      sup.setInfo(node.getAttribute("info"));
      sup.setlastUsedDate(dateFormat.parse(node.getAttribute("last-used-date")));
      sup.setMessageCode(Long.parseLong(node.getAttribute("message-code")));
      sup.setName(node.getAttribute("name"));

      return sup;
  }

    // Option flag bits: 0x1 selected, 0x2 string value, 0x4 has a name list,
    // 0x8 exclude list, 0x10 checkable, 0x20 decimal value, 0x40 wrap,
    // 0x80 names may be chosen
    protected CifCheck insertCheck(Element node, CifSelect sels) throws VersionException {
        // Builds an option wholly from XML attributes, for options the manager lacks; unlike
        // parseCheck it takes message-code, button label and dialog title from the file rather
        // than from a manager option.
        CifCheck check = new CifCheck();
        check.setOption(node.getAttribute("comment"));
        // An empty or absent command-letter makes charAt(0) throw StringIndexOutOfBoundsException.
        check.setCmd(node.getAttribute("command-letter").charAt(0));
        String message_code = node.getAttribute("message-code");
        if (message_code.length() > 0) {
            check.setMessageCode(Long.parseLong(message_code));
        }

        // Reads the same attribute name convertCheck writes, so exported button labels come back.
        check.setButtonLabel(node.getAttribute("button-lable"));//"button-lable"
        check.setDialogTitle(node.getAttribute("dialog-title"));

        int flags = 0;
        if (node.getAttribute("state").equalsIgnoreCase("Enabled")) {
            flags |= CifCheck.P_OPTION_ENABLED;
        }

        if (node.getAttribute("wrap").equalsIgnoreCase("true")) {
            flags |= CifCheck.P_OPTION_WRAP;
        }

        // A value is stored only when non-empty; its type bit is set only for value-type decimal
        // or string, so a value with any other type carries neither bit, and convertCheck then
        // writes it only for template lists.
        String val = node.getAttribute("value");
        if (!val.equals("")) {
            if (node.getAttribute("value-type").equalsIgnoreCase("decimal")) {
                flags |= CifCheck.P_OPTION_VALUE_DECIMAL;
            } else if (node.getAttribute("value-type").equalsIgnoreCase("string")) {
                flags |= CifCheck.P_OPTION_VALUE_STRING;
            }

            check.setValue(val);
            check.setValueTitle(node.getAttribute("title"));
        }

        if (node.getAttribute("checkable").equalsIgnoreCase("true")) {
            flags |= CifCheck.P_OPTION_CHECKABLE;
        }

        // No children at all gives list type 'N'; an option whose only child is whitespace text
        // keeps the CifCheck default list type.
        if (node.getFirstChild() == null) {
            check.setListType('N');
        }

        // Only the first element child is read as the name list: its contents attribute sets the
        // list type through checkListMap, and its element children become names through parseName.
        // Later elements are skipped because of the break.
        Node choice = node.getFirstChild();
        while (choice != null) {
            if (choice.getNodeType() == Element.ELEMENT_NODE) {
                flags |= CifCheck.P_OPTION_LIST;

                Element choiceElement = (Element) choice;
                setCheckListType(check, choiceElement.getAttribute("contents"));
                if (choiceElement.getAttribute("type").equalsIgnoreCase(
                    "Exclude")) {
                    flags |= CifCheck.P_OPTION_EXCLUDE;
                }
                if (choiceElement.getAttribute("choosable").equalsIgnoreCase(
                    "true")) {
                    flags |= CifCheck.P_OPTION_CHOOSE_CLUDE;
                }

                Node params = choiceElement.getFirstChild();
                while (params != null) {
                    if (params.getNodeType() == Element.ELEMENT_NODE) {
                        CifName tmp = parseName( (Element) params);
                        if (tmp != null) {
                            check.insertName(tmp);
                        }
                    }
                    params = params.getNextSibling();
                }
                break;
            }
            choice = choice.getNextSibling();
        }
        check.setFlags(flags);

        return check;
    }

    /**
     * Needs a manager option with the same command letter; the manager's option text, value title,
     * dialog title, button label and message code then replace the file's, while state, wrap,
     * value, checkable and the name list come from the XML. With no match it throws
     * VersionException in replication or without -force, and otherwise returns null so the option
     * is left out.
     */
    protected CifCheck parseCheck(Element node, CifSelect sels) throws VersionException {
        CifCheck check = new CifCheck();
        check.setOption(node.getAttribute("comment"));
        check.setCmd(node.getAttribute("command-letter").charAt(0));

        String temp = null;
        CifCheck option;
        int i = 0;
        for ( ; i < sels.selectionsSize(); i++ ) {
            option = (CifCheck)sels.getSelection(i);
            if ( option.getCmd() == check.getCmd() ) {
                check.setOption(option.getOption());
                check.setValueTitle(option.getValueTitle());
                check.setDialogTitle(option.getDialogTitle());
                check.setButtonLabel(option.getButtonLabel());
                check.setMessageCode(option.getMessageCode());
                break;
            }
        }
        // i reaches selectionsSize only when the loop ended without a break; a letter absent from
        // a selection of 4 options leaves i at 4.
        if ( i >= sels.selectionsSize() ) {
            if ( replicatePolicy || abortOnMissingChecks ) {
                throw new VersionException(getResources().getString("Msg117") + check.getCmd());
            } else {
                return null;
            }
        }

        int flags = 0;
        if (node.getAttribute("state").equalsIgnoreCase("Enabled")) {
            flags |= CifCheck.P_OPTION_ENABLED;
        }

        if (node.getAttribute("wrap").equalsIgnoreCase("true")) {
            flags |= CifCheck.P_OPTION_WRAP;
        }

        String val = node.getAttribute("value");
        if (!val.equals("")) {
            if (node.getAttribute("value-type").equalsIgnoreCase("decimal")) {
                flags |= CifCheck.P_OPTION_VALUE_DECIMAL;
            } else if (node.getAttribute("value-type").equalsIgnoreCase("string")) {
                flags |= CifCheck.P_OPTION_VALUE_STRING;
            }

            check.setValue(val);
            check.setValueTitle(node.getAttribute("title"));
        }

        if (node.getAttribute("checkable").equalsIgnoreCase("true")) {
            flags |= CifCheck.P_OPTION_CHECKABLE;
        }

        if (node.getFirstChild() == null) {
            check.setListType('N');
        }

        Node choice = node.getFirstChild();
        while (choice != null) {
            if (choice.getNodeType() == Element.ELEMENT_NODE) {
                flags |= CifCheck.P_OPTION_LIST;

                Element choiceElement = (Element) choice;
                setCheckListType(check, choiceElement.getAttribute("contents"));
                if (choiceElement.getAttribute("type").equalsIgnoreCase(
                    "Exclude")) {
                    flags |= CifCheck.P_OPTION_EXCLUDE;
                }
                if (choiceElement.getAttribute("choosable").equalsIgnoreCase(
                    "true")) {
                    flags |= CifCheck.P_OPTION_CHOOSE_CLUDE;
                }

                Node params = choiceElement.getFirstChild();
                while (params != null) {
                    if (params.getNodeType() == Element.ELEMENT_NODE) {
                        CifName tmp = parseName( (Element) params);
                        if (tmp != null) {
                            check.insertName(tmp);
                        }
                    }
                    params = params.getNextSibling();
                }
                break;
            }
            choice = choice.getNextSibling();
        }
        check.setFlags(flags);

      return check;
    }


    protected void convertName(CifName name, PrintWriter writer) {
        // Disabled words and templates are only written when replicating
        if(!replicatePolicy && (name.getType() == 'w' || name.getType() == 't')) {
            return;
        }
        // Five tabs place the entry under its namelist. The type is written through nameListMap
        // and flags only when non-zero, which parseName reads back by leaving flags unset.
        writer.print("\t\t\t\t\t");
        writer.print("<entry" + " value=\"" + massageString(name.getName()) + "\"" + " type=\"" + massageString(getNameType(name)) + "\"");
        if(name.getFlags() != 0) {
            writer.print(" flags=\"" + name.getFlags() + "\"");
        }
        writer.println("/>");
    }

    /**
     * Writes every attribute parseSuppression reads; expiration-date is left out when there is
     * none, which the parser reads as no expiration.
     */
    protected void convertSuppression(CifSuppress sup, PrintWriter writer) {
        writer.print("\t\t\t");
        Date exp_date = sup.getExpirationDate();
        writer.print("<suppression" + " agent=\"" + massageString(sup.getAgent()) + "\" " + "comment=\"" + massageString(sup.getComment()) + "\" " + "creation-date=\"" + dateFormat.format(sup.getCreationDate()) + "\" " + "creator=\"" + sup.getCreator() + "\" " + "flags=\"" + sup.getFlags() + "\" " + "info=\"" + massageString(sup.getInfo()) + "\" " + "last-used-date=\"" + dateFormat.format(sup.getLastUsedDate()) + "\" " + "message-code=\"" + sup.getMessageCode() + "\" " + "name=\"" + massageString(sup.getName()) + "\"");
        if(exp_date != null) {
            writer.print(" expiration-date=\"" + dateFormat.format(exp_date) + "\" ");
        }
        writer.println("/>");
    }

    protected void convertCheck(CifCheck check, PrintWriter writer) {
    // Turns each flag bit back into the attributes parseCheck and insertCheck read, so an exported
    // option parses into the same flags.
    int flags = check.getFlags();
    String name_type;
    String choosable;

    // state is "Enabled" exactly when the enabled bit is set, which is the text the parsers test
    // for.
    String is_checked = (flags & CifCheck.P_OPTION_ENABLED) != 0 ? "Enabled" :
        "Disabled";

    int num_names = check.namesSize();

    writer.print("\t\t\t");
    writer.print("<option" + " comment=\"" + massageString(check.getOption()) + "\" " + "command-letter=\"" + massageString(check.getCmd()) + "\" " + "message-code=\"" + check.getMessageCode() + "\" " + "button-lable=\"" + massageString(check.getButtonLabel()) + "\" " + "dialog-title=\"" + massageString(check.getDialogTitle()) + "\" " + "state=\"" + is_checked + "\"");
    writer.print(" checkable=\"");
    if((flags & CifCheck.P_OPTION_CHECKABLE) != 0) {
        writer.print("true\"");
    } else {
        writer.print("false\"");
    }

    // value, title and value-type are written only for string or decimal values; decimal wins when
    // both bits are set.
    if((flags & (CifCheck.P_OPTION_VALUE_STRING | CifCheck.P_OPTION_VALUE_DECIMAL)) != 0) {
        writer.print(" value=\"" +  massageString(check.getValue()) +
                     "\""
                     + " title=\"" + massageString(check.getValueTitle()) + "\"");

        writer.print(" value-type=\""
                     + ((flags & CifCheck.P_OPTION_VALUE_DECIMAL) != 0 ? "decimal" :
                        "string") + "\"");
    }

    // Template options also carry a value attribute, unless it was written above
    if(check.getListType() == 'T' && (flags & (CifCheck.P_OPTION_VALUE_STRING | CifCheck.P_OPTION_VALUE_DECIMAL)) == 0) {
        writer.print(" value=\"" + massageString(check.getValue()) + "\"");
    }

    // Word wrapping
    if((flags & CifCheck.P_OPTION_WRAP) != 0) {
        writer.print(" wrap=\"true\"");
    }

    // Self-closing when there are no names and no list bit. Otherwise a namelist is always
    // written, an empty self-closing one when there are no names, so the parsers set the list bit
    // and the list type again.
    if(num_names <= 0 && (flags & CifCheck.P_OPTION_LIST) == 0) {
        writer.println("/>");
    } else {
        writer.println(">");

        name_type = ( (flags & CifCheck.P_OPTION_EXCLUDE) !=
                     0) ? "Exclude" : "Include";
        choosable = ( (flags & CifCheck.P_OPTION_CHOOSE_CLUDE) !=
                     0) ? "true" : "false";

        writer.print("\t\t\t\t");
        // contents goes through checkListMap, so list type 'N' is written as "None" and read back
        // as 'N'.
        writer.print("<namelist" + " contents=\"" + massageString(getCheckListType(check)) + "\" "
                     + "type=\"" + name_type + "\" " + "choosable=\"" +
                     choosable + "\"");

        if(num_names > 0) {
            writer.println(">");

            for (int ii = 0; ii < num_names; ii++) {
                convertName(check.getName(ii), writer);
            }

            writer.print("\t\t\t\t");
            writer.println("</namelist>");
        } else {
            writer.println("/>");
        }

        writer.print("\t\t\t");
        writer.println("</option>");
    }
  }

  /**
   * Converts an os_ver object to a string that is to be placed into
   * an XML file
   *
   * @param   ver  the os_ver object
   * @param   writer  the PrintWriter to write to
   *
   * @exception CifException a problem occurred in the LibCif method
   */

  protected void convertOsVer(CifPolicy policy, CifModule module, CifOsVer ver, PrintWriter writer) throws
      CifException {
    CifSelect sel;
    int num_checks;

    writer.print("\t\t");
    writer.print("<os-version" + " name=\"" + massageString(ver.getOsVer()) + "\"");

    // edit-level and message-code are written only when positive; the parsers leave them unset
    // when absent.
    if(ver.getEditLevel() > 0)
      writer.print(" edit-level=\"" + ver.getEditLevel() + "\"");

    if(ver.getMessageCode() > 0)
      writer.print(" message-code=\"" + ver.getMessageCode() + "\"");

    writer.println(">");

    sel = ver.getSelect();
    num_checks = sel.selectionsSize();
    for (int ii = 0; ii < num_checks; ii++) {
      convertCheck( (CifCheck) sel.getSelection(ii), writer);
    }

    // Replication settles the question up front, so suppressions are always exported without
    // asking.
    if ( replicatePolicy ) {
        exportSuppressionsWithoutPrompting();
    }
    // The first os version that has suppressions triggers the one question (Msg112), and the
    // answer applies to all later os versions of this tool instance. After a no, suppressions are
    // no longer fetched; before the question is asked, they are fetched for every os version even
    // when there are none.
    if (!askIfExportSuppress || exportSuppress) {
        List sups = factory.getConnection().getAllSuppressRecords(policy.getPolicy(), module.getModuleLong(), ver.getOsVer());
        if (sups.size() > 0 && !askIfExportSuppress) {
            exportSuppress = promptUser.execute(getResources().getString("Msg112"), Callback.YES_NO);
            askIfExportSuppress = true;
        } // end of if ()
        Iterator itr = sups.iterator();
        while (exportSuppress && itr.hasNext()) {
            convertSuppression( (CifSuppress) itr.next(), writer);
        } // end of while ()
    } // end of if ()

    writer.print("\t\t");
    writer.println("</os-version>");
  }

    /**
    * Toggles boolean to say we don't want to prompt
    */
    public void exportSuppressionsWithoutPrompting() {
        exportSuppress = true;
        askIfExportSuppress = true;
    }

    /**
     * For each os version found in both modules by name, copies edit level and message code from
     * origin to copy; os versions only in copy keep their own values, and only the first name
     * match in copy is updated.
     */
    private void fixModuleversions( CifModule origin, CifModule copy ) {
        for ( int i = 0; i < origin.osversSize(); i++ ) {
            CifOsVer origin_osver = origin.getOSVer(i);
            for ( int j = 0; j < copy.osversSize(); j++ ) {
                CifOsVer copy_osver = copy.getOSVer(j);

                if ( origin_osver.getOsVer().equals(copy_osver.getOsVer()) ) {
                    copy_osver.setEditLevel(origin_osver.getEditLevel());
                    copy_osver.setMessageCode(origin_osver.getMessageCode());
                    break;
                }
            }
        }
    }

  /**
   * Converts a module object to a string that is to be placed into
   * an XML file
   *
   * @param   module  the module object
   * @param   writer  the PrintWriter to write to
   *
   * @exception CifException a problem occurred in the LibCif method
   */

  protected void convertModule(CifPolicy policy, CifModule module, PrintWriter writer) throws
      CifException {
    // long-name is printed on a second line, still inside the module start tag.
    writer.print("\t");
    writer.println("<module" + " short-name=\"" + massageString(module.getModuleShort()) + "\"");
    writer.print(" long-name=\"" + massageString(module.getModuleLong()) + "\">");

    CifModule dbmod = null;
    try {
        // Any failure of the lookup leaves dbmod null.
        dbmod = factory.getConnection().getModuleRecord( module.getModuleShort() );
    } catch(Exception e) {
        dbmod = null;
    }


    // Take edit levels and message codes from the manager's module record
    if ( replicatePolicy ) {
        if ( dbmod != null ) {
            fixModuleversions(dbmod, module);
        }
    } else {
        fixModuleversions(dbmod, module);
    }

    int num_os_vers = module.osversSize();
    for (int ii = 0; ii < num_os_vers; ii++) {
      convertOsVer(policy, module, module.getOSVer(ii), writer);
    }

    writer.print("\t");
    writer.println("</module>");
  }

  /**
   * Returns the second column of the first row whose first column equals the character, so 'W'
   * gives "Word" in checkListMap; an unknown character prints Msg113 to stderr and returns an
   * empty string.
   */
  private String getMapString(String[][] map, char mapval) {
      String key = String.valueOf(mapval);
      for (int i = 0; i < map.length; i++) {
          if (key.equals(map[i][0])) {
              return map[i][1];
          }
      }

      System.err.println(MessageFormat.format(getResources().getString("Msg113"), "" + mapval));
      return "";
  }

  /**
   * Reverse lookup: the first row whose text matches exactly, with case counting; unknown text
   * prints Msg114 to stderr and returns '\0'.
   */
  private char getMapChar(String[][] map, String mapval) {
      for (int i = 0; i < map.length; i++) {
          if (mapval.equals(map[i][1])) {
              return map[i][0].charAt(0);
          }
      }

      System.err.println(MessageFormat.format(getResources().getString("Msg114"), mapval));
      return '\0';
  }

  /**
   * 'N' appears twice: getMapString meets {"N","None"} first, so 'N' is written as "None", while
   * getMapChar maps both "None" and the empty string back to 'N', so a namelist without a contents
   * attribute reads as 'N'.
   */
  private String [][] checkListMap = {
      {"N", "None"},
      {"S", "String"},
      {"F", "File"},
      {"U", "User"},
      {"W", "Word"},
      {"T", "Template"},
      {"K", "Key"},
      {"A", "Audit"},
      {"a", "Audit File"},
      {"P", "File Permissions"},
      {"N", ""},
  };
  /**
   * Lowercase 'w', 't' and 'k' are the disabled forms; getPolicyFileNames and convertName test 'w'
   * and 't' directly.
   */
  private String [][] nameListMap = {
      {"A", "Audit"},
      {"a", "Audit File"},
      {"F", "File"},
      {"P", "File Permissions"},
      {"G", "Group"},
      {"k", "Disabled key"},
      {"K", "Enabled key"},
      {"S", "String"},
      {"t", "Disabled Template"},
      {"T", "Enabled Template"},
      {"U", "User"},
      {"w", "Disabled Word"},
      {"W", "Enabled Word"},
  };

  protected String getCheckListType(CifCheck c) {
      return getMapString(checkListMap, c.getListType());
  }
  protected void setCheckListType(CifCheck c, String listtype) {
      c.setListType(getMapChar(checkListMap, listtype));
  }
  protected String getNameType(CifName n) {
      return getMapString(nameListMap, n.getType());
  }
  protected void setNameType(CifName n, String nametype) {
      n.setType(getMapChar(nameListMap, nametype));
  }

  /**
   * Functional Test
   *
   * This method will take a real policy, place it into a file, read that file,
   * place the parsed information to a new policy called 'Foo', and then
   * read that try to convert it back into CIF format to compare with the
   * CIF format of the original policy
   *
   * @param   args  the same as a normal main method
   */
  public static void functionalTest(String[] args) {
    // Arguments follow main's order except that args[4] is the port and args[6] the output file;
    // args[6] + ".new" receives the round-tripped copy. The policy "Foo" written on the way is
    // left on the manager.
    try {
      CifConnectionFactory factory = new CifConnectionFactory(args[1], args[4], args[2], args[3]);

      // Open the Connection
      factory.getConnection();

      PolicyTool tool = new PolicyTool(factory);

      CifPolicy originalPolicy = factory.getConnection().getPolicyRecord(args[5], 8);

      PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(
          args[6])));
      tool.convertPolicy(originalPolicy, out);
      out.flush();
      out.close();

      CifPolicy parsedPolicy = tool.parsePolicy(args[6]);
      parsedPolicy.setPolicy("Foo");
      factory.getConnection().putPolicyRecord(parsedPolicy);

      CifPolicy parsedPolicy2 = factory.getConnection().getPolicyRecord("Foo", 8);

      // Renamed in memory only, so the name does not differ when the two CIF strings are compared.
      parsedPolicy2.setPolicy(args[5]);

      PrintWriter out2 = new PrintWriter(new BufferedWriter(new FileWriter(
          args[6] + ".new")));
      tool.convertPolicy(parsedPolicy2, out2);
      out2.flush();
      out2.close();

      System.out.print("New and old CIF strings are ");
      if(!originalPolicy.toCifString().equals(parsedPolicy2.toCifString())) {
        System.out.print("not ");
      }
      System.out.println("equal.");
      factory.getConnection().close();
    } catch (Exception e) {
      System.err.println(e.toString());
      e.printStackTrace();
    }
  }

  /**
   * Prompt for continue confirmation.
   *
   * @param   message  the message to display
   */
  private static boolean testContinue(String message) throws Exception {

    System.out.print(message);

    // One read of up to 80 bytes; only the first byte decides the result.
    byte[] input = new byte[80];

    System.in.read(input);

    char value = (char) input[0];

    if ( value == 'y' || value == 'Y' ) {
        return false;
    }

    return true;
  }

    /**
     * Prompt for continue confirmation.
     *
     * @param   message  the message to display
     */
  private static boolean guiTestContinue(String message) throws Exception {
      // Uses a fixed title text rather than the localized WindowTitle of GUICallback.
      return JOptionPane.showConfirmDialog(null, message, "PolicyTool", JOptionPane.YES_NO_OPTION,  JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
  }


  /**
   * Test conflicts and prompt for continue confirmation.
   *
   * @param   conflicting  the conflicting file names, or null if none
   */
  private static boolean testConflictsAndContinue(List conflicting) throws Exception {
      // null means no conflicts and returns true without asking. The names are sent as one YES_NO
      // message, so under -n the export stops and under -y it goes on.
      if ( conflicting != null ) {
          StringBuffer msg = new StringBuffer( "The following files already exist: \n" );
          for ( int i = 0; i < conflicting.size(); i++ ) {
              msg.append(conflicting.get(i));
              msg.append( '\n' );
          }
          msg.append(getResources().getString("PromptContinue"));
          return promptUser.execute(msg.toString(), Callback.YES_NO);
      }

      return true;
  }

    /**
     * Returns the error text from the resources file
     * @return The error text
    */
    private static ResourceBundle getResources() {
        // The bundle is looked up once and kept; if it is missing, the stack trace is printed and
        // null returned, so each later getString call throws NullPointerException.
        try {
            if (polRes == null) {
                polRes = ResourceBundle.getBundle("PolicyTool", Locale.getDefault());
            }
        } catch (MissingResourceException e) { e.printStackTrace();}
        return polRes;
    } // end of getResources

    /**
     * Returns true when the name is invalid. Only the part after the last backslash is checked,
     * against one set when os.name contains "Win" and a wider set elsewhere that also rejects
     * spaces, ';', braces and brackets. On Windows "my#pol.zip" gives true and "a\b.zip" checks
     * "b.zip" and gives false; elsewhere any name containing '/' gives true.
     */
    static boolean CheckValidFileName(String fileName) {
        //eg 1. fileName = "missingfile.zip"
        //eg 2. fileName = ".\PolicyBackup\09_04_2017_12_13_10\missingfile.zip"
        String temp;
        char[] invalidSubstring;
        boolean windows = false, error = false;
        int pos;
        pos = fileName.lastIndexOf('\\');
        // for eg1 - first if statement will be skipped as pos = -1
        // for eg2 - first if is executed and temp has now ("missingfile.zip")" string

        if (pos != -1) {
            temp = fileName.substring(pos + 1);
        } else {
            temp = fileName;
        }

        if (System.getProperty("os.name").indexOf("Win") != -1) {
            // if Windows, the invalid string follows Windows rule
            windows = true;
            char[] invalidString = { '#', '%', '/', '\\', ':', '*', '?', '"', '<', '>', '|', '\0'};
            invalidSubstring = new char[invalidString.length];
            for (int i = 0; i < invalidString.length; i++) {
                invalidSubstring[i] = invalidString[i];
            }
        } else {
            windows = false;
            char[] invalidString = { '/', '\\', ':', '*', '?', '"', '<', '>', '|', ';', '{', '}', ']', '[', ' ' };
            invalidSubstring = new char[invalidString.length];
            for (int i = 0; i < invalidString.length; i++) {
                invalidSubstring[i] = invalidString[i];
            }
        }

        for (int i = 0; i < invalidSubstring.length; i++) {
            if (temp.indexOf(invalidSubstring[i]) != -1) {
                error = true;
                if (windows) {
                    System.out.println("The file name should not contain / : * ?  < > | \\ \" characters");
                } else {
                    System.out.println("The file name should not contain / : * ?  < > | ; { } [ ] \\ \" characters");
                }
                break;
            }
        }
        return error;
    }

    /**
     * Replaces every character of the Windows set with '_' whatever the platform, so "a:b?.zip"
     * becomes "a_b_.zip".
     */
    static String GetValidFileName(String fileName) {
        String temp = fileName;
        //replace invalid character with _ to be registered
        char[] invalidSubstring = { '#', '%', '/', '\\', ':', '*', '?', '"', '<', '>', '|', '\0'};

        for (int i = 0; i < invalidSubstring.length; i++) {
            temp = temp.replace(invalidSubstring[i], '_');
        }

        return temp;
    }

    static String GetFileName(String fileName) {
        //eg 1. fileName = "missingfile.zip"
        //eg 2. fileName = ".\PolicyBackup\09_04_2017_12_13_10\missingfile.zip"
        String temp = fileName;
        int lastslash = temp.lastIndexOf('\\');
        // for eg1 - lastIndexOf() returns -1 and so temp becomes missingfile.zip again
        // for eg2 - temp becomes missingfile.zip
        // and eventually both eg1 and eg2 become missingfile.zip
        temp = temp.substring(lastslash + 1);

        // Strip the extension, if any
        lastslash = temp.lastIndexOf('.');
        // Only the last dot counts, so "p.v2.zip" gives "p.v2"; a name with no dot is kept whole.
        if (lastslash != -1) {
            temp = temp.substring(0, lastslash);
        }
        return temp;

    }

}
