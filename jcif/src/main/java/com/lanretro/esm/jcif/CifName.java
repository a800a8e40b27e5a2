/*
 * Holds one named entry: an integer flag set, a single-character type code and a name string. It
 * writes them as three CIF tags. The NAME_* constants are type codes a caller can assign; nothing
 * here checks that type is one of them.
 */
package com.lanretro.esm.jcif;

import java.io.Serializable;

/**************************************************
 * The CIF Name class.
 * 
 *
 */		

public class CifName extends CifObject implements Serializable
{

	int flags;
	char type;
	String name;

    /**
     * These are the same characters as the E, F and G name tags declared in CifModule.
     */
    static final char T_MODULE_NAME_TYPE='E';
    static final char T_MODULE_NAME='F';
    static final char T_MODULE_NAME_FLAGS='G';

    public static final char NAME_STRING = 'S';
    public static final char NAME_FILE = 'F';
    public static final char NAME_USER = 'U';
    public static final char NAME_GROUP = 'G';
    public static final char NAME_WORD_ENABLED = 'W';
    public static final char NAME_WORD_DISABLED = 'w';
    public static final char NAME_TEMPLATE_ENABLED = 'T';
    public static final char NAME_TEMPLATE_DISABLED = 't';
    public static final char NAME_KEY_ENABLED = 'K';
    public static final char NAME_KEY_DISABLED = 'k';
    public static final char NAME_AUDIT = 'A';
    public static final char NAME_AUDIT_FILE = 'a';
    public static final char NAME_FILE_PERMS = 'P';

	public void setFlags(int flags)
	{
		this.flags=flags;
	}



	public void setType(char type)
	{
		this.type=type;
	}


	public void setName(String name)
	{
		this.name=name;
	}


	public int getFlags()
	{
		return this.flags;
	}



	public char getType()
	{
		return this.type;
	}


	public String getName()
	{
		return this.name;
	}


	public CifName()
	{
		// The name starts empty so equals and hashCode work on a default instance; flags and type
		// stay zero.
		name=new String();
	}


	public CifName(int flags, char type, String name)
	{
		this.flags=flags;
		this.type=type;
		this.name=name;
	}



	public void print()
	{
		System.out.println("                    flags:    "+this.flags);
		System.out.println("                    type:     "+this.type);
		System.out.println("                    name:     "+this.name);
	}




	public void toCifString(StringBuffer buf)
	{
		// Written in name, type, flags order; flags 3, type 'U' and name "alpha" give
		// "~Falpha~EU~G3".
		addCifTag(T_MODULE_NAME, this.name, buf);
		addCifTag(T_MODULE_NAME_TYPE, this.type, buf);
		addCifTag(T_MODULE_NAME_FLAGS, this.flags, buf);
	}


	public boolean equals(Object obj)
	{
		if(this==obj)
			return true;

		if(obj==null || getClass()!=obj.getClass())
			return false;

		final CifName cn=(CifName)obj;

		// Names are compared by content, so this needs a non-null name on this instance.
		if(this.flags!=cn.flags || this.type!=cn.type || !this.name.equals(cn.name))
		{
			return false;
		}

		return true;
	}


	public int hashCode()
	{
		// Additive hash over the same three fields that equals compares.
		return this.flags + this.type + this.name.hashCode();
	}

}
