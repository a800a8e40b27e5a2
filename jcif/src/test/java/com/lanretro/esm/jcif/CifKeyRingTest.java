/*
 * Exercises CifKeyRing rights, both blanket rights and rights tied to a named item: granting,
 * revoking and checking them. It also covers the read-only guard, the round trip through the CIF
 * string and building a ring from XML text. getRights yields each right as a string, and the
 * rights helper gathers them into a set so that rings compare regardless of order. The XML tests
 * feed malformed text and an external entity, and both must add no rights.
 */
package com.lanretro.esm.jcif;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

/** L20/L6: CifKeyRing rights, its CIF form and its XML form (read with JDOM). */
public class CifKeyRingTest {

    /**
     * Duplicates collapse in the set, and comparisons ignore the order in which the iterator
     * returns rights.
     */
    static Set rights(CifKeyRing ring) {
        Set s = new HashSet();
        for (Iterator i = ring.getRights(); i.hasNext();)
            s.add(i.next());
        return s;
    }

    @Test
    public void grantRevokeAndCanWithBlanketAndItemRights() {
        // An empty XML string gives a ring with no rights.
        CifKeyRing ring = new CifKeyRing("BOB", "");
        assertFalse(ring.canReadPolicy("Baseline"));
        ring.grantReadPolicy("Baseline");
        ring.grantSnapshotUpdateDomain("Fin");
        ring.grantManageUsers();
        assertTrue(ring.canReadPolicy("Baseline"));
        // Item names are matched case-sensitively, so "baseline" does not match a grant on
        // "Baseline".
        assertFalse(ring.canReadPolicy("baseline"));
        assertFalse(ring.canWritePolicy("Baseline"));
        assertTrue(ring.canSnapshotUpdateDomain("Fin"));
        assertTrue(ring.canManageUsers());
        // An item right is stored as the right's name directly followed by the item name.
        assertTrue(rights(ring).contains("Snapshot UpdateDomainFin"));

        assertFalse(ring.canWriteTemplate("t1"));
        ring.grantWriteAllTemplates();
        // A blanket grant also answers for every single template.
        assertTrue(ring.canWriteTemplate("t1") && ring.canWriteAllTemplates());
        ring.revokeWriteAllTemplates();
        // "t1" was never granted on its own, so revoking the blanket right removes access to it
        // too.
        assertFalse(ring.canWriteTemplate("t1"));

        ring.revokeReadPolicy("Baseline");
        ring.revokeManageUsers();
        assertFalse(ring.canReadPolicy("Baseline") || ring.canManageUsers());
        // Only the snapshot update right on "Fin" remains.
        assertEquals(1, rights(ring).size());
    }

    @Test
    public void readOnlyRingRefusesChanges() {
        CifKeyRing ring = new CifKeyRing("BOB", "<KEYRING><KEY>Read Only</KEY></KEYRING>");
        // The readOnly field is set directly, so the grant and revoke calls below meet a ring
        // already marked read-only.
        ring.readOnly = true;
        try {
            // On a read-only ring both grants and revokes throw IllegalStateException and leave
            // the rights unchanged, as the final checks show.
            ring.grantCreateAllPolicies();
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            ring.revokeReadOnly();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertTrue(ring.canReadOnly());
        assertFalse(ring.canCreateAllPolicies());
    }

    @Test
    public void cifStringRoundTrip() {
        CifKeyRing ring = new CifKeyRing("BOB", "");
        ring.setSaveCount(3);
        ring.grantCreateAllTemplates();
        ring.grantExecuteDomain("Fin");
        // An item name containing "&", "<" and "~" must survive the round trip, though the CIF
        // text uses "~" for its tags and wraps XML.
        ring.grantWritePolicy("R&D <1>~2");
        String cif = ring.toCifString();
        // Tag ~0 holds "A", tag ~1 holds the save count 3, and tag ~2 holds the XML.
        assertTrue(cif, cif.startsWith("~0A~13~2<KEYRING>~2<KEY>"));
        assertTrue(cif.endsWith("</KEY></KEYRING>"));

        CifKeyRing back = CifKeyRing.fromCifString("BOB", cif);
        assertEquals("BOB", back.getAccountName());
        assertEquals(3, back.getSaveCount());
        assertEquals(rights(ring), rights(back));
        assertTrue(back.canCreateAllTemplates() && back.canExecuteDomain("Fin"));
        // An empty root element reads back as no rights.
        assertEquals(0, rights(CifKeyRing.fromCifString("BOB", "~0A~15~2<KEYRING></KEYRING>")).size());
    }

    @Test
    public void xmlFormTakesEveryChildOfTheRoot() {
        CifKeyRing ring = new CifKeyRing("BOB",
                "<KEYRING>~2<KEY>Manage Users</KEY><RIGHT>ReadPolicyBaseline</RIGHT></KEYRING>");
        assertTrue(ring.canManageUsers());
        assertTrue(ring.canReadPolicy("Baseline"));
        assertEquals(2, rights(ring).size());
    }

    @Test
    public void badXmlLeavesNoRightsButStillBuildsTheRing() {
        // The KEY element is never closed, so parsing fails; the ring still gets its account name
        // but no rights.
        CifKeyRing ring = new CifKeyRing("BOB", "<KEYRING><KEY>Manage Users</KEYRING>");
        assertEquals("BOB", ring.getAccountName());
        assertEquals(0, rights(ring).size());
        // Even with truncated XML, the save count 7 is still read from its own tag.
        CifKeyRing back = CifKeyRing.fromCifString("AL", "~0A~17~2<KEYRING><KEY>");
        assertEquals(7, back.getSaveCount());
        assertEquals(0, rights(back).size());
    }

    @Test
    public void externalEntitiesResolveToNothing() throws Exception {
        // The file holds the text of a right, so the ring would gain "Manage Users" if the entity
        // were expanded.
        File f = File.createTempFile("keyring", ".txt");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write("Manage Users");
        w.close();
        CifKeyRing ring = new CifKeyRing("BOB", "<!DOCTYPE KEYRING [<!ENTITY x SYSTEM \"" + f.toURI()
                + "\">]><KEYRING><KEY>&x;</KEY></KEYRING>");
        assertFalse(ring.canManageUsers());
    }

    @Test
    public void ringsAreEqualByAccountName() {
        // Rings compare only by account name: one holding a right equals one with none.
        CifKeyRing a = new CifKeyRing("BOB", "<KEYRING><KEY>Manage Users</KEY></KEYRING>");
        CifKeyRing b = new CifKeyRing("BOB", "");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertFalse(a.equals(new CifKeyRing("AL", "")));
    }
}
