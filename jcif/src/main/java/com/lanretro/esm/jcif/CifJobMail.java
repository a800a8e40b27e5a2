package com.lanretro.esm.jcif;

/**
 * Job mails
 *
 *
 * @see CifConnection
 */
public class CifJobMail extends CifObject {

    //
    // Fields
    //
    int mailMask;
    String user;

    /**
     * Must match CifJob.T_JOB_MAIL_USER and T_JOB_MAIL_MASK, as mails are written inside a job's
     * record.
     */
    static final char T_JOB_MAIL_USER       = 'E';
    static final char T_JOB_MAIL_MASK       = 'F';

    //
    // Set methods
    //

    /**
     * Sets the mail mask
     */
    public void setMailMask(int mailMask) {
        this.mailMask = mailMask;
    }

    /**
     * Sets the user
     */
    public void setUser(String user) {
        this.user = user;
    }

    //
    // Get methods
    //

    /**
     * Returns the mail mask
     */
    public int getMailMask() {
        return mailMask;
    }

    /**
     * Returns the user
     */
    public String getUser() {
        return user;
    }


    //
    // Public interface
    //

    /**
     * No argument constructor
     */
    public CifJobMail() {
        // Empty user rather than null, because equals and hashCode call user's methods directly.
        user = new String();
    }


    /**
     * Constructor
     * @param    mailMask   mailMask;
     * @param    user       user;
     */
    public CifJobMail(int mailMask, String user) {
        this.mailMask = mailMask;
        this.user     = user;
    }



    /**
     * print the object information
     */
    public void print() {

        System.out.println("   user:           " + user);
        System.out.println("   mail_mask:      " + mailMask);
    }


    /**
     * Indicates if some other object is "equal to" this one. 
     */
    public boolean equals(Object obj) {

        if(this == obj)
            return true;

        if(obj == null || getClass() != obj.getClass())
            return false;

        CifJobMail mail_o = (CifJobMail) obj;
        if(!(mailMask == mail_o.mailMask) ||
                !(user.equals(mail_o.user)) )
            return false;

        return true;

    }


    /**
     * Returns a hash code value for the object. 
     */
    public int hashCode() {

        // Built from exactly the fields equals compares, so equal mails hash alike.
        int result =
            mailMask +
            user.hashCode();

        return result;
    }
    
    /**
     * Write all the field values to a StringBuffer
     * using CIF messages format
     */
    public void toCifString(StringBuffer msg) {

        // User before mask, with no '~~' terminator; CifJob.toCifString ends the enclosing record.
        addCifTag(T_JOB_MAIL_USER, user, msg);
        addCifTag(T_JOB_MAIL_MASK, mailMask, msg);
    }

}
