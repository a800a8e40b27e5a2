package com.lanretro.esm.jcif;

import java.util.ArrayList;
import java.util.List;

/**
 * This object represents a CIF Version-B
 * template layout object. {@link CifTemplateLayout}
 *
 *
 */
public class CifTemplateLayout extends CifObject{
    /**
     * Version field
     */
    char version = 'B';
    /**
     * Template type field
     */
    String type;
    /**
     * Template version field
     */
    String osver;
    /**
     * Short module name field
     */
    String moduleShort;
    /**
     * Long module name field
     */
    String moduleLong;
    /**
     * The array of items held by this
     * layout, this field can be null.
     */
    Item[] items;

    // CIF Fields
    static final char T_TMPLLAY_VERSION = '0';
    /**
     * Each tag character is written directly after TAGSEP, with its value following immediately.
     * The character itself identifies the field, so changing one breaks whatever reads the string.
     */
    static final char T_TMPLLAY_TYPE = '1';
    static final char T_TMPLLAY_OSVER = '2';
    static final char T_TMPLLAY_ICNT = '3'; //assigned by tags itself.
    static final char T_TMPLLAY_INUM = '4'; //assigned by tags itself.
    static final char T_TMPLLAY_SKEY = '5';
    static final char T_TMPLLAY_MITOOL = '6';
    static final char T_TMPLLAY_MIMKEY = 'Q';
    static final char T_TMPLLAY_MITITLE = '7';
    static final char T_TMPLLAY_MITEXT = '8';
    static final char T_TMPLLAY_MTTOOL = '9';
    static final char T_TMPLLAY_MTMKEY = 'R';
    static final char T_TMPLLAY_MTTITLE = 'A';
    static final char T_TMPLLAY_MTTEXT = 'B';
    static final char T_TMPLLAY_MUTOOL = 'C';
    static final char T_TMPLLAY_MUMKEY = 'S';
    static final char T_TMPLLAY_MUTITLE = 'D';
    static final char T_TMPLLAY_MUTEXT = 'E';
    static final char T_TMPLLAY_MRTOOL = 'T';
    static final char T_TMPLLAY_MRMKEY = 'U';
    static final char T_TMPLLAY_TCOLUMN = 'F';
    static final char T_TMPLLAY_FLAGS = 'G';
    static final char T_TMPLLAY_GTITLE = 'H';
    static final char T_TMPLLAY_GWIDTH = 'I';
    static final char T_TMPLLAY_FWIDTH = 'J';
    static final char T_TMPLLAY_FTYPE = 'K';
    static final char T_TMPLLAY_REGEXP = 'L';
    static final char T_TMPLLAY_SUBLIST = 'M';
    static final char T_TMPLLAY_PCODE = 'N';
    static final char T_TMPLLAY_PTEXT = 'O';
    static final char T_TMPLLAY_PDESC = 'P';
    static final char T_TMPLLAY_SHORTNAME = 'V';
    static final char T_TMPLLAY_LONGNAME = 'W';

    /**
     * Retrieves the version field
     * @return the version field
     */
    public char getVersion() {
        return version;
    }

    /**
     * Retrieves the type field
     * @return the type field
     */
    public String getType() {
        return type;
    }

    /**
     * Retrieves the OS version field
     * @return the OS version field
     */
    public String getOsVersion() {
        return osver;
    }

    /**
     * Retrieves the module short name field
     * @return the module short name field
     */
    public String getModuleShort() {
        return moduleShort;
    }

    /**
     * Retrieves the module long name field
     * @return the module long name field
     */
    public String getModuleLong() {
        return moduleLong;
    }

    /**
     * Sets the version field
     * @param version the version field
     */
    public void setVersion(char version) {
        this.version = version;
    }

    /**
     * Sets the type field
     * @param type the type field
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets the OS version field
     * @param osver the OS version field
     */
    public void setOsVersion(String osver) {
        this.osver = osver;
    }

    /**
     * Sets the module short name field
     * @param moduleShort the module short
     * name field
     */
    public void setModuleShort(String moduleShort) {
        this.moduleShort = moduleShort;
    }

    /**
     * Sets the module long name field
     * @param moduleLong the module long
     * name field
     */
    public void setModuleLong(String moduleLong) {
        this.moduleLong = moduleLong;
    }

    /**
     * Debugging method which prints this
     * object's fields in a human-readable
     * form.
     */
    public void print() {
        System.out.println("==========================");
        System.out.print("version:");
        System.out.println(version);
        System.out.print("type:");
        System.out.println(type);
        System.out.print("moduleShort:");
        System.out.println(moduleShort);
        System.out.print("moduleLong:");
        System.out.println(moduleLong);
        // This needs the items array allocated (only the full constructor allocates it); empty
        // slots are skipped, as in toCifString.
        for (int x=0; x<items.length; x++)
            if (items[x] != null)
                items[x].print();
    }

    /**
     * Retrieves the layout item stored at the given
     * array position. The slot may be null.
     * @param x the array position to read
     * @return the layout item at that position, or null
     */
    public Item getLayoutItem(int x) {
        // Valid indexes run from 0 to the slot count minus 1; anything else throws
        // ArrayIndexOutOfBoundsException. A null result means the slot is empty.
        return items[x];
    }

    /**
     * Inserts a layout item into this layout.
     * @param item the layout item to be inserted
     * @param x the array position to place the layout
     */
    public void insertLayoutItem(Item item, int x) {
        // The array never grows. The index must be below the slot count fixed at construction, and
        // an item already in that slot is replaced, not shifted.
        this.items[x] = item;
    }

    /**
     * Removes a layout item from this layout.
     * @param x the array position to remove the layout from
     * @return the item removed
     */
    public Item removeLayoutItem(int x) {
        Item i = items[x];
        // The slot is emptied, not compacted, so the other items keep their indexes and the ICNT
        // tag still reports the full slot count.
        items[x] = null;
        return i;
    }

    /**
     * Clears the layout item list
     */
    public void clearLayoutItems() {
        // Only the slots are emptied; the array keeps its length.
        for (int x=0; x<items.length; x++)
            items[x] = null;
    }

    /**
     * Empty no-arg constructor to support
     * CIF string parsing efficiencies.
     */
    CifTemplateLayout() {}

    /**
     * Constructor for this template layout object.
     * @param version the layout's version character
     * @param type the layout's type
     * @param osver the layout's OS version
     * @param moduleShort the layout's short module name
     * @param moduleLong the layout's long module name
     * @param icnt the number of item slots
     */
    public CifTemplateLayout(char version, String type, String osver,
                             String moduleShort, String moduleLong,
                             int icnt) {
        this.version = version;
        this.type = type;
        this.osver = osver;
        this.moduleShort = moduleShort;
        this.moduleLong = moduleLong;
        // The slot count is fixed here. Zero gives an empty layout; a negative count throws
        // NegativeArraySizeException.
        this.items = new Item[icnt];
    }

    /**
     * Method used by Cifconvertable to append a CIF Version-B
     * String representation of this object. {@link CifConvertable}
     * @param sb the buffer the representation is appended to
     */
    public void toCifString(StringBuffer sb) {
        // The header tags always come first, in this order, before any item data.
        addCifTag(T_TMPLLAY_VERSION, version, sb);
        addCifTag(T_TMPLLAY_TYPE, type, sb);
        addCifTag(T_TMPLLAY_OSVER, osver, sb);
        addCifTag(T_TMPLLAY_SHORTNAME, moduleShort, sb);
        addCifTag(T_TMPLLAY_LONGNAME, moduleLong, sb);
        // ICNT is the number of slots, counting empty ones, not the number of items.
        addCifTag(T_TMPLLAY_ICNT, items.length, sb);
        for (int x=0; x<items.length; x++) {
            // Empty slots are skipped, but INUM carries the slot index, so gaps survive. With 3
            // slots and only slot 2 filled, the output is ICNT 3, then INUM 2 and that item's
            // tags.
            if (items[x] != null) {
                addCifTag(T_TMPLLAY_INUM, x, sb);
                items[x].toCifString(sb);
            }
        }
        // This closes the layout group after the last item.
        sb.append(TAGSEP+GRPEND);
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * @param obj the reference object with which to compare.
     * @return <code>true</code> if this object is the same as the obj
     * argument; <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;
        CifTemplateLayout comp = (CifTemplateLayout)obj;
        // Equality uses only type and osver; version, module names and items are ignored. type and
        // osver must be non-null on this object.
        return ((type.equals(comp.type))
                && (osver.equals(comp.osver)));
    }

    /**
     * Returns a hash code for this object.
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // Built from the same two fields as equals, so equal layouts get equal hash codes.
        return type.hashCode() +
            osver.hashCode();
    }

    /**
     * Objects representing the items in the layout
     */
    public static class Item {
        /**
         * The integer array stored for each
         * layout item. This is an empty
         * array for empty items.
         */
        int[] skeys = new int[0];
        /**
         * Incoming item menu item
         */
        MenuItem item;
        /**
         * Incoming view menu item
         */
        MenuItem tree;
        /**
         * Incoming user menu item
         */
        MenuItem user;
        /**
         * Incoming remove menu item
         */
        MenuItem remove;
        /**
         * The array list of layouts contained within
         * this item.
         */
        List<Layout> layouts = new ArrayList<Layout>();

        /**
         * Returns the skeys array for this item.
         * @return the skeys array for this item.
         */
        public int[] getSKeys() {
            // This returns the stored array itself, so changes made by the caller show up in this
            // item.
            return skeys;
        }

        /**
         * Returns this item's MenuItem
         * @return this item's MenuItem
         */
        public MenuItem getItem() {
            return item;
        }

         /**
         * Returns this item's tree MenuItem
         * @return this item's tree MenuItem
         */
        public MenuItem getTree() {
            return tree;
        }

        /**
         * Returns this item's user MenuItem
         * @return this item's user MenuItem
         */
        public MenuItem getUser() {
            return user;
        }

        /**
         * Returns this item's remove MenuItem
         * @return this item's remove MenuItem
         */
        public MenuItem getRemove() {
            return remove;
        }

        /**
         * Sets the skeys array for this item
         * @param skeys the skeys array for this item
         */
        public void setSKey(int[] skeys) {
            // The array must be non-null, since toCifString reads its length. An empty array means
            // no SKEY tags are written.
            this.skeys = skeys;
        }

        /**
         * Sets this item's MenuItem
         * @param item this item's MenuItem
         */
        public void setItem(MenuItem item) {
            this.item = item;
        }

        /**
         * Sets this item's tree MenuItem
         * @param tree this item's tree MenuItem
         */
        public void setTree(MenuItem tree) {
            this.tree = tree;
        }

         /**
         * Sets this item's user MenuItem
         * @param user this item's user MenuItem
         */
        public void setUser(MenuItem user) {
            this.user = user;
        }

         /**
         * Sets this item's remove MenuItem
         * @param remove this item's remove MenuItem
         */
        public void setRemove(MenuItem remove) {
            this.remove = remove;
        }

        /**
         * Empty no-arg constructor to support
         * CIF string parsing efficiencies.
         */
        public Item() {}

        /**
         * Constructor for the Item class.
         * @param skeys the array containing this
         * item's subtype keys
         * @param item this item's MenuEntry
         * @param tree this item's Tree menu entry
         * @param user this item's User menu entry
         * @param remove this item's Remove menu entry
         */
        public Item(int[] skeys, MenuItem item, MenuItem tree,
                    MenuItem user, MenuItem remove) {
            this.skeys = skeys;
            this.item = item;
            this.tree = tree;
            this.user = user;
            this.remove = remove;
        }

        /**
         * Returns the layout at the given index of this item.
         * @param x the index to retrieve
         * @return the layout at that index
         */
        public Layout getLayout(int x) {
            return layouts.get(x);
        }

        /**
         * Inserts a layout into this layout item list.
         * @param l the layout field being inserted into
         * this item.
         */
        public void insertLayout(Layout l) {
            layouts.add(l);
        }

        /**
         * Removes a layout from this layout item list.
         * @param l the layout field being removed from
         * this item.
         */
        public void removeLayout(Layout l) {
            // Layout does not override equals, so this removes by identity. Only the first
            // occurrence goes; nothing happens if the layout is absent.
            layouts.remove(l);
        }

        /**
         * Clears the layout list.
         */
        public void clearLayouts() {
            layouts.clear();
        }

        /**
         * Gets the size of the layout list.
         */
        public int layoutsSize() {
            return layouts.size();
        }

        /**
         * Debugging method which prints this
         * object's fields in a human-readable
         * form.
         */
        public void print() {
            System.out.println("==========================");
            System.out.print("skeys:    ");
            for (int x=0; x<skeys.length; x++) {
                System.out.print(skeys[x]+" ");
            }
            System.out.println("");
            System.out.println("Item:");
            // All four menu items must be set before printing.
            item.print();
            System.out.println("tree:");
            tree.print();
            System.out.println("user:");
            user.print();
            System.out.println("remove:");
            remove.print();
            System.out.println("Layouts:");
            for (int x=0; x<layouts.size(); x++)
                layouts.get(x).print();
        }

        /**
         * Method used by Cifconvertable to obtain a CIF Version-B
         * String representation of this object. {@link CifConvertable}
         * @return a CIF Version-B String representation of this object
         */
        public String toCifString() {
            StringBuffer sb = new StringBuffer();
            toCifString(sb);
            return sb.toString();
        }

        /**
         * Method used by Cifconvertable to append a CIF Version-B
         * String representation of this object. {@link CifConvertable}
         * @param sb the buffer the representation is appended to
         */
        public void toCifString(StringBuffer sb) {
            // An empty key array writes nothing, not a zero count.
            if (skeys.length != 0) {
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_SKEY);
                // The first SKEY tag carries the count, and each key follows under the same tag.
                // For keys {7, 9} the output is SKEY2, SKEY7, SKEY9, each after TAGSEP.
                sb.append(skeys.length);

                for(int x=0; x<skeys.length; x++) {
                    sb.append(TAGSEP);
                    sb.append(T_TMPLLAY_SKEY);
                    sb.append(skeys[x]);
                }
            }
            // All four menu references must be non-null. A menu whose toolbar is null is left out
            // completely, including its key, title and text.
            if (item.toolbar != null) {
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MITOOL);
                sb.append(item.toolbar);
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MIMKEY);
                // mkey is appended as a single character, not as its numeric value.
                sb.append(item.mkey);
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MITITLE);
                sb.append(item.title);
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MITEXT);
                sb.append(item.text);
            }
            if (tree.toolbar != null) {
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MTTOOL);
                sb.append(tree.toolbar);
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MTMKEY);
                sb.append(tree.mkey);
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MTTITLE);
                sb.append(tree.title);
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MTTEXT);
                sb.append(tree.text);
            }
            if (user.toolbar != null) {
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MUTOOL);
                sb.append(user.toolbar);
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MUMKEY);
                sb.append(user.mkey);
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MUTITLE);
                sb.append(user.title);
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MUTEXT);
                sb.append(user.text);
            }
            // The remove menu has no title or text tags, so only its toolbar and key are written.
            if (remove.toolbar != null) {
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MRTOOL);
                sb.append(remove.toolbar);
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_MRMKEY);
                sb.append(remove.mkey);
            }
            // Layouts follow the menu tags in list order, and each one begins with its own TCOLUMN
            // tag.
            for (int x=0; x<layouts.size(); x++)
                 layouts.get(x).toCifString(sb);
        }
    }

    /**
     * Object to hold an item's user menu, tree menu
     * or item menu fields.
     */
    public static class MenuItem {
        /**
         * The menu item's toolbar string
         */
        String toolbar;
        /**
         * The menu item's masked keys
         * character
         */
        char mkey;
        /**
         * The menu item's title
         */
        String title;
        /**
         * The menu item's text
         */
        String text;

        /**
         * Returns the toolbar string
         * @return the toolbar string
         */
        public String getToolBar() {
            return this.toolbar;
        }

        /**
         * Returns the masked keys character
         * @return the masked keys character
         */
        public char getMKey() {
            return this.mkey;
        }

        /**
         * Returns the title string
         * @return the title string
         */
        public String getTitle() {
            return this.title;
        }

        /**
         * Returns the text string
         * @return the text string
         */
        public String getText() {
            return this.text;
        }

        /**
         * Sets the toolbar string
         * @param toolbar the toolbar string
         */
        public void setToolBar(String toolbar) {
            this.toolbar = toolbar;
        }

        /**
         * Sets the masked keys character
         * @param mkey the masked keys character
         */
        public void setMKey(char mkey) {
            this.mkey = mkey;
        }

        /**
         * Sets the title string
         * @param title the title string
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Sets the text string
         * @param text the text string
         */
        public void setText(String text) {
            this.text = text;
        }

        /**
         * Empty no-arg constructor to support
         * CIF string parsing efficiencies.
         */
        public MenuItem() {}

        /**
         * Constructor for the MenuItem class.
         * @param toolbar this item's toolbar string
         * @param mkey this item's mask keys character
         * @param title this item's title string
         * @param text this item's text string
         */
        public MenuItem(String toolbar, char mkey, String title, String text) {
            this.toolbar = toolbar;
            this.mkey = mkey;
            this.title = title;
            this.text = text;
        }

        /**
         * Debugging method which prints this
         * object's fields in a human-readable
         * form.
         */
        public void print() {
            System.out.println("toolbar: "+toolbar);
            System.out.println("mkeys:   "+mkey);
            System.out.println("title:   "+title);
            System.out.println("text:    "+text);
        }
    }

    /**
     * Object to hold a layout's popup item fields
     */
    public static class Popup {
        /**
         * Popup's code string
         */
        String code;
        /**
         * Popup's text string
         */
        String text;
        /**
         * Popup's description string
         */
        String description;

        /**
         * Sets the code string
         * @param code the code string
         */
        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Sets the text string
         * @param text the text string
         */
        public void setText(String text) {
            this.text = text;
        }

        /**
         * Sets the description string
         * @param description the description string
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Retrieves the code string
         * @return the code string
         */
        public String getCode() {
            return this.code;
        }

        /**
         * Retrieves the text string
         * @return the text string
         */
        public String getText() {
            return this.text;
        }

        /**
         * Retrieves the description string
         * @return the description string
         */
        public String getDescription() {
            return this.description;
        }

        /**
         * Empty no-arg constructor to support
         * CIF string parsing efficiencies.
         */
        public Popup() {
            // Empty strings are used here because StringBuffer.append writes a null String as the
            // text "null".
            code = "";
            text = "";
            description = "";
        }

        /**
         * Constructor for the Popup object.
         * @param code the popup's code string
         * @param text the popup's text string
         * @param description the popup's description string
         */
        public Popup(String code, String text, String description) {
            // Values are stored as given. A null here is written as "null" by toCifString.
            this.code = code;
            this.text = text;
            this.description = description;
        }

        /**
         * Debugging method which prints this
         * object's fields in a human-readable
         * form.
         */
        public void print() {
            System.out.println("    code:  "+code);
            System.out.println("    text:  "+text);
            System.out.println("    desc:  "+description);
        }

        /**
         * This method is used by the CifTemplateLayout to obtain
         * popup fields in the form of a CIF Version-B popup object.
         * @return a CIF Version-B String representation of this object
         */
        public String toCifString() {
            StringBuffer sb = new StringBuffer();
            toCifString(sb);
            return sb.toString();
        }

        /**
         * Method used by Cifconvertable to append a CIF Version-B
         * String representation of this object. {@link CifConvertable}
         * @param sb the buffer the representation is appended to
         */
        public void toCifString(StringBuffer sb) {
            // All three popup tags are always written, even when the values are empty.
            sb.append(TAGSEP);
            sb.append(T_TMPLLAY_PCODE);
            sb.append(code);
            sb.append(TAGSEP);
            sb.append(T_TMPLLAY_PTEXT);
            sb.append(text);
            sb.append(TAGSEP);
            sb.append(T_TMPLLAY_PDESC);
            sb.append(description);
        }
    }

    /**
     * Object to hold an item's fields
     */
    public static class Layout {
        /**
         * This item's column
         */
        int column;
        /**
         * This item's flags
         */
        int flags;
        /**
         * This item's title
         */
        String title;
        /**
         * This item's gui width
         */
        int gwidth;
        /**
         * This item's field width
         */
        int fwidth;
        /**
         * This item's field type
         */
        int ftype = 0;
        /**
         * The checkbox flag
         */
        int checkBox;
        /**
         * The value of the regexp union
         */
        String regexp;
        /**
         * The value of the sublist union
         */
        int sublist;
        /**
         * The array List of popup union
         */
        List<Popup> popup = new ArrayList<Popup>();

        // final variables for constants
        public static final int MFPROTECT = 1;
        /**
         * Layout only stores and writes these flag values; it does not test them.
         */
        public static final int MFFIXED = 2;

        public static final int TCT_NONE = 0;
        public static final int TCT_REGEXP = 1;
        public static final int TCT_CHECKBOX = 2;
        public static final int TCT_POPUP = 3;
        public static final int TCT_SUBLIST = 4;

        /**
         * Sets the column of the layout item.
         * @param column the column of the layout item.
         */
        public void setColumn(int column) {
            this.column = column;
        }

        /**
         * Sets the flags of the layout item.
         * @param flags the flags of the layout item.
         */
        public void setFlags(int flags) {
            this.flags = flags;
        }

         /**
         * Sets the title of the layout item.
         * @param title the title of the layout item.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Sets the gwidth of the layout item.
         * @param gwidth the gwidth of the layout item.
         */
        public void setGWidth(int gwidth) {
            this.gwidth = gwidth;
        }

        /**
         * Sets the fwidth of the layout item.
         * @param fwidth the fwidth of the layout item.
         */
        public void setFWidth(int fwidth) {
            this.fwidth = fwidth;
        }

        /**
         * Sets the field type of the layout item.
         * @param ftype the field type of the layout item.
         */
        public void setFieldType(int ftype) {
            this.ftype = ftype;
        }

        /**
         * Sets the checkbox flag of the layout item.
         * @param checkBox the checkbox flag of the layout item.
         */
        public void setCheckBoxFlag(int checkBox) {
            this.checkBox = checkBox;
        }

        /**
         * Sets the regexp union of the layout item.
         * @param regexp the regexp union of the layout item.
         */
        public void setRegExpUnion(String regexp) {
            // Setting a union also sets the field type. The last union setter called decides what
            // toCifString writes, and data from earlier unions stays stored but unused.
            this.ftype = this.TCT_REGEXP;
            this.regexp = regexp;
        }

        /**
         * Sets the sublist union of the layout item.
         * @param sublist the sublist union of the layout item.
         */
        public void setSublistUnion(int sublist) {
            this.ftype = this.TCT_SUBLIST;
            this.sublist = sublist;
        }

        /**
         * Adds a popup union to the layout item.
         * @param popup the popup union to be added to the
         * layout item
         */
        public void addPopupUnion(Popup popup) {
            // Popups accumulate, so each call keeps the earlier ones and changes the field type to
            // popup.
            this.ftype = this.TCT_POPUP;
            this.popup.add(popup);
        }

        /**
         * Returns this Layout's column field
         */
        public int getColumn() {
            return this.column;
        }

        /**
         * Returns this Layout's flags field
         */
        public int getFlags() {
            return this.flags;
        }

        /**
         * Returns this Layout's title field
         */
        public String getTitle() {
            return this.title;
        }

        /**
         * Returns this Layout's gwidth field
         */
        public int getGWidth() {
            return this.gwidth;
        }

        /**
         * Returns this Layout's fwidth field
         */
        public int getFWidth() {
            return this.fwidth;
        }

        /**
         * Returns this Layout's ftype field
         */
        public int getFieldType() {
            return this.ftype;
        }

        /**
         * Returns this Layout's checkBox field
         */
        public int getCheckBoxFlag() {
            return this.checkBox;
        }

        /**
         * Returns this Layout's regexp union field
         */
        public String getRegExpUnion() {
            return this.regexp;
        }

        /**
         * Returns this Layout's sublist union field
         */
        public int getSubListUnion() {
            return this.sublist;
        }

        /**
         * Returns the number of Popup unions in this Layout
         */
        public int getPopupUnionCount() {
            return this.popup.size();
        }

        /**
         * Returns a specific Popup union.
         * @param x the index to retrieve
         * @return a Popup union
         */
        public Popup getPopupUnion(int x) {
            return this.popup.get(x);
        }

        /**
         * Clears the popup unions in this Layout.
         */
        public void clearPopupUnion() {
            // The field type is left unchanged, so a popup layout with no entries still writes its
            // PU type tag.
            popup.clear();
        }

        /**
         * Removes a specific Popup union.
         * @param x the index to remove
         */
        public void deletePopupUnion(int x) {
            // This removes by index, shifting later popups down one. The field type is not
            // changed.
            popup.remove(x);
        }

        /**
         * Empty no-arg constructor to support
         * CIF string parsing efficiencies.
         */
        public Layout() {
            // title starts empty so toCifString never writes "null". The other fields stay 0, and
            // field type 0 writes no FTYPE tag.
            this.title = "";
        }

        /**
         * Constructor for this Layout object.
         * @param column this item's column
         * @param flags this item's flags
         * @param title this item's title
         * @param gwidth this item's gui field width
         * @param fwidth this item's field width
         * @param ftype this item's ft type
         * @param checkBox this item's checkbox value - 0 = no value for field
         */
        public Layout(int column, int flags, String title, int gwidth, int fwidth, int ftype, int checkBox) {
            // ftype is stored as given. The union fields stay unset, so a regexp layout built here
            // writes "null" until setRegExpUnion is called.
            this.column = column;
            this.flags = flags;
            this.title = title;
            this.gwidth = gwidth;
            this.fwidth = fwidth;
            this.ftype = ftype;
            this.checkBox = checkBox;
        }

        /**
         * Debugging method which prints this
         * object's fields in a human-readable
         * form.
         */
        public void print() {
            System.out.println("------------------------");
            System.out.println("column:   "+this.column);
            System.out.println("flags:    "+this.flags);
            System.out.println("title:    "+this.title);
            System.out.println("gwidth:   "+this.gwidth);
            System.out.println("fwidth:   "+this.fwidth);
            System.out.println("ftype:    ");
            switch (this.ftype) {
                case TCT_NONE:
                    System.out.println("NONE");
                    break;
                case TCT_REGEXP:
                    System.out.println("REGEXP");
                    break;
                case TCT_CHECKBOX:
                    System.out.println("CHECKBOX");
                    break;
                case TCT_POPUP:
                    System.out.println("POPUP");
                    break;
                case TCT_SUBLIST:
                    System.out.println("SUBLIST");
                    break;
                default:
                    System.out.println("UNKNOWN");
                    break;
            }
            System.out.println("checkbox: "+this.checkBox);
            System.out.println("u-regexp: "+this.regexp);
            System.out.println("u-sublist:"+this.sublist);
            System.out.println("u-popup:");
            for (int x=0; x<popup.size(); x++) {
                popup.get(x).print();
                System.out.println("");
            }
        }

        /**
         * Returns a CIF Version-B String representation
         * of this layout field.
         * @return a CIF Version-B String representation of this object
         */
        public String toCifString() {
            StringBuffer sb = new StringBuffer();
            toCifString(sb);
            return sb.toString();
        }

        /**
         * Appends a CIF Version-B String representation
         * of this layout field to the given buffer.
         * @param sb the buffer the representation is appended to
         */
        public void toCifString(StringBuffer sb) {
            sb.append(TAGSEP);
            sb.append(T_TMPLLAY_TCOLUMN);
            sb.append(this.column);
            // Zero and negative flags are both left out of the output.
            if (this.flags > 0) {
                sb.append(TAGSEP);
                sb.append(T_TMPLLAY_FLAGS);
                sb.append(flags);
            }
            sb.append(TAGSEP);
            sb.append(T_TMPLLAY_GTITLE);
            sb.append(this.title);
            sb.append(TAGSEP);
            sb.append(T_TMPLLAY_GWIDTH);
            sb.append(this.gwidth);
            sb.append(TAGSEP);
            sb.append(T_TMPLLAY_FWIDTH);
            sb.append(this.fwidth);
            // Type 0 (none) and any unknown value write no FTYPE tag and no union data.
            switch (this.ftype) {
                case TCT_REGEXP:
                    sb.append(TAGSEP);
                    sb.append(T_TMPLLAY_FTYPE);
                    sb.append("RE");
                    sb.append(TAGSEP);
                    sb.append(T_TMPLLAY_REGEXP);
                    sb.append(this.regexp);
                    break;
                // Only the CB type is written; the checkBox value itself is never serialized.
                case TCT_CHECKBOX:
                    sb.append(TAGSEP);
                    sb.append(T_TMPLLAY_FTYPE);
                    sb.append("CB");
                    break;
                case TCT_POPUP:
                    sb.append(TAGSEP);
                    sb.append(T_TMPLLAY_FTYPE);
                    sb.append("PU");
                    // Each popup adds its PCODE, PTEXT and PDESC triple after PU, in list order.
                    for (int x=0; x<popup.size(); x++)
                        popup.get(x).toCifString(sb);
                    break;
                case TCT_SUBLIST:
                    sb.append(TAGSEP);
                    sb.append(T_TMPLLAY_FTYPE);
                    sb.append("SL");
                    sb.append(TAGSEP);
                    sb.append(T_TMPLLAY_SUBLIST);
                    sb.append(this.sublist);
                    break;
            }
        }
    }
}
