/*
 * Stand-in for the native jcif library and the manager server: manager files (template/,
 * words/ and update/ under the manager folder) and template contexts (kind "context", key the
 * template's file name).
 *
 * A template file holds one entry a line: a line starting with '.' is a dot directive
 * (".VERSION n" sets the context's version, ".INCLUDE name" takes in the entries of that
 * template from the same folder, others are kept as they are); a line starting with a tab is a
 * sub-item of the item before it; any other line is an item; fields are separated by tabs;
 * blank lines and lines starting with '#' are skipped.
 */
package com.lanretro.esm.jcif;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StubFiles {

    /** How many levels of .INCLUDE a get follows. */
    static final int DEPTH = 4;

    // ---- manager files

    /** Copies the manager file to the local path, or into it when it is a folder. */
    static void fileGetImpl(long s, String localDirName, String longFileName) {
        if (StubManager.user(s) == null) {
            return;
        }
        File from = new File(StubManager.dir(), longFileName);
        if (!from.isFile()) {
            StubManager.fail("The manager cannot find the file " + longFileName);
            return;
        }
        File to = new File(localDirName);
        copy(from, to.isDirectory() ? new File(to, from.getName()) : to);
    }

    /** Copies the local file, or the file of that name in the local folder, to the manager. */
    static void filePutImpl(long s, String localDirName, String shortFileName, boolean useBaseSystem) {
        if (StubManager.user(s) == null) {
            return;
        }
        File from = new File(localDirName);
        if (from.isDirectory()) {
            from = new File(from, new File(shortFileName).getName());
        }
        if (!from.isFile()) {
            StubManager.fail("Cannot find the local file " + from);
            return;
        }
        File to = new File(StubManager.dir(), shortFileName);
        to.getParentFile().mkdirs();
        copy(from, to);
    }

    static void copy(File from, File to) {
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            StubManager.fail("Cannot copy " + from + " to " + to + ": " + e);
        }
    }

    /** The names of the files in words/ ("word") or template/ ("template"). */
    static List fileGetListImpl(long s, String remoteDirName) {
        if (StubManager.user(s) == null) {
            return null;
        }
        String[] names = new File(StubManager.dir(), remoteDirName.equals("word") ? "words" : remoteDirName).list();
        List l = new ArrayList();
        if (names != null) {
            Arrays.sort(names);
            l.addAll(Arrays.asList(names));
        }
        return l;
    }

    // ---- template contexts

    static CifTemplateContext parse(File f, int depth) {
        CifTemplateContext c = new CifTemplateContext();
        c.setFile(f.getName());
        CifTemplateContext.CifTemplateECommon item = null;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.trim().split("\t");
                if (line.startsWith("\t") && item != null) {
                    CifTemplateContext.CifTemplateSCommon sub = new CifTemplateContext.CifTemplateSCommon();
                    for (int i = 0; i < fields.length; i++) {
                        sub.insertField(fields[i]);
                    }
                    if (item.subContextize() == 0) {
                        item.insertSubContext(new ArrayList());
                    }
                    item.getSubcontext(0).add(sub);
                    continue;
                }
                CifTemplateContext.CifTemplateECommon e = new CifTemplateContext.CifTemplateECommon();
                e.setDotType(CifTemplateContext.CifTemplateECommon.AX_TEMPLATE_ITEM);
                if (line.startsWith(".")) {
                    fields = line.split("[ \t]+", 2);
                    e.setDotDirective(fields[0]);
                    fields = fields.length > 1 ? new String[] {fields[1]} : new String[0];
                    e.setDotType(CifTemplateContext.CifTemplateECommon.AX_TEMPLATE_UNKNOWN);
                    if (e.getDotDirective().equalsIgnoreCase(".VERSION")) {
                        e.setDotType(CifTemplateContext.CifTemplateECommon.AX_TEMPLATE_VERSION);
                        c.setVersion(Integer.parseInt(fields[0].trim()));
                    } else if (e.getDotDirective().equalsIgnoreCase(".INCLUDE") && depth > 0) {
                        CifTemplateContext inc = parse(new File(f.getParentFile(), fields[0].trim()), depth - 1);
                        for (int i = 0; i < inc.entrySize(); i++) {
                            c.insertEntry(inc.getEntry(i));
                        }
                        continue;
                    }
                }
                for (int i = 0; i < fields.length; i++) {
                    e.insertField(fields[i]);
                }
                c.insertEntry(e);
                item = e;
            }
        } catch (Exception e) {
            StubManager.fail("Cannot read the template " + f + ": " + e);
            return null;
        }
        return c;
    }

    /** The stored context, else the manager's template file parsed and registered; local: that file parsed. */
    static CifTemplateContext getTemplateContextRecordImpl(long s, String fileName, boolean layoutType) {
        if (StubManager.user(s) == null) {
            return null;
        }
        if (layoutType) {
            return parse(new File(fileName), DEPTH);
        }
        Map m = StubManager.load("context");
        CifTemplateContext c = (CifTemplateContext) m.get(fileName);
        if (c == null) {
            File f = new File(StubManager.dir(), "template/" + fileName);
            if (!f.isFile()) {
                StubManager.fail("The manager cannot find the file template/" + fileName);
                return null;
            }
            c = parse(f, DEPTH);
            if (c != null) {
                m.put(fileName, c);
                StubManager.save("context", m);
            }
        }
        return c;
    }

    static void putTemplateContextRecordImpl(long s, CifTemplateContext context) {
        StubManager.put(s, "context", new File(context.getFile()).getName(), context);
    }

    /** A new context for the template file, parsed from it when the manager has it. */
    static void createTemplateContextRecordImpl(long s, String file) {
        if (StubManager.user(s) == null) {
            return;
        }
        Map m = StubManager.load("context");
        if (m.containsKey(file)) {
            StubManager.fail("The template context " + file + " already exists");
            return;
        }
        File f = new File(StubManager.dir(), "template/" + file);
        CifTemplateContext c = f.isFile() ? parse(f, DEPTH) : new CifTemplateContext();
        if (c != null) {
            c.setFile(file);
            m.put(file, c);
            StubManager.save("context", m);
        }
    }

    static void deleteTemplateContextRecordImpl(long s, String file) {
        StubManager.delete(s, "context", file, "template context " + file);
    }

    /**
     * Loads directory/fileName (following .INCLUDE iDepth levels) and merges it into op: each
     * loaded item replaces op's item of the same first field, or is added after them.
     */
    static CifTemplateContext esmTemplateLoadMergeImpl(long s, String directory, String fileName, int iDepth, CifTemplateContext op) {
        if (StubManager.user(s) == null) {
            return null;
        }
        CifTemplateContext loaded = parse(new File(directory, fileName), iDepth);
        if (loaded == null || op == null) {
            return loaded;
        }
        CifTemplateContext merged = (CifTemplateContext) StubManager.copy(op);
        for (int i = 0; i < loaded.entrySize(); i++) {
            CifTemplateContext.CifTemplateECommon e = loaded.getEntry(i);
            int at = merged.entrySize();
            for (int j = 0; j < merged.entrySize(); j++) {
                CifTemplateContext.CifTemplateECommon o = merged.getEntry(j);
                if (o.getDotType() == e.getDotType() && o.fieldSize() > 0 && e.fieldSize() > 0 && o.getField(0).equals(e.getField(0))) {
                    at = j;
                }
            }
            if (at < merged.entrySize()) {
                merged.removeEntry(at);
            }
            merged.insertEntry(e);
        }
        return merged;
    }

    /** Prints the context in the template file form. */
    static void convertAndPrintCifTemplateContextRecordImpl(long s, CifTemplateContext context) {
        if (StubManager.user(s) == null) {
            return;
        }
        StringBuffer b = new StringBuffer("# ").append(context.getFile()).append('\n');
        for (int i = 0; i < context.entrySize(); i++) {
            CifTemplateContext.CifTemplateECommon e = context.getEntry(i);
            b.append(e.getDotDirective() == null ? "" : e.getDotDirective() + " ");
            for (int j = 0; j < e.fieldSize(); j++) {
                b.append(j > 0 ? "\t" : "").append(e.getField(j));
            }
            b.append('\n');
            for (int j = 0; j < e.subContextize(); j++) {
                for (int k = 0; k < e.getSubcontext(j).size(); k++) {
                    CifTemplateContext.CifTemplateSCommon sub = (CifTemplateContext.CifTemplateSCommon) e.getSubcontext(j).get(k);
                    for (int n = 0; n < sub.fieldSize(); n++) {
                        b.append('\t').append(sub.getField(n));
                    }
                    b.append('\n');
                }
            }
        }
        System.out.print(b);
        System.out.flush();
    }
}
