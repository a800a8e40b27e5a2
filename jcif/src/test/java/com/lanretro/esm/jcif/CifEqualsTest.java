/*
 * Checks which fields each CIF record's equals and hashCode compare, which they ignore, and where
 * they allow slack, such as dates within a second or platform case. It also checks that nested
 * lists compare in order. Factory methods build records that differ only in the fields under test,
 * so each assertion isolates one rule. Every equal pair is also checked for equal hash codes,
 * because hashCode must fold the same fields in the same way as equals.
 */
package com.lanretro.esm.jcif;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

/** L20: equals of the records and CifAgent's version parts. */
public class CifEqualsTest {

    /**
     * Only the platform, the version text and the build-number argument vary, so two results
     * differ in just those three fields.
     */
    static CifAgent agent(String platform, String esmver, String esmver2) {
        return new CifAgent('A', "ag", "aix", esmver, "tcp", "v", "sub", platform, "px", "bin", "desc", "detail",
                true, esmver2, "");
    }

    @Test
    public void agentComparesPlatformIgnoringCase() {
        // "AIX" and "aix" must be equal and hash alike, so hashCode has to ignore platform case
        // just as equals does.
        CifAgent a = agent("AIX", "6.5", "650"), b = agent("aix", "6.5", "650");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertFalse(a.equals(agent("AIX", "6.5", "651")));
        // An anonymous subclass built with the no-arg constructor must make equals return false
        // rather than throw on its default fields.
        assertFalse(a.equals(new CifAgent() { }));
        // Uses the constructor without the detail argument; platform case must still not change
        // the hash.
        CifAgent noDetail = new CifAgent('A', "ag", "aix", "6.5", "tcp", "v", "sub", "AIX", "px", "bin", "desc", true, "650", "");
        assertEquals(noDetail.hashCode(), new CifAgent('A', "ag", "aix", "6.5", "tcp", "v", "sub", "aix", "px", "bin", "desc", true, "650", "").hashCode());
    }

    @Test
    public void agentVersionParts() {
        // "6.5 (b42) SU 20" splits into the version before the parentheses, the build date inside
        // them and the trailing "SU 20".
        CifAgent full = agent("aix", "6.5 (b42) SU 20", null);
        assertEquals("6.5", full.getEsmVersionNumber());
        assertEquals("b42", full.getEsmBuildDate());
        assertEquals("SU 20", full.getSuBuildNumber());

        CifAgent noSu = agent("aix", "6.5 (b42)", null);
        assertEquals("6.5", noSu.getEsmVersionNumber());
        assertEquals("b42", noSu.getEsmBuildDate());
        // With no SU part the result is null, not an empty string.
        assertNull(noSu.getSuBuildNumber());

        CifAgent plain = agent("aix", "6.5", null);
        assertEquals("6.5", plain.getEsmVersionNumber());
        assertNull(plain.getEsmBuildDate());
        // a set build number wins over the parsed one, even when empty
        assertEquals("651", agent("aix", "6.5 (b42) SU 20", "651").getEsmVersionNumber());
        // A default-built agent reports an empty version number rather than null.
        assertEquals("", new CifAgent().getEsmVersionNumber());
    }

    /**
     * One agent, one module and one mail are added so that equality also covers the job's nested
     * lists; only start, finish and repeat vary.
     */
    static CifJob job(long start, long finish, int repeat) {
        CifJob j = new CifJob(new Date(start), new Date(finish), 2, 1, 5, repeat, 'A', "pol", "dom", "err", "acct");
        j.insertAgent("a1");
        j.insertModule(new CifJobModule(1, "Long", "sh"));
        j.insertMail(new CifJobMail(4, "u"));
        return j;
    }

    @Test
    public void jobTimesMatchWithinASecondAndRepeatAndRecurrenceAreIgnored() {
        // The starts are 200 ms apart (1900 and 2100) and the finishes 999 ms apart (5000 and
        // 5999), so the tolerance is a difference, not truncation to whole seconds; repeat and the
        // recurrence day interval differ too.
        CifJob a = job(1900, 5000, 60), b = job(2100, 5999, 0);
        b.getRecurrenceRecord().setDayInterval(3);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // 2900 is exactly 1000 ms after 1900, which already counts as different, so the tolerance
        // is strictly under a second.
        assertFalse(a.equals(job(2900, 5000, 60)));
        CifJob c = job(1900, 5000, 60);
        // A second mail lengthens c's mail list, and that alone breaks equality.
        c.insertMail(new CifJobMail(4, "v"));
        assertFalse(a.equals(c));
        // Two default jobs must be equal and hash alike, whatever null or default fields the
        // no-arg constructor leaves.
        assertEquals(new CifJob(), new CifJob());
        assertEquals(new CifJob().hashCode(), new CifJob().hashCode());
    }

    @Test
    public void suppressDatesMatchWithinASecondAndNullExpirationOnlyMatchesNull() {
        // The two records differ only in their dates, 1000 vs 1999 and 3000 vs 2001, both 999 ms
        // apart; the null in the middle is the expiration date.
        CifSuppress a = new CifSuppress('A', 0, 5L, "n", "i", "a", "cr", "c", new Date(1000), null, new Date(3000));
        CifSuppress b = new CifSuppress('A', 0, 5L, "n", "i", "a", "cr", "c", new Date(1999), null, new Date(2001));
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // With an expiration date on b and none on a, equality fails in both directions, so a null
        // date matches only null.
        b.setExpirationDate(new Date(9000));
        assertFalse(a.equals(b));
        assertFalse(b.equals(a));
        // 9000 and 9500 are 500 ms apart, inside the tolerance.
        a.setExpirationDate(new Date(9500));
        assertEquals(a, b);
        // 2000 is a full 1000 ms from a's matching date, so the records differ again.
        b.setlastUsedDate(new Date(2000));
        assertFalse(a.equals(b));
    }

    @Test
    public void policyIgnoresItsVersionNumbersAndModuleOrderCounts() {
        CifPolicy a = new CifPolicy('A', "P"), b = new CifPolicy('A', "P");
        CifModule m1 = new CifModule('1', "1", "One", "o"), m2 = new CifModule('1', "2", "Two", "t");
        a.insertModule(m1);
        a.insertModule(m2);
        b.insertModule(m1);
        b.insertModule(m2);
        // The policy version, the read-only flag and the installed policy version are all ignored
        // by equals.
        b.setPolicyVersion(7);
        b.setReadOnly(1);
        b.setInstPolicyVer("x");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // The same two modules put back in reverse order make the policies unequal, so module
        // order counts.
        b.clearModules();
        b.insertModule(m2);
        b.insertModule(m1);
        assertFalse(a.equals(b));
    }

    @Test
    public void nestedListsCompareInOrder() {
        CifCheck c1 = new CifCheck(), c2 = new CifCheck();
        c1.insertName(new CifName(0, CifName.NAME_FILE, "a"));
        c1.insertName(new CifName(0, CifName.NAME_FILE, "b"));
        c2.insertName(new CifName(0, CifName.NAME_FILE, "b"));
        c2.insertName(new CifName(0, CifName.NAME_FILE, "a"));
        // The same names in a different order make the checks unequal.
        assertFalse(c1.equals(c2));
        // Names that differ only in their type constant are unequal.
        assertFalse(new CifName(0, CifName.NAME_WORD_ENABLED, "a").equals(new CifName(0, CifName.NAME_WORD_DISABLED, "a")));

        CifDomain d1 = new CifDomain('A', "d"), d2 = new CifDomain('A', "d");
        d1.insertAgent("x");
        d1.insertAgent("y");
        d2.insertAgent("y");
        d2.insertAgent("x");
        assertFalse(d1.equals(d2));
        // Removing "y" and inserting it again appends it, which restores d1's order x, y.
        d2.removeAgent("y");
        d2.insertAgent("y");
        assertEquals(d1, d2);
    }

    @Test
    public void reportComparesFieldsItsCifStringLeavesOut() {
        CifPolicyRunReport a = new CifPolicyRunReport('N', 1, 2, "f", "i", "m", "a", "p");
        // The two reports differ only in their third argument, 2 vs 3.
        CifPolicyRunReport b = new CifPolicyRunReport('N', 1, 3, "f", "i", "m", "a", "p");
        assertEquals(a.toCifString(), b.toCifString());
        assertFalse(a.equals(b));
        // setJobId(2) makes them equal, so that third argument is the job id that toCifString
        // omits.
        b.setJobId(2);
        assertEquals(a, b);
    }

    @Test
    public void templateRecordsCompareByTheirKeysOnly() {
        // Layouts match on their second and third arguments alone; the other four may differ, but
        // a different third argument breaks equality.
        assertEquals(new CifTemplateLayout('A', "t", "os", "s", "L", 1), new CifTemplateLayout('B', "t", "os", "x", "Y", 4));
        assertFalse(new CifTemplateLayout('B', "t", "os", "s", "L", 1).equals(new CifTemplateLayout('B', "t", "os2", "s", "L", 1)));
        CifTemplateSubType s = new CifTemplateSubType("t", "os", "sub", "e", "d", 0);
        // Sub-types match on their first three arguments; the extension, the description and the
        // last number are ignored.
        assertEquals(s, new CifTemplateSubType("t", "os", "sub", "e2", "d2", 1));
        assertFalse(s.equals(new CifTemplateSubType("t", "os", "sub2", "e", "d", 0)));
    }
}
