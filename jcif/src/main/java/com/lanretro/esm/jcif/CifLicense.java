/*
 * Carries one license's time, seat count, type, system id and key, and writes them as a
 * tab-separated record; print dumps the same fields to standard output.
 */
package com.lanretro.esm.jcif;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CifLicense extends CifObject {
   Date when;
   int agents;
   int type;
   String systemId;
   String licenseKey;
   public static final int TEMPORARY_LICENSE = 0;
   public static final int PERMANENT_LICENSE = 1;
   public static final int WALKAROUND_LICENSE = 3;

   /**
    * Starts at the current time with empty strings; agents and type are 0, and type 0 is
    * TEMPORARY_LICENSE.
    */
   public CifLicense() {
      this.when = new Date();
      this.systemId = new String();
      this.licenseKey = new String();
   }

   public CifLicense(Date when, int agents, int type, String systemId, String licenseKey) {
      this.when = when;
      this.agents = agents;
      this.type = type;
      this.systemId = systemId;
      this.licenseKey = licenseKey;
   }

   public int getSeats() {
      return this.agents;
   }

   public void print() {
      System.out.println("----------------------");
      System.out.println("when:       " + this.when);
      System.out.println("agents:     " + this.agents);
      System.out.println("type:       " + this.type);
      System.out.println("systemId:   " + this.systemId);
      System.out.println("licenseKey: " + this.licenseKey);
   }

   /**
    * Writes type, time, systemId, agents and licenseKey, each followed by a tab, the last one too.
    * A null time, or one not after the epoch, prints "(none)": type 1, no time, systemId "S", 25
    * agents and key "K" give "1\t(none)\tS\t25\tK\t".
    */
   public void toCifString(StringBuffer stringBuffer) {
      DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd hh:mm");
      stringBuffer.append(this.type);
      stringBuffer.append("\t");
      stringBuffer.append(this.when != null && this.when.getTime() > 0L ? formatter.format(this.when) : "(none)");
      stringBuffer.append("\t");
      stringBuffer.append(this.systemId);
      stringBuffer.append("\t");
      stringBuffer.append(this.agents);
      stringBuffer.append("\t");
      stringBuffer.append(this.licenseKey);
      stringBuffer.append("\t");
   }
}
