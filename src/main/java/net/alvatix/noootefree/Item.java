/*
 * Holds one item record: the column-name constants for the item table, the item's own values, and
 * a category name and color kept beside the category ID. All timestamps are stored as text. The
 * two timestamp getters reparse that text and reformat it in a pattern the caller chooses.
 * toString supplies the label used for list display. Objects can be serialized because the class
 * implements Serializable.
 */
package net.alvatix.noootefree;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Item implements Serializable {

	public static final String TABLE_NAME = "item";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_CATEGORYID = "categoryid";
	public static final String COLUMN_COLOR = "color";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DETAILTEXT = "detailtext";
	public static final String COLUMN_SORT = "sort";
	public static final String COLUMN_INPUTTIMESTAMP = "inputtimestamp";
	public static final String COLUMN_UPDATETIMESTAMP = "updatetimestamp";

	/**
	 * Every field starts at 0 or null and changes only through its setter.
	 */
	private long id = 0;
	private int color = 0;

	private long categoryid = 0;
	/**
	 * These two category fields have no column constant here, so they are filled only through
	 * their setters.
	 */
	private String categoryname = null;
	private int categorycolor = 0;

	private String name = null;
	private String detailtext = null;
	private int sort = 0;
	private String inputtimestamp = null;
	private String updatetimestamp = null;

	/**
	 * id：アイテムID
	 * @return id アイテムID
	 */
	public long getId() {
		return id;
	}
	/**
	 * id：アイテムID
	 * @param id アイテムID
	 */
	public void setId(long id) {
		this.id = id;
	}

	public long getCategoryId() {
		return categoryid;
	}
	public void setCategoryId(long categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategoryName() {
		return categoryname;
	}
	public void setCategoryName(String categoryname) {
		this.categoryname = categoryname;
	}

	public int getCategoryColor() {
		return categorycolor;
	}
	public void setCategoryColor(int categorycolor) {
		this.categorycolor = categorycolor;
	}

	/**
	 * 色ID
	 * @return color 色IDを取得します。
	 */
	public int getColor() {
		return color;
	}
	/**
	 * 色ID
	 * @param color 色IDを設定します。
	 */
	public void setColor(int color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getDetailText() {
		return detailtext;
	}
	public void setDetailText(String detailtext) {
		this.detailtext = detailtext;
	}

	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * Reads the stored text as "yyyy-MM-dd HH:mm:ss" and formats it with the caller's pattern. If
	 * the text does not match, the ParseException branch returns the stored text unchanged. Only a
	 * matching leading part is needed, so any trailing characters are dropped.
	 */
	public String getUpdatetimestamp(String sdf) {
		SimpleDateFormat sdfOrg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfOutput = new SimpleDateFormat(sdf);
		// The current-time value set here is replaced on a successful parse and is not used
		// otherwise.
		Date date = new Date(); 
		String returntimestampString;
		try {
			  date = sdfOrg.parse(updatetimestamp);
			  returntimestampString = sdfOutput.format(date); 
		} catch (ParseException e) {
			returntimestampString = updatetimestamp;
		}
		
		
		return returntimestampString;
	}
	public void setUpdatetimestamp(String updatetimestamp) {
		this.updatetimestamp = updatetimestamp;
	}

	/**
	 * Works the same way as getUpdatetimestamp, but on the input timestamp.
	 */
	public String getInputtimestamp(String sdf) {
		SimpleDateFormat sdfOrg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfOutput = new SimpleDateFormat(sdf);
		Date date = new Date(); 
		String returntimestampString;
		try {
			  date = sdfOrg.parse(inputtimestamp);
			  returntimestampString = sdfOutput.format(date); 
		} catch (ParseException e) {
			returntimestampString = inputtimestamp;
		}
		return returntimestampString;
	}

	public void setInputtimestamp(String inputtimestamp) {
		this.inputtimestamp = inputtimestamp;
	}

	@Override
	public String toString() {

		String listviewname;
		// Concatenating with an empty string means an unset name gives the text "null" instead of
		// a null reference.
		listviewname = "" + getName();
 
		return listviewname;

	}
	
}
