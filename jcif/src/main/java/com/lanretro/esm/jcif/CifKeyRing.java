/*
 * Holds one account's rights as plain strings and answers, grants and revokes them, reading and
 * writing the set through a tagged CIF string whose rights part is XML. Fixed rights are stored as
 * fixed strings, and per-item rights as a prefix with the item name appended. fromCifString splits
 * a '~'-delimited string into tagged tokens, gathers the XML pieces and hands them to
 * getRightsFromXml, which fills the set. toCifString writes the same tags back, with toXmlString
 * producing the XML. Every change goes through a HashSet subclass that refuses add and remove
 * while readOnly is set.
 */
package com.lanretro.esm.jcif;

import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CifKeyRing extends CifObject {
   /**
    * Tag characters that start each '~'-separated token; fromCifString switches on them and
    * toCifString passes them to addCifTag.
    */
   static final char T_KEYRING_VERSION = '0';
   static final char T_KEYRING_TIMESTAMP = '1';
   static final char T_KEYRING_XML = '2';
   /**
    * The only value equals and hashCode use; the public constructor rejects null, but setUsername
    * and fromCifString accept any value.
    */
   private String accountName;
   private int saveCount;
   private Set rights;
   /**
    * While true, add and remove on the rights set throw IllegalStateException, so every grant and
    * revoke method fails; the can methods still answer.
    */
   boolean readOnly;
   /**
    * The can, grant and revoke methods spell these strings out as literals, so renaming a right
    * here must be matched there.
    */
   private static final String CREATE_ALL_DOMAINS = "CreateAll Domains";
   private static final String CREATE_ALL_POLICIES = "CreateAll Policies";
   private static final String CREATE_ALL_TEMPLATES = "CreateAll Templates";
   private static final String EXECUTE_ALL_DOMAINS = "ExecuteAll Domains";
   private static final String EXECUTE_ALL_POLICIES = "ExecuteAll Policies";
   private static final String EXECUTE_DOMAIN = "ExecuteDomain";
   private static final String EXECUTE_POLICY = "ExecutePolicy";
   private static final String MANAGE_USERS = "Manage Users";
   private static final String READ_ONLY_USERS = "Read Only";
   private static final String MODIFY_MANAGER_OPTIONS = "Modify Manager Options";
   private static final String MODIFY_OWN_PASSWORD = "Modify Own Password";
   private static final String READ_ALL_DOMAINS = "ReadAll Domains";
   private static final String READ_ALL_POLICIES = "ReadAll Policies";
   private static final String READ_ALL_TEMPLATES = "ReadAll Templates";
   private static final String READ_DOMAIN = "ReadDomain";
   private static final String READ_POLICY = "ReadPolicy";
   private static final String READ_TEMPLATE = "ReadTemplate";
   private static final String REGISTER_AGENTS = "Register Agents";
   private static final String REMOTE_INSTALL_UPGRADE = "Remote Install/Upgrade";
   private static final String SNAPSHOT_UPDATE_ALL_DOMAINS = "Snapshot UpdateAll Domains";
   private static final String SNAPSHOT_UPDATE_DOMAIN = "Snapshot UpdateDomain";
   private static final String WRITE_ALL_DOMAINS = "WriteAll Domains";
   private static final String WRITE_ALL_POLICIES = "WriteAll Policies";
   private static final String WRITE_ALL_TEMPLATES = "WriteAll Templates";
   private static final String WRITE_DOMAIN = "WriteDomain";
   private static final String WRITE_POLICY = "WritePolicy";
   private static final String WRITE_TEMPLATE = "WriteTemplate";
   private static final String EMPTY_STRING = "";

   /**
    * The name is checked before any parsing, so a null name throws NullPointerException. Any parse
    * failure, including a null keyRingData (replaceAll on null), is only printed to standard
    * output. The ring then keeps the rights added before the failure, and saveCount stays 0.
    */
   public CifKeyRing(String username, String keyRingData) {
      this.readOnly = false;
      // The anonymous subclass reads the enclosing object's readOnly on every call, so setting the
      // flag after construction takes effect at once.
      this.rights = new HashSet() {
         public boolean add(Object o) {
            if (CifKeyRing.this.readOnly) {
               throw new IllegalStateException("This object is read only!");
            } else {
               return super.add(o);
            }
         }

         public boolean remove(Object o) {
            if (CifKeyRing.this.readOnly) {
               throw new IllegalStateException("This object is read only!");
            } else {
               return super.remove(o);
            }
         }
      };
      this.accountName = this.checkForNullString(username);

      try {
         getRightsFromXml(keyRingData, this.rights);
      } catch (Throwable e) {
         e.printStackTrace(System.out);
      }

   }

   /**
    * Called only by fromCifString, which sets the name right after; it builds the same guarded set
    * but leaves accountName null until then.
    */
   private CifKeyRing() {
      this.readOnly = false;
      this.rights = new HashSet() {
         public boolean add(Object o) {
            if (CifKeyRing.this.readOnly) {
               throw new IllegalStateException("This object is read only!");
            } else {
               return super.add(o);
            }
         }

         public boolean remove(Object o) {
            if (CifKeyRing.this.readOnly) {
               throw new IllegalStateException("This object is read only!");
            } else {
               return super.remove(o);
            }
         }
      };
   }

   /**
    * Iterates the live set in unsorted HashSet order, yielding fixed rights and prefixed per-item
    * ones such as "ReadDomainSales" alike.
    */
   public Iterator getRights() {
      return this.rights.iterator();
   }

   public void setSaveCount(int saveCount) {
      this.saveCount = saveCount;
   }

   public int getSaveCount() {
      return this.saveCount;
   }

   public void setUsername(String username) {
      this.accountName = username;
   }

   public String getAccountName() {
      return this.accountName;
   }

   public boolean canCreateAllDomains() {
      return this.rights.contains("CreateAll Domains");
   }

   public boolean canCreateAllPolicies() {
      return this.rights.contains("CreateAll Policies");
   }

   public boolean canCreateAllTemplates() {
      return this.rights.contains("CreateAll Templates");
   }

   public boolean canExecuteAllDomains() {
      return this.rights.contains("ExecuteAll Domains");
   }

   public boolean canExecuteAllPolicies() {
      return this.rights.contains("ExecuteAll Policies");
   }

   /**
    * A per-item right is the prefix with the name appended and no separator, so "Sales" looks up
    * "ExecuteDomainSales". The all-domains right short-circuits and allows every name, even with
    * no per-item entry.
    */
   public boolean canExecuteDomain(String domainName) {
      return this.canExecuteAllDomains() || this.rights.contains("ExecuteDomain" + domainName);
   }

   public boolean canExecutePolicy(String policyName) {
      return this.canExecuteAllPolicies() || this.rights.contains("ExecutePolicy" + policyName);
   }

   public boolean canManageUsers() {
      return this.rights.contains("Manage Users");
   }

   public boolean canReadOnly() {
      return this.rights.contains("Read Only");
   }

   public boolean canModifyManagerOptions() {
      return this.rights.contains("Modify Manager Options");
   }

   public boolean canModifyOwnPassword() {
      return this.rights.contains("Modify Own Password");
   }

   public boolean canReadAllDomains() {
      return this.rights.contains("ReadAll Domains");
   }

   public boolean canReadAllPolicies() {
      return this.rights.contains("ReadAll Policies");
   }

   public boolean canReadAllTemplates() {
      return this.rights.contains("ReadAll Templates");
   }

   public boolean canReadDomain(String domainName) {
      return this.canReadAllDomains() || this.rights.contains("ReadDomain" + domainName);
   }

   public boolean canReadPolicy(String policyName) {
      return this.canReadAllPolicies() || this.rights.contains("ReadPolicy" + policyName);
   }

   public boolean canReadTemplate(String templateName) {
      return this.canReadAllTemplates() || this.rights.contains("ReadTemplate" + templateName);
   }

   public boolean canRegisterAgents() {
      return this.rights.contains("Register Agents");
   }

   public boolean canRemoteInstallOrUpgrade() {
      return this.rights.contains("Remote Install/Upgrade");
   }

   public boolean canSnapshotUpdateAllDomains() {
      return this.rights.contains("Snapshot UpdateAll Domains");
   }

   public boolean canSnapshotUpdateDomain(String domainName) {
      return this.canSnapshotUpdateAllDomains() || this.rights.contains("Snapshot UpdateDomain" + domainName);
   }

   public boolean canWriteAllDomains() {
      return this.rights.contains("WriteAll Domains");
   }

   public boolean canWriteAllPolicies() {
      return this.rights.contains("WriteAll Policies");
   }

   public boolean canWriteAllTemplates() {
      return this.rights.contains("WriteAll Templates");
   }

   public boolean canWriteDomain(String domainName) {
      return this.canWriteAllDomains() || this.rights.contains("WriteDomain" + domainName);
   }

   public boolean canWritePolicy(String policyName) {
      return this.canWriteAllPolicies() || this.rights.contains("WritePolicy" + policyName);
   }

   public boolean canWriteTemplate(String templateName) {
      return this.canWriteAllTemplates() || this.rights.contains("WriteTemplate" + templateName);
   }

   /**
    * Equal when runtime class and account name match; rights and saveCount are ignored, so two
    * rings for one account with different rights compare equal.
    */
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else {
         return obj != null && obj.getClass() == this.getClass() && ((CifKeyRing)obj).getAccountName().equals(this.getAccountName());
      }
   }

   /**
    * Splits data on '~' and dispatches on each token's first character. For example,
    * "15~2<KEYRING>~2<KEY>A</KEY></KEYRING>" gives the tokens "15", "2<KEYRING>" and
    * "2<KEY>A</KEY></KEYRING>". saveCount becomes 15, and the XML pieces rejoin as
    * "<KEYRING><KEY>A</KEY></KEYRING>", yielding the single right "A".
    */
   public static CifKeyRing fromCifString(String name, String data) {
      StringTokenizer tokens = new StringTokenizer(data, "~");
      CifKeyRing keyRing = new CifKeyRing();
      keyRing.setUsername(name);
      StringBuffer keyRingXML = new StringBuffer();

      while(tokens.hasMoreTokens()) {
         String token = tokens.nextToken();
         if (token.length() == 0) {
            break;
         }

         switch (token.charAt(0)) {
            // This case has no break of its own; after storing saveCount it reaches the break
            // below. A non-numeric value throws NumberFormatException out of the method, since
            // only the XML parse sits inside the try.
            case T_KEYRING_TIMESTAMP:
               keyRing.saveCount = Integer.parseInt(token.substring(1));
            case T_KEYRING_VERSION:
            default:
               break;
            // Each tag '2' token is appended without its tag character, so XML that toXmlString
            // split into several '~2' pieces is rebuilt in order.
            case T_KEYRING_XML:
               keyRingXML.append(token.substring(1));
         }
      }

      // A parse failure is printed and swallowed; the ring is still returned with its name, its
      // saveCount and any rights added before the failure.
      try {
         getRightsFromXml(keyRingXML.toString(), keyRing.rights);
      } catch (Exception e) {
         e.printStackTrace(System.out);
      }

      return keyRing;
   }

   /**
    * Each grant adds one string to the guarded set. Granting a right already present changes
    * nothing, and while readOnly is true the grant throws IllegalStateException.
    */
   public void grantCreateAllDomains() {
      this.rights.add("CreateAll Domains");
   }

   public void grantCreateAllPolicies() {
      this.rights.add("CreateAll Policies");
   }

   public void grantCreateAllTemplates() {
      this.rights.add("CreateAll Templates");
   }

   public void grantExecuteAllDomains() {
      this.rights.add("ExecuteAll Domains");
   }

   public void grantExecuteAllPolicies() {
      this.rights.add("ExecuteAll Policies");
   }

   /**
    * Builds the same "ExecuteDomain" + name key that canExecuteDomain and revokeExecuteDomain
    * build, so all three must keep one prefix.
    */
   public void grantExecuteDomain(String domainName) {
      this.rights.add("ExecuteDomain" + domainName);
   }

   public void grantExecutePolicy(String policyName) {
      this.rights.add("ExecutePolicy" + policyName);
   }

   public void grantManageUsers() {
      this.rights.add("Manage Users");
   }

   public void grantReadOnly() {
      this.rights.add("Read Only");
   }

   public void grantModifyManagerOptions() {
      this.rights.add("Modify Manager Options");
   }

   public void grantModifyOwnPassword() {
      this.rights.add("Modify Own Password");
   }

   public void grantReadAllDomains() {
      this.rights.add("ReadAll Domains");
   }

   public void grantReadAllPolicies() {
      this.rights.add("ReadAll Policies");
   }

   public void grantReadAllTemplates() {
      this.rights.add("ReadAll Templates");
   }

   public void grantReadDomain(String domainName) {
      this.rights.add("ReadDomain" + domainName);
   }

   public void grantReadPolicy(String policyName) {
      this.rights.add("ReadPolicy" + policyName);
   }

   public void grantReadTemplate(String templateName) {
      this.rights.add("ReadTemplate" + templateName);
   }

   public void grantRegisterAgents() {
      this.rights.add("Register Agents");
   }

   public void grantRemoteInstallOrUpgrade() {
      this.rights.add("Remote Install/Upgrade");
   }

   public void grantSnapshotUpdateAllDomains() {
      this.rights.add("Snapshot UpdateAll Domains");
   }

   public void grantSnapshotUpdateDomain(String domainName) {
      this.rights.add("Snapshot UpdateDomain" + domainName);
   }

   public void grantWriteAllDomains() {
      this.rights.add("WriteAll Domains");
   }

   public void grantWriteAllPolicies() {
      this.rights.add("WriteAll Policies");
   }

   public void grantWriteAllTemplates() {
      this.rights.add("WriteAll Templates");
   }

   public void grantWriteDomain(String domainName) {
      this.rights.add("WriteDomain" + domainName);
   }

   public void grantWritePolicy(String policyName) {
      this.rights.add("WritePolicy" + policyName);
   }

   public void grantWriteTemplate(String templateName) {
      this.rights.add("WriteTemplate" + templateName);
   }

   /**
    * Uses only the account name, matching equals, so equal rings hash alike.
    */
   public int hashCode() {
      return this.getAccountName().hashCode();
   }

   /**
    * Revoking removes only the exact string, and removing an absent right does nothing. Revoking
    * an all-items right leaves per-item entries in place, so the per-item checks can still
    * succeed.
    */
   public void revokeCreateAllDomains() {
      this.rights.remove("CreateAll Domains");
   }

   public void revokeCreateAllPolicies() {
      this.rights.remove("CreateAll Policies");
   }

   public void revokeCreateAllTemplates() {
      this.rights.remove("CreateAll Templates");
   }

   public void revokeExecuteAllDomains() {
      this.rights.remove("ExecuteAll Domains");
   }

   public void revokeExecuteAllPolicies() {
      this.rights.remove("ExecuteAll Policies");
   }

   public void revokeExecuteDomain(String domainName) {
      this.rights.remove("ExecuteDomain" + domainName);
   }

   public void revokeExecutePolicy(String policyName) {
      this.rights.remove("ExecutePolicy" + policyName);
   }

   public void revokeManageUsers() {
      this.rights.remove("Manage Users");
   }

   public void revokeReadOnly() {
      this.rights.remove("Read Only");
   }

   public void revokeModifyManagerOptions() {
      this.rights.remove("Modify Manager Options");
   }

   public void revokeModifyOwnPassword() {
      this.rights.remove("Modify Own Password");
   }

   public void revokeReadAllDomains() {
      this.rights.remove("ReadAll Domains");
   }

   public void revokeReadAllPolicies() {
      this.rights.remove("ReadAll Policies");
   }

   public void revokeReadAllTemplates() {
      this.rights.remove("ReadAll Templates");
   }

   public void revokeReadDomain(String domainName) {
      this.rights.remove("ReadDomain" + domainName);
   }

   public void revokeReadPolicy(String policyName) {
      this.rights.remove("ReadPolicy" + policyName);
   }

   public void revokeReadTemplate(String templateName) {
      this.rights.remove("ReadTemplate" + templateName);
   }

   public void revokeRegisterAgents() {
      this.rights.remove("Register Agents");
   }

   public void revokeRemoteInstallOrUpgrade() {
      this.rights.remove("Remote Install/Upgrade");
   }

   public void revokeSnapshotUpdateAllDomains() {
      this.rights.remove("Snapshot UpdateAll Domains");
   }

   public void revokeSnapshotUpdateDomain(String domainName) {
      this.rights.remove("Snapshot UpdateDomain" + domainName);
   }

   public void revokeWriteAllDomains() {
      this.rights.remove("WriteAll Domains");
   }

   public void revokeWriteAllPolicies() {
      this.rights.remove("WriteAll Policies");
   }

   public void revokeWriteAllTemplates() {
      this.rights.remove("WriteAll Templates");
   }

   public void revokeWriteDomain(String domainName) {
      this.rights.remove("WriteDomain" + domainName);
   }

   public void revokeWritePolicy(String policyName) {
      this.rights.remove("WritePolicy" + policyName);
   }

   public void revokeWriteTemplate(String templateName) {
      this.rights.remove("WriteTemplate" + templateName);
   }

   /**
    * Writes the account name, then each right, each followed by a newline; the rights come in
    * unsorted HashSet order.
    */
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.accountName).append("\n");

      String curr;
      for(Iterator iter = this.rights.iterator(); iter.hasNext(); buffer.append(curr).append("\n")) {
         curr = (String)iter.next();
      }

      return buffer.toString();
   }

   /**
    * Adds the text of each direct child of the root element to hashSet, whatever the child's name;
    * duplicate texts collapse into one entry. Stripping "~2" first drops the markers toXmlString
    * puts before each key. A key name cannot contain "~2", because its '~' is written as &#126;.
    * Blank input adds nothing, while malformed XML throws and leaves the handling to the caller.
    */
   protected static void getRightsFromXml(String xmlRights, Set hashSet) throws Exception {
      xmlRights = xmlRights.replaceAll("~2", "");
      if (xmlRights.trim().length() > 0) {
         SAXBuilder builder = new SAXBuilder();
         // external entities resolve to nothing
         builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
               return new InputSource(new StringReader(""));
            }
         });
         Document document = null;
         document = builder.build(new StringReader(xmlRights));
         Element root = document.getRootElement();
         List rights = root.getChildren();
         Iterator iter = rights.iterator();

         while(iter.hasNext()) {
            // Each add goes through the guarded set, so loading into a read-only ring throws
            // IllegalStateException.
            hashSet.add(((Element)iter.next()).getText());
         }
      }

   }

   /**
    * Writes the version tag with the fixed value 'A', the save count under tag '1' and the XML
    * under tag '2'. fromCifString reads back only the last two; it skips the version.
    */
   public void toCifString(StringBuffer stringBuffer) {
      this.addCifTag(T_KEYRING_VERSION, 'A', stringBuffer);
      this.addCifTag(T_KEYRING_TIMESTAMP, this.saveCount, stringBuffer);
      this.addCifTag(T_KEYRING_XML, this.toXmlString(), stringBuffer);
   }

   /**
    * Puts "~2" before each KEY element, so each key starts its own tag '2' token once the string
    * is split on '~'. For the rights {"Manage Users"} the result is "<KEYRING>~2<KEY>Manage
    * Users</KEY></KEYRING>"; an empty set gives "<KEYRING></KEYRING>".
    */
   private String toXmlString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("<KEYRING>");
      Iterator iter = this.rights.iterator();

      while(iter.hasNext()) {
         buffer.append("~");
         buffer.append('2');
         buffer.append("<KEY>");
         // Markup characters are escaped for the XML, and '~' as a character reference so the
         // name cannot split the CIF tags; the parser turns both back into the plain name.
         buffer.append(((String)iter.next()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("~", "&#126;"));
         buffer.append("</KEY>");
      }

      buffer.append("</KEYRING>");
      return buffer.toString();
   }

   /**
    * Returns the argument unchanged or throws a NullPointerException with no message; the public
    * constructor uses it to reject a null account name.
    */
   protected String checkForNullString(String string) throws NullPointerException {
      if (string == null) {
         throw new NullPointerException();
      } else {
         return string;
      }
   }
}
