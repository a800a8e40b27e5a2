/*
 * Pins the exact text that each CIF record writes from toCifString. Each field is written as a
 * tilde, a one-character tag and its value, and most records close with "~~"; a few write
 * tab-separated text instead. Shared builders nest a check with one name inside a select, an OS
 * version and a module, so the module and policy tests cover the whole tree. The last test
 * captures System.out to check that print shows the tree but not the select's password.
 */
package com.lanretro.esm.jcif;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/** L20: the CIF string form and print of the records. */
public class CifRecordsTest {

    /**
     * The check is enabled and checkable and holds one user name, "root", so its output ends with
     * that name's fields.
     */
    static CifCheck check(String value, String button) {
        CifCheck c = new CifCheck(CifCheck.P_OPTION_ENABLED | CifCheck.P_OPTION_CHECKABLE, 'c', value, 7L,
                'L', "opt", "vt", button, "", "g");
        c.insertName(new CifName(3, CifName.NAME_USER, "root"));
        return c;
    }

    static CifModule module(CifCheck c) {
        // The select carries user "user" and password "secret", which the print test later looks
        // for.
        CifSelect select = new CifSelect(CifSelect.ESM_SEL_CHECK, 'f', "user", "secret");
        select.insertSelection(c);
        CifModule m = new CifModule('1', "0100", "Acct", "ac");
        m.insertOSVer(new CifOsVer(12, 2, "aix", select));
        return m;
    }

    @Test
    public void moduleWritesOsVersionsChecksAndNamesThenClosesTheGroup() {
        // A module with no OS versions writes its letter, names and version, then "~~".
        assertEquals("~01~5Acct~6ac~40100~~", new CifModule('1', "0100", "Acct", "ac").toCifString());
        // an empty button label or dialog title is left out, a set one is written
        assertEquals("~01~5Acct~6ac~40100~7aix~H12~J2~Aopt~817~Cvt~Bv~9c~DL~I7~Froot~EU~G3~~",
                module(check("v", "")).toCifString());
        // An empty value is still written as a bare "~B", unlike an empty button label; a check
        // written alone has no closing "~~".
        assertEquals("~Aopt~817~Cvt~B~9c~DL~Kbtn~I7~Froot~EU~G3", check("", "btn").toCifString());
    }

    @Test
    public void policyIsOneFlatTagStreamEndingWithItsVersion() {
        CifPolicy p = new CifPolicy('A', "P");
        // With no modules, only the letter, the name, the default version "~L1" and "~~" are
        // written.
        assertEquals("~0A~1P~L1~~", p.toCifString());
        p.insertModule(module(check("", "btn")));
        p.setPolicyVersion(4);
        // empty value left out, module version and sort not written
        assertEquals("~0A~1P~3Acct~4ac~5aix~F12~H2~8opt~617~Avt~7c~DL~Ibtn~G7~Croot~BU~E3~L4~~",
                p.toCifString());
    }

    @Test
    public void accessWritesSecondsBooleanCharsAndItsPasswordHistory() {
        // Dates are written in whole seconds: 5999 ms gives 5, 2000 gives 2 and 10000 gives 10;
        // the name "bob" is written as "BOB".
        CifAccess a = new CifAccess('A', "bob", "pw", 1, 0, true, false, new Date(5999), new Date(2000), 3,
                new Date(10000));
        // The history field is its count followed by "\009", then each entry followed by "\009";
        // with no history that is just "0\009".
        assertTrue(a.toCifString().endsWith("~A0\\009~~"));
        a.insertPasswordHistory("a");
        a.insertPasswordHistory("b");
        assertEquals("~0A~1BOB~2pw~31~40~51~B0~65~72~83~910~A2\\009a\\009b\\009~~", a.toCifString());
    }

    @Test
    public void agentWritesUpdatableAsOneAndLeavesOutTheDescription() {
        CifAgent a = new CifAgent('A', "ag", "aix", "6.5", "tcp", "v", "sub", "AIX", "px", "bin", "desc",
                "detail", true, "650", "SU 20");
        // Updatable true writes "~91"; the description "desc" is left out, while the detail text
        // appears under ~C.
        assertEquals("~0A~1ag~2aix~3tcp~4v~66.5~5sub~8AIX~Apx~Bbin~Cdetail~91~E650~GSU 20~~", a.toCifString());
        a.setUpdatable(false);
        assertTrue(a.toCifString().contains("~90~"));
    }

    @Test
    public void smallRecordsWriteTheirTagsInTheirOwnOrder() {
        CifDomain d = new CifDomain('A', "dom");
        d.insertAgent("a1");
        d.insertAgent("a2");
        // Each agent name is written as its own ~2 field, in insertion order.
        assertEquals("~0A~1dom~2a1~2a2~~", d.toCifString());

        // The first constructor argument, 99, appears nowhere in the output.
        assertEquals("~0A~12~A4~2t~3x~4n~5i~6f~~",
                new CifMessage(99, 2, 4, 'A', "t", "x", "n", "i", "f").toCifString());

        CifStatus s = new CifStatus('A', "agt", "msg", 7, CifStatus.JS_RUNNING);
        s.insertModule(new CifStatusModule(0, "ok", "Long", "sh"));
        // The status module's fields follow the status's own, in the order long name, short name,
        // number, text.
        assertEquals("~0A~27~3agt~12~4msg~5Long~6sh~70~8ok~~", s.toCifString());

        CifSticky st = new CifSticky('A', "USER");
        assertEquals("~0A~1USER~~", st.toCifString());
        st.insertOption(new CifStickyOption("opt", "val"));
        // An option writes its name under ~3 and its value under ~2.
        assertEquals("~0A~1USER~3opt~2val~~", st.toCifString());
    }

    @Test
    public void tabSeparatedRecords() {
        // Only the letter, the first number and the next two strings are written, with no trailing
        // tab.
        assertEquals("N\t42\tf\ti", new CifPolicyRunReport('N', 42, 9, "f", "i", "m", "a", "p").toCifString());
        assertEquals("1\t(none)\tsys\t50\tkey\t", new CifLicense(null, 50, 1, "sys", "key").toCifString());
        // A date of 0 ms is written as "(none)", the same as a null date.
        assertTrue(new CifLicense(new Date(0), 50, 1, "sys", "key").toCifString().startsWith("1\t(none)\t"));
    }

    @Test
    public void suppressWritesSecondsAndAFixedValueForNoExpiration() {
        // The OR of the two wildcard flags is written as one number, and the dates are written in
        // seconds: 2500 ms gives 2 and 7000 gives 7.
        CifSuppress s = new CifSuppress('A', CifSuppress.MESSAGE_WILDCARDED | CifSuppress.AGENT_WILDCARDED, 1234L,
                "n", "i", "a", "cr", "com", new Date(2500), null, new Date(7000));
        // A null expiration date is written as 4294967295, the largest unsigned 32-bit value.
        assertEquals("~0A~19~21234~3n~4i~5a~6cr~7com~82~94294967295~A7", s.toCifString());
        s.setExpirationDate(new Date(1234567));
        // 1234567 ms is written as 1234; the leftover milliseconds are dropped.
        assertTrue(s.toCifString().contains("~91234~A7"));
    }

    @Test
    public void sumfinalNestsAgentsAndModuleCounts() {
        // GregorianCalendar counts months from 0, so 0 is January; the time is written as
        // "yyyy/MM/dd HH:mm:ss" in local time.
        Date t = new GregorianCalendar(2024, 0, 15, 14, 30).getTime();
        CifSumfinal s = new CifSumfinal('A', "pol", "dom", t, 5);
        CifSumfinalAgent a = new CifSumfinalAgent("agt");
        CifSumfinalModule m = new CifSumfinalModule();
        m.setModuleShort("sh");
        m.setModuleLong("Long");
        // Levels set as 5, 3, 1 are written in reverse as "1,3,5".
        m.setLevelCount(5, 3, 1);
        a.insertModule(m);
        s.insertAgent(a);
        assertEquals("~0A~22024/01/15 14:30:00~1pol~8dom~35~4agt~5Long~6sh~71,3,5~~", s.toCifString());
    }

    @Test
    public void jobWritesItsListsRecurrenceAndOneClosingMark() {
        // The finish is 61 seconds after the start, so it is written as 14:31:01.
        Date start = new GregorianCalendar(2024, 0, 15, 14, 30).getTime(), finish = new Date(start.getTime() + 61000);
        CifJob j = new CifJob(start, finish, 2, 1, 5, 60, 'A', "pol", "dom", "err", "acct");
        j.setId(3);
        j.insertAgent("a1");
        j.insertModule(new CifJobModule(1, "Long", "sh"));
        j.insertMail(new CifJobMail(4, "u"));
        j.insertMessage("m");
        // The recurrence start is written only to the minute, and its zero date is written as
        // "(none)".
        j.setRecurrenceRecord(new CifRecur(CifRecur.RECUR_DAILY1, start, new Date(0), 0, 0, 1, 0, 0, 0, 0, 0));
        assertEquals("~0A~13~42~51~22024/01/15 14:30:00~32024/01/15 14:31:01"
                + "~65~760~8pol~9dom~Hacct~Aerr~Ba1~CLong~Dsh"
                + "~I64~J2024/01/15 14:30~K(none)~L0~M0~N1~O0~P0~Q0~R0~S0~Eu~F4~Gm~~", j.toCifString());
    }

    @Test
    public void templateSubTypeAndLayoutCloseTheirGroups() {
        assertEquals("~0A~1type~2os~3sub~4ext~5desc~~",
                new CifTemplateSubType("type", "os", "sub", "ext", "desc", 1).toCifString());

        CifTemplateLayout l = new CifTemplateLayout('B', "type", "os", "sh", "Long", 3);
        // The slot count 3 is written as "~33" before any items.
        assertEquals("~0B~1type~2os~Vsh~WLong~33~~", l.toCifString());
        CifTemplateLayout.Item item = new CifTemplateLayout.Item(new int[] {7, 9},
                new CifTemplateLayout.MenuItem("tb", 'k', "ti", "tx"), new CifTemplateLayout.MenuItem(),
                new CifTemplateLayout.MenuItem("ut", 'u', "uti", "utx"),
                new CifTemplateLayout.MenuItem("rt", 'r', "rti", "rtx"));
        // A popup layout writes "PU" and its three strings under ~N, ~O and ~P.
        CifTemplateLayout.Layout popup = new CifTemplateLayout.Layout(1, 0, "Title", 10, 20, 0, 0);
        popup.addPopupUnion(new CifTemplateLayout.Popup("c", "t", "d"));
        // Only this layout writes a ~G field, from its fixed flag; the popup layout with flags 0
        // writes none.
        CifTemplateLayout.Layout regexp = new CifTemplateLayout.Layout(2, CifTemplateLayout.Layout.MFFIXED, "T2", 5,
                6, 0, 1);
        // A regexp layout writes "RE" and then its pattern under ~L.
        regexp.setRegExpUnion("a.*");
        item.insertLayout(popup);
        item.insertLayout(regexp);
        l.insertLayoutItem(item, 2);
        // slot count 3, only slot 2 written; tree menu without toolbar left out; the remove menu writes toolbar and key only
        assertEquals("~0B~1type~2os~Vsh~WLong~33~42~52~57~59~6tb~Qk~7ti~8tx~Cut~Su~Duti~Eutx~Trt~Ur"
                + "~F1~HTitle~I10~J20~KPU~Nc~Ot~Pd~F2~G2~HT2~I5~J6~KRE~La.*~~", l.toCifString());
    }

    @Test
    public void printShowsTheRecordTreeButNeverThePassword() {
        CifPolicy p = new CifPolicy('A', "Baseline");
        p.insertModule(module(check("v", "")));
        CifSuppress s = new CifSuppress();
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output goes to a buffer, and the finally block restores System.out even if print throws.
        System.setOut(new PrintStream(out, true));
        try {
            p.print();
            s.print();
        } finally {
            System.setOut(old);
        }
        String text = out.toString();
        assertTrue(text, text.contains("Baseline") && text.contains("Acct") && text.contains("aix")
                && text.contains("opt") && text.contains("root") && text.contains("user"));
        // print masks the password as "********".
        assertTrue(text.contains("password: ********"));
        assertFalse(text.contains("secret"));
        // The default suppress has no expiration date, so its print has no expdate line.
        assertFalse("no expiration date, no expdate line", text.contains("expdate"));
    }
}
