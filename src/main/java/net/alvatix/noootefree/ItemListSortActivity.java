/*
 * Shows the items of one category in a drag-sortable list and, when the save button is pressed,
 * writes the new order into each item's sort column. onResume opens a writable database, loads the
 * items and binds them to an adapter that shares the same list. DragListener reorders that list in
 * place and records the dragged position, which the adapter uses to hide that row. onResume must
 * run before a button click, which needs the open database and loaded list; onPause closes the
 * database and drops the list.
 */
package net.alvatix.noootefree;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class ItemListSortActivity extends ListActivity {

    private DatabaseHelper helper = null;
    private SQLiteDatabase db = null;

    private SortAdapter sortadapter = null;

    /**
     * Stays 0 when the intent has no categoryid extra; getListCursor treats 0 as no category
     * filter, so every item would be listed.
     */
    private long mCategoryId = 0;
    private String mName = "";

    public SortableListView mListView;

    /**
     * -1 means no drag is in progress; no row position matches it, so every row is shown.
     */
    private int mDraggingPosition = -1;

    public ArrayList<Item> array = null;

    private int itemListTextSize = 16;

    public void onCreate(Bundle savedInstanceState) {

        //テーマの動的設定
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme preference holds a style name resolved to a resource id at run time, applied
        // before the layout is inflated.
        int themeId = getResources().getIdentifier(pref.getString("pref_theme", "CustomLightTheme"), "style", getPackageName());
        setTheme(themeId);
        //テーマの動的設定　ここまで

        super.onCreate(savedInstanceState);

        setContentView(R.layout.itemlistsort);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("categoryid")) {
                mCategoryId = intent.getLongExtra("categoryid", 0);
            }
            if (intent.hasExtra("name")) {
                mName = intent.getStringExtra("name");
            }
        }

        helper = new DatabaseHelper(this);
    }

    protected void onResume() {

        super.onResume();

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Read again on each resume so a changed setting applies on return; parseInt throws if the
        // stored string is not a whole number.
        itemListTextSize = Integer.parseInt(pref.getString("pref_itemlist_textsize", "16"));

        db = helper.getWritableDatabase();

        ItemUtils itemUtils = new ItemUtils();
        // An empty search word and order index 0 select every item of the category ordered by sort
        // descending, the order the save button writes back.
        array = itemUtils.getListItem(this, mCategoryId, "", 0);

        // The adapter keeps this same list object, so in-place moves done by DragListener show
        // after invalidateViews without rebuilding the adapter.
        sortadapter = new SortAdapter(this, array);
        mListView = (SortableListView) getListView();
        mListView.setAdapter(sortadapter);

        //ドラッグ機能ここから
        mListView.setDragListener(new DragListener());
        mListView.setSortable(true);
        mListView.setSortHandleId(getResources().getIdentifier("sortHandle", "id", this.getPackageName()));
        //ドラッグ機能ここまで

        CategoryUtils categoryUtils = new CategoryUtils();
        Category category = categoryUtils.getRowItem(this, mCategoryId);

        View CategoryLabelView = findViewById(R.id.CategoryLabelView);
        CategoryLabelView.setBackgroundColor(category.getColor());
        TextView CategoryNameTextView = (TextView) findViewById(R.id.CategoryNameTextView);
        CategoryNameTextView.setText(category.getName().replace("\n", "") + " - " + getString(R.string.atMemoSort));

    }

    protected void onPause() {

        super.onPause();

        db.close();

        array = null;

    }

    // ボタンを押したとき
    public void onClickButton(View v) {

        switch (v.getId()) {

            case R.id.Button01:
                db.beginTransaction();

                try {
                    ItemUtils itemUtils = new ItemUtils();
                    for (int i = 0; i < array.size(); i++) {
                        ContentValues cv = new ContentValues();
                        // Rows get values from the list size down to 1: with three items,
                        // positions 0, 1 and 2 get 3, 2 and 1, so loading by sort descending shows
                        // the order the user left. The updates commit together only if
                        // setTransactionSuccessful is reached.
                        cv.put("sort", array.size() - i);
                        itemUtils.update(db, cv, array.get(i).getId());
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                this.finish();
                break;
            case R.id.Button02:

                this.finish();
                break;
        }
    }

    class DragListener extends SortableListView.SimpleDragListener {

        @Override
        public int onStartDrag(int position) {

            mDraggingPosition = position;

            mListView.invalidateViews();
            return position;
        }

        @Override
        public int onDuringDrag(int positionFrom, int positionTo) {

            // A negative position or no movement leaves the list as it is and reports positionFrom
            // back.
            if (positionFrom >= 0 && positionTo >= 0 && (positionFrom != positionTo)) { //正常な位置ならば

                // 移動元と移動先の間の要素を一つずつずらす
                if (positionFrom < positionTo) {
                    // Moving down shifts the items between up by one: dragging 1 to 3 in
                    // [A,B,C,D,E] keeps B, copies C and D into slots 1 and 2, then puts B at 3,
                    // giving [A,C,D,B,E].
                    int start = positionFrom;
                    int end = positionTo;
                    Item temp = array.get(start);
                    for (int i = start; i < end; i++) {
                        array.set(i, array.get(i + 1));
                    }
                    array.set(end, temp);
                } else if (positionFrom > positionTo) {
                    // Moving up shifts the items between down by one: dragging 3 to 1 in
                    // [A,B,C,D,E] keeps D, copies C and B into slots 3 and 2, then puts D at 1,
                    // giving [A,D,B,C,E].
                    int start = positionTo;
                    int end = positionFrom;
                    Item temp = array.get(end);
                    for (int i = end; i > start; i--) {
                        array.set(i, array.get(i - 1));
                    }
                    array.set(start, temp);
                }

                //ドラッグ中の要素の位置をすり替え
                mDraggingPosition = positionTo;

                //表示更新
                mListView.invalidateViews();
            } else {
                positionTo = positionFrom;
            }

            return positionTo;
        }

        @Override
        public boolean onStopDrag(int positionFrom, int positionTo) {

            // Resetting to -1 makes every row visible again; the new order stays only in memory
            // until the save button writes it.
            mDraggingPosition = -1;
            mListView.invalidateViews();
            return super.onStopDrag(positionFrom, positionTo);
        }

    }

    private class SortAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ArrayList<Item> data = null;
        private Context context = null;

        class ViewHolder {
            View labelView;
            TextView nameTextView;
            TextView updateTextView;
            ImageView imgView;
        }

        public SortAdapter(Context ctx, ArrayList<Item> arrayList) {
            super();
            this.data = arrayList;
            this.context = ctx;
            mInflater = LayoutInflater.from(ctx);
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return data.get(position).getId();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {

                // A row is inflated only when no recycled view is offered; its child views are
                // cached in a ViewHolder tag so reused rows skip the lookups.
                convertView = mInflater.inflate(R.layout.itemlistsortrow, null);
                holder = new ViewHolder();

                holder.labelView = convertView.findViewById(R.id.LabelView);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.TextView01);
                holder.updateTextView = (TextView) convertView.findViewById(R.id.TextView02);

                holder.imgView = (ImageView) convertView.findViewById(R.id.sortHandle);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.labelView.setBackgroundColor(data.get(position).getColor());

            holder.nameTextView.setText(data.get(position).getName().replace("\n", "")); //改行を削除
            holder.nameTextView.setTextSize(itemListTextSize);

            holder.updateTextView.setText(data.get(position).getInputtimestamp(context.getResources().getString(R.string.outdataformat)) + "   " + data.get(position).getUpdatetimestamp(context.getResources().getString(R.string.outdataformat)));

            // 行のビューを編集
            if (position == mDraggingPosition) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                // A recycled view may have been the hidden dragged row, so visibility is set in
                // both cases.
                convertView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

    }

}
