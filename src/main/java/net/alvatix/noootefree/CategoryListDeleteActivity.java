/*
 * Lets the user tick several categories and delete them together after a confirmation dialog.
 * onCreate applies the theme from "pref_theme", puts the list in multiple-choice mode and disables
 * the Delete button. onResume opens a writable database, reloads the categories into a
 * DeleteAdapter and disables Delete again; onPause closes the database. Each row tap re-enables
 * Delete only while at least one row is ticked. Confirming deletes the ticked categories in one
 * transaction, shows a toast and finishes.
 */
package net.alvatix.noootefree;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class CategoryListDeleteActivity extends ListActivity {
	private DatabaseHelper helper = null;
	/**
	 * Opened in onResume and closed in onPause; the confirm handler deletes through it.
	 */
	private SQLiteDatabase db = null;
	private DeleteAdapter deleteadapter = null;
	private int categoryListTextSize = 16;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String theme_name = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_theme", "CustomLightTheme");
		int theme = getResources().getIdentifier(theme_name, "style", this.getPackageName());
		setTheme(theme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorylistdelete);

		getListView().setClickable(true);
		// 複数選択モードにしておく
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		helper = new DatabaseHelper(this);

		Button button = (Button)findViewById(R.id.Button01);
		// 初期状態では、「削除」は押せないようにしておく
		button.setEnabled(false);
	}


	@Override
	protected void onResume() {
		super.onResume();

		// parseInt throws NumberFormatException if the stored preference is not an integer.
		categoryListTextSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_categorylist_textsize", "16"));

		// データベースを取得
		db = helper.getWritableDatabase();

		// カテゴリリスト表示
		CategoryUtils categoryUtils = new CategoryUtils();
		ArrayList<Category> array = categoryUtils.getListItem(this);

		deleteadapter = new DeleteAdapter(this, array);

		// リストに設定
		ListView listView = getListView();
		listView.setAdapter(deleteadapter);

		// 「削除」は押せないようにしておく
		Button button = (Button)findViewById(R.id.Button01);
		// The list is rebuilt on every resume, so Delete starts disabled again until a row is
		// ticked.
		button.setEnabled(false);
	}
	@Override
	protected void onPause() {
		super.onPause();

		db.close();
	}

	/**
	 * Button01 asks for confirmation and then deletes; Button02 leaves without changes.
	 */
	public void onClickButton(View v) {
		switch(v.getId()) {
			case R.id.Button01:
			    AlertDialog.Builder dlg = new AlertDialog.Builder(CategoryListDeleteActivity.this);
			    dlg.setTitle(getString(R.string.lbDeleteTitle));
			    dlg.setPositiveButton(getString(R.string.lbYes), new DialogInterface.OnClickListener() {
			    	@Override
					public void onClick(DialogInterface dialog, int which) {

						// The array can hold positions whose value is false, e.g. ticking rows 1
						// and 3 and then unticking 1 gives {1:false, 3:true}, so only row 3 is
						// deleted.
						SparseBooleanArray checkedBooleanArray = getListView().getCheckedItemPositions();

						// トランザクションで頼む
						db.beginTransaction();
						try {
							CategoryUtils categoryUtils = new CategoryUtils();

							for (int i=0; i<checkedBooleanArray.size(); i++) {
								int key = checkedBooleanArray.keyAt(i);
								if (checkedBooleanArray.get(key)) {
									Category item = (Category)getListView().getAdapter().getItem(key);

									categoryUtils.delete(db, item.getId());
								}
							}

							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}

						Toast.makeText(CategoryListDeleteActivity.this, getString(R.string.tmDeleted), Toast.LENGTH_SHORT).show();

						// 前の画面に戻る
						finish();
		            }
		        });
		        dlg.setNegativeButton(getString(R.string.lbNo), new DialogInterface.OnClickListener() {
		        	@Override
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
	protected void onListItemClick(ListView l,
			View v,
			int position,
			long id) {

		super.onListItemClick(l, v, position, id);

		Button button = (Button)findViewById(R.id.Button01);

		// Same false-valued-entry rule as in the delete handler: the button is enabled only when
		// at least one stored value is true.
		SparseBooleanArray checkedBooleanArray = l.getCheckedItemPositions();
		if (checkedBooleanArray.size() == 0) {
			button.setEnabled(false);
		} else {
			button.setEnabled(false);
			for(int j=0; j<checkedBooleanArray.size(); j++){
				int key = checkedBooleanArray.keyAt(j);
				if (checkedBooleanArray.get(key)) {
					button.setEnabled(true);
					break;
				}
			}
		}
	}

    /**
     * Same data access as the list screen's adapter, but each row is a CategoryCheckble view and
     * the size comes from this activity's categoryListTextSize.
     */
    private class DeleteAdapter extends BaseAdapter {
        private ArrayList<Category> data = null;
        private Context context = null;
        private LayoutInflater mInflater;

	    class ViewHolder {
			View labelView;
			TextView nameView;
			TextView countView;
			CheckBox checkBox;
	    }

	    public DeleteAdapter(Context context, ArrayList<Category> data) {
	        this.data = data;
	        this.context = context;
	        this.mInflater = LayoutInflater.from(context);
	    }

        // データ件数を返す
		public int getCount() {
            return data.size();
        }

        // 指定された位置のデータを返す
		public Object getItem(int position) {
            return data.get(position);
        }

        // 指定された位置のIDを返す
		public long getItemId(int position) {
            return data.get(position).getId();
        }

        // 画面を生成して返す
		public View getView(int position, View convertView, ViewGroup parent) {
    	    ViewHolder holder;
    	    if (convertView == null) {
    	        // Rows are built in code as CategoryCheckble rather than inflated, and their
    	        // children are found by the same ids as in the plain category row.
    	        CategoryCheckble categoryCheckble = new CategoryCheckble(context);
    	        convertView = categoryCheckble;

    	        holder = new ViewHolder();
    	        holder.labelView = convertView.findViewById(R.id.LabelView);
    	        holder.nameView = (TextView)convertView.findViewById(R.id.TextView01);
    	        holder.countView = (TextView)convertView.findViewById(R.id.TextView02);
    	        holder.checkBox = (CheckBox)convertView.findViewById(R.id.CheckBox01);
    	        convertView.setTag(holder);
            } else {
               holder = (ViewHolder)convertView.getTag();
            }

    	    holder.labelView.setBackgroundColor(data.get(position).getColor());

    	    holder.nameView.setText(data.get(position).getName());
    	    holder.nameView.setTextSize(categoryListTextSize);

    	    holder.countView.setText(String.valueOf(data.get(position).getCount()));
    	    holder.countView.setTextSize(categoryListTextSize - 2);

    	    return convertView;
    	}
	}
}
