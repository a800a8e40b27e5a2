/*
 * Selection entries print themselves and produce tagged output, either appended to a buffer or
 * returned.
 */
package com.lanretro.esm.jcif;

	interface CifSelectType
	{
		public abstract void print();
		public abstract void toCifString(StringBuffer buffer);
		public abstract String toCifString();
	}
