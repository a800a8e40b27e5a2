package com.lanretro.esm.jcif;

import java.util.Date;

public class CifSuppress extends CifObject
{

	/*********** Begin T_SUPPRESS specific tags **********/
	static final char T_SUPPRESS_VERSION      = '0';       /* Version of this tag*/
	/**
	 * Each field is written under a one-character tag, '0' through '9' then 'A'; the characters
	 * must stay distinct within this record.
	 */
	static final char T_SUPPRESS_FLAGS        = '1';       /* flags */
	static final char T_SUPPRESS_MESSAGE      = '2';       /* Message code */
	static final char T_SUPPRESS_NAME         = '3';
	static final char T_SUPPRESS_INFO         = '4';
	static final char T_SUPPRESS_AGENT        = '5';
	static final char T_SUPPRESS_CREATOR      = '6';
	static final char T_SUPPRESS_COMMENT      = '7';
	static final char T_SUPPRESS_LASTDATE     = '8';       /* last date used */
	static final char T_SUPPRESS_EXPDATE      = '9';       /* expiration date */
	static final char T_SUPPRESS_CRTDATE      = 'A';       /* creation date */
	/********** End T_SUPPRESS specific tags **************/

	/*********** Begin T_SUPPRESS specific flags ************/
	static final String NO_EXPIRATION_DATE = "4294967295"; /* maximum unsigned int, written when there is no expiration date */
	/**
	 * These are bit masks OR-ed into flags, so MESSAGE_WILDCARDED | AGENT_WILDCARDED gives 0x0009.
	 * SUPPRESSION_DISABLED is bit 15, apart from the wildcard bits.
	 */
	public static final int MESSAGE_WILDCARDED = 0x0001;
	public static final int NAME_WILDCARDED = 0x0002;
	public static final int INFO_WILDCARDED = 0x0004;
	public static final int AGENT_WILDCARDED =  0x0008;
	public static final int SUPPRESSION_DISABLED = 0x8000;
	/********** End T_SUPPRESS specific flags **************/

	/* Version of tag*/
	char version;
	
	/* flags */
	int flags;
	
	/* Message code */
	long messageCode;
	
	String name;
	
	String info;
	
	String agent;
	
	String creator;
	
	String comment;
	
	/* last date used */
	Date lastUsedDate;
	
	/* expiration date */
	Date expirationDate; // null for no expiration date;
	
	/* creation date */
	Date creationDate;

	/**
	 * Sets version 
	 * 
	 * @param version char value for version
	 */
     public void setVersion(char version)
	{
		this.version = version;
	}

	/**
	 * Sets flags
	 * 
	 * @param flags integer flags
	 */
	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	/**
	 * Sets message code
	 * 
	 * @param messageCode long value for message code
	 */
	public void setMessageCode(long messageCode)
	{
		this.messageCode = messageCode;
	}

   /**
    * Sets message name
    * 
    * @param name String value for name
    */
	public void setName(String name)
	{
		this.name = name;	
	}

	/**
	 * Sets info
	 * 
	 * @param info String value for info
	 */
	public void setInfo(String info)
	{
		this.info = info;
	}

	/**
	 * Sets agent
	 * 
	 * @param agent String name of the agent for the suppressed message
	 */
	public void setAgent(String agent)
	{
		this.agent = agent;
	}

    /**
     * Sets creator
     * 
     *@param creator String name of the creator of the suppression
     */
	public void setCreator(String creator)
	{
		this.creator = creator;
	}

	/**
	 * Sets string for the application comment field
	 * 
	 * @param comment String comment filed text
	 */
	public void setComment(String comment)
	{
	    this.comment = comment;
	}

	/**
	 * Sets last used date
	 * 
	 * @param lastUsedDate last used date
	 */
	public void setlastUsedDate(Date lastUsedDate)
	{
	    this.lastUsedDate = lastUsedDate;
	}

	/**
	 * set expiration date
	 * 
	 * @param expirationDate expiration date
	 */
	public void setExpirationDate(Date expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	/**
	 * set this suppress rule has no expiration date
	 */
	public void setNoExpiration()
	{
		expirationDate = null;
	}

	/**
	 * set creation date
	 * 
	 * @param creationDate creation date
	 */
	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}


	/**
	 * Gets version 
	 * 
	 * @return char
	 */
	public char getVersion()
	{
		return version;
	}

	/**
	 * Gets flags
	 * 
	 * @return integer flags
	 */
	public int getFlags()
	{
		return flags;
	}

	/**
	 * Gets message code
	 * 
	 * @return long value for message code
	 */
	public long getMessageCode()
	{
		return messageCode;
	}

   /**
    * Gets message name
    * 
    * @return name
    */
	public String getName()
	{
		return name;	
	}

	/**
	 * Gets info
	 * 
	 * @return String value for info
	 */
	public String getInfo()
	{
		return info;
	}

	/**
	 * Gets agent
	 * 
	 * @return agent String name of the agent for the suppressed message
	 */
	public String getAgent()
	{
		return agent;
	}

    /**
     * Gets creator
     * 
     *@return creator name of the creator of the suppression
     */
	public String getCreator()
	{
		return creator;
	}

	/**
	 * Gets string for the application comment field
	 * 
	 * @return comment filed text
	 */
	public String getComment()
	{
	    return comment;
	}

	/**
	 * Gets last used date
	 * 
	 * @return last used date
	 */
	public Date getLastUsedDate()
	{
	    return lastUsedDate;
	}

	/**
	 * Gets expiration date
	 * 
	 * @return if return null, it means there is no expiration date
	 */
	public Date getExpirationDate()
	{
		return expirationDate;
	}

	/**
	 * Gets creation date
	 * 
	 * @return created date
	 */
	public Date getCreationDate()
	{
		return creationDate;
	}
	
	/**
	 * Default constructor
	 */
	public CifSuppress()
	{		
		// Char code 0, not the digit '0'.
		version = 0;
        flags = 0;
        messageCode = 0;
	    // Strings start empty and both dates start at construction time, so a default-built object
	    // can be printed, compared, hashed and written without meeting a null. Only expirationDate
	    // starts null, meaning no expiration.
	    name = new String();
	    info = new String();
	    agent = new String();
	    creator = new String();
	    comment = new String();
	    lastUsedDate = new Date();
		this.expirationDate = null;
	    creationDate = new Date();
	}

	/**
	 * Constructor
	 * 
	 * @param version char value for version
	 * @param flags flags
	 * @param messageCode message code
	 * @param name message name
	 * @param info info
	 * @param agent agent name
	 * @param creator name of the creator of the original suppression
	 * @param comment comment
	 * @param lastUsedDate is last used date
	 * @param expirationDate is expiration date
	 * @param creationDate is created date
	 */
    public CifSuppress(char version,
            		   int  flags, 
					   long messageCode, 
					   String name, 
					   String info, 
					   String agent, 
					   String creator, 
					   String comment, 
					   Date lastUsedDate, 
					   Date expirationDate, 
					   Date creationDate)
	{		
		// No null checks are made. Only expirationDate may be null; a null string or a null last
		// used or creation date makes equals, hashCode or toCifString throw.
		this.version = version;
        this.flags = flags;
        this.messageCode = messageCode;
	    this.name = name;
	    this.info = info;
	    this.agent = agent;
	    this.creator = creator;
	    this.comment = comment;
	    this.lastUsedDate = lastUsedDate;
		this.expirationDate = expirationDate;
	    this.creationDate = creationDate;
	}

	/**
	 * Prints the data member values.
	 */
	public void print()
	{
		System.out.println("----------------------");
		System.out.println("version:  "+version);
		System.out.println("flags:    "+flags);
		System.out.println("msg_code: "+messageCode);
		System.out.println("name:     "+name);
		System.out.println("info:     "+info);
		System.out.println("agent:    "+agent);
		System.out.println("creator:  "+creator);
		System.out.println("comment:  "+comment);
		System.out.println("lastdate: "+lastUsedDate);
		// Expiration is shown only when set; null means it never expires.
		if(expirationDate!=null) 
		{
		  System.out.println("expdate:  " + expirationDate);
		}
		System.out.println("crtdate:  "+creationDate);
	}

	/**
	 * 
	 * Write suppress cif object value in its string value
	 */
	public void toCifString(StringBuffer strbuf)
	{
		//version
		addCifTag(T_SUPPRESS_VERSION, version, strbuf);
		
		//flag
		addCifTag(T_SUPPRESS_FLAGS, flags, strbuf);
		
		//message	
		addCifTag(T_SUPPRESS_MESSAGE, messageCode, strbuf);
		
		//name
		addCifTag(T_SUPPRESS_NAME, name, strbuf);
		
		//info
		addCifTag(T_SUPPRESS_INFO, info, strbuf);
		
		//agent
		addCifTag(T_SUPPRESS_AGENT, agent, strbuf);
		
		//creator
		addCifTag(T_SUPPRESS_CREATOR, creator, strbuf);
		
		//comment
		addCifTag(T_SUPPRESS_COMMENT, comment, strbuf);
		
		//last used date
		addCifTag(T_SUPPRESS_LASTDATE, lastUsedDate.getTime()/1000, strbuf);
		
		//expiration date
		if(expirationDate == null)
		{
		  // A null date has no seconds value, so the fixed string stands for no expiration
		  // instead.
		  addCifTag(T_SUPPRESS_EXPDATE, NO_EXPIRATION_DATE, strbuf);
		}
		else
		{
		  // Milliseconds become whole seconds by integer division, so 1234567 ms is written as
		  // 1234; the last used and creation dates are converted the same way.
		  addCifTag(T_SUPPRESS_EXPDATE, expirationDate.getTime()/1000, strbuf);
		}
		
		//creation date
		addCifTag(T_SUPPRESS_CRTDATE, creationDate.getTime()/1000, strbuf);
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("version:  "+version);
		buffer.append(" flags:    "+flags);
		buffer.append(" msg_code: "+messageCode);
		buffer.append(" name:     "+name);
		buffer.append(" info:     "+info);
		buffer.append(" agent:    "+agent);
		buffer.append(" creator:  "+creator);
		buffer.append(" comment:  "+comment);
		buffer.append(" lastdate: "+lastUsedDate);
		if(expirationDate!=null) 
		{
			buffer.append(" expdate:  "+expirationDate);
		}
		buffer.append(" crtdate:  "+creationDate);
		
		return buffer.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if ( obj == null || getClass() != obj.getClass() ) { return false; }
		
		CifSuppress cs = (CifSuppress)obj;
		// The string fields are compared by calling equals on this side, so a null name, info,
		// agent, creator or comment here throws NullPointerException.
		if ( this.version != cs.version ||
				this.flags != cs.flags ||
				this.messageCode != cs.messageCode ||
				!this.name.equals(cs.name) ||
				!this.info.equals(cs.info) ||
				!this.agent.equals(cs.agent) ||
				!this.creator.equals(cs.creator) ||
				!this.comment.equals(cs.comment)) 
		{
			return false;
		}

		// for date comparison, ignore differences under one second
		if ( Math.abs(this.lastUsedDate.getTime() - cs.lastUsedDate.getTime()) >= 1000 ) {
			return false;
		}
		// a null expiration date means no expiration
		if ( this.expirationDate == null || cs.expirationDate == null ) {
			// At least one side is null here, so this reference test passes only when both are
			// null.
			if ( this.expirationDate != cs.expirationDate ) {
				return false;
			}
		} else if ( Math.abs(this.expirationDate.getTime() - cs.expirationDate.getTime()) >= 1000 ) {
			return false;
		}
		if ( Math.abs(this.creationDate.getTime() - cs.creationDate.getTime()) >= 1000 ) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode() {
		// Dates stay out because equals treats dates less than a second apart as equal, so hashing
		// them could give equal objects different hashes. The cast keeps only the low 32 bits of
		// the message code, which still agrees with equals.
		return version + flags + (int)messageCode + name.hashCode() +
				info.hashCode() + agent.hashCode() + creator.hashCode() + comment.hashCode();
	}
}
