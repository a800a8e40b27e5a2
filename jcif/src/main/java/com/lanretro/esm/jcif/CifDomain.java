package com.lanretro.esm.jcif;

import java.util.ArrayList;
import java.util.List;

/**
 * A domain and the agents that belong to it.
 *
 */
public class CifDomain extends CifObject {

	//
	// Fields
	//
	char version;
	String domain;
	/**
	 * Agent names in insertion order; duplicates are allowed and order matters to equals.
	 */
	List agents = new ArrayList();

	static final char T_DOMAIN_VERSION = '0';
	static final char T_DOMAIN_DOMAIN  = '1';
	static final char T_DOMAIN_AGENT   = '2';



    //
    // Set methods
    //

    /**
     * Sets the version
     */
    public void setVersion(char version) {
        this.version = version;
    }

    /**
     * Sets the domain
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }


    //
    // Get methods
    //


    /**
     * Returns the version
     */
    public char getVersion() {
        return version;
    }

    /**
     * Returns the domain
     */
    public String getDomain() {
        return domain;
    }


	//
	// Public interface
	//

	/**
	 * No argument constructor
	 */
	public CifDomain() {
        // Empty rather than null, so equals, hashCode and toCifString can use domain directly;
        // version keeps the char default of zero.
        domain = new String();
	}

	/**
	 * Constructor
	 * @param  version domain version
	 * @param  domain  domain name
	 */
	public CifDomain(char version, String domain) {
        this.version = version;
        this.domain = domain;
	}

	/**
	 * Get a specific agent in the list
	 */
	public String getAgent(int index) {
		return (String)agents.get(index);
	}

	/**
	 * insert an agent to the agent list
	 */
	public void insertAgent(String agent) {
		agents.add(agent);
	}

	/**
	 * remove an agent from the agent list
	 */
	public void removeAgent(String agent) {
		// Removes only the first matching agent; the break is also needed because size is cached
		// and the list shrinks after remove.
		for (int i=0, size=agents.size(); i<size; i++) {
			if (((String)agents.get(i)).equals(agent)) {
				agents.remove(i);
				break;
			}
		}
	}

	/**
	 * clear all element in the agent list
	 */
	public void clearAgents() {
		agents = new ArrayList();
	}

	/**
	 * get total number of agents in the list
	 */
	public int agentSize() {
		return agents.size();
	}

	/**
	 * print the object information
	 */
	public void print() {
		System.out.println("----------------------");

		System.out.println("version:     " + version);
		System.out.println("domain:      " + domain);
		System.out.println("agents:");
		for (int i=0; i<agents.size(); i++)
			System.out.println("        " + agents.get(i));
	}


	/**
	 * Write all the field values to a StringBuffer
	 * using CIF messages format
	 */
	public void toCifString(StringBuffer msg) {

        // Version, domain, then one tag per agent; '~~' ends the domain record.
        addCifTag(T_DOMAIN_VERSION, version, msg);
        addCifTag(T_DOMAIN_DOMAIN, domain, msg);

        for(int i=0; i<agents.size(); ++i) 
            addCifTag(T_DOMAIN_AGENT, (String)agents.get(i), msg);

        msg.append("~~");
	}


	/**
	 * Indicates if some other object is "equal to" this one. 
	 */
	public boolean equals(Object obj) {

        if(this == obj)
            return true;

        if(obj == null || getClass() != obj.getClass())
            return false;

        CifDomain domain_o = (CifDomain) obj;
        if(version != domain_o.version ||
           !domain.equals(domain_o.domain) ||
           !agents.equals(domain_o.agents) ) 
            return false;

        return true;
	}


	/**
	 * Returns a hash code value for the object. 
	 */
	public int hashCode() {
        // Sum of the same fields equals compares, so equal domains hash alike.
        int result =
            version +
            domain.hashCode() +
            agents.hashCode();

        return result;
	}

}
