package com.lanretro.esm.jcif;

import java.util.ArrayList;
import java.util.List;

/**
 * Sumfinal agent record
 *
 *
 */
public class CifSumfinalAgent extends CifObject
{
	static final char T_SUMFINAL_AGENT = '4';

	/**
	 * agent, default is empty string("")
	 */
	String agent;
	
	/**
	 * Sets agent to input agent
	 *
	 * @param agent
	 */
	public void setAgent(String agent)
	{
		this.agent = agent;
	}

	/**
	 * Gets agent
	 *
	 * @return String
	 */
	public String getAgent()
	{
		return agent;
	}

	/**
	 * Default constructor
	 */
	public CifSumfinalAgent()
	{
		modules = new ArrayList<CifSumfinalModule>();
		// Empty rather than null, so print shows a blank agent on a default-built record.
		agent = new String();
	}

	/**
	 * Constructor
	 *
	 * @param agent
	 */
	public CifSumfinalAgent(String agent)
	{
		modules = new ArrayList<CifSumfinalModule>();
		// No null check; the string is stored as given.
		this.agent = agent;
	}

	
	/**
	 * Sumfinal modules
	 */
	List<CifSumfinalModule> modules;


	/**
	 * Gets a module record at certain index
	 * 
	 * @param index
	 * @return CifSumfinalModule
	 */
	public CifSumfinalModule getModule(int index)
	{
		// Throws IndexOutOfBoundsException unless 0 <= index < modulesSize().
		return modules.get(index);
	}


	/**
	 * Inserts a module record
	 *
	 * @param module
	 */
	public void insertModule(CifSumfinalModule module)
	{
		modules.add(module);
	}


	/**
	 * Removes all module record.
	 */
	public void clearModules()
	{
		modules.clear();
	}

	/**
	 * Gets number of modules
	 * 
	 * @return int
	 */
	public int modulesSize()
	{
		return modules.size();
	}

	/**
	 * Prints the data member values.
	 */
	public void print()
	{
		System.out.println("    agent: " + agent);

		System.out.println("    modules:");
		System.out.println("    {");
		for(int i=0; i<modules.size(); i++)
		{
			modules.get(i).print();
			System.out.println("");
		}
		System.out.println("    }");
	}

	/**
	 * write t_sumfinal_agent cif object in its string value
	 * 
	 * @param strbuf
	 */
	public void toCifString(StringBuffer strbuf)
	{
		// The agent tag is written before its modules, and each module then adds its own tags in
		// list order, so the output keeps modules after the agent they belong to.
		addCifTag( T_SUMFINAL_AGENT, agent, strbuf);
		
		for(int i=0; i<modules.size(); i++)
		{
			CifSumfinalModule sumfinal_module = modules.get(i);
			sumfinal_module.toCifString(strbuf);
		}
	}
}
