package com.lanretro.esm.jcif;

/**************************************************
 * The base class for all CIF classes.
 * 
 *
 */		

public abstract class CifObject
{
    /** Separates the tags of a CIF string */
    protected final static String TAGSEP = "~";
    /** Follows a TAGSEP to close a group */
    protected final static String GRPEND = "~";


    /**
     * Adds a tag to the passed in StringBuffer for a representational string.
     * An empty string indicates that the tag is to be empty as well.
     */
    protected final static void addCifTag(char tag, String value,
        StringBuffer buf)
    {
        // Each tag is "~", the one-character tag and the value, with no length or escaping. A "~"
        // inside the value is written as it is.
        buf.append("~").append(tag).append(value);

    }


    /**
     * Adds a tag to the passed in StringBuffer for a char object
     */
    protected final static void addCifTag(char tag, char c, StringBuffer buf)
    {
        buf.append("~").append(tag).append(c);

    }


    /**
     * Adds a tag to the passed in StringBuffer for a int
     */
    protected final static void addCifTag(char tag, int i, StringBuffer buf)
    {
        buf.append("~").append(tag).append(i);

    }


    /**
     * Adds a tag to the passed in StringBuffer for a long
     */
    protected final static void addCifTag(char tag, long l, StringBuffer buf)
    {
        buf.append("~").append(tag).append(l);

    }


    /**
     * Adds a tag to the passed in StringBuffer for a boolean
     */
    protected final static void addCifTag(char tag, boolean b, StringBuffer buf)
    {
        // Booleans are written as "1" or "0", not "true" or "false".
        buf.append("~").append(tag).append(b?"1":"0");

    }


    /**
    * Returns a string representation of this object in the CIF format
    */
    public final String toCifString()
    {
        // This starts from a fresh buffer each call, so the result holds only this object's tags.
        StringBuffer  buf = new StringBuffer();
        toCifString(buf);
        return buf.toString();
    }

    /**
    * Returns a string representation of this object in the CIF format
    */
    public abstract void toCifString(StringBuffer buf);

}
