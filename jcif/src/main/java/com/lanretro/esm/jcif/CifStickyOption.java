/*
 * One name/value pair within a CifSticky record, written as an option tag followed by a value tag.
 */
package com.lanretro.esm.jcif;

	public class CifStickyOption extends CifObject
	{
		String option;
		String value;

		static final char T_STICKY_VALUE   = '2';
		static final char T_STICKY_OPTION  = '3';

		public void setOption(String p_Option) { option = p_Option; }

		public void setValue(String p_Value) { value = p_Value; }

		public String getOption() { return option; }

		public String getValue() { return value; }

		public CifStickyOption()
		{
			option = new String();
			value = new String();
		}

		public CifStickyOption(String p_Option, String p_Value)
		{
			option = p_Option;
			value  = p_Value;
		}

		public void print()
		{
			System.out.println("    option: " + option);
			System.out.println("    value:  " + value);
		}

		/**
		 * The option is written before the value, so each value follows its name. No terminator is
		 * added here; the enclosing CifSticky adds it.
		 */
		public void toCifString(StringBuffer buffer)
		{
			addCifTag(T_STICKY_OPTION, option, buffer);
			addCifTag(T_STICKY_VALUE, value, buffer);
		}
	}
