/*
 * Holds one message's code, severity level, flags, version and five text fields. toCifString
 * writes them as tagged fields closed by "~~", while equals and hashCode cover every field. print
 * and toString give readable dumps, the first one field per line and the second run together in
 * one string.
 */
package com.lanretro.esm.jcif;

public class CifMessage extends CifObject {
   long messageCode;
   int level;
   int flags;
   char version;
   String title;
   String text;
   String nameHeader;
   String infoHeader;
   String format;
   /**
    * Tag characters handed to addCifTag by toCifString; flags are tagged 'A' rather than
    * continuing the digit sequence.
    */
   public static final char T_MESSAGE_VERSION = '0';
   public static final char T_MESSAGE_LEVEL = '1';
   public static final char T_MESSAGE_TITLE = '2';
   public static final char T_MESSAGE_TEXT = '3';
   public static final char T_MESSAGE_NAMEHEAD = '4';
   public static final char T_MESSAGE_INFOHEAD = '5';
   public static final char T_MESSAGE_FORMAT = '6';
   public static final char T_MESSAGE_RATING = '7';
   public static final char T_MESSAGE_THRESHOLD = '8';
   public static final char T_MESSAGE_FLAGS = 'A';
   /**
    * Values for level: the negative ones mark filtered or missing data, and 0 to 2 run from green
    * to red.
    */
   public static final int SEC_LEVEL_FILTERED = -2;
   public static final int SEC_LEVEL_NODATA = -1;
   public static final int SEC_LEVEL_GREEN = 0;
   public static final int SEC_LEVEL_YELLOW = 1;
   public static final int SEC_LEVEL_RED = 2;

   public void setMessageCode(long messageCode) {
      this.messageCode = messageCode;
   }

   public void setLevel(int level) {
      this.level = level;
   }

   public void setFlags(int flags) {
      this.flags = flags;
   }

   public void setVersion(char version) {
      this.version = version;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setText(String text) {
      this.text = text;
   }

   public void setNameHeader(String nameHeader) {
      this.nameHeader = nameHeader;
   }

   public void setInfoHeader(String infoHeader) {
      this.infoHeader = infoHeader;
   }

   public void setFormat(String format) {
      this.format = format;
   }

   public long getMessageCode() {
      return this.messageCode;
   }

   public int getLevel() {
      return this.level;
   }

   public int getFlags() {
      return this.flags;
   }

   public char getVersion() {
      return this.version;
   }

   public String getTitle() {
      return this.title;
   }

   public String getText() {
      return this.text;
   }

   public String getNameHeader() {
      return this.nameHeader;
   }

   public String getInfoHeader() {
      return this.infoHeader;
   }

   public String getFormat() {
      return this.format;
   }

   public CifMessage() {
      this.title = new String();
      this.text = new String();
      this.nameHeader = new String();
      this.infoHeader = new String();
      this.format = new String();
   }

   /**
    * Stores the arguments as given; a null string here makes later equals or hashCode calls throw
    * NullPointerException.
    */
   public CifMessage(long messageCode, int level, int flags, char version, String title, String text, String nameHeader, String infoHeader, String format) {
      this.messageCode = messageCode;
      this.level = level;
      this.flags = flags;
      this.version = version;
      this.title = title;
      this.text = text;
      this.nameHeader = nameHeader;
      this.infoHeader = infoHeader;
      this.format = format;
   }

   public void print() {
      System.out.println("----------------------");
      System.out.println("messageCode: " + this.messageCode);
      System.out.println("level:       " + this.level);
      System.out.println("flags:       " + this.flags);
      System.out.println("version:     " + this.version);
      System.out.println("title:       " + this.title);
      System.out.println("text:        " + this.text);
      System.out.println("nameHeader:  " + this.nameHeader);
      System.out.println("infoHeader:  " + this.infoHeader);
      System.out.println("format:      " + this.format);
   }

   /**
    * Writes version, level and flags, then title, text, nameHeader, infoHeader and format in that
    * order, and ends the record with "~~".
    */
   public void toCifString(StringBuffer stringBuffer) {
      this.addCifTag(T_MESSAGE_VERSION, this.version, stringBuffer);
      this.addCifTag(T_MESSAGE_LEVEL, this.level, stringBuffer);
      this.addCifTag(T_MESSAGE_FLAGS, this.flags, stringBuffer);
      this.addCifTag(T_MESSAGE_TITLE, this.title, stringBuffer);
      this.addCifTag(T_MESSAGE_TEXT, this.text, stringBuffer);
      this.addCifTag(T_MESSAGE_NAMEHEAD, this.nameHeader, stringBuffer);
      this.addCifTag(T_MESSAGE_INFOHEAD, this.infoHeader, stringBuffer);
      this.addCifTag(T_MESSAGE_FORMAT, this.format, stringBuffer);
      stringBuffer.append("~~");
   }

   /**
    * Gives the same labelled fields as print, but joined into one string with no separator between
    * them.
    */
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("messageCode: " + this.messageCode);
      buffer.append("level:       " + this.level);
      buffer.append("flags:       " + this.flags);
      buffer.append("version:     " + this.version);
      buffer.append("title:       " + this.title);
      buffer.append("text:        " + this.text);
      buffer.append("nameHeader:  " + this.nameHeader);
      buffer.append("infoHeader:  " + this.infoHeader);
      buffer.append("format:      " + this.format);
      return buffer.toString();
   }

   /**
    * Equal only for the same runtime class with messageCode, level, flags, version and all five
    * strings matching.
    */
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else {
         return object != null && this.getClass() == object.getClass() && this.messageCode == ((CifMessage)object).messageCode && this.level == ((CifMessage)object).level && this.flags == ((CifMessage)object).flags && this.version == ((CifMessage)object).version && this.title.equals(((CifMessage)object).title) && this.text.equals(((CifMessage)object).text) && this.nameHeader.equals(((CifMessage)object).nameHeader) && this.infoHeader.equals(((CifMessage)object).infoHeader) && this.format.equals(((CifMessage)object).format);
      }
   }

   /**
    * Sums every field, with int overflow wrapping. The cast keeps only the low 32 bits of
    * messageCode, and version adds its char code. For code 5, level 1, flags 0, version '0' and
    * all strings empty the result is 5 + 1 + 0 + 48 = 54. Equal messages give equal sums.
    */
   public int hashCode() {
      return (int)this.messageCode + this.level + this.flags + this.version + this.title.hashCode() + this.text.hashCode() + this.nameHeader.hashCode() + this.infoHeader.hashCode() + this.format.hashCode();
   }
}
