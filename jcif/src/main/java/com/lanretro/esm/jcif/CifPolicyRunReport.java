/*
 * Holds one report entry: a type code from the REPORT_* constants, a message id, a job id, a name
 * and an information string, plus the module, agent and policy names it belongs to. Unlike the
 * other CIF classes, toCifString does not use the tilde tag format. It writes only type, message
 * id, name and information, separated by tabs, and leaves out the job id and the three context
 * names. equals and hashCode, by contrast, use all eight fields.
 */
package com.lanretro.esm.jcif;

/**************************************************
 * The CIF PolicyRunReport class.
 * 
 *
 */		

public class CifPolicyRunReport extends CifObject
{
    /**
     * type is meant to hold one of the REPORT_* codes, but neither the setter nor the constructor
     * checks it.
     */
    char type;
    int messageId;
    int jobId;
    String name;
    String information;
    String moduleName;
    String agentName;
    String policyName;

    /******************************************************************
    * This is an object containing the data present in a single line
    * of the report file. This is part of the Cif for the CIF file.
    *******************************************************************/

    public static final char REPORT_NORMAL = 'N';
    public static final char REPORT_NEW_SUPPRESSION = 'R';
    public static final char REPORT_CORRECTED = 'C';
    public static final char REPORT_LISTUPDATED = 'L';
    public static final char REPORT_TEMPLATEUPDATED = 'T';
    public static final char REPORT_SNAPUPDATED = 'U';
    public static final char REPORT_FAILEDCORRECT = 'V';
    public static final char REPORT_FAILEDSNAP = 'W';
    public static final char REPORT_FAILEDLIST = 'X';
    public static final char REPORT_FAILEDTEMPLATE = 'Y';
    public static final char REPORT_PEANUTSUPPRESS = 'P';
    public static final char REPORT_SUPPRESSED = 'S';


public char getType()        {return this.type;}
public int getMessageId()    {return this.messageId;}
public int getJobId()        {return this.jobId;}
public String getName()         {return this.name;}
public String getInformation()  {return this.information;}
public String getModuleName()   { return this.moduleName; }
public String getAgentName()    { return this.agentName; }
public String getPolicyName()   { return this.policyName; }

public void setType( char type ) {this.type=type;}
public void setMessageId( int messageId ) {this.messageId=messageId;}
public void setJobId( int jobId ) {this.jobId=jobId;}
public void setName( String name ) {this.name=name;}
/**
 * The setter name differs from the getter getInformation, but it sets the same information field.
 */
public void setInfoString( String information ) {this.information=information;}
public void setModuleName( String moduleName )     { this.moduleName = moduleName; }
public void setAgentName( String agentName )       { this.agentName = agentName; }
public void setPolicyName( String policyName )     { this.policyName = policyName; }


/**
 * All five strings start empty so equals and hashCode can call methods on them; type, messageId
 * and jobId stay zero.
 */
public CifPolicyRunReport() {
    this.name=new String();
    this.information=new String();
    this.moduleName = new String();
    this.agentName = new String();
    this.policyName = new String();
}

/**
 * Arguments are stored as given, with no check of type against the REPORT_* codes.
 */
public CifPolicyRunReport( char type, int messageId, int jobId, String name, String information,
    String moduleName, String agentName, String policyName) {

    this.type=type;
    this.messageId=messageId;
    this.jobId=jobId;
    this.name=name;
    this.information=information;
    this.moduleName = moduleName;
    this.agentName = agentName;
    this.policyName = policyName;
}


/***** Methods *****/

public void print()
{
    System.out.println( "-------------------------" );
    System.out.println( "jobId:       "+this.jobId );
    System.out.println( "policy:      "+this.policyName );
    System.out.println( "agentname:   "+this.agentName );
    System.out.println( "modulename:  "+this.moduleName );
    System.out.println( "type:        "+this.type );
    System.out.println( "messageID:   "+this.messageId );
    System.out.println( "name:        "+this.name );
    System.out.println( "information: "+this.information );


}

public void toCifString( StringBuffer buf ) {

    // Fields are tab-separated with no leading tag or closing "~~"; type 'N', message id 42, name
    // "x" and information "ok" give "N\t42\tx\tok".
    buf.append( this.type );
    buf.append( "\t" );
    buf.append( this.messageId );
    buf.append( "\t" );
    buf.append( this.name );
    buf.append( "\t" );
    buf.append( this.information );

}

public boolean equals(Object obj) {

    if(this==obj)
        return true;

    if(obj==null || getClass()!=obj.getClass())
        return false;

    final CifPolicyRunReport cprr=(CifPolicyRunReport)obj;

    // jobId and the module, agent and policy names count toward equality even though toCifString
    // omits them, so two reports with identical CIF text can still be unequal.
    if(this.type!=cprr.type || this.messageId!=cprr.messageId ||
      this.jobId!=cprr.jobId || !this.name.equals(cprr.name) ||
      !this.information.equals(cprr.information) ||
      !this.moduleName.equals(cprr.moduleName) ||
      !this.agentName.equals(cprr.agentName) ||
      !this.policyName.equals(cprr.policyName))

    {
        return false;
    }

    return true;

}


public int hashCode()
{
    // Additive hash over the same eight fields that equals compares, so equal reports always share
    // a hash code.
    return this.type + this.messageId + this.jobId + this.name.hashCode() +
           this.information.hashCode() + this.moduleName.hashCode() +
           this.agentName.hashCode() + this.policyName.hashCode();
}

}
