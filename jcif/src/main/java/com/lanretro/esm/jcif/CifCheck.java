package com.lanretro.esm.jcif;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a check and all information for that check
 *
 * @see com.lanretro.esm.jcif.CifObject
 */

public class CifCheck extends CifObject implements CifSelectType, Serializable{
   /**
    *module flags
    */
   int flags; 
   /**
    *command
    */
   char cmd; 
   /**
    *option value
    */
   String value; 
   /**
    *option message code; message multi-lingual handler
    */
   long messageCode; 
   /**
    *list type
    */
   char listType; 
   /**
    *option
    */
   String option; 
   /**
    *value description text
    */
   String valueTitle;
   /**
    *label for the custom options button
    */
   String buttonLabel; 
   /**
    *dialog title for the custom options dialog
    */
   String dialogTitle;
   /**
    *if non-NULL, only one check in each group string can be checked at a time
    */
   String groupName; 
   
   /**
    * Holds CifName entries; getName, print and toCifString cast each element to CifName.
    */
   List names = new ArrayList(); 
   //check flags
   public static final int P_OPTION_ENABLED = 0x00000001;
   /**
    * Each flag is a single bit, so flags combine with OR: P_OPTION_ENABLED | P_OPTION_CHECKABLE is
    * 0x11.
    */
   public static final int P_OPTION_VALUE_STRING = 0x00000002;
   public static final int P_OPTION_LIST = 0x00000004;
   public static final int P_OPTION_EXCLUDE = 0x00000008;
   public static final int P_OPTION_CHECKABLE = 0x00000010;
   public static final int P_OPTION_VALUE_DECIMAL = 0x00000020;
   public static final int P_OPTION_WRAP = 0x00000040;
   public static final int P_OPTION_CHOOSE_CLUDE = 0x00000080;
   
   // tags for Module
   final char T_MODULE_FLAGS = '8';
   final char T_MODULE_CMD = '9';
   final char T_MODULE_OPTION = 'A';
   final char T_MODULE_VALUE = 'B';
   final char T_MODULE_VALUE_TITLE = 'C';
   final char T_MODULE_LIST_TYPE = 'D';
   final char T_MODULE_OPTION_MSG_CODE = 'I';
   final char T_MODULE_BUTTON_LABEL = 'K';
   final char T_MODULE_DIALOG_TITLE = 'L';
   
   /**
    * set flags
    *@param flags flags
    */ 
   public void setFlags(int flags)
   { this.flags = flags; };
   
   /**
    * set command
    *@param cmd cmd
    */ 
   public void setCmd(char cmd)
   { this.cmd = cmd; };
   
   /**
    * set value
    *@param value value
    */ 
   public void setValue(String value)
   { this.value = value; };
   
   /**
    * set message code
    *@param messageCode messageCode
    */ 
   public void setMessageCode(long messageCode)
   { this.messageCode = messageCode; };
   
   /**
    * set list type
    *@param listType list type
    */ 
   public void setListType(char listType)
   { this.listType = listType; };
   
   /**
    * set option
    *@param option option
    */ 
   public void setOption(String option)
   { this.option = option; };
   
   /**
    * set value title
    *@param valueTitle valueTitle
    */ 
   public void setValueTitle(String valueTitle)
   { this.valueTitle = valueTitle; };
   
   /**
    * set button label
    *@param buttonLabel buttonLabel
    */ 
   public void setButtonLabel(String buttonLabel)
   { this.buttonLabel = buttonLabel; };
   
   /**
    * set dialog title
    *@param dialogTitle dialogTitle
    */ 
   public void setDialogTitle(String dialogTitle)
   { this.dialogTitle = dialogTitle; };
   
   /**
    * set group name
    *@param groupName groupName
    */ 
   public void setGroupName(String groupName)
   { this.groupName = groupName; };
   
   /**
    * get flags
    */ 
   public int getFlags()
   { return flags; };
   
   /**
    * get command
    */ 
   public char getCmd()
   { return cmd; };
   
   /**
    * get value
    */ 
   public String getValue()
   { return value; };
   
   /**
    * get message code
    */ 
   public long getMessageCode()
   { return messageCode; };
   
   /**
    * get list type
    */ 
   public char getListType()
   { return listType; };
   
   /**
    * get option
    */ 
   public String getOption()
   { return option; };
   
   /**
    * get value title
    */ 
   public String getValueTitle()
   { return valueTitle; };
   
   /**
    * get button label
    */ 
   public String getButtonLabel()
   { return buttonLabel; };
   
   /**
    * get dialog title
    */ 
   public String getDialogTitle()
   { return dialogTitle; };
   
   /**
    * get group name
    */ 
   public String getGroupName()
   { return groupName; };
   
   /**
    * get Names
    *@param i index
    */ 
   public CifName getName(int i)
   { return (CifName)names.get(i); };
   
   /**
    * insert Name
    *@param name name
    */ 
   public void insertName(CifName name)
   { names.add(name); };
   
   /**
    * clear all associated names
    */ 
   public void clearNames()
   { names.clear(); };
   
   /**
    * get length of Names
    */ 
   public int namesSize()
   { return names.size(); };
   
   /**
    * constructor
    */ 
   public CifCheck()
   { 
      // Strings start empty, not null. toCifString calls equals on the button label and dialog
      // title, and equals and hashCode call methods on every string field.
      value = new String(); 
      option = new String();
      valueTitle = new String();
      buttonLabel = new String();
      dialogTitle = new String();
      groupName = new String();
   };
    
   /**
    * constructor
    *@param flags flags
    *@param cmd cmd
    *@param value value
    *@param messageCode messageCode
    *@param listType list type
    *@param option option
    *@param valueTitle value title
    *@param buttonLabel button label
    *@param dialogTitle dialog title
    *@param groupName group name
    */ 
   public CifCheck(int flags, char cmd, String value, long messageCode, char listType, String option, String valueTitle,
                   String buttonLabel, String dialogTitle, String groupName)
   {
      // Arguments are stored as given. A null string makes toCifString, equals or hashCode throw
      // NullPointerException where they call methods on it.
      super();
      this.flags = flags;
      this.cmd = cmd;
      this.value = value;
      this.messageCode = messageCode;
      this.listType = listType;
      this.option = option;
      this.valueTitle = valueTitle;
      this.buttonLabel = buttonLabel;
      this.dialogTitle = dialogTitle;
      this.groupName = groupName;
   };
      
   /**
    * diagnostic print
    */ 
   public void print()
   {
      System.out.println("                flags:        " + flags);
      System.out.println("                cmd:          " + cmd);
      System.out.println("                valueLength:  " + value.length());
      System.out.println("                value:        " + value);
      System.out.println("                messageCode:  " + messageCode);
      System.out.println("                listType:     " + listType);
      System.out.println("                option:       " + option);
      System.out.println("                valueTitle:   " + valueTitle);
      System.out.println("                buttonLabel:  " + buttonLabel);
      System.out.println("                dialogTitle:  " + dialogTitle);
      System.out.println("                groupName:    " + groupName);
      System.out.println("                names:");
      System.out.println("                {");
      for (int i = 0; i < names.size(); i++)
         ((CifName)names.get(i)).print();
      System.out.println("                }");
   };
    
   /**
    * write this object in CIF format
    *@param buffer string buffer
    */ 
   public void toCifString(StringBuffer buffer)
   {
      addCifTag(T_MODULE_OPTION, option, buffer);
      addCifTag(T_MODULE_FLAGS, flags, buffer);
      addCifTag(T_MODULE_VALUE_TITLE, valueTitle, buffer);
      addCifTag(T_MODULE_VALUE, value, buffer);
      addCifTag(T_MODULE_CMD, cmd, buffer);
      addCifTag(T_MODULE_LIST_TYPE, listType, buffer);
      // An empty button label or dialog title is left out of the output entirely rather than
      // written as an empty tag.
      if (!buttonLabel.equals(""))
         addCifTag(T_MODULE_BUTTON_LABEL, buttonLabel, buffer);
      if (!dialogTitle.equals(""))
         addCifTag(T_MODULE_DIALOG_TITLE, dialogTitle, buffer);
      addCifTag(T_MODULE_OPTION_MSG_CODE, messageCode, buffer);
   
      // Names follow the check's own tags, in insertion order, and each CifName writes itself.
      for (int i = 0; i < names.size(); i++)
         ((CifName)names.get(i)).toCifString(buffer);
   
      // No "~~" end marker is appended here, unlike CifAccess and CifAgent.
      return;
   };
    
   /**
    * Compare to another object
    *@param obj the object to compare with
    */
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      // Comparing getClass means an instance of a subclass never equals a plain CifCheck.
      if ( (obj == null) || (this.getClass() != obj.getClass()) )
         return false;
      CifCheck castedObj = (CifCheck)obj;
      
      // List equality is ordered, so checks holding the same names in a different order are not
      // equal.
      return names.equals(castedObj.names) &&
         (flags == castedObj.flags) && (cmd == castedObj.cmd) && 
         value.equals(castedObj.value) && 
         (messageCode == castedObj.messageCode) && (listType == castedObj.listType) && 
         option.equals(castedObj.option) && 
         valueTitle.equals(castedObj.valueTitle) && buttonLabel.equals(castedObj.buttonLabel)             && dialogTitle.equals(castedObj.dialogTitle) && groupName.equals(castedObj.groupName);
      
   } //equals
   
   /**
    * Generate a hash code
    *@return a hash code by the objects properties
    */
   public int hashCode() {
      // A plain sum of the field hashes. Every field that equals compares is included, so equal
      // checks hash alike.
      int result = 0;
      result += names.hashCode();
      result += flags;
      result += cmd;
      result += value.hashCode();
      // The cast keeps the low 32 bits, so 0x100000001L adds 1, the same as 1L.
      result += (int)messageCode;
      result += listType;
      result += option.hashCode() + valueTitle.hashCode() + buttonLabel.hashCode() + dialogTitle.hashCode() + groupName.hashCode() ;
      
      return result;
      
   }//hashCode
   
};
