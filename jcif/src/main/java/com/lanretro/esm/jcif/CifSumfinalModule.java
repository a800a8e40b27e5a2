package com.lanretro.esm.jcif;

/**
 * Summary module is the lowest in the summary camp hierarchy.
 *
 *
 */
public class CifSumfinalModule extends CifObject
{
	static final char T_SUMFINAL_MODULE_LONG = '5';
	static final char T_SUMFINAL_MODULE_SHORT = '6';
	static final char T_SUMFINAL_MODULE_LEVEL_COUNT = '7';

	/**
	 * level count list of [level0, level1, level2]
	 */
	int[] levelCount;

	/**
	 * module short name
	 */
	String moduleShort;

	/**
	 * module long name
	 */
	String moduleLong;
	
	/**
	 * Sets a summary level count
	 *
	 * @param level2
	 * @param level1
	 * @param level0
	 */
	public void setLevelCount(int level2, int level1, int level0)
	{
		// Parameters arrive highest level first but are stored lowest first, so setLevelCount(5,
		// 3, 1) gives levelCount [1, 3, 5].
		this.levelCount[0] = level0;
		this.levelCount[1] = level1;
		this.levelCount[2] = level2;
	}

	/**
	 * Sets a summary short name
	 *
	 * @param moduleShort
	 */
	public void setModuleShort(String moduleShort)
	{
		this.moduleShort = moduleShort;
	}

	/**
	 * Sets a summary long name
	 *
	 * @param moduleLong
	 */
	public void setModuleLong(String moduleLong)
	{
		this.moduleLong = moduleLong;
	}

	/**
	 * Gets a summary level count list
	 *
	 * @return int[]. 
	 */
	public int[] getLevelCount() throws java.lang.CloneNotSupportedException
	{
		// A copy, so changing the returned array leaves the stored counts unchanged.
		return(int[])levelCount.clone();
	}

	/**
	 * Gets a summary short name 
	 *
	 * @return String
	 */
	public String getModuleShort()
	{
		return moduleShort;
	}

	/**
	 * Gets a summary long name
	 *
	 * @return String
	 */
	public String getModuleLong()
	{
		return moduleLong;
	}

	/**
	 * Constructor
	 */
	public CifSumfinalModule()
	{
		// Length 3 is required: setLevelCount, print and toCifString index 0 to 2 directly.
		levelCount = new int[3];
		moduleShort = new String();
		moduleLong = new String();
	}

		public CifSumfinalModule(
		int level2,
		int level1,
		int level0,
		String moduleShort,
		String moduleLong)
	{
		levelCount = new int[3];

		this.levelCount[0] = level0;
		this.levelCount[1] = level1;
		this.levelCount[2] = level2;

		this.moduleShort = moduleShort;
		this.moduleLong = moduleLong;
	}

	/**
	 * Prints the data member values.
	 */
	public void print()
	{
		System.out.println("        levelCount:  [" + levelCount[0] + "] [" + levelCount[1] + "] [" + levelCount[2] + "]");
		System.out.println("        moduleShort: " + moduleShort);
		System.out.println("        moduleLong:  " + moduleLong);
	}

	/**
	 * write t_sumfinal_module cif object in its string value
	 * 
	 * @param strbuf
	 */
	public void toCifString(StringBuffer strbuf)
	{
		addCifTag(T_SUMFINAL_MODULE_LONG, moduleLong, strbuf);
		
		addCifTag(T_SUMFINAL_MODULE_SHORT, moduleShort, strbuf);
		
		//level_count
		addCifTag(T_SUMFINAL_MODULE_LEVEL_COUNT,levelCount[0], strbuf);
		// Only the first count goes through addCifTag; the other two are appended raw after it, so
		// counts [1, 3, 5] add ",3,5" right after whatever addCifTag wrote for 1.
		strbuf.append(",");
		strbuf.append(levelCount[1]);
		strbuf.append(",");
		strbuf.append(levelCount[2]);
		
	}
}
