/*
 * Holds a finished job's summary: version, policy, domain, finish time, job id, and an ordered
 * list of per-agent entries. Agents are added through insertAgent and read back by index.
 * toCifString writes the top-level fields with their digit tags, then each agent's own output,
 * then "~~".
 */
package com.lanretro.esm.jcif;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

	public class CifSumfinal extends CifObject
	{
		char version;
		String policy;
		String domain;
		/**
		 * The no-argument constructor sets this to construction time. It must be non-null when
		 * toCifString formats it.
		 */
		Date finishTime;
		int jobId;

		List agents = new ArrayList();

		public static final int SF_GET_ALL = 0;
		public static final int SF_GET_BEFORE = 1;
		public static final int SF_GET_AFTER = 2;

		static final char T_SUMFINAL_VERSION 			 = '0';
		static final char T_SUMFINAL_POLICY 			 = '1';
		static final char T_SUMFINAL_FINISH_TIME 		 = '2';
		static final char T_SUMFINAL_JOB_ID 			 = '3';
		static final char T_SUMFINAL_AGENT 				 = '4';
		/**
		 * The module and level-count tags are not written here. This class writes only version,
		 * finish time, policy, domain and job id.
		 */
		static final char T_SUMFINAL_MODULE_LONG		 = '5';
		static final char T_SUMFINAL_MODULE_SHORT 		 = '6';
		static final char T_SUMFINAL_MODULE_LEVEL_COUNT  = '7';
		static final char T_SUMFINAL_DOMAIN              = '8';

		public void setVersion(char p_Version) { version = p_Version; }

		public void setPolicy(String p_Policy) { policy = p_Policy; }

		public void setDomain(String p_Domain) { domain = p_Domain; }

		public void setFinishTime(Date p_FinishTime) { finishTime = p_FinishTime; }

		public void setJobId(int p_JobId) { jobId = p_JobId; }

		public char getVersion() { return version; }

		public String getPolicy() { return policy; }

		public String getDomain() { return domain; }

		public Date getFinishTime() { return finishTime; }

		public int getJobId() { return jobId; }

		/**
		 * The strings start empty and finishTime is the current time. version is the null char and
		 * jobId is 0.
		 */
		public CifSumfinal()
		{
			policy = new String();
			domain = new String();
			finishTime = new Date();
		}

		public CifSumfinal(char p_Version, String p_Policy, String p_Domain, Date p_FinishTime, int p_JobId)
		{
			version = p_Version;
			policy = p_Policy;
			domain = p_Domain;
			finishTime = p_FinishTime;
			jobId = p_JobId;
		}

		/**
		 * Throws IndexOutOfBoundsException for any index outside 0 to agentsSize()-1.
		 */
		public CifSumfinalAgent getAgent (int index)
		{
			return (CifSumfinalAgent) agents.get(index);
		}

		public void insertAgent (CifSumfinalAgent object)
		{
			agents.add(object);
		}

		public void clearAgents ()
		{
			agents.clear();
		}

		public int agentsSize ()
		{
			return agents.size();
		}

		public void print ()
		{
			System.out.println("----------------------");
			System.out.println("version:     " + version);
			System.out.println("policy:      " + policy);
			System.out.println("domain:      " + domain);
			System.out.println("finish_time: " + finishTime);
			System.out.println("job_id:      " + jobId);
			System.out.println("agents:");
			System.out.println("{");
			for (int i = 0; i < agents.size(); i++)
			{
				CifSumfinalAgent currentObject = (CifSumfinalAgent) agents.get(i);
				currentObject.print();
				System.out.println("");
			}
			System.out.println("}");
		}

		public void toCifString(StringBuffer buffer)
		{
			// Keeps seconds, unlike the minute-precision pattern in CifRecur, and drops
			// milliseconds. A new formatter is built on each call, and it uses the default time
			// zone.
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			addCifTag(T_SUMFINAL_VERSION, version, buffer);
			// Finish time is written second, right after version, even though its tag is '2'. It
			// is always formatted, with no "(none)" placeholder.
			addCifTag(T_SUMFINAL_FINISH_TIME, dateFormat.format(finishTime), buffer);
			addCifTag(T_SUMFINAL_POLICY, policy, buffer);
			addCifTag(T_SUMFINAL_DOMAIN, domain, buffer);
			addCifTag(T_SUMFINAL_JOB_ID, jobId, buffer);
			// Agents follow in insertion order, and "~~" ends the record after the last one.
			for (int i = 0; i < agents.size(); i++)
			{
				CifSumfinalAgent currentObject = (CifSumfinalAgent) agents.get(i);
				currentObject.toCifString(buffer);
			}
			buffer.append("~~");
		}
	}
