/*
 * Holds one module's version character, a sort key of at most four characters, long and short
 * module names, and an ordered list of CifOsVer entries, and writes them in the tilde-tagged CIF
 * format. toCifString writes the module's own tags through CifObject.addCifTag. It then lets each
 * CifOsVer append its tags in insertion order and closes the group with "~~". equals and hashCode
 * cover every field, including the list, so two modules are equal only when their OS-version
 * entries match in the same order.
 */
package com.lanretro.esm.jcif;

import java.util.ArrayList;
import java.util.List;

/**************************************************
 * The CIF Module object.
 * 
 *
 */		

public class CifModule extends CifObject
{

    char version;
    /**
     * Limited to four characters by both setSort and the four-argument constructor; null passes
     * that check.
     */
    String sort;
    String moduleLong;
    String moduleShort;

    /**
     * Only insertOSVer adds to this list, so every element is a CifOsVer, as the casts in
     * getOSVer, print and toCifString assume.
     */
    List osvers=new ArrayList();

    /**
     * Single-character tag codes written after the "~" separator; toCifString here uses only the
     * VERSION, MODULE_LONG, MODULE_SHORT and SORT codes.
     */
    static final char T_MODULE_VERSION='0';
    static final char T_MODULE_SORT='4';
    static final char T_MODULE_MODULE_LONG='5';
    static final char T_MODULE_MODULE_SHORT='6';
    static final char T_MODULE_OSVER='7';
    static final char T_MODULE_FLAGS='8';
    static final char T_MODULE_CMD='9';
    static final char T_MODULE_OPTION='A';
    static final char T_MODULE_VALUE='B';
    static final char T_MODULE_VALUE_TITLE='C';
    static final char T_MODULE_LIST_TYPE='D';
    static final char T_MODULE_NAME_TYPE='E';
    static final char T_MODULE_NAME='F';
    static final char T_MODULE_NAME_FLAGS='G';
    static final char T_MODULE_OSVER_MSG_CODE='H';
    static final char T_MODULE_OPTION_MSG_CODE='I';
    static final char T_MODULE_EDIT_LEVEL='J';
    static final char T_MODULE_BUTTON_LABEL='K';
    static final char T_MODULE_DIALOG_TITLE='L';


    public void setVersion(char version)
    {
      this.version=version;
    }

    public void setSort(String sort)
    {
        // A five-character value such as "ABCDE" throws before the field is assigned, so the
        // previous sort is kept; null is accepted and stored.
        if(sort!=null && sort.length()>4)
            throw new java.lang.IllegalArgumentException("Length of parameter "+
                    "'sort' must be <= 4");
        this.sort=sort;
    }

    public void setModuleLong(String moduleLong)
    {
        this.moduleLong=moduleLong;
    }

    public void setModuleShort(String moduleShort)
    {
        this.moduleShort=moduleShort;
    }


    public char getVersion()
    {
        return this.version;
    }

    public String getSort()
    {
        return this.sort;
    }

    public String getModuleLong()
    {
        return this.moduleLong;
    }

    public String getModuleShort()
    {
        return this.moduleShort;
    }


    public CifModule()
    {

        // Strings start empty rather than null so equals and hashCode can call methods on them;
        // version keeps the char zero value.
        sort=new String();
        moduleLong=new String();
        moduleShort=new String();
    }


    public CifModule(char version, String sort, String moduleLong, String moduleShort)
    {
        // Same four-character limit as setSort; the remaining arguments are stored as given.
        if(sort!=null && sort.length()>4)
            throw new java.lang.IllegalArgumentException("Length of parameter "+
                    "'sort' must be <= 4");
        this.version=version;
        this.sort=sort;
        this.moduleLong=moduleLong;
        this.moduleShort=moduleShort;
    }


    public CifOsVer getOSVer(int index)
    {
        // Throws IndexOutOfBoundsException for an index outside 0 to osversSize()-1.
        return (CifOsVer)this.osvers.get(index);
    }


    public void insertOSVer(CifOsVer o)
    {
        osvers.add(o);
    }


    public void clearOSVer()
    {
        this.osvers.clear();;
    }


    public int osversSize()
    {
        return this.osvers.size();
    }


    public void print()
    {
        System.out.println("------------------------");
        System.out.println("version:      "+this.version);
        System.out.println("sort:         "+this.sort);
        System.out.println("moduleLong:  "+this.moduleLong);
        System.out.println("moduleShort: "+this.moduleShort);
        System.out.println("osvers:");
        System.out.println("{");
        for(int i=0;i<osvers.size();i++)
            ((CifOsVer)osvers.get(i)).print();
        System.out.println("}");
    }


    public void toCifString(StringBuffer buf)
    {
        // Tags are written as version, long name, short name, then sort, which is not their
        // character order; version '1', long "Net", short "N" and sort "01" give
        // "~01~5Net~6N~401".
        addCifTag(T_MODULE_VERSION, this.version, buf);
        addCifTag(T_MODULE_MODULE_LONG, this.moduleLong, buf);
        addCifTag(T_MODULE_MODULE_SHORT, this.moduleShort, buf);
        addCifTag(T_MODULE_SORT, this.sort, buf);

        for(int i=0;i<osvers.size();i++)
            ((CifOsVer)osvers.get(i)).toCifString(buf);

        // The two tildes close the module group, after any OS-version tags.
        buf.append("~~");
    }


    public String toString()
    {
        StringBuffer buf=new StringBuffer();
        // Fields are appended with no separator, so the labels run together on one line; osvers
        // relies on the list's own toString.
        buf.append("version:     "+this.version);
        buf.append("sort:        "+this.sort);
        buf.append("moduleLong:  "+this.moduleLong);
        buf.append("moduleShort: "+this.moduleShort);
        buf.append("osvers:      "+this.osvers.toString());
        return buf.toString();
    }


    public boolean equals(Object obj)
    {
        if(this==obj)
            return true;

        if(obj==null || getClass()!=obj.getClass())
            return false;

        final CifModule cm=(CifModule)obj;

        // List.equals compares the OS versions pairwise with CifOsVer.equals, so order matters.
        if(this.version!=cm.version || !this.sort.equals(cm.sort)
            || !this.moduleLong.equals(cm.moduleLong)
            || !this.moduleShort.equals(cm.moduleShort)
            || !this.osvers.equals(cm.osvers))
        {
            return false;
        }

        return true;
    }


    public int hashCode()
    {
        // Sum of the char value and the field hash codes, using the same fields that equals
        // compares.
        return this.version + this.sort.hashCode() + this.moduleLong.hashCode() +
                           this.moduleShort.hashCode() + this.osvers.hashCode();
    }

}
