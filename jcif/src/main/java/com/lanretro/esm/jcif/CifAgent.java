package com.lanretro.esm.jcif;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class represents an agent and all information for that agent.  
 *
 * @see com.lanretro.esm.jcif.CifObject
 */
public class CifAgent extends CifObject {
   /**
    *agent version
    */
   char version; 
   /**
    *agent name string
    */
   String agent; 
   /**
    *OS type of the agent's operating system
    */
   String osver;
   /**
    *ESM version number (number plus SU build number and build date)
    */
   String esmver;
   /**
    *current communications protocol
    */
   String protocol;
   /**
    *communication info as a delimited group of values
    */
   String value;
   /**
    *agent subtype as an MSSQL, NT, Oracle, etc...
    */
   String subType;
   /**
    *agent's platform, similar to osver attribute
    */
   String platform;
   /**
    *name of the agent that proxies this agent (or the name of this agent)
    */
   String proxyAgent;
   /**
    *directory within the SU file where the agent binaries are found
    */
   String binSubDir;
   /**
    *agent description
    */
   String description;
   /**
    *detailed information about the O/S the agent resides on
    */
   String osDetail;
   /**
    *flag indicating whether this agent supports Live Updates of any sort
    */
   boolean updatable;
   /**
    *ESM build number
    */
   String esmver2;
   /**
    *full agent build info, including human-readable su version and display ver info (if applicable)
    */
   String su_display_ver;
   
   /**
    *agent tag version
    */
   static final char T_AGENT_VERSION = '0';
   /**
    *agent tag name
    */
   static final char T_AGENT_AGENT = '1';
   /**
    *agent tag OS
    */
   static final char T_AGENT_OSVER = '2';
   /**
    *agent tag protocol
    */
   static final char T_AGENT_PROTOCOL = '3';
   /**
    *agent tag value
    */
   static final char T_AGENT_VALUE = '4';
   /**
    *agent tag sub type
    */
   static final char T_AGENT_SUBTYPE = '5';
   /**
    *agent tag esm version
    */
   static final char T_AGENT_ESMVER = '6';
   /**
    *agent tag platform
    */
   static final char T_AGENT_PLATFORM = '8';
   /**
    *agent tag updatable
    */
   static final char T_AGENT_UPDATABLE = '9';
   /**
    *agent tag proxy
    */
   static final char T_AGENT_PROXY = 'A';
   /**
    *agent tag bin_subdir
    */
   static final char T_AGENT_BIN_SUBDIR = 'B';
   /**
    *agent tag OS detail
    */
   static final char T_AGENT_OS_DETAIL = 'C';
   /**
    *agent tag esm build version
    */
   static final char T_AGENT_ESMVER2 = 'E';
   /**
    *agent tag esm su version
    */
   static final char T_AGENT_ESMVER_SU = 'G';
   
   /**
    *AGTDESCR tag version
    */
   static final char T_AGTDESCR_VERSION = '0';
   /**
    *AGTDESCR tag name
    */
   static final char T_AGTDESCR_AGENT = '1';
   /**
    *AGTDESCR tag description
    */
   static final char T_AGTDESCR_DESCR = '2';

   //esmver types to be retrieved by getEsmVerInfo method
   /**
    *esm version number variable identifier
    */
   private static final int ESMVER_VERSION = 0;
   /**
    *esm build date variable identifier
    */
   private static final int ESMVER_BUILD_DATE = 1;
   /**
    *su build number variable identifier
    */
   private static final int ESMVER_SU_VERSION = 2;
   //format strings to parse esmver into useful bits
   private static String[] PARSE_STRINGS = new String[]
      { "{0}", "{0} ({1})", "{0} ({1}) SU {2}" }; //format for esmver

   //format strings to full ESM Version Info
   private static String[] FORMAT_STRINGS = new String[]
      { "{0}", "{0}", "SU {0}" }; //format for esmver
   /**
    *set the agent version
    *@param version agent version
    */ 
   public void setVersion(char version)
   { this.version = version; };
   /**
    *set the agent
    */ 
   public void setAgent(String agent)
   { this.agent = agent; };
   /**
    *set the OS
    *@param osver OS
    */ 
   public void setOsver(String osver)
   { this.osver = osver; };
   /**
    * set agent version
    */ 
   public void setEsmver(String esmver)
   { this.esmver = esmver; };
   /**
    *set the agent protocol
    *@param protocol protocol
    */ 
   public void setProtocol(String protocol)
   { this.protocol = protocol; };
   /**
    *set the value
    *@param value value
    */ 
   public void setvalue(String value)
   { this.value = value; };
   /**
    *set the sub type
    *@param subType subType
    */ 
   public void setSubType(String subType)
   { this.subType = subType; };
   /**
    *set the platform
    *@param platform platform
    */ 
   public void setPlatform(String platform)
   { this.platform = platform; };
   /**
    *set the proxy agent
    *@param proxyAgent proxyAgent
    */ 
   public void setProxyAgent(String proxyAgent)
   { this.proxyAgent = proxyAgent; };
   /**
    *set the bin sub dir
    *@param binSubDir binSubDir
    */ 
   public void setBinSubDir(String binSubDir)
   { this.binSubDir = binSubDir; };
   /**
    *set the description
    *@param description description
    */ 
   public void setDescription(String description)
   { this.description = description; };
   /**
    *set the OS Detail
    *@param osDetail OS Detail
    */ 
   public void setOSDetail(String osDetail)
   { this.osDetail = osDetail; };
   /**
    *set the updatable flag
    *@param updatable updatable flag
    */ 
   public void setUpdatable(boolean updatable)
   { this.updatable = updatable; };
   /**
    *get the version
    */ 
   public char getVersion()
   { return version; };
   /**
    *get the agent
    */ 
   public String getAgent()
   { return agent; };
   /**
    *get the OS
    */ 
   public String getOsver()
   { return osver; };
   /**
    * get agent version
    */ 
   public String getEsmver()
   { return esmver; };
   /**
    * get agent build version
    */ 
   public String getEsmver2()
   { return esmver2; };		
   /**
    * get agent SU display version as a readable string
    */ 
   public String getSUDisplayVer()
   { return su_display_ver; };		
   /**
    *get the agent protocol
    */ 
   public String getProtocol()
   { return protocol; };
   /**
    *get the value
    */ 
   public String getValue()
   { return value; };
   /**
    *get the sub type
    */ 
   public String getSubType()
   { return subType; };
   /**
    *get the platform
    */ 
   public String getPlatform()
   { return platform; };
   /**
    *get the proxy agent
    */ 
   public String getProxyAgent()
   { return proxyAgent; };
   /**
    *get the bin sub dir
    */ 
   public String getBinSubDir()
   { return binSubDir; };
   /**
    *get the description
    */ 
   public String getDescription()
   { return description; };
   /**
    *get the OS detail
    */ 
   public String getOSDetail()
   { return osDetail; };
   /**
    *get the updatable flag
    */ 
   public boolean getUpdatable()
   { return updatable; };  
   
   /**
    * Get the ESM build number associated with this agent.
    * This is retrieved from esmver2, or from the esmver string if esmver2 is null.
    */ 
   public String getEsmVersionNumber()
   { 
      // Only a null esmver2 falls back to parsing esmver. An empty esmver2, as set by the
      // no-argument constructor, is returned as the empty string.
      if (null != esmver2)
         return esmver2;
      else
         return getEsmVerInfo(ESMVER_VERSION); 
   };
   
   /**
    * Get the ESM build date associated with this agent, if present.
    * This is retrieved from the esmver string.
    */ 
   public String getEsmBuildDate()
   { 
      // For "6.5 (b42)" this returns "b42". It returns null when esmver has no parenthesised part.
      return getEsmVerInfo(ESMVER_BUILD_DATE); 
   };
   
   /**
    * Get the SU build number associated with this agent, if present.
    * This is retrieved from the esmver string.
    */ 
   public String getSuBuildNumber()
   { 
      // For "6.5 (b42) SU 20" this returns the formatted "SU 20", not the bare number. It returns
      // null when esmver has fewer than three parts.
      return getEsmVerInfo(ESMVER_SU_VERSION); 
   };
   
   /**
    * constructor
    */ 
   public CifAgent()
   { 
      // Every string starts empty, not null, because equals and hashCode call methods on each
      // string field.
      agent = new String(); 
      osver = new String();
      esmver = new String();
      protocol = new String();
      value = new String();
      subType = new String();
      platform = new String();
      proxyAgent = new String();
      binSubDir = new String();
      description = new String();
      osDetail = new String();
      updatable = false;
      esmver2 = new String();
      su_display_ver = new String();
   }
   
   /**
    * constructor
    *@param version agent version
    *@param agent agent
    *@param osver OS
    *@param esmver agent version
    *@param protocol protocol
    *@param value value
    *@param subType subType
    *@param platform platform
    *@param proxyAgent proxyAgent
    *@param binSubDir binSubDir
    *@param description description
    *@param osDetail OS Detail 
    *@param updatable updatable flag
    *@param esmver2 build version  
    *@param su_display_ver SU display version
    */ 
   public CifAgent(char version, String agent, String osver, String esmver,
            String protocol, String value, String subType, String platform,
            String proxyAgent, String binSubDir, String description, 
            String osDetail, boolean updatable, String esmver2, 
            String su_display_ver)
   { 
      // Strings are stored as given. equals and hashCode call methods on every string field, so
      // they need non-null values there.
      this.version = version;
      this.agent = agent;
      this.osver = osver;
      this.esmver = esmver;
      this.protocol = protocol;
      this.value = value;
      this.subType = subType;
      this.platform = platform;
      this.proxyAgent = proxyAgent;
      this.binSubDir = binSubDir;
      this.description = description;
      this.osDetail = osDetail;
      this.updatable = updatable;
      this.esmver2 = esmver2;
      this.su_display_ver = su_display_ver;
   }
   
   /**
    * constructor, version of the constructor without the osDetail field.
    *@param version agent version
    *@param agent agent
    *@param osver OS
    *@param esmver agent version
    *@param protocol protocol
    *@param value value
    *@param subType subType
    *@param platform platform
    *@param proxyAgent proxyAgent
    *@param binSubDir binSubDir
    *@param description description
    *@param updatable updatable flag
    *@param esmver2 build version  
    *@param su_display_ver SU display version
    */ 
   public CifAgent(char version, String agent, String osver, String esmver,
            String protocol, String value, String subType, String platform,
            String proxyAgent, String binSubDir, String description, 
            boolean updatable, String esmver2, String su_display_ver)
   { 
      this.version = version;
      this.agent = agent;
      this.osver = osver;
      this.esmver = esmver;
      this.protocol = protocol;
      this.value = value;
      this.subType = subType;
      this.platform = platform;
      this.proxyAgent = proxyAgent;
      this.binSubDir = binSubDir;
      this.description = description;
      // osDetail starts empty, as in the no-argument constructor, for equals and hashCode.
      this.osDetail = new String();
      this.updatable = updatable;
      this.esmver2 = esmver2;
      this.su_display_ver = su_display_ver;
   }
   
    /**
    * diagnostic print
    */ 
   public void print()
   {
      System.out.println("-----------------------------");
      System.out.println("version:        " + version);
      System.out.println("agent:          " + agent);
      System.out.println("osver:          " + osver);
      System.out.println("esmver:         " + esmver);
      System.out.println("protocol:       " + protocol);
      System.out.println("value:          " + value);
      System.out.println("subtype:        " + subType);
      System.out.println("platform:       " + platform);
      System.out.println("proxy_agent:    " + proxyAgent);
      System.out.println("bin_subdir:     " + binSubDir);
      System.out.println("description:    " + description);
      System.out.println("osDetail:       " + osDetail);
      System.out.println("live-updatable: " + (updatable?"true":"false"));
      System.out.println("esmver2:         " + esmver2);
      System.out.println("su_display_ver:         " + su_display_ver);
   };
    
   /**
    * write this object in CIF format
    *@param buffer string buffer
    */ 
   public void toCifString(StringBuffer buffer)
   {
      //version
      addCifTag(T_AGENT_VERSION, version, buffer);
      
      //agent
      addCifTag(T_AGENT_AGENT, agent, buffer);
      
      //osver
      addCifTag(T_AGENT_OSVER, osver, buffer);
      
      //protocol
      addCifTag(T_AGENT_PROTOCOL, protocol, buffer);
      
      //value
      addCifTag(T_AGENT_VALUE, value, buffer);
      
      //esmver
      addCifTag(T_AGENT_ESMVER, esmver, buffer);
      
      //subType
      addCifTag(T_AGENT_SUBTYPE, subType, buffer);
      
      //platform
      addCifTag(T_AGENT_PLATFORM, platform, buffer);
      
      //proxyAgent
      addCifTag(T_AGENT_PROXY, proxyAgent, buffer);
      
      //binSubDir
      addCifTag(T_AGENT_BIN_SUBDIR, binSubDir, buffer);

      //osDetail
      addCifTag(T_AGENT_OS_DETAIL, osDetail, buffer);
      
      //updatable
      addCifTag(T_AGENT_UPDATABLE, updatable, buffer);
      
      //esmver2
      addCifTag(T_AGENT_ESMVER2, esmver2, buffer);	
   
      //su_display_ver
      addCifTag(T_AGENT_ESMVER_SU, su_display_ver, buffer);	
      
      //mark EOO
      buffer.append("~~");
   };
   
   /**
    * Tells whether or not another object describes the same agent as this one.
    * All fields are compared; the platform is compared ignoring case.
    * 
    * @param other object to be compared with this object.
    * @return <code>true</code> if all fields of the other agent equal this one's;
    * <code>false</code> otherwise.
    */
   public boolean equals(Object other)
   {
       if (this == other)
           return true;
       // Comparing getClass rather than using instanceof means an instance of a subclass never
       // equals a plain CifAgent.
       if ( (other == null) || (getClass() != other.getClass()) )
           return false;
       CifAgent castedOther = (CifAgent)other;
       return (version == castedOther.version) && 
           agent.equals(castedOther.agent) && 
           osver.equals(castedOther.osver) &&
           esmver.equals(castedOther.esmver) &&
           protocol.equals(castedOther.protocol) &&
           value.equals(castedOther.value) && 
           subType.equals(castedOther.subType) &&
           platform.equalsIgnoreCase(castedOther.platform) && 
           proxyAgent.equals(castedOther.proxyAgent) &&
           binSubDir.equals(castedOther.binSubDir) && 
           description.equals(castedOther.description) &&
           osDetail.equals(castedOther.osDetail) && 
           updatable == castedOther.updatable &&
           esmver2.equals(castedOther.esmver2) &&
           su_display_ver.equals(castedOther.su_display_ver);
   }
   
   /**
    * Returns a hash code for this Agent, based on all fields.
    * 
    * @see java.lang.Object#hashCode()
    */
   public int hashCode() {
       // Each field folds in as result = 37 * result + field, starting from 17, so field order
       // affects the value. Every field that equals compares feeds in, so equal agents hash alike.
       int result = 17;
       // The char adds its numeric code.
       result = 37 * result + version;
       result = 37 * result + agent.hashCode();
       result = 37 * result + osver.hashCode();
       result = 37 * result + esmver.hashCode();
       result = 37 * result + protocol.hashCode();
       result = 37 * result + value.hashCode();
       result = 37 * result + subType.hashCode();
       result = 37 * result + platform.toLowerCase(Locale.ENGLISH).hashCode(); //equals() considering case insensitivity
       result = 37 * result + proxyAgent.hashCode();
       result = 37 * result + binSubDir.hashCode();
       result = 37 * result + description.hashCode();
       result = 37 * result + osDetail.hashCode();
       // true adds 1 and false adds 0.
       result = 37 * result + (updatable?1:0);        
       result = 37 * result + esmver2.hashCode();
       result = 37 * result + su_display_ver.hashCode();
       return result;
   }
   
   /**
    * Private convenience method that extracts a single portion of 
    * the full ESMVER, eg BUILD, VERSION, or SU VERSION
    *  
    * @return string with requested esm version info or NULL if requested item cannot be found
    */
   private String getEsmVerInfo(int requestedTokenIndex)
   {
      // Stays null when esmver is null or the requested index is outside 0 to 2.
      String returnValue = null;
      
      int tokenIndex = 0; //the version of the string we will attempt to parse (see PARSE_STRINGS)
      if (esmver != null)
      {
         StringTokenizer parseESMVERStr = new StringTokenizer(esmver, 
               "()", false);
         // Parentheses are delimiters and are not returned. So "6.5 (b42) SU 20" splits into "6.5
         // ", "b42" and " SU 20", a count of 3.
         tokenIndex = parseESMVERStr.countTokens();
         if (tokenIndex > 0)
         {
            // Maps the count of "()" tokens to a PARSE_STRINGS index. 1 token gives 0 ("{0}"), 2
            // tokens give 1 ("{0} ({1})"), and 3 or more give 2. A count of 0, as for an empty
            // esmver, leaves the index at 0.
            tokenIndex = (tokenIndex < PARSE_STRINGS.length ? tokenIndex - 1 : 
               PARSE_STRINGS.length - 1);
         }
      }
      
      //parse esmver and format the requested part
      if ( (esmver != null) 
           && (requestedTokenIndex >= 0)
           && (requestedTokenIndex < PARSE_STRINGS.length) ) 
      {
         MessageFormat mFormat = new MessageFormat(PARSE_STRINGS[tokenIndex]);
         try {
            // With "{0} ({1}) SU {2}", parsing "6.5 (b42) SU 20" yields {"6.5", "b42", "20"}. The
            // array has one slot per argument in the chosen pattern, so a pattern picked for a
            // shorter esmver gives fewer slots.
            Object[] tokens = mFormat.parse(esmver);
            mFormat = new MessageFormat(FORMAT_STRINGS[requestedTokenIndex]);
            // The chosen part is reformatted with FORMAT_STRINGS, which prefixes only the SU part.
            // "20" comes back as "SU 20"; the other parts are unchanged.
            returnValue = mFormat.format(new Object[] { tokens[requestedTokenIndex] });
         }
         catch (ParseException pe) {
            // Text that does not fit the chosen pattern yields null rather than an exception.
            returnValue = null;
         }
         catch (java.lang.ArrayIndexOutOfBoundsException aoube) {
            // Asking for a slot the chosen pattern lacks ends here. An example is the SU part of
            // "6.5 (b42)", whose pattern has only two arguments.
            returnValue = null;
         }
      }
      return returnValue;
   }
   
}
