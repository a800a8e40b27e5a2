/*
 * Holds one module's result within a status report (long and short module names, a status code and
 * a message) and writes them as four tagged fields. CifStatus appends one such block per module
 * into its own buffer.
 */
package com.lanretro.esm.jcif;

	public class CifStatusModule extends CifObject
	{
		int    status;
		String message;
		String moduleLong;
		String moduleShort;


		/**
		 * These tag values match the module tags declared in CifStatus.
		 */
		static final char T_STATUS_MODULE_LONG 		= '5';
		static final char T_STATUS_MODULE_SHORT 	= '6';
		static final char T_STATUS_MODULE_STATUS 	= '7';
		static final char T_STATUS_MODULE_MESSAGE 	= '8';

		public void setStatus(int p_Status) { status = p_Status; }

		public void setMessage(String p_Message) { message = p_Message; }

		public void setModuleLong(String p_ModuleLong) { moduleLong = p_ModuleLong; }

		public void setModuleShort(String p_ModuleShort) { moduleShort = p_ModuleShort; }

		public int getStatus() { return status; }

		public String getMessage() { return message; }

		public String getModuleLong() { return moduleLong; }

		public String getModuleShort() { return moduleShort; }

		/**
		 * The strings start empty and status starts at 0.
		 */
		public CifStatusModule()
		{
			message = new String();
			moduleLong = new String();
			moduleShort = new String();
		}

		public CifStatusModule(int p_Status, String p_Message, String p_ModuleLong, String p_ModuleShort)
		{
			status			= p_Status;
			message			= p_Message;
			moduleLong		= p_ModuleLong;
			moduleShort		= p_ModuleShort;
		}

		public void print()
		{
			System.out.println("    status:       " + status);
			System.out.println("    message:      " + message);
			System.out.println("    module_long:  " + moduleLong);
			System.out.println("    module_short: " + moduleShort);
		}

		/**
		 * The order is long name, short name, status, message. No terminator is added here;
		 * CifStatus appends "~~" once, after all modules.
		 */
		public void toCifString (StringBuffer buffer)
		{
			addCifTag(T_STATUS_MODULE_LONG, moduleLong, buffer);
			addCifTag(T_STATUS_MODULE_SHORT, moduleShort, buffer);
			addCifTag(T_STATUS_MODULE_STATUS, status, buffer);
			addCifTag(T_STATUS_MODULE_MESSAGE, message, buffer);
		}
	}
