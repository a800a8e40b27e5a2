/*
 * Holds a selection request, made of a command code, a flag character and user credentials, plus
 * an ordered list of CifSelectType entries. Callers fill the list with insertSelection and read it
 * back by index. toCifString writes only the list entries, each one serializing itself into the
 * shared buffer in insertion order. equals and hashCode cover the scalar fields and the list.
 */
package com.lanretro.esm.jcif;

import java.util.ArrayList;
import java.util.List;

	public class CifSelect extends CifObject
	{
		int			cmd;
		char		flags;
		String 		username;
		String 		password;
		/**
		 * Filled only through insertSelection, so every element is a CifSelectType and the casts
		 * in getSelection, print and toCifString hold.
		 */
		List 		unions = new ArrayList ();

		/**
		 * Values for cmd. The class stores cmd as given, without checking it against them.
		 */
		static final int ESM_SEL_NONE				= 0;
		static final int ESM_SEL_CHECK				= 1;
		static final int ESM_SEL_CORRECT			= 2;
		static final int ESM_SEL_UPDATE				= 3;
		static final int ESM_SEL_LOAD				= 4;

		/**
		 * Throws IndexOutOfBoundsException for any index outside 0 to selectionsSize()-1.
		 */
		public CifSelectType getSelection (int index)
		{
			return (CifSelectType) unions.get(index);
		}

		public void insertSelection(CifSelectType selection)
		{
			unions.add(selection);
		}

		public void clearSelections ()
		{
			unions.clear();
		}

		public int selectionsSize()
		{
			return unions.size();
		}

		public void setCmd(int p_Cmd) {cmd = p_Cmd;}
		public void setFlags(char p_Flags) {flags = p_Flags;}

		public void setUsername(String p_Username) {username= p_Username;}
		public void setPassword(String p_Password) {password= p_Password;}

		public int getCmd() {return cmd;}
		public char getFlags() {return flags;}

		public String getUsername() {return username;}
		public String getPassword() {return password;}

		/**
		 * Credentials start as empty strings. This lets equals and hashCode, which call methods on
		 * them, work on a default instance.
		 */
		public CifSelect()
		{
			username = new String();
			password = new String();
		}

		/**
		 * The list starts empty. The credentials must not be null, because equals and hashCode
		 * call methods on them.
		 */
		public CifSelect(int p_Cmd, char p_Flags, String p_Username, String p_Password)
		{
			cmd			= p_Cmd;
			flags		= p_Flags;
			username	= p_Username;
			password	= p_Password;
		}

		public void print()
		{
			System.out.println("        cmd:   " + cmd);
			System.out.println("        flags: " + flags);
			System.out.println("        username: " + username);
			// The password is masked in this dump.
			System.out.println("        password: ********");

			System.out.println("        unions:");
			System.out.println("        {");
			for (int i = 0; i < unions.size(); i++)
			{
				CifSelectType currentObject = (CifSelectType) unions.get(i);
				currentObject.print();
			}
			System.out.println("        }");
		}

		/**
		 * cmd, flags and the credentials are not written here. Only each selection's own output
		 * goes out, in list order.
		 */
		public void toCifString(StringBuffer buffer)
		{
			for (int i = 0; i < unions.size(); i++)
			{
				CifSelectType currentObject = (CifSelectType) unions.get(i);
				currentObject.toCifString(buffer);
			}
		}

		public boolean equals (Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null || getClass() != obj.getClass())
			{
				return false;
			}
			CifSelect cifSelect = (CifSelect) obj;
			if (cmd == cifSelect.cmd
					&& flags == cifSelect.flags
					&& username.equals(cifSelect.username)
					&& password.equals(cifSelect.password)
					&& unions.equals (cifSelect.unions))
			{
				return true;
			}
			return false;
		}

		public int hashCode ()
		{
			// Adds cmd, the char code of flags, and the hashes of both strings and the list. These
			// are the same fields that equals compares.
			return (int) (cmd + flags + username.hashCode() + password.hashCode() +
						  unions.hashCode());
		}
	}
