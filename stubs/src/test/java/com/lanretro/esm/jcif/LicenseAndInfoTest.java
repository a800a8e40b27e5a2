package com.lanretro.esm.jcif;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;

/** L7: the licence record, and L19: manager information and localization. */
public class LicenseAndInfoTest extends ManagerFixture {

    @Test
    public void licenceCreateGetPut() throws Exception {
        try {
            conn.getLicenseRecord();
            fail("the seed has a licence");
        } catch (CifException e) {
        }
        Date expiry = new Date(System.currentTimeMillis() + 86400000L);
        assertFalse(conn.createNewLicenseRecord(expiry, 25, CifLicense.PERMANENT_LICENSE, "KEY-1", "Lanretro"));
        assertTrue(conn.createNewLicenseRecord(expiry, 99, CifLicense.TEMPORARY_LICENSE, "KEY-2", "Other"));
        CifLicense l = conn.getLicenseRecord();
        assertEquals(25, l.getSeats());
        assertEquals("1\t", l.toCifString().substring(0, 2));
        l.agents = 50;
        conn.putLicenseRecord(l);
        assertEquals(50, conn.getLicenseRecord().getSeats());
    }

    @Test
    public void managerInformationAndOptions() throws Exception {
        assertTrue(Math.abs(conn.getManagerTime().getTime() - System.currentTimeMillis()) < 60000);
        assertEquals(System.getProperty("os.name") + " " + System.getProperty("os.arch"), conn.getManagerPlatform());
        assertEquals("6.5 stand-in", conn.getManagerVersion());
        conn.updateManagerOptions();
        assertTrue(new String(Files.readAllBytes(new File(dir, "manager.xml").toPath()), "UTF-8").indexOf("options") >= 0);
        conn.close();
        try {
            conn.getManagerTime();
            fail("a closed connection answers");
        } catch (CifException e) {
        }
    }

    @Test
    public void localization() throws Exception {
        assertFalse(CifConnection.isInternational());
        assertEquals("Scan done", CifConnection.localizeString("Scan done"));
        Files.write(new File(dir, "catalog.xml").toPath(),
                "<tree-map><entry><string>Scan done</string><string>Analyse termin\u00e9e</string></entry></tree-map>".getBytes("UTF-8"));
        conn.getLocalizationCdb();
        assertTrue(CifConnection.isInternational());
        assertEquals("Analyse termin\u00e9e", CifConnection.localizeString("Scan done"));
        assertEquals("Other", CifConnection.localizeString("Other"));
    }
}
