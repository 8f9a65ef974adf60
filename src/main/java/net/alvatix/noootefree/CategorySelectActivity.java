/*
 * Shows the categories as a single-choice list for picking one. It either returns the pick to the
 * caller or, when an item id was passed, also moves that item into the chosen category. onCreate
 * reads the optional title, _id and categoryid extras. onResume reloads the list and checks the
 * row matching selectCategoryId, and row clicks or a newly added category update selectCategoryId
 * and selectCategoryName. OK hands both back as categoryid and categoryname and, for a nonzero
 * _id, updates the item's categoryid, sort and updatetimestamp.
 */
package net.alvatix.noootefree;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** カテゴリ選択ダイアログ  */
public class CategorySelectActivity extends Activity {

    //****************************************
    // 定数
    //****************************************
    /** メニューID */
    private static final int ADD_MENU_ID = 1;

    //****************************************
    // 変数
    //****************************************
    /** アダプタ */
    private ListAdapter adapter = null;

    /** カテゴリリスト文字サイズ */
    private int categoryListTextSize = 16;

    /**
     * Id of the item whose category is being changed; 0 means no item was passed, so OK only
     * returns the selection.
     */
    private long mId = 0;

    private long defaultCategoryId = 0;
    /**
     * Current selection; it starts from the categoryid extra and then follows onResume, row clicks
     * and a newly added category.
     */
    private long selectCategoryId = 0;
    private String selectCategoryName = "";

    //****************************************
    // Activity
    //****************************************
    /** onCreate */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categorylistdialog);

        // 文字サイズ取得
        categoryListTextSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_categorylist_textsize", "16"));

		//パラメータの取得
        Intent intent = getIntent();
		if (intent != null) {
            if (intent.hasExtra("title")) {
                setTitle(intent.getStringExtra("title"));
            }

            if (intent.hasExtra("_id")) {
                mId = intent.getLongExtra("_id", 0);
			}

            if (intent.hasExtra("categoryid")) {
                defaultCategoryId = intent.getLongExtra("categoryid", 0);
                selectCategoryId = intent.getLongExtra("categoryid", 0);
            }
		}
    }

    /** onResume */
    @Override
    protected void onResume() {
        // When returning from the add screen this runs after onActivityResult, so the reloaded
        // list includes the new category and selectCategoryId already holds its id.
        super.onResume();

        //自作クラスCategoryUtilsのインスタンス作成
        CategoryUtils categoryUtils = new CategoryUtils();

        //自作クラスのメソッド(getListItem)を利用してリストを取得
        ArrayList<Category> array = categoryUtils.getListItem(this);

        // 表示
        final ListView listview = (ListView) findViewById(R.id.listViewCategoryChoice);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        adapter = new ListAdapter(this, array);
        listview.setAdapter(adapter);

        // Row 0 is checked first as a fallback, so it stays checked when selectCategoryId matches
        // no category.
        listview.setItemChecked(0, true);

        // 選択
        for (int i = 0; i < adapter.getCount(); i++)
        {
            Category item = (Category)adapter.getItem(i);
            // In single choice mode checking a matching row unchecks the fallback row.
            if (selectCategoryId == item.getId()) {
                listview.setItemChecked(i, true);
            }
        }
        // The checked row is the selection, also when selectCategoryId matched no row.
        if (adapter.getCount() > 0) {
            // For example, an incoming categoryid of 0 with no category of id 0 leaves row 0
            // checked, so the first category's id and name are stored; an empty list skips this
            // and keeps the previous values.
            Category checked = (Category)adapter.getItem(listview.getCheckedItemPosition());
            selectCategoryId = checked.getId();
            selectCategoryName = checked.getName();
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                // A click only changes the stored selection; nothing is written until OK.
                Category item = (Category)adapter.getItem(position);
                selectCategoryId = item.getId();
                selectCategoryName = item.getName();
            }
        });
    }

    /** onPause */
    @Override
    protected void onPause() {
        super.onPause();
    }

    //****************************************
    // onClick
    //****************************************
    public void onClickButton(View view){
        switch(view.getId()){
        case R.id.CategoryAddButton:
            // 追加
            Intent intentAddCategory = new Intent(this, CategoryEditActivity.class);
            // The new category comes back in onActivityResult under ADD_MENU_ID.
            startActivityForResult(intentAddCategory, ADD_MENU_ID);
            break;

        case R.id.OkButton:
            // OK

            // 結果
            Intent returnIntent = new Intent();
            // The result is set before and regardless of the item update, so the caller gets the
            // selection whether or not an item is moved.
            returnIntent.putExtra("categoryid", selectCategoryId);
            returnIntent.putExtra("categoryname", selectCategoryName);
            setResult(RESULT_OK, returnIntent); // 結果（成功）

            // Itemのカテゴリ・ソート・更新タイムスタンプを更新
            if (mId != 0) {
                // データベースの準備
                DatabaseHelper helper = new DatabaseHelper(this);
                SQLiteDatabase db = helper.getWritableDatabase(); // 書き込み用DBを取得

                // Sortを更新
                ItemUtils itemUtils = new ItemUtils();
                // The item gets the next sort value within the target category, computed by
                // ItemUtils from the chosen category id.
                int sort = itemUtils.getNextSortID(this, selectCategoryId);

                ContentValues values = new ContentValues();
                values.put("categoryid", selectCategoryId);
                values.put("sort", sort);

                // 更新（更新日時をupdatetimestampに設定）
                final SimpleDateFormat sdfOrg = new SimpleDateFormat(getResources().getString(R.string.dbdataformat));
                values.put("updatetimestamp", sdfOrg.format(new Date()));

                itemUtils.update(db, values, mId);

                // This block opens its own helper and closes both after the single update, since
                // the activity keeps no database open.
                db.close();
                helper.close();

                Toast.makeText(this, getResources().getString(R.string.tmChangedCategory), Toast.LENGTH_SHORT).show();
            }

            // 終了
            finish();
            break;

        // Finishing without setResult makes the caller receive RESULT_CANCELED.
        case R.id.CancelButton:
            // キャンセル

            // 終了
            finish();
            break;

        default:
            // NOP
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
        case ADD_MENU_ID:
            // カテゴリ登録
            if(resultCode == RESULT_OK){
                // The new category's id and name become the selection; the following onResume then
                // checks its row.
                selectCategoryId = data.getLongExtra("_id", 0);
                selectCategoryName = data.getStringExtra("name");
            }
            break;
        default:
            // NOP
        }
    }

    //****************************************
    // ListAdapter
    //****************************************
    private class ListAdapter extends BaseAdapter{
        private ArrayList<Category> data = null;
        private Context context = null;

        private LayoutInflater mInflater;

        public ListAdapter(Context context, ArrayList<Category> data) {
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
                // Each row is a CategoryCheckble whose child views carry the ids looked up below;
                // recycled rows reuse the holder kept in the tag.
                convertView = new CategoryCheckble(context);

                holder = new ViewHolder();

                holder.labelView = convertView.findViewById(R.id.LabelView);
                holder.nameView = (TextView) convertView.findViewById(R.id.TextView01);
                holder.countView = (TextView) convertView.findViewById(R.id.TextView02);

                holder.checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the colour label, name and item count are bound here, and the count is drawn 2
            // units smaller than the name.
            holder.labelView.setBackgroundColor(data.get(position).getColor());
            holder.nameView.setText(data.get(position).getName());
            holder.nameView.setTextSize(categoryListTextSize);
            holder.countView.setText(String.valueOf(data.get(position).getCount()));
            holder.countView.setTextSize(categoryListTextSize - 2);

            return convertView;
        }

        class ViewHolder {
            View labelView;
            TextView nameView;
            TextView countView;
            CheckBox checkBox;
        }
    }
}
