/*
 * Lists the memos of one category, filtered by a search keyword and ordered as requested, as a
 * multiple-choice list and deletes the checked ones after confirmation. onCreate reads the launch
 * extras and sets up the list; onResume reloads the rows and opens the database, and onPause
 * closes it again. The delete button is enabled only while at least one row is checked. Deletions
 * run in a single transaction, then a toast is shown and the screen closes. DeleteAdapter binds
 * each Item to a checkable row view through a cached view holder.
 */
package net.alvatix.noootefree;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 一括削除画面を扱うActivityクラスです。
 */
public class ItemListDeleteActivity extends ListActivity {
    /**
     * Created once in onCreate; db is opened in onResume and closed in onPause, so it is usable
     * only between them.
     */
    private DatabaseHelper helper = null;
    private SQLiteDatabase db=null;
    private DeleteAdapter deleteadapter=null;
    private long mCategoryId=0;
    private String mName="";
    private int itemListTextSize = 16;
    private String searchKeyWord="";
    /**
     * Ordering code passed through to getListItem together with the category id and keyword.
     */
    private int orderby=0;

    /**
     * 各種処理を行うメソッドです。
     * @return public void 当メソッドからは値を返しません。
     */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		int resId;
    	SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(this);
    	String theme = pref.getString("pref_theme", "CustomLightTheme");
    	resId = getResources().getIdentifier(theme, "style", getPackageName());
    	setTheme(resId);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.itemlistdelete);

        Intent intent = getIntent();
        if (intent != null) {
        	if(intent.hasExtra("categoryid")){
        		mCategoryId = intent.getLongExtra("categoryid", 0);
        	}
        	if(intent.hasExtra("name")){
            	mName = intent.getStringExtra("name");
        	}
        	if(intent.hasExtra("searchkeyword")){
            	searchKeyWord = intent.getStringExtra("searchkeyword");
        	}
        	if(intent.hasExtra("orderby")){
            	orderby = intent.getIntExtra("orderby",0);
        	}
        }

        // Multiple choice lets getCheckedItemPositions report which rows are ticked.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        helper = new DatabaseHelper(this);
        Button button = (Button)findViewById(R.id.Button01);
		button.setEnabled(false);
    }

    /**
     * 表示設定を変更させるメソッドです。
     * アダプタを取得してListViewにセットします。
     * ヘッダーに文字を表示させます。
     * 戻り値は特にありません。
     */
    @Override
    protected void onResume() {
        super.onResume();
    	SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(this);
    	itemListTextSize = Integer.parseInt(pref.getString("pref_itemlist_textsize", "16"));

        db = helper.getWritableDatabase();
        ItemUtils itemUtils = new ItemUtils();
        // The list is rebuilt on every resume with a new adapter, and the delete button is
        // disabled again to match.
        ArrayList<Item> array = itemUtils.getListItem(this, mCategoryId, searchKeyWord, orderby);
        deleteadapter=new DeleteAdapter(this,array);
        getListView().setAdapter(deleteadapter);
        Button button = (Button)findViewById(R.id.Button01);
		button.setEnabled(false);

		// The header is filled only when a category id was passed.
		if(mCategoryId!=0){
			CategoryUtils categoryUtils = new CategoryUtils();
        	Category category = categoryUtils.getRowItem(this, mCategoryId);
			View categoryLabelView = findViewById(R.id.CategoryLabelView);
			categoryLabelView.setBackgroundColor(category.getColor());
	        TextView categoryNameView = (TextView)findViewById(R.id.CategoryNameTextView);
	        categoryNameView.setText(category.getName().replace("\n", "") + " - " + getString(R.string.atMemoDelete));
		}
    }

    /**
     * ライフサイクル(onPause)に合わせてDBを閉じるメソッドです。
     * @return public void 当メソッドからは値を返しません。
     */
    @Override
    protected void onPause() {
        super.onPause();
        db.close();
    }

    // ボタンを押したときの処理
    public void onClickButton(View view) {
    	AlertDialog.Builder dlg;
        switch (view.getId()) {
            case R.id.Button01:
        		dlg = new AlertDialog.Builder(this);
				dlg.setTitle(getString(R.string.dtDeleteTitle));
				dlg.setPositiveButton(getString(R.string.lbYes),new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
				  		// Checked positions are adapter positions, so each one maps straight to
				  		// the Item to delete; entries whose value is false are skipped.
				  		SparseBooleanArray checkedBooleanArray = getListView().getCheckedItemPositions();
				  		// All deletes commit together; if one throws, endTransaction runs without
				  		// success having been set and none of them are kept.
				  		db.beginTransaction();
				  		try{
				        	ItemUtils itemUtils = new ItemUtils();
						        for(int i = 0; i < checkedBooleanArray.size(); i++){
						        	int key = checkedBooleanArray.keyAt(i);
						        	if (checkedBooleanArray.get(key)== true){
						                Item item = (Item)getListView().getAdapter().getItem(key);
						                itemUtils.delete(db,item.getId());
						        	}
						        }
				  			db.setTransactionSuccessful();
				  		} finally {
				  			db.endTransaction();
				  		}
				  		Toast.makeText(ItemListDeleteActivity.this,getString(R.string.tmDeleted), Toast.LENGTH_SHORT).show();
						// Closes the screen after deleting, so the list is not reshown here.
						finish();
				  	}
				});
				dlg.setNegativeButton(getString(R.string.lbNo),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
				  	}
				});
				dlg.show();
                break;
            case R.id.Button02:
        		finish();
                break;
        }
    }

    @Override
    protected void onListItemClick(ListView listview, View view, int position,long id) {
		super.onListItemClick(listview, view, position, id);
		Button button = (Button)findViewById(R.id.Button01);
		SparseBooleanArray checkedBooleanArray = listview.getCheckedItemPositions();
		// The array can hold false entries for unticked rows, e.g. ticking then unticking row 2
		// leaves {2: false}, size 1, so each value must be checked.
		if(checkedBooleanArray.size() != 0){
			button.setEnabled(false);
	        for(int i = 0; i < checkedBooleanArray.size(); i++){
	        	int key = checkedBooleanArray.keyAt(i);
	        	if (checkedBooleanArray.get(key)== true){
	        		button.setEnabled(true);
	        		break;
	        	}
	        }
		}else{
			button.setEnabled(false);
		}
	}

    private class DeleteAdapter extends BaseAdapter{
		private ArrayList<Item> data = null;
		private Context context=null;
		private LayoutInflater mInflater;

		/**
		 * コンストラクタです。
		 * @param  Context c
		 * @param  ArrayList<Item> data
		 */
		public DeleteAdapter(Context c,ArrayList<Item> data)
	    {
	    	super();
	    	this.data = data;
	    	this.context=c;
			mInflater = LayoutInflater.from(context);
	    }

		/**
		 * データの数を返すメソッドです。
		 * @return public int 要素の数(件数を表す)
		 */
		@Override
	    public int getCount() {
	        return data.size();
	    }

		/**
		 * 特定の位置の要素を返すメソッドです。
		 * @param int positon 要素の位置
		 * @return public abstract Object 特定の位置の要素
		 */
		@Override
	    public Object getItem(int position) {
	        return data.get(position);
	    }

		/**
		 * 特定の位置の要素のIDを返すメソッドです。
		 * @param int positon 要素の位置
		 * @return public long 特定の位置の要素のID
		 */
		@Override
	    public long getItemId(int position) {
	        return data.get(position).getId();
	    }

		/**
		 * 表示用の View を返すメソッドです。
		 * @param int positon 要素の位置
		 * @param View ConvertView 過去に使用した View
		 * @param Viewgroup parent これから作成されるView の親
		 * @return public abstract View 特定の位置のView
		 */
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // New row views are made only when none is recycled; the holder caches their child
	        // views so later rebinds skip the lookups.
	        if (convertView == null) {
	        	convertView = new ItemCheckble(context);

	        	ViewHolder holder = new ViewHolder();
	        	holder.labelView = convertView.findViewById(R.id.LabelView);
	        	holder.nameTextView = (TextView)convertView.findViewById(R.id.TextView01);
	        	holder.updateTextView = (TextView)convertView.findViewById(R.id.TextView02);
	            convertView.setTag(holder);
	        }
	    	ViewHolder holder = (ViewHolder)convertView.getTag();
			holder.labelView.setBackgroundColor(data.get(position).getColor());
        	// Newlines are removed so the name shows on one line, at the size read in onResume.
        	holder.nameTextView.setText(data.get(position).getName().replace("\n", ""));
        	holder.nameTextView.setTextSize(itemListTextSize);
        	// Shows the input and update timestamps in the display format, separated by three
        	// spaces.
        	holder.updateTextView.setText(data.get(position).getInputtimestamp(context.getResources().getString(R.string.outdataformat)) +"   "+data.get(position).getUpdatetimestamp(context.getResources().getString(R.string.outdataformat)));

			return convertView;
        }

		class ViewHolder{
			View labelView;
			TextView nameTextView;
			TextView updateTextView;
		}
    }
}
