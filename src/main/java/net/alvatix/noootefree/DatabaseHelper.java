/*
 * Creates the two SQLite tables on first open: category, with literal column names, and the memo
 * table, whose name and columns all come from Item's constants. A memo row holds its category as a
 * plain INTEGER column, with no foreign-key constraint.
 */
package net.alvatix.noootefree;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens noootefree.db, the file that BackupTask copies and restores. No rows are made here:
 * ItemEditActivity makes the first category itself.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "noootefree.db";
	/**
	 * With onUpgrade empty, raising this number would run it and change no table.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps SQLite from reusing the _id of a deleted row.
		db.execSQL("CREATE TABLE category ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name TEXT,"
				+ "color INTEGER,"
				+ "sort INTEGER)");
		db.execSQL("CREATE TABLE " + Item.TABLE_NAME + " ("
				+ Item.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ Item.COLUMN_CATEGORYID + " INTEGER,"
				+ Item.COLUMN_NAME + " TEXT,"
				+ Item.COLUMN_DETAILTEXT + " TEXT,"
				+ Item.COLUMN_COLOR + " INTEGER,"
				+ Item.COLUMN_SORT + " INTEGER,"
				+ Item.COLUMN_INPUTTIMESTAMP + " TEXT,"
				+ Item.COLUMN_UPDATETIMESTAMP + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
