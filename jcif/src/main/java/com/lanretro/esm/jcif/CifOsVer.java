/*
 * Describes one OS-version entry of a module: the version string, a long message code, an integer
 * edit level and a CifSelect. toCifString appends its three tags and then delegates to the select
 * object, so select has to be non-null at that point. The no-argument constructor supplies an
 * empty string and a fresh CifSelect.
 */
package com.lanretro.esm.jcif;

/**************************************************
 * The CIF OSVer class.
 * 
 *
 */		

public class CifOsVer extends CifObject
{

	long messageCode;
	int editLevel;
	String osver;
	CifSelect select;


    /**
     * Same characters as the OSVER, OSVER_MSG_CODE and EDIT_LEVEL tags in CifModule.
     */
    static final char T_MODULE_OSVER= '7';
    static final char T_MODULE_OSVER_MSG_CODE='H';
    static final char T_MODULE_EDIT_LEVEL='J';


	public void setMessageCode(long messageCode)
	{
		this.messageCode=messageCode;
	}


	public void setEditLevel(int editLevel)
	{
		this.editLevel=editLevel;
	}


	public void setOsVer(String osver)
	{
		this.osver=osver;
	}


	public void setSelect(CifSelect select)
	{
		this.select=select;
	}


	public long getMessageCode()
	{
		return this.messageCode;
	}




	public int getEditLevel()
	{
		return this.editLevel;
	}


	public String getOsVer()
	{
		return this.osver;
	}


	public CifSelect getSelect()
	{
		return this.select;
	}



	public CifOsVer()
	{
		osver=new String();
		// A fresh select lets print, toCifString, equals and hashCode run on a default instance.
		select=new CifSelect();
	}






	public CifOsVer(long messageCode, int editLevel, String osver, CifSelect select)
	{
		this.messageCode=messageCode;
		this.editLevel=editLevel;
		this.osver=osver;
		this.select=select;
	}


	public void print()
	{
		System.out.println("    osver:       "+this.osver);
		System.out.println("    messageCode: "+this.messageCode);
		System.out.println("    editLevel:   "+this.editLevel);
		System.out.println("    select:");
		System.out.println("    {");
		this.select.print();
		System.out.println("    }");
	}


    public void toCifString(StringBuffer buf)
    {
            // The osver tags come before the select's output; osver "X" with message code 12 and
            // edit level 2 begins "~7X~H12~J2", followed by whatever CifSelect appends.
            addCifTag(T_MODULE_OSVER, this.osver, buf);
            addCifTag(T_MODULE_OSVER_MSG_CODE, this.messageCode, buf);
            addCifTag(T_MODULE_EDIT_LEVEL, this.editLevel, buf);
            this.select.toCifString(buf);
    }



	public boolean equals(Object obj)
	{
		if(this==obj)
			return true;

		if(obj==null || getClass()!=obj.getClass())
			return false;

		final CifOsVer co=(CifOsVer)obj;

		// The primitives are compared first, then osver and select by content through their equals
		// methods.
		if(this.messageCode!=co.messageCode || this.editLevel!=co.editLevel
			|| !this.osver.equals(co.osver)
			|| !this.select.equals(co.select))
		{
			return false;
		}

		return true;
	}



	public int hashCode()
	{
		// The long message code is narrowed to int before summing, which keeps only its low 32
		// bits.
		return (int)this.messageCode + this.editLevel + this.osver.hashCode() + this.select.hashCode();
	}

}
