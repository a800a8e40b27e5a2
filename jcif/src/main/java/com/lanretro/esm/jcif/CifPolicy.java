/*
 * Holds a policy name, a version character defaulting to 'A', a policy version defaulting to 1, a
 * read-only flag, an installed-policy-version string and an ordered list of CifModule objects.
 * Unlike CifModule and CifOsVer, its toCifString does not call the children's serializers. Instead
 * it walks the modules, their OS versions, each select's checks and each check's names directly,
 * writing them with the policy's own tag set. equals and hashCode look only at version, policy and
 * modules.
 */
package com.lanretro.esm.jcif;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**************************************************
 * The CIF Policy class.
 * 
 *
 */		

public class CifPolicy extends CifObject
{

    char version = 'A';
    String policy;
    String instPolicyVer;
    /**
     * Only insertModule adds to this list, so every element is a CifModule, as the casts in
     * getModule, print, the name collections and toCifString assume.
     */
    List modules=new ArrayList();

    /**
     * readOnly and instPolicyVer are stored and returned but not written by toCifString;
     * policyVersion is written as the last tag.
     */
    int readOnly;
    int policyVersion = 1;

    /**
     * Several characters mean something else in CifModule's tag set; '5' is OSVER here but
     * MODULE_LONG there, so a reader has to know which format it is reading.
     */
    static final char T_POLICY_VERSION='0';
    static final char T_POLICY_POLICY='1';
    static final char T_POLICY_MODULE_LONG='3';
    static final char T_POLICY_MODULE_SHORT='4';
    static final char T_POLICY_OSVER='5';
    static final char T_POLICY_FLAGS='6';
    static final char T_POLICY_CMD='7';
    static final char T_POLICY_OPTION='8';
    static final char T_POLICY_VALUE='9';
    static final char T_POLICY_VALUE_TITLE='A';
    static final char T_POLICY_NAME_TYPE='B';
    static final char T_POLICY_NAME='C';
    static final char T_POLICY_LIST_TYPE='D';
    static final char T_POLICY_NAME_FLAGS='E';
    static final char T_POLICY_OSVER_MSG_CODE='F';
    static final char T_POLICY_OPTION_MSG_CODE='G';
    static final char T_POLICY_EDIT_LEVEL='H';
    static final char T_POLICY_BUTTON_LABEL='I';
    static final char T_POLICY_DIALOG_TITLE='J';
    static final char T_POLICY_READ_ONLY='K';
    static final char T_POLICY_POLICY_VERSION='L';
    static final char T_POLICY_INSTALL_VERSION='M';


    public void setVersion(char version)
    {
      this.version=version;
    }


    public void setPolicy(String policy)
    {
        this.policy=policy;
    }

    public void setReadOnly(int readOnly)
    {
      this.readOnly=readOnly;
    }

    public void setPolicyVersion(int policyVersion)
    {
      this.policyVersion=policyVersion;
    }

    public void setInstPolicyVer( String instPolicyVersion )
    {
    	this.instPolicyVer = instPolicyVersion;
    }

    public String getInstPolicyVer()
    {
    	return instPolicyVer;
    }

    public int getPolicyVersion()
    {
      return this.policyVersion;
    }

    public int getReadOnly()
    {
      return this.readOnly;
    }


    public char getVersion()
    {
        return this.version;
    }

    public String getPolicy()
    {
        return this.policy;
    }

    public CifPolicy()
    {
        // Only policy is set here; version and policyVersion keep the defaults from their field
        // initializers.
        this.policy=new String();
    }

    public CifPolicy(char version, String policy)
    {
        this.version=version;
        // policyVersion keeps its default of 1 and readOnly stays 0.
        this.policy=policy;
    }

    public CifModule getModule(int index)
    {
        return (CifModule)this.modules.get(index);
    }




    public void insertModule(CifModule o)
    {
        modules.add( o );
    }




    public void clearModules()
    {
        this.modules.clear();;
    }




    public int modulesSize()
    {
        return this.modules.size();
    }

    public Collection getModuleLongNames()
    {
        // Builds a new list in module order, so adding to or removing from it leaves the policy's
        // modules unchanged.
        Collection ret = new ArrayList();

        for (Iterator i = this.modules.iterator();i.hasNext();) {
            CifModule m = (CifModule)i.next();
            ret.add(m.getModuleLong());
        }
        return ret;
    }

    public Collection getModuleShortNames()
    {
        Collection ret = new ArrayList();

        for (Iterator i = this.modules.iterator();i.hasNext();) {
            CifModule m = (CifModule)i.next();
            ret.add(m.getModuleShort());
        }
        return ret;
    }

    public void print()
    {
        System.out.println("----------------------");
        System.out.println("version:   "+this.version);
        System.out.println("policy:    "+this.policy);
        System.out.println("modules:");
        System.out.println("{");
        for(int i=0;i<modules.size();i++)
            ((CifModule)modules.get(i)).print();
        System.out.println("}");
    }





    /**
     * Converts itself into a cif string.
     */
    public void toCifString(StringBuffer buf)
    {
        CifModule module;
        CifOsVer osver;
        CifCheck check;
        CifName tname;

        // add all the top level tags
        addCifTag(T_POLICY_VERSION, this.version, buf);
        // Version and policy open the string; version 'A' and policy "P1" start it with "~0A~1P1".
        addCifTag(T_POLICY_POLICY, this.policy, buf);


        for(int i=0;i<modules.size();i++)
        {
            module=(CifModule)modules.get(i);

            // The policy format writes only the two module names, not the module's version or
            // sort.
            addCifTag(T_POLICY_MODULE_LONG, module.moduleLong, buf);
            addCifTag(T_POLICY_MODULE_SHORT, module.moduleShort, buf);

            for(int j=0;j<module.osversSize();j++)
            {
                osver=module.getOSVer(j);

                addCifTag(T_POLICY_OSVER, osver.osver, buf);
                addCifTag(T_POLICY_OSVER_MSG_CODE, osver.messageCode, buf);
                addCifTag(T_POLICY_EDIT_LEVEL, osver.editLevel, buf);

                // Each selection is cast to CifCheck, so this walk assumes every entry in the
                // select is a CifCheck.
                for(int k=0;k<osver.select.selectionsSize();k++)
                {
                    check=(CifCheck)osver.getSelect().getSelection(k);

                    // always print out option and flags first
                    addCifTag(T_POLICY_OPTION, check.option, buf);
                    addCifTag(T_POLICY_FLAGS, check.flags, buf);

                    addCifTag(T_POLICY_VALUE_TITLE, check.valueTitle, buf);

                    // value is written only when non-empty, whereas valueTitle above is always
                    // written, even when empty.
                    if (!check.value.equals(""))
                    {
                        addCifTag(T_POLICY_VALUE, check.value, buf);
                    }

                    addCifTag(T_POLICY_CMD, check.cmd, buf);
                    addCifTag(T_POLICY_LIST_TYPE, check.listType, buf);

                    // print labels and dialog title only if not empty
                    if (!check.buttonLabel.equals(""))
                    {
                        addCifTag(T_POLICY_BUTTON_LABEL, check.buttonLabel, buf);
                    }

                    // the dialog title is written independently of the button label
                    if (!check.dialogTitle.equals(""))
                    {
                        addCifTag(T_POLICY_DIALOG_TITLE, check.dialogTitle, buf);
                    }


                    // The option message code follows the optional label and title and comes
                    // before the check's names.
                    addCifTag(T_POLICY_OPTION_MSG_CODE, check.messageCode, buf);

                    for (int l = 0; l < check.namesSize(); l++)
                    {
                        tname = check.getName(l);

                        // Names use the policy tags C, B and E in name, type, flags order; name
                        // "alpha" of type 'U' with flags 3 gives "~Calpha~BU~E3".
                        addCifTag(T_POLICY_NAME, tname.name, buf);
                        addCifTag(T_POLICY_NAME_TYPE, tname.type, buf);
                        addCifTag(T_POLICY_NAME_FLAGS, tname.flags, buf);
                    }
                }
            }
        }
       // The policy version comes after all module data, for example "~L1" for the default, and
       // then "~~" closes the policy.
       addCifTag(T_POLICY_POLICY_VERSION, this.policyVersion, buf);
       buf.append("~~");
    }



    public boolean equals(Object obj)
    {
        if(this==obj)
            return true;

        if(obj==null || getClass()!=obj.getClass())
            return false;

        final CifPolicy cp=(CifPolicy)obj;

        // readOnly, policyVersion and instPolicyVer are left out, so policies that differ only in
        // those fields are equal.
        if(this.version!=cp.version || !this.policy.equals(cp.policy) ||
          !this.modules.equals(cp.modules))
        {
            return false;
        }

        return true;
    }


    public int hashCode()
    {
        // Additive hash over the same three fields that equals compares.
        return this.version + this.policy.hashCode() + this.modules.hashCode();
    }

}
