/*
 * Holds a user's stored option settings: a version character, a user name, and an ordered list of
 * option/value pairs. toCifString writes the version and user tags, lets each CifStickyOption
 * write its own pair, and ends the record with "~~".
 */
package com.lanretro.esm.jcif;

import java.util.ArrayList;
import java.util.List;

	public class CifSticky extends CifObject
	{
		char version;
		String user;
		List options = new ArrayList();

		static final char T_STICKY_VERSION = '0';
		static final char T_STICKY_USER    = '1';
		/**
		 * CifStickyOption declares the same characters and writes the value and option tags. This
		 * class writes only version and user.
		 */
		static final char T_STICKY_VALUE   = '2';
		static final char T_STICKY_OPTION  = '3';

		public void setVersion(char p_Version) { version = p_Version; }

		public void setUser(String p_User) { user = p_User; }

		public char getVersion() { return version; }

		public String getUser() { return user; }

		/**
		 * version stays the null char, and the option list starts empty.
		 */
		public CifSticky()
		{
			user = new String();
		}

		public CifSticky(char p_Version, String p_User)
		{
			version = p_Version;
			user = p_User;
		}

		/**
		 * Throws IndexOutOfBoundsException for any index outside 0 to optionsSize()-1.
		 */
		public CifStickyOption getOption (int index)
		{
			return (CifStickyOption) options.get(index);
		}

		public void insertOption (CifStickyOption object)
		{
			options.add(object);
		}

		public void clearOptions ()
		{
			options.clear();
		}

		public int optionsSize ()
		{
			return options.size();
		}

		public void print ()
		{
			System.out.println("----------------------");
			System.out.println("version: " + version);
			System.out.println("user:    " + user);
			System.out.println("options:");
			System.out.println("{");
			for (int i = 0; i < options.size(); i++)
			{
				CifStickyOption currentObject = (CifStickyOption) options.get(i);
				currentObject.print();
				System.out.println("");
			}
			System.out.println("}");
		}

		/**
		 * Options come out in insertion order. With no options, "~~" directly follows the user
		 * tag.
		 */
		public void toCifString(StringBuffer buffer)
		{
			addCifTag(T_STICKY_VERSION, version, buffer);
			addCifTag(T_STICKY_USER, user, buffer);
			for (int i = 0; i < options.size(); i++)
			{
				CifStickyOption currentObject = (CifStickyOption) options.get(i);
				currentObject.toCifString(buffer);
			}
			buffer.append("~~");
		}
	}
