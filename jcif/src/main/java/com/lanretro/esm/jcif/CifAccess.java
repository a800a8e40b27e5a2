package com.lanretro.esm.jcif;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represents a user and all information for that user
 *
 * @see com.lanretro.esm.jcif.CifObject
 */

public class CifAccess extends CifObject {
   /**
    *version
    */
   char version; 
   /**
    *user name, always uppercase
    */
   String user;
   /**
    *user password
    */
   String password;
   /**
    *user flags, the legal flags as follows:
    *<li>ACCESS_NORMAL
    *<li>ACCESS_PRIVILEGED
    *<li>ACCESS_HIDDEN
    */
   int flags; 
   /**
    *state of the account, the legal states as follows:
    *<li>ACCOUNT_ACTIVE
    *<li>ACCOUNT_DISABLED
    *<li>ACCOUNT_LOCKEDOUT
    */
   int state; 
   /**
    *whether or not this account is hidden
    */
   boolean isHidden;
   /**
    *whether or not this is a registration account
    */
   boolean isRegistrationAccount;
   /**
    *last successful login time
    */
   Date lastLogin;
   /**
    *last invalid login time
    */
   Date lastBadLogin;
   /**
    *bad login count
    */
   int numberOfBadLogins; 
   /**
    *expiry date of this password
    */
   Date passwordExpiration;
   /**
    *password history for this user
    */
   List passwordHistory = new ArrayList(); 
   
   /**
    *access state flag: normal
    */
   public static final int ACCESS_NORMAL = 0;
   /**
    *access state flag: privileged
    */
   public static final int ACCESS_PRIVILEGED = 1;
   /**
    *access state flag: hidden
    */
   public static final int ACCESS_HIDDEN = 2;
   
   /**
    *account state flag: active
    */
   public static final int ACCOUNT_ACTIVE = 0;
   /**
    *account state flag: disabled
    */
   public static final int ACCOUNT_DISABLED = 1;
   /**
    *account state flag: locked out
    */
   public static final int ACCOUNT_LOCKEDOUT = 2;
   /**
    *account state flag: esm account
    */
   public static final int ACCOUNT_ESM_ACCOUNT = 3;
   
   //tags
   static final char T_ACCESS_VERSION = '0';
   /**
    * Each field is written under its own one-character tag. toCifString writes them in its own
    * order, not tag order: registration, tag 'B', comes right after hidden.
    */
   static final char T_ACCESS_USER = '1';
   static final char T_ACCESS_PASSWORD = '2';
   static final char T_ACCESS_FLAGS = '3';
   static final char T_ACCESS_STATE = '4';
   static final char T_ACCESS_HIDDEN = '5';
   static final char T_ACCESS_LASTLOGIN = '6';
   static final char T_ACCESS_LASTBADLOGIN = '7';
   static final char T_ACCESS_NUMBADLOGINS = '8';
   static final char T_ACCESS_PASSWORDEXPIRATION = '9';
   static final char T_ACCESS_PASSWORDHISTORY = 'A';
   static final char T_ACCESS_REGISTRATION = 'B';
   
   /**
    * set the version
    *@param version character
    */ 
   public void setVersion(char version)
   { this.version = version; };
   /**
    * set the user id
    *@param name user name
    */ 
   public void setUser(String name)
   { user = name.toUpperCase(); };
   /**
    * set the password
    *@param password password
    */ 
   public void setPassword(String password)
   { this.password = password; };
   /**
    * set the flags
    *@param flags flags
    */ 
   public void setFlags(int flags)
   { this.flags = flags; };
   /**
    * set the state
    *@param state state
    */ 
   public void setState(int state)
   { this.state = state; };
   /**
    * set Hidden
    *@param isHidden hidden flag
    */ 
   public void setHidden(boolean isHidden)
   { this.isHidden = isHidden; };
   /**
    * set Registration Account
    *@param isRegistrationAccount registration account
    */ 
   public void setRegistrationAccount(boolean isRegistrationAccount)
   { this.isRegistrationAccount = isRegistrationAccount; };
   /**
    * set last logon time
    *@param lastLogin last logon
    */ 
   public void setLastLogin(Date lastLogin)
   { this.lastLogin = lastLogin; };
   /**
    * set last bad logon
    *@param lastBadLogin last bad logon
    */ 
   public void setLastBadLogin(Date lastBadLogin)
   { this.lastBadLogin = lastBadLogin; };
   /**
    * set number of bad logons
    *@param numberOfBadLogins number of bad logons
    */ 
   public void setNumberOfBadLogins(int numberOfBadLogins)
   { this.numberOfBadLogins = numberOfBadLogins; };
   /**
    * set password expiration
    *@param passwordExpiration password expiration
    */ 
   public void setPasswordExpiration(Date passwordExpiration)
   { this.passwordExpiration = passwordExpiration; };
   /**
    * get the version
    */ 
   public char getVersion()
   { return version; };
   /**
    *get the user id
    */ 
   public String getUser()
   { return user; };
   /**
    *get the password
    */ 
   public String getPassword()
   { return password; };
   /**
    *get the flags
    */ 
   public int getFlags()
   { return flags; };
   /**
    *get the state
    */ 
   public int getState()
   { return state; };
   /**
    *get hidden
    */ 
   public boolean getHidden()
   { return isHidden; };
   /**
    *get Registration Account
    */ 
   public boolean getRegistrationAccount()
   { return isRegistrationAccount; };
   /**
    *get last logon
    */ 
   public Date getLastLogin()
   { return lastLogin; };
   /**
    *get last bad logon time
    */ 
   public Date getLastBadLogin()
   { return lastBadLogin; };
   /**
    *get number of bad logons
    */ 
   public int getNumberOfBadLogins()
   { return numberOfBadLogins; };
   /**
    *get password expiration time
    */ 
   public Date getPasswordExpiration()
   { return passwordExpiration; };
   /**
    *get length of password history
    */ 
   public int getPasswordHistoryLength()
   { return passwordHistory.size(); };
   
   /**
    * constructor
    */ 
   public CifAccess()
   { 
      // Empty strings rather than null, so a fresh object can be printed and written with
      // toCifString.
      user = new String(); 
      password = new String();
      // dates default to the current time
      lastLogin = new Date();
      lastBadLogin = new Date();
      passwordExpiration = new Date();
   };
    
   /**
    * constructor
    *@param version character
    *@param name login
    *@param password password
    *@param flags flags
    *@param state state
    *@param isHidden hidden flag
    *@param isRegistrationAccount registration account flag
    *@param lastLogin last logon time
    *@param lastBadLogin last bad logon time
    *@param numberOfBadLogins number of bad logons
    *@param passwordExpiration password expiration
    */ 
   public CifAccess(char version, String name, String password, int flags, int state, 
                    boolean isHidden, boolean isRegistrationAccount, Date lastLogin, 
                    Date lastBadLogin, int numberOfBadLogins, Date passwordExpiration)
   {
      super();
      this.version = version;
      // Stored uppercased, as setUser also does, so getUser returns the uppercase form either way.
      // A null name throws NullPointerException here.
      user = name.toUpperCase();
      this.password = password;	
      this.flags = flags;   
      this.state = state;
      this.isHidden = isHidden;
      this.isRegistrationAccount = isRegistrationAccount;
      // The three dates are stored as given. toCifString calls getTime on each, so none may be
      // null when it runs. It writes whole seconds (getTime()/1000), so 1999 ms becomes 1 and the
      // sub-second part is lost.
      this.lastLogin = lastLogin;
      this.lastBadLogin = lastBadLogin;
      this.numberOfBadLogins = numberOfBadLogins;
      // The password history is not a constructor argument. It starts empty from the field
      // initializer and grows only through insertPasswordHistory.
      this.passwordExpiration = passwordExpiration;
   };

   /**
    * get password history entry
    *@param index entry index
    */ 
   public String getPasswordHistory(int index)
   { return (String)(passwordHistory.get(index)); };
   /**
    * get all password history entries
    */ 
   public String getAllPasswordHistory()
   { return passwordHistory.toString(); };
   /**
    * insert a password history entry
    *@param password password
    */ 
   public void insertPasswordHistory(String password)
   { passwordHistory.add(password); };
   /**
    * clear all password history entries
    */ 
   public void clearPasswordHistory()
   { passwordHistory = new ArrayList(); };
   
   /**
    * diagnostic print
    */ 
   public void print()
   {
      System.out.println("------------------------");
      System.out.println("version:     " + version);
      System.out.println("user:        " + user);
      System.out.println("password:    " + password);
      System.out.println("flags:       " + flags);
      System.out.println("state:       " + state);
      System.out.println("hidden:      " + isHidden);
      System.out.println("register:    " + isRegistrationAccount);
      System.out.println("last logon:  " + lastLogin);
      System.out.println("last bad:    " + lastBadLogin);
      System.out.println("number bad:  " + numberOfBadLogins);
      System.out.println("expiration:  " + passwordExpiration);
      System.out.println("history len: " + passwordHistory.size());
      System.out.println("history :");
      for (int i = 0; i < passwordHistory.size(); i++)
         System.out.println("          " + passwordHistory.get(i));
   };
   
   /**
    * write this object in CIF format
    *@param buffer string buffer
    */ 
   public void toCifString(StringBuffer buffer)
   {
      //version
      addCifTag(T_ACCESS_VERSION, version, buffer);
      
      //user
      addCifTag(T_ACCESS_USER, user, buffer);
      
      //password
      addCifTag(T_ACCESS_PASSWORD, password, buffer);
      
      //flags
      addCifTag(T_ACCESS_FLAGS, flags, buffer);
      
      //state
      addCifTag(T_ACCESS_STATE, state, buffer);
      
      //is_hidden
      addCifTag(T_ACCESS_HIDDEN, (isHidden?'1':'0'), buffer);
      
      //isRegistrationAccount
      addCifTag(T_ACCESS_REGISTRATION, (isRegistrationAccount?'1':'0'), buffer);

      //lastLogin
      addCifTag(T_ACCESS_LASTLOGIN, lastLogin.getTime()/1000, buffer);
      
      //lastBadLogin
      addCifTag(T_ACCESS_LASTBADLOGIN, lastBadLogin.getTime()/1000, buffer);
      
      //numberOfBadLogins
      addCifTag(T_ACCESS_NUMBADLOGINS, numberOfBadLogins, buffer);
      
      //passwordExpiration
      addCifTag(T_ACCESS_PASSWORDEXPIRATION, passwordExpiration.getTime()/1000, buffer);
   
      //passwordHistory
      addCifTag(T_ACCESS_PASSWORDHISTORY, passwordHistory.size(), buffer);
      // After the history count tag, the history is written as a separator, then each entry
      // followed by another separator. The separator is the four literal characters backslash, 0,
      // 0, 9, since the backslash is escaped. For entries "a" and "b" the tail is
      // \009a\009b\009~~.
      buffer.append("\\009");
      // With an empty history, only the count 0 and a single separator are written before the end
      // marker.
      for (int i = 0; i < passwordHistory.size(); i++)
      {
         buffer.append((String)passwordHistory.get(i));
         buffer.append("\\009");
      }
      
      //mark EOO
      buffer.append("~~");
   };
};
