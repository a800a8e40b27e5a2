package com.lanretro.esm.jcif;

/**
 * This object represents a CIF Version-A
 * template subtype object. {@link CifTemplateSubType}
 *
 *
 */
public class CifTemplateSubType extends CifObject {
    /**
     * The version defaults to 'A', and the full constructor does not change it.
     */
    char version = 'A';
    String type;
    String osver;
    String subtype;
    String extension;
    String description;
    /**
     * flag is kept only in memory. toCifString, print and equals never use it.
     */
    int flag = 0;

    static final char T_TMPLSUBT_VERSION = '0';
    static final char T_TMPLSUBT_TYPE = '1';
    static final char T_TMPLSUBT_OSVER = '2';
    static final char T_TMPLSUBT_SUBTYPE = '3';
    static final char T_TMPLSUBT_EXT = '4';
    static final char T_TMPLSUBT_DESC = '5';

    /**
     * Sets the version field.
     * @param version the version field.
     */
    public void setVersion(char version) {
        this.version = version;
    }

    /**
     * Sets the type field.
     * @param type the type field.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets the OS version field.
     * @param osver the OS version field.
     */
    public void setOsVersion(String osver) {
        this.osver = osver;
    }

    /**
     * Sets the subtype field.
     * @param subtype the subtype field.
     */
    public void setSubType(String subtype) {
        this.subtype = subtype;
    }

    /**
     * Sets the extension field.
     * @param extension the extension field.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Sets the description field.
     * @param description the description field.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the flag field.
     * @param flag the flag field.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Retrieves the version of this object.
     * @return the version of this object.
     */
    public char getVersion() {
        return version;
    }

    /**
     * Retrieves the type of this object.
     * @return the type of this object.
     */
    public String getType() {
        return type;
    }

    /**
     * Retrieves the OS version of this object.
     * @return the OS version of this object.
     */
    public String getOsVersion() {
        return osver;
    }

    /**
     * Retrieves the subtype of this object.
     * @return the subtype of this object.
     */
    public String getSubType() {
        return subtype;
    }

    /**
     * Retrieves the extension of this object.
     * @return the extension of this object.
     */
    public String getExtension() {
        return extension;
    }

    /**
     * Retrieves the description of this object.
     * @return the description of this object.
     */
    public String getDescription() {
        return description;
    }

    /**
     * No-arg constructor.
     */
    public CifTemplateSubType() {}

    /**
     * Constructor for this template object
     * @param type template type
     * @param osver template OS version
     * @param subtype template subtype
     * @param extension template extension
     * @param description template description
     * @param flag subtype flag
     */
    public CifTemplateSubType(String type, String osver,
                              String subtype, String extension,
                              String description, int flag) {
        this.type = type;
        this.osver = osver;
        this.subtype = subtype;
        this.extension = extension;
        this.description = description;
        this.flag = flag;
    }

    /**
     * Debugging method which prints this
     * object's fields in a human-readable
     * form.
     */
    public void print() {
        System.out.println("========================");
        System.out.println("version: "+version);
        System.out.println("type:    "+type);
        System.out.println("osver:   "+osver);
        System.out.println("subtype: "+subtype);
        System.out.println("ext:     "+extension);
        System.out.println("desc:    "+description);
    }

    /**
     * Method used by Cifconvertable to append a CIF Version-A
     * String representation of this object. {@link CifConvertable}
     * @param sb the buffer the representation is appended to
     */
    public void toCifString(StringBuffer sb) {
        // Tags are written in this order: version, type, OS version, subtype, extension,
        // description. The group is then closed.
        addCifTag(T_TMPLSUBT_VERSION, version, sb);
        addCifTag(T_TMPLSUBT_TYPE, type, sb);
        addCifTag(T_TMPLSUBT_OSVER, osver, sb);
        addCifTag(T_TMPLSUBT_SUBTYPE, subtype, sb);
        addCifTag(T_TMPLSUBT_EXT, extension, sb);
        addCifTag(T_TMPLSUBT_DESC, description, sb);
        sb.append(TAGSEP+GRPEND);
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * @param obj the reference object with which to compare.
     * @return <code>true</code> if this object is the same as the obj
     * argument; <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;
        CifTemplateSubType comp = (CifTemplateSubType)obj;
        // Equality uses type, osver and subtype only; all three must be non-null on this object.
        return ((type.equals(comp.type))
                && (osver.equals(comp.osver))
                && (subtype.equals(comp.subtype)));
    }

    /**
     * Returns a hash code for this object.
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // This sums the hashes of the same three fields that equals compares, so it stays
        // consistent with it.
        return type.hashCode() +
            osver.hashCode() +
            subtype.hashCode();
    }
}
