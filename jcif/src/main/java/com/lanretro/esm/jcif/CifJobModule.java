package com.lanretro.esm.jcif;

/**
 * Assigned Job Module
 *
 *
 * @see CifConnection
 */
public class CifJobModule extends CifObject {

    //
    // Fields
    //
    int  report;
    String moduleLong;
    String moduleShort;

    /**
     * Must match CifJob.T_JOB_MODULE_LONG and T_JOB_MODULE_SHORT, since modules are written inside
     * a job's record.
     */
    static final char T_JOB_MODULE_LONG     = 'C';
    static final char T_JOB_MODULE_SHORT    = 'D';


    //
    // Set methods
    //
    
    /**
     * Sets the report
     */
    public void setReport(int report) {
        this.report = report;
    }

    /**
     * Sets the long module name
     */
    public void setModuleLong(String moduleLong) {
        this.moduleLong = moduleLong;
    }

    /**
     * Sets the short module name
     */
    public void setModuleShort(String moduleShort) {
        this.moduleShort = moduleShort;
    }
    
    
    //
    // Get methods
    //
    
    /**
     * Returns the report
     */
    public int getReport() {
        return report;
    }

    /**
     * Returns the long module name
     */
    public String getModuleLong() {
        return moduleLong;
    }

    /**
     * Returns the short module name
     */
    public String getModuleShort() {
        return moduleShort;
    }


    //
    // Public interface
    //

    /**
     * No argument constructor
     */
    public CifJobModule() {
        // Empty names rather than null, because equals and hashCode call their methods directly;
        // report starts at zero.
        moduleLong = new String();
        moduleShort = new String();
    }

    
    /**
     * Constructor
     * @param    report        report
     * @param    moduleLong    long module name
     * @param    moduleShort   short module name
     */
    public CifJobModule(int report, String moduleLong, String moduleShort) {
        this.report = report;
        this.moduleLong = moduleLong;
        this.moduleShort = moduleShort;
    }

    
    /**
     * print the object information
     */
    public void print() {
        System.out.println("   report:        " + report);
        System.out.println("   moduleLong:    " + moduleLong);
        System.out.println("   moduleShort:   " + moduleShort);
    }


	/**
	 * Write all the field values to a StringBuffer
	 * using CIF messages format
	 */
	public void toCifString(StringBuffer msg) {
	        
        // Only the two names are written, long before short, and no '~~' follows; report is
        // compared by equals but not written here.
        addCifTag(T_JOB_MODULE_LONG, moduleLong, msg);
        addCifTag(T_JOB_MODULE_SHORT, moduleShort, msg);
	}

    
    /**
     * Indicates if some other object is "equal to" this one. 
     */
    public boolean equals(Object obj) {

        if(this == obj)
            return true;

        if(obj == null || getClass() != obj.getClass())
            return false;
        
        CifJobModule module_o = (CifJobModule) obj;
        if(!(report == module_o.report) ||
           !(moduleLong.equals(module_o.moduleLong))||
           !(moduleShort.equals(module_o.moduleShort)))
            return false;
        
        return true;
    }
    

    /**
     * Returns a hash code value for the object. 
     */
    public int hashCode() {

        // Same three fields as equals, so equal modules hash alike.
        int result =
            report +
            moduleShort.hashCode() +
            moduleLong.hashCode();

        return result;
    }

}
