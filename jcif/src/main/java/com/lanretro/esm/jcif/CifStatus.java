/*
 * Carries a job status report: a version character, agent, message, job id and status code, plus
 * an ordered list of per-module results. Modules are added with insertModule and serialized after
 * the top-level fields. toCifString writes the five fields with their digit tags, then each
 * module's own tags, and closes the record with "~~".
 */
package com.lanretro.esm.jcif;

import java.util.ArrayList;
import java.util.List;

	public class CifStatus extends CifObject
	{
		char version;
		String agent;
		String message;
		int id;
		int status;

		/**
		 * Filled through insertModule, which accepts only CifStatusModule objects. getModule and
		 * the loops cast each element to that type.
		 */
		List modules = new ArrayList();

		static final char T_STATUS_VERSION			= '0';
		static final char T_STATUS_STATUS 			= '1';
		static final char T_STATUS_ID				= '2';
		static final char T_STATUS_AGENT			= '3';
		static final char T_STATUS_MESSAGE			= '4';
		/**
		 * CifStatusModule declares the same module tags with the same values. This class writes
		 * none of them itself.
		 */
		static final char T_STATUS_MODULE_LONG 		= '5';
		static final char T_STATUS_MODULE_SHORT 	= '6';
		static final char T_STATUS_MODULE_STATUS 	= '7';
		static final char T_STATUS_MODULE_MESSAGE 	= '8';

		/**
		 * Candidate values for status, from 0 through 12. The setter accepts any int.
		 */
		public static final int JS_SUBMITTED 			= 0;
		public static final int JS_SCHEDULED 			= 1;
		public static final int JS_RUNNING 				= 2;
		public static final int JS_ERROR 				= 3;
		public static final int JS_NOT_USED_1			= 4;
		public static final int JS_NOT_USED_2			= 5;
		public static final int JS_STOP_PENDING 		= 6;
		public static final int JS_STOPPED 				= 7;
		public static final int JS_FINALIZING 			= 8;
		public static final int JS_COMPLETE 			= 9;
		public static final int JS_QUEUED 				= 10;
		public static final int JS_COMPLETE_WITH_ERRORS = 11;
		public static final int JS_STARTING 			= 12;

		public void setVersion(char p_Version) { version = p_Version; }

		public void setAgent(String p_Agent) { agent = p_Agent; }

		public void setMessage(String p_Message) { message = p_Message; }

		public void setId(int p_Id) { id = p_Id; }

		public void setStatus(int p_Status) { status = p_Status; }

		public char getVersion() { return version; }

		public String getAgent() { return agent; }

		public String getMessage() { return message; }

		public int getId() { return id; }

		public int getStatus() { return status; }

		/**
		 * version defaults to the null char, and id and status default to 0. The strings start
		 * empty.
		 */
		public CifStatus()
		{
			agent = new String();
			message = new String();
		}

		/**
		 * Stores the arguments as given. The module list starts empty.
		 */
		public CifStatus(char p_Version, String p_Agent, String p_Message, int p_Id, int p_Status)
		{
			version = p_Version;
			agent = p_Agent;
			message = p_Message;
			id = p_Id;
			status = p_Status;
		}

		/**
		 * Throws IndexOutOfBoundsException for any index outside 0 to modulesSize()-1.
		 */
		public CifStatusModule getModule (int index)
		{
			return (CifStatusModule) modules.get(index);
		}

		public void insertModule (CifStatusModule object)
		{
			modules.add(object);
		}

		public void clearModules ()
		{
			modules.clear();
		}

		public int modulesSize ()
		{
			return modules.size();
		}

		public void print ()
		{
			System.out.println("----------------------");
			System.out.println("version: " + version);
			System.out.println("agent:   " + agent);
			System.out.println("message: " + message);
			System.out.println("id:      " + id);
			System.out.println("status:  " + status);
			System.out.println("modules:");
			System.out.println("{");
			for (int i = 0; i < modules.size(); i++)
			{
				CifStatusModule currentObject = (CifStatusModule) modules.get(i);
				currentObject.print();
				System.out.println("");
			}
			System.out.println("}");
		}

		/**
		 * Writes version, id, agent, status and message in that order, which differs from the
		 * order of the tag digits, then the modules in insertion order. The trailing "~~" follows
		 * the last module, or follows the message tag when the list is empty.
		 */
		public void toCifString (StringBuffer buffer)
		{
			addCifTag(T_STATUS_VERSION, version, buffer);
			addCifTag(T_STATUS_ID, id, buffer);
			addCifTag(T_STATUS_AGENT, agent, buffer);
			addCifTag(T_STATUS_STATUS, status, buffer);
			addCifTag(T_STATUS_MESSAGE, message, buffer);
			for (int i = 0; i < modules.size(); i++)
			{
				CifStatusModule currentObject = (CifStatusModule) modules.get(i);
				currentObject.toCifString(buffer);
			}
			buffer.append("~~");
		}
	}
