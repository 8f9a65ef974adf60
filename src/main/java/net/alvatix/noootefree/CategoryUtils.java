/*
 * Reads and writes the category table. The read helpers open their own DatabaseHelper and run one
 * of two join queries. They turn each row into a Category with getItem and close cursor, database
 * and helper before returning. insert, update and delete instead act on a database the caller
 * opened and leave it open.
 */
package net.alvatix.noootefree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** カテゴリ用ユーティリティー */
public class CategoryUtils {

	/**
	 * Returns null when no category has keyId.
	 */
	public Category getRowItem(Context context, long keyId) {
		Category item = null;

        DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();

		//自作クラスのメソッド(getRowCursor)を利用してカーソルを取得
		Cursor c = getRowCursor(db, keyId);

		if (c != null && c.moveToFirst()) {
			item = getItem(c);
		}

		if (c != null) {
			c.close();
		}
		if (db != null) {
			db.close();
		}
		if (helper != null) {
			helper.close();
		}

		return item;
	}

	/**
	 * Returns categories in descending sort order, or an empty list when there are none.
	 */
	public ArrayList<Category> getListItem(Context context) {
		// 初期化
        ArrayList<Category> array = new ArrayList<Category>();

        DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();

		//自作クラスのメソッド(getListCursor)を利用してカーソルを取得
		Cursor c = getListCursor(db);

		if (c != null && c.moveToFirst()) {
            while (!c.isAfterLast()) {
                Category workItem = getItem(c);

                array.add(workItem);

                c.moveToNext();
            }
        }

		if (c != null) {
			c.close();
		}
		if (db != null) {
			db.close();
		}
		if (helper != null) {
			helper.close();
		}

		return array;
	}

	//自作クラスのメソッド(Rowデータ取得)
    public Cursor getRowCursor(SQLiteDatabase db, long keyId) {
		// The LEFT OUTER JOIN keeps categories that have no items, and COUNT(t2._id) counts only
		// matched items, so such categories get itemcount 0; the caller must close the returned
		// cursor.
		String sql = "SELECT t1._id,t1.name,t1.color,t1.sort,Count(t2._id) AS itemcount "
				+ " FROM category AS t1 LEFT OUTER JOIN item AS t2 ON t1._id = t2.categoryid"
				+ " WHERE t1._id = ?"
				+ " GROUP BY t1._id"
				+ " ORDER BY t1.sort DESC ";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(keyId) });

		return cursor;
	}

	//自作クラスのメソッド(List用データ取得)
    public Cursor getListCursor(SQLiteDatabase db) {
		// Same join without the id filter; the caller must close the returned cursor.
		String sql = "SELECT t1._id,t1.name,t1.color,t1.sort,Count(t2._id) AS itemcount "
				+ " FROM category AS t1 LEFT OUTER JOIN item AS t2 ON t1._id = t2.categoryid"
				+ " GROUP BY t1._id"
				+ " ORDER BY t1.sort DESC";
		Cursor cursor = db.rawQuery(sql, null);

		return cursor;
	}

	//自作クラスのメソッド(Item取得)
    private Category getItem(Cursor cursor) {
        Category workCategory = new Category();

        // Columns are found by name, so both queries must keep the names _id, color, name, sort
        // and itemcount.
        workCategory.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        workCategory.setColor(cursor.getInt(cursor.getColumnIndex("color")));
        workCategory.setName(cursor.getString(cursor.getColumnIndex("name")));
        workCategory.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        workCategory.setCount(cursor.getInt(cursor.getColumnIndex("itemcount")));

		return workCategory;
	}

	//自作クラスのメソッド(カテゴリの新しいソートID)
    public int getNextSortID(Context context) {
        // データベースの準備
        DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();

		// ソートの最大値を取得
        Cursor c = db.query("category", new String[]{"MAX(sort)"}, null, null, null, null, null);

        // MAX over the whole table yields one row, so the value read is the highest sort plus 1; a
        // highest sort of 5 gives 6, which sorts first in the sort DESC lists.
        int max = 1;

        if (c != null && c.moveToFirst()) {
            max = c.getInt(0) + 1;
        }

        if (c != null) {
            c.close();
        }
		if (db != null) {
			db.close();
		}
        if (helper != null) {
			helper.close();
		}

		return max;
	}

	//自作クラスのメソッド(Insert)
    public long insert(SQLiteDatabase db, ContentValues values) {
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		long ret = db.insert("category", null, values);

		return ret;
	}

	//自作クラスのメソッド(Update)
    public int update(SQLiteDatabase db, ContentValues values, long keyId) {
		// Returns the number of rows changed, which is 0 when no category has keyId.
		int ret = db.update("category",
				values, "_id = ?", new String[] { String.valueOf(keyId) });

		return ret;
	}

	//自作クラスのメソッド(Delete)
    public void delete(SQLiteDatabase db, long keyId) {
        // カテゴリ削除
        db.delete("category", "_id = ?", new String[] { String.valueOf(keyId) });

        // メモ削除
        db.delete("item", "categoryid = ?", new String[] { String.valueOf(keyId) });
	}
}
