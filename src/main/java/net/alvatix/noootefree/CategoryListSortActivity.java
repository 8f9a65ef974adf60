/*
 * Lets the user reorder categories by dragging rows, then saves the new order. onResume opens a
 * writable database kept in db and loads the categories into array. The same list is both the
 * adapter's data and the source for saving, and onPause closes that database, so the save button
 * works only between resume and pause. DragListener moves entries of array while a row is dragged
 * and tracks the hidden row in mDraggingPosition. Button01 writes each category's position back as
 * its sort value inside one transaction.
 */
package net.alvatix.noootefree;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/** Category Sort Activity */
public class CategoryListSortActivity extends ListActivity {

    //****************************************
    // 変数
    //****************************************
    /** ヘルパー */
    private DatabaseHelper helper = null; // データベースヘルパー
    /**
     * Opened in onResume and closed in onPause; onClickButton writes through it while it is open.
     */
    private SQLiteDatabase db = null;

    private SortAdapter sortadapter = null;

    /**
     * Position of the row being dragged, or -1 when no drag is active; getView hides the row at
     * this position.
     */
    private int mDraggingPosition = -1;
    public SortableListView mListView;

    /**
     * Categories in display order; the adapter holds this same list, so reordering it here changes
     * what the list shows after invalidateViews.
     */
    public ArrayList<Category> array = null;

    private int categoryListTextSize = 16;

    //****************************************
    // Activity
    //****************************************
    /** onCreate */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is stored in preferences as a style resource name and resolved to an id by
        // name; setTheme is called before super.onCreate and setContentView so the layout is
        // inflated with it.
        int id = getResources().getIdentifier(
                PreferenceManager.getDefaultSharedPreferences(this).getString("pref_theme", "CustomLightTheme"), "style", getPackageName());
        setTheme(id);
        super.onCreate(savedInstanceState);

        // レイアウト
        setContentView(R.layout.categorylistsort);

        // データベースヘルパの準備
        helper = new DatabaseHelper(this);
    }

    @Override
    protected void onResume() {
        // Everything is reloaded on each resume, so returning to this screen drops any unsaved
        // drag order and rereads the text size; a non-numeric text size preference makes
        // Integer.parseInt throw NumberFormatException.
        super.onResume();

        // 文字サイズ取得
        categoryListTextSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_categorylist_textsize", "16"));

        // 書き込み用DBを取得
        db = helper.getWritableDatabase();

        //自作クラスCategoryUtilsのインスタンス作成
        CategoryUtils categoryUtils = new CategoryUtils();

        //自作クラスのメソッド(getListItem)を利用してリストを取得
        array = categoryUtils.getListItem(this);

        // アダプタ
        sortadapter = new SortAdapter(this, array);

        // The cast requires the layout to supply a SortableListView as the activity's list.
        mListView = (SortableListView) getListView();

        mListView.setAdapter(sortadapter);
        mListView.setDragListener(new DragListener());
        mListView.setSortable(true);
        // The handle id is looked up by name and matches the sortHandle ImageView inflated in each
        // row.
        mListView.setSortHandleId(getResources().getIdentifier("sortHandle", "id", getPackageName()));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // データベースを終了
        db.close();
    }

    /** onClick */
    public void onClickButton(View v) {
        switch(v.getId()){

            case R.id.Button01:
                // 並び順を保存（先頭ほど大きいソート値）
                db.beginTransaction();
                // All updates share one transaction; endTransaction in finally rolls them all back
                // if any update throws before setTransactionSuccessful.
                try {
                    CategoryUtils categoryUtils = new CategoryUtils();
                    for(int i = 0;i < array.size();i ++) {
                        ContentValues updateValues = new ContentValues();
                        // Sort values count down from the list size, so the top row gets the
                        // largest value, matching the sort DESC order used when categories are
                        // loaded; with 3 categories the rows get 3, 2 and 1.
                        updateValues.put("sort", array.size() - i);
                        categoryUtils.update(db,updateValues,array.get(i).getId());
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                setResult(RESULT_OK);
                finish();
                break;
            // Cancel leaves the database untouched, so any reordering done on screen is lost.
            case R.id.Button02:
                // キャンセル
                setResult(RESULT_CANCELED); // 結果（キャンセル）
                finish();
                break;
            default:
                // NOP
        }
    }

	private class SortAdapter extends BaseAdapter{
        private ArrayList<Category> data = null;
        private Context context = null;

        private LayoutInflater mInflater;

		public SortAdapter(Context context, ArrayList<Category> data) {
            this.data = data;
            this.context = context;

            mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
            return data.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.categorylistsortrow, null);

                holder = new ViewHolder();

                holder.labelView = convertView.findViewById(R.id.LabelView);
                holder.nameView = (TextView) convertView.findViewById(R.id.TextView01);
                holder.countView = (TextView) convertView.findViewById(R.id.TextView02);
                holder.imgView = (ImageView) convertView.findViewById(R.id.sortHandle);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field and the visibility are set on each call because convertView may be a
            // recycled row that still shows another category or was hidden for a drag.
            holder.labelView.setBackgroundColor(data.get(position).getColor());
            holder.nameView.setText(data.get(position).getName());
            holder.nameView.setTextSize(categoryListTextSize);
            holder.countView.setText(String.valueOf(data.get(position).getCount()));
            // The count is drawn 2 units smaller than the name.
            holder.countView.setTextSize(categoryListTextSize - 2);

            // ドラッグ中の行は非表示
            convertView.setVisibility(position == mDraggingPosition ? View.INVISIBLE : View.VISIBLE);

            return convertView;
		}

        class ViewHolder {
            View labelView;
            TextView nameView;
            TextView countView;

            ImageView imgView;
        }
    }

    class DragListener extends SortableListView.SimpleDragListener {
        /**
         * Hides the picked-up row by redrawing all visible rows with mDraggingPosition set.
         */
        public int onStartDrag(int position) {
            mDraggingPosition = position;
            mListView.invalidateViews();
            return position;
        }

        public int onDuringDrag(int positionFrom, int positionTo) {
            // Negative positions or no movement leave the list unchanged.
            if (positionFrom < 0 || positionTo < 0 || positionFrom == positionTo) {
                return positionFrom;
            }

            // Moves one entry from positionFrom to positionTo and shifts the entries between by
            // one place; dragging index 1 to 3 turns [A,B,C,D] into [A,C,D,B], and dragging 3 to 1
            // turns it into [A,D,B,C].
            if (positionFrom < positionTo) {
                Category tmpdata = array.get(positionFrom);
                for (int i = positionFrom; i < positionTo; i++) {
                    array.set(i, array.get(i+1));
                }
                array.set(positionTo, tmpdata);
            } else if (positionFrom > positionTo) {
                Category tmpdata = array.get(positionFrom);
                for (int i = positionFrom; i > positionTo; i--) {
                    array.set(i, array.get(i-1));
                }
                array.set(positionTo, tmpdata);
            }
            // The hidden row follows the dragged entry to its new index.
            mDraggingPosition = positionTo;

            mListView.invalidateViews();

            return positionTo;
        }

        public boolean onStopDrag(int positionFrom, int positionTo) {
            // Clearing the marker and redrawing makes the dropped row visible again.
            mDraggingPosition = -1;
            mListView.invalidateViews();
            return super.onStopDrag(positionFrom, positionTo);
        }
    }
}
