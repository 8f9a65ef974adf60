/*
 * Reads and writes the item table. Queries join each item to its category with a LEFT OUTER JOIN,
 * and getItem turns each cursor row into an Item, copying only the columns the query returned.
 * getRowItem, getListItem and getNextSortID open and close their own DatabaseHelper and
 * connection; insert, update, delete and the two cursor methods work on a database the caller
 * supplies and leave it open, and the caller closes any cursor they return.
 */
package net.alvatix.noootefree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ItemUtils {

    /**
     * The orderby argument of getListCursor indexes this list: 0 and 1 order by sort, 2 to 5 by
     * input or update time with _id breaking ties the same way, 6 and 7 by _id; any other index
     * makes get throw.
     */
    public static ArrayList<String> ORDER_LIST = new ArrayList<String>();

    static {
        ORDER_LIST.add("t1.sort DESC ");
        ORDER_LIST.add("t1.sort ASC ");
        ORDER_LIST.add("t1.inputtimestamp DESC ,t1._id DESC");
        ORDER_LIST.add("t1.inputtimestamp ASC ,t1._id ASC");
        ORDER_LIST.add("t1.updatetimestamp DESC ,t1._id DESC");
        ORDER_LIST.add("t1.updatetimestamp ASC ,t1._id ASC");
        ORDER_LIST.add("t1._id DESC ");
        ORDER_LIST.add("t1._id ASC ");
    }

    public Item getRowItem(Context ctx, long _id) {
        Item item = null;
        DatabaseHelper helper = new DatabaseHelper(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = null;

        c = getRowCursor(db, _id);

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

    public ArrayList<Item> getListItem(Context ctx, long _categoryid, String searchword, int orderby) {
        ArrayList<Item> array = new ArrayList<Item>();
        DatabaseHelper helper = new DatabaseHelper(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = null;

        c = getListCursor(db, _categoryid, searchword, orderby);

        if (c != null && c.moveToFirst()) {
            // Collects every row in cursor order; with no matches the list is empty rather than
            // null.
            while (!c.isAfterLast()) {
                array.add(getItem(c));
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

    public Cursor getRowCursor(SQLiteDatabase db, long _id) {
        Cursor c = null;

        String sql = "SELECT ";
        sql += "t1._id";
        sql += ",t1.categoryid";
        sql += ",t1.name";
        sql += ",t1.detailtext";
        sql += ",t1.color";
        sql += ",t1.sort";
        sql += ",t1.inputtimestamp";
        sql += ",t1.updatetimestamp";
        // The outer join keeps items whose categoryid has no category row; for those, categoryname
        // and categorycolor are NULL.
        sql += ",t2.name AS categoryname ";
        sql += ",t2.color AS categorycolor ";
        sql += " FROM ";
        sql += "item AS t1 ";
        sql += " LEFT OUTER JOIN ";
        sql += "category AS t2 ";
        sql += " ON t1.categoryid = t2._id";
        sql += " WHERE ";
        sql += "t1._id";
        sql += " = ? ";
        sql += " ORDER BY ";
        sql += "t1.sort DESC ";

        c = db.rawQuery(sql, new String[]{String.valueOf(_id)});

        return c;
    }

    public Cursor getListCursor(SQLiteDatabase db, long _categoryid, String searchword, int orderby) {

        Cursor c = null;
        String mOrderby = "";
        String whereStr = "";

        // searchword must not be null. An ideographic space is turned into an ASCII space so
        // either kind separates search words.
        if (!searchword.equals("")) {
            searchword = searchword.replace("　", " ");
            // $ is put before $, % and _ as an escape mark, so those characters are not wildcards.
            searchword = searchword.replace("$", "$$");
            // $ is doubled before % and _ are escaped; in the other order the $ put in front of
            // them would be doubled again.
            searchword = searchword.replace("%", "$%");
            searchword = searchword.replace("_", "$_");
            // The words are pasted into the SQL text inside single quotes, so a quote is doubled
            // to stay part of the literal.
            searchword = searchword.replace("'", "''");
            // The -1 limit keeps empty pieces, so "a  b" splits into a, an empty string and b;
            // empty pieces are skipped below.
            String[] array = searchword.split(" ", -1);
            for (int i = 0; i < array.length; i++) {
                if (!array[i].equals("")) {
                    if (whereStr.equals("")) {
                        // Every word must occur in the category name plus a space plus the detail
                        // text, the tests joined by AND; in SQLite a NULL on either side makes the
                        // concatenation NULL, so that item never matches.
                        whereStr = " WHERE t2.name||' '||t1.detailtext LIKE '%" + array[i] + "%' ";
                    } else {
                        // Each LIKE gets its own escape clause; the last one gets it below.
                        whereStr += " escape '$' AND t2.name||' '||t1.detailtext LIKE '%" + array[i] + "%' ";
                    }
                }
            }
            // A search word made only of spaces adds no LIKE, so no escape clause is added either.
            if (!whereStr.equals("")) {
                whereStr += " escape '$' ";
            }
        }

        mOrderby = " ORDER BY ";

        // Category 0 means all categories; otherwise the category test is joined to any search
        // condition with AND, or starts the WHERE clause when there is none.
        if (_categoryid != 0) {
            if (!whereStr.equals("")) {
                whereStr += " AND ";
            } else {
                whereStr += " WHERE ";
            }
            whereStr += " t1.categoryid = " + String.valueOf(_categoryid);
            // The select list leaves out detailtext, so Items built from list rows carry no detail
            // text although the search still tests it.
            String sql = "SELECT ";
            sql += "t1._id";
            sql += ",t1.categoryid";
            sql += ",t1.name";
            sql += ",t1.color";
            sql += ",t1.sort";
            sql += ",t1.inputtimestamp";
            sql += ",t1.updatetimestamp";
            sql += ",t2.name AS categoryname ";
            sql += ",t2.color AS categorycolor ";
            sql += " FROM ";
            sql += "item AS t1 ";
            sql += " LEFT OUTER JOIN ";
            sql += "category AS t2 ";
            sql += " ON t1.categoryid = t2._id";
            sql += whereStr;
            sql += mOrderby;
            sql += ORDER_LIST.get(orderby);
            c = db.rawQuery(sql, null);
        } else {
            String sql = "SELECT ";
            sql += "t1._id";
            sql += ",t1.categoryid";
            sql += ",t1.name";
            sql += ",t1.color";
            sql += ",t1.sort";
            sql += ",t1.inputtimestamp";
            sql += ",t1.updatetimestamp";
            sql += ",t2.name AS categoryname ";
            sql += ",t2.color AS categorycolor ";
            sql += " FROM ";
            sql += "item AS t1 ";
            sql += " LEFT OUTER JOIN ";
            sql += "category AS t2 ";
            sql += " ON t1.categoryid = t2._id";
            sql += whereStr;
            sql += mOrderby;
            sql += ORDER_LIST.get(orderby);
            c = db.rawQuery(sql, null);
        }
        return c;
    }

    private Item getItem(Cursor c) {
        Item item = new Item();

        // Each column is copied only when the cursor has it, so one mapper serves both the
        // single-row query, which includes detailtext, and the list query, which does not.
        if (c.getColumnIndex("categoryid") != -1) {
            item.setCategoryId(c.getLong(c.getColumnIndex("categoryid")));
        }
        if (c.getColumnIndex("categoryname") != -1) {
            item.setCategoryName(c.getString(c.getColumnIndex("categoryname")));
        }
        if (c.getColumnIndex("categorycolor") != -1) {
            item.setCategoryColor(c.getInt(c.getColumnIndex("categorycolor")));
        }

        if (c.getColumnIndex("_id") != -1) {
            item.setId(c.getLong(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("color") != -1) {
            item.setColor(c.getInt(c.getColumnIndex("color")));
        }
        if (c.getColumnIndex("name") != -1) {
            item.setName(c.getString(c.getColumnIndex("name")));
        }
        if (c.getColumnIndex("detailtext") != -1) {
            item.setDetailText(c.getString(c.getColumnIndex("detailtext")));
        }
        if (c.getColumnIndex("sort") != -1) {
            item.setSort(c.getInt(c.getColumnIndex("sort")));
        }
        if (c.getColumnIndex("inputtimestamp") != -1) {
            item.setInputtimestamp(c.getString(c.getColumnIndex("inputtimestamp")));
        }
        if (c.getColumnIndex("updatetimestamp") != -1) {
            item.setUpdatetimestamp(c.getString(c.getColumnIndex("updatetimestamp")));
        }

        return item;

    }

    public int getNextSortID(Context ctx, long categoryid) {
        int mSortId = 1;
        DatabaseHelper helper = new DatabaseHelper(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = null;

        // Takes MAX(sort) over the category's items and adds one, so a largest sort of 5 gives 6,
        // which comes first under order index 0; mSortId stays 1 if the cursor yields no row.
        c = db.query(
                "item", new String[]{"MAX(sort)"},
                "categoryid = ?"
                , new String[]{String.valueOf(categoryid)}
                , null, null, null
        );
        if (c != null && c.moveToFirst()) {
            mSortId = c.getInt(0) + 1;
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
        return mSortId;
    }

    //新規登録
    public long insert(SQLiteDatabase db, ContentValues cv) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return db.insert("item", null, cv);
    }

    //更新
    public int update(SQLiteDatabase db, ContentValues cv, long _id) {
        // Returns the number of rows changed, 0 when no item has this _id.
        return db.update("item", cv, "_id = ?", new String[]{String.valueOf(_id)});
    }

    //削除
    public void delete(SQLiteDatabase db, long _id) {
        db.delete("item", "_id = ?", new String[]{String.valueOf(_id)});
    }
}
