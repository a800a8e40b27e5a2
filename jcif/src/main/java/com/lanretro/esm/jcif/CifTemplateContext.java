/*
 * Holds a parsed filter template: its version, an int key array, a base file path, and lists of
 * layouts, subtypes and entries. Each entry (CifTemplateECommon) has a list of field strings and
 * an array of lists whose items print() reads as CifTemplateSCommon rows. Both nested classes keep
 * their fields in plain arrays that are rebuilt one larger or one smaller on each insert or
 * remove. The entries list and the count field change together through insertEntry, removeEntry
 * and clearEntries. toCifString writes nothing to the buffer.
 */
package com.lanretro.esm.jcif;

import java.util.ArrayList;
import java.util.List;

/**
 * Templete for configuration filter layout
 *
 *
 */
public class CifTemplateContext extends CifObject
{

	//the version number of the template cif file
	private int version;

	/**
	 * Starts as an empty array so print() can loop over it before setKeys is called; getKeys and
	 * setKeys hand over this same array object, so changes made by a caller show up here.
	 */
	private int[] keys = new int[0];

	//a full pathname of the base filter file
	private String file;

	//base filter layout
	private List layouts = new ArrayList();
	/**
	 * Read only by getLayout() and print(); while it is null, print() writes "is null" in its
	 * place.
	 */
	private CifTemplateLayout layout = null;

	//all subsection types found in the base filter file
	private List subtypes = new ArrayList();
	private CifTemplateSubType subtype = null;

	//all entries
	private List entries = new ArrayList();

	//Count of non-deleted entries.
	private int count = 0;


	/**
	 * Template entry
	 * 
	 *
	 */
	public static class CifTemplateECommon
	{
		public static final int AX_TEMPLATE_INVALID 	= 0;
		public static final int AX_TEMPLATE_UNKNOWN 	= 1;
		public static final int AX_TEMPLATE_EOF 	   	= 2;
		public static final int AX_TEMPLATE_ITEM 	   	= 3;
		public static final int AX_TEMPLATE_SUBLIST     = 4;
		public static final int AX_TEMPLATE_VERSION   	= 5;
		public static final int AX_TEMPLATE_FILENAME   	= 6;

		private String dotDirective;
		private int dotType;
		private char nmd;

		/**
		 * Starts empty rather than null, so fieldSize() returns 0 and print() works on a new
		 * entry; getField with an index outside 0..fieldSize()-1 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		private String[] fields = new String[0];
		/**
		 * Each element is a List; print() casts every item in these lists to CifTemplateSCommon,
		 * so any other item type makes print() throw ClassCastException.
		 */
		private List[] subContext = new ArrayList[0];

		private int check;
		private int isSelected;

		public String getDotDirective()
		{
			return dotDirective;
		}

		public void setDotDirective(String dotDirective)
		{
			this.dotDirective = dotDirective;
		}

		public int getDotType()
		{
			return dotType;
		}

		public void setDotType(int dotType)
		{
			this.dotType = dotType;
		}

		public char getNmd()
		{
			return nmd;
		}

		public void setNmd(char nmd)
		{
			this.nmd = nmd;
		}

		public String getField(int i)
		{
			return fields[i];
		}

		public void insertField(String field)
		{
			// Appends by copying into an array one longer, so each insert costs a full copy: with
			// fields ["a","b"], insertField("c") builds a length-3 array, copies a and b, and puts
			// c at index 2.
			String newFields[] = new String[fields.length+1];
			for(int i = 0; i < fields.length; i++)
			{
		    	newFields[i] = fields[i];
			}

			newFields[newFields.length-1]=field;
			fields = newFields;
		}

		public void removeField(String field)
		{
			int length = fields.length;
			for(int i = 0; i < length; i++)
			{
		    	// Only the first match by equals is removed and the method then returns: removing
		    	// "a" from ["a","b","a"] gives ["b","a"]. With no match the array is left as it
		    	// was; a null stored in fields throws NullPointerException here.
		    	if(fields[i].equals(field))
		    	{
		    		String newFields[] = new String[fields.length-1];
		    		for(int j=0; j<i; j++)
		    		{
		    			newFields[j] = fields[j];
		    		}

		    		for(int j=i+1; j<fields.length; j++)
		    		{
		    			newFields[j-1] = fields[j];
		    		}
		    		fields = newFields;
		    		return;
		    	}
			}
		}

		public void clearFields()
		{
			fields = new String[0];
			return;
		}

		public int fieldSize()
		{
			return fields.length;
		}	


		public List getSubcontext(int i)
		{
			return subContext[i];
		}

		public void insertSubContext(List item)
		{
			List newSubContext[] = new ArrayList[subContext.length+1];
			for(int i=0; i<subContext.length; i++)
			{
		    	newSubContext[i] = subContext[i];
			}
			newSubContext[newSubContext.length-1]=item;
			subContext = newSubContext;
		}

        public void removeSubcontext(List item)
		{
			int length = subContext.length;
			for( int i=0; i<length; i++)
			{
		    	// Matching uses List.equals, which compares contents, so the first list with equal
		    	// items is removed even when it is a different instance from the argument.
		    	if(subContext[i].equals(item))
		    	{
		    		List newSubContext[] = new ArrayList[subContext.length-1];
		    		for(int j=0; j<i; j++)
		    		{
		    			newSubContext[j] = subContext[j];
		    		}
		    		for(int j=i+1; j<subContext.length; j++)
		    		{
		    			newSubContext[j-1] = subContext[j];
		    		}
		    		subContext = newSubContext;
		    		return;
		    	}
			}
		}

		public void clearSubcontext()
		{
			subContext = new ArrayList[0];
			return;
		}

		public int subContextize()
		{
			return subContext.length;
		}	

		public int getCheck()
		{
			return check;
		}

		public void setCheck(int check)
		{
			this.check = check;
		}

		public int getIsSelected()
		{
			return isSelected;
		}

		public void setIsSelected(int isSelected)
		{
			this.isSelected = isSelected;
		}

		public void print()
		{
			System.out.println("==========================");

			System.out.print("dotDirective: ");
			System.out.println(dotDirective);

			System.out.print("dotType: ");
			System.out.println(dotType);

			System.out.print("nmd: ");
			System.out.println(nmd);

			System.out.println("fields: ");
			for(int i=0; i<fields.length; i++)
			{
				System.out.println(fields[i]);
			}

			System.out.println("subContext: ");
			for( int i=0; i<subContext.length; i++)
			{
				List list = subContext[i];
		    	// Prints every item of every subcontext list in array order, each one through its
		    	// own print().
		    	int size = list.size();
				for( int j = 0; j < size; j++)
				{
					((CifTemplateSCommon)list.get(j)).print();
				}
			}

			System.out.print("check: ");
			System.out.println(check);

			System.out.print("isSelected: ");
			System.out.println(isSelected);
		}

	} 	/*end of CifTemplateECommon class*/

	/**
	 * Template subcontext entry
	 * 
	 *
	 */
	public static class CifTemplateSCommon
	{
		private String[] fields = new String[0];

		private int check;
		private int isSelected;	

		/**
		 * Stored and printed only; nothing in the enclosing context reads this flag.
		 */
		private int deleted;

		public String getField(int i)
		{
			return fields[i];
		}

		public void insertField(String field)
		{
			String newFields[] = new String[fields.length+1];
			for(int i = 0; i < fields.length; i++)
			{
				newFields[i] = fields[i];
			}

			newFields[newFields.length-1]=field;
			fields = newFields;
		}

		public void removeField(String field)
		{
			int length = fields.length;
			for(int i = 0; i < length; i++)
			{
		    	if(fields[i].equals(field))
		    	{
					String newFields[] = new String[fields.length-1];
					for(int j=0; j<i; j++)
					{
						newFields[j] = fields[j];
					}

					for(int j=i+1; j<fields.length; j++)
					{
						newFields[j-1] = fields[j];
					}

					fields = newFields;
					return;
		    	}
			}
		}

		public void clearFields()
		{
			fields = new String[0];
			return;
		}

		public int fieldSize()
		{
			return fields.length;
		}	

		public int getCheck()
		{
			return check;
		}

		public void setCheck(int check)
		{
			this.check = check;
		}

		public int getIsSelected()
		{
			return isSelected;
		}

		public void setIsSelected(int isSelected)
		{
			this.isSelected = isSelected;
		}

		public int getDeleted()
		{
			return deleted;
		}

		public void setDeleted(int deleted)
		{
			this.deleted = deleted;
		}

		public void print()
		{
			System.out.println("==========================");

			System.out.println("fields: ");
			for(int i=0; i<fields.length; i++)
			{
				System.out.println(fields[i]);
			}

			System.out.print("check: ");
			System.out.println(check);

			System.out.print("isSelected: ");
			System.out.println(isSelected);

			System.out.print("deleted: ");
			System.out.println(deleted);
		}

	} 	/*end of CifTemplateSCommon class */


	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public int[] getKeys()
	{
		return keys;
	}

	public void setKeys(int[] keys)
	{
		this.keys = keys;
	}

	public String getFile()
	{
		return file;
	}

	public void setFile(String file)
	{
		this.file = file;
	}

	
	public CifTemplateLayout getLayout(int i)
	{
		return (CifTemplateLayout)layouts.get(i);
	}

	public void insertLayout(CifTemplateLayout layout)
	{
		layouts.add(layout);	
	}

	/**
	 * Removes only the first layout whose type and osVersion both match, then returns at once, so
	 * the loop never reads past the shrunken list; with no match the list is unchanged.
	 */
	public void removeLayout(String type, String osVersion)
	{
		CifTemplateLayout item;
		int size = layouts.size();
		for( int i=0; i<size; i++)
		{
			item = (CifTemplateLayout)layouts.get(i); 
			// The stored values are the receivers of equals, so a layout whose type or osVersion
			// is null throws NullPointerException when it is compared.
			if(item.getType().equals(type) && item.getOsVersion().equals(osVersion) )
			{
				layouts.remove(i);
				return;
			}
		}
	}

	public void clearLayouts()
	{
		layouts = new ArrayList();
		return;
	}		

	public int layoutSize()
	{
		return layouts.size();
	}	

	public CifTemplateLayout getLayout()
	{
		return layout;
	}

	
	public CifTemplateSubType getSubType(int i)
	{
		return (CifTemplateSubType)subtypes.get(i);
	}

    public void insertSubType(CifTemplateSubType subtype)
    {
    	subtypes.add(subtype);
    }

	public void removeSubType(String type, String osVersion, String subtype)
	{
		CifTemplateSubType item;
		int size = subtypes.size();
		for(int i=0; i<size; i++)
		{
			item = (CifTemplateSubType)subtypes.get(i); 
			// All three of type, osVersion and subtype must match; as with layouts, only the first
			// match is removed.
			if(item.getType().equals(type) && item.getOsVersion().equals(osVersion) &&item.getSubType().equals(subtype) )
			{
				subtypes.remove(i);
				return;
			}
		}
	}

	public void clearSubTypes()
	{
		subtypes = new ArrayList();
	}		

	public int subtypeSize()
	{
		return subtypes.size();
	}	

	public CifTemplateSubType getSubtype()
	{
		return subtype;
	}	


	public CifTemplateECommon getEntry(int i)
	{
    	return (CifTemplateECommon)entries.get(i);
	}

 
	public void insertEntry(CifTemplateECommon entry)
	{
    	entries.add(entry);
    	// Counts every insert, whatever the entry's contents; null entries are counted as well.
    	count++;
	}

 
	public void removeEntry(int idx)
	{
    	// ArrayList.remove throws IndexOutOfBoundsException for an index outside 0..size-1 before
    	// count is decremented, so a failed removal leaves count unchanged.
    	entries.remove(idx);
    	count--;
	}


	public void clearEntries()
	{
    	entries = new ArrayList();
    	count = 0;
	}

 
	public int entrySize()
	{
    	return entries.size();
	}


	public int getNonDeletedEntriesCount()
	{
		// Kept by insertEntry, removeEntry and clearEntries.
		return count;
	}

	public int getNumOfEntries()
	{
		// Returns the same value as entrySize().
		return entries.size();
	}


	/**
	 * Prints or displays the data in this object.
	 */
	public void print()
	{
		// Prints scalar fields first, then each layout, the single layout, each subtype, the
		// single subtype, each entry, and finally count.
		System.out.println("==========================");

		System.out.print("version: ");
		System.out.println(version);

		System.out.print("keys:    ");
		for(int i=0; i<keys.length; i++)
		{
			System.out.print(keys[i]+" ");
		}
		System.out.println();

		System.out.print("file:    ");
		System.out.println(file);

		System.out.println("Layouts: ");
		for(int i=0; i<layouts.size(); i++)
		{
			((CifTemplateLayout)layouts.get(i)).print();
		}

		System.out.print("layout:  ");
		if(layout == null)
		{
			System.out.print("is null ");
		}
		else
		{
			layout.print();
		}
		
		System.out.println("Subtypes:");
		for(int i=0; i<subtypes.size(); i++)
		{
			((CifTemplateSubType)subtypes.get(i)).print();
		}
		
		System.out.print("subtype: ");
		if(subtype == null)
		{
			System.out.print("is null ");
		}
		else 
		{
			subtype.print();
		}
		
		System.out.println("Entries: ");
		for( int i=0; i<entries.size (); i++)
		{
			((CifTemplateECommon)entries.get(i)).print();
		}
		
		System.out.print("Count:");
		System.out.println(count);
		
	}

	/**
	 * write cif template context Object  into string buffer
	 */
	public void toCifString(StringBuffer strbuf)
	{
	}

}/* end of CifTemplateContext class */
