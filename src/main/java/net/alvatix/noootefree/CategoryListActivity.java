/*
 * Shows the category list and sends the user on to add, edit, sort, delete, settings or a single
 * category's item list. onCreate applies the theme named by the "pref_theme" preference and
 * creates the DatabaseHelper. onResume opens a writable database and reloads the categories
 * through CategoryUtils into a fresh ListAdapter. It then enables or disables Sort and Delete from
 * the row count and restores the saved scroll position; onPause closes the database again. Before
 * most moves to another screen, listPosition and listPositionY record the first visible row and
 * its top offset for onResume to restore, while Add and a successful sort reset both to 0.
 */
package net.alvatix.noootefree;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class CategoryListActivity extends ListActivity
        implements AdapterView.OnItemLongClickListener {

	/**
	 * helper lives for the whole activity, but db is opened in each onResume and closed in
	 * onPause, so db is only usable between those two calls.
	 */
	private DatabaseHelper helper = null;
	private SQLiteDatabase db = null;
	private ListAdapter adapter = null;

	/**
	 * listPosition is the index of the first visible row and listPositionY is that row's top in
	 * pixels; both 0 means no restore is done, e.g. row 5 scrolled 12 px off the top is saved as
	 * (5, -12).
	 */
	private int listPosition = 0;
	private int listPositionY = 0;
	/**
	 * The category last tapped or long-pressed; the long-press dialog callbacks read it after the
	 * handler has returned.
	 */
	private Category item = null;
	/**
	 * Remembered so onResume can tell when the theme preference has changed since this instance
	 * was created.
	 */
	private String theme_name = null;
	/**
	 * Applied to each row's name text, with the count text 2 points smaller; replaced in onResume
	 * from the preference.
	 */
	private int categoryListTextSize = 16;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setTheme must come before super.onCreate and setContentView so the inflated views pick
		// up the style; getIdentifier turns the style name into a resource id and returns 0 when
		// no such style exists.
		theme_name = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_theme", "CustomLightTheme");
		int theme = getResources().getIdentifier(theme_name, "style", this.getPackageName());
		setTheme(theme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorylist);

		helper = new DatabaseHelper(this);

		// Long presses go to onItemLongClick below.
		getListView().setOnItemLongClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();

		// テーマが変わったので、カテゴリ画面をやり直す。
		if (!theme_name.equals(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_theme", "CustomLightTheme"))) {
			// Starting a new instance of this activity and finishing this one runs onCreate again
			// with the new theme; the rest of this onResume still runs on the old instance.
			startActivity(new Intent(this, this.getClass()));
			finish();
		}

		// The preference is stored as a string, so parseInt throws NumberFormatException if it
		// holds anything but an integer.
		categoryListTextSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_categorylist_textsize", "16"));

		// データベースを取得
		db = helper.getWritableDatabase();

		// カテゴリリスト表示
		CategoryUtils categoryUtils = new CategoryUtils();
		// Reloaded on every resume so changes made in the edit, sort and delete screens show up on
		// return.
		ArrayList<Category> array = categoryUtils.getListItem(this);

		adapter = new ListAdapter(this, array);

		// リストに設定
		ListView listView = getListView();
		listView.setAdapter(adapter);

		// ソートと削除ボタン
		ImageButton sortButton = (ImageButton)findViewById(R.id.SortButton);
		// Sorting needs at least two rows and deleting needs one: with 0 rows both buttons are
		// off, with 1 row only Delete is on, with 2 or more both are on.
		if (getListView().getCount() <= 1) {
			sortButton.setEnabled(false);
		} else {
			sortButton.setEnabled(true);
		}

		ImageButton deleteButton = (ImageButton)findViewById(R.id.DeleteButton);
		if (getListView().getCount() == 0) {
			deleteButton.setEnabled(false);
		} else {
			deleteButton.setEnabled(true);
		}

		// リストのポジションを復元
		if (listPosition != 0 || listPositionY != 0) {
			// setSelectionFromTop puts row listPosition at listPositionY pixels from the list top,
			// e.g. (5, -12) shows row 5 with 12 px hidden.
			listView.setSelectionFromTop(listPosition, listPositionY);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with getWritableDatabase in onResume.
		adapter = null;
		db.close();
	}

	/**
	 * Options menu ids; SORT_MENU_ID and SETTING_MENU_ID also serve as request codes for
	 * startActivityForResult.
	 */
	private static final int ADD_MENU_ID = Menu.FIRST;
	private static final int SORT_MENU_ID = Menu.FIRST + 1;
	private static final int DELETE_MENU_ID = Menu.FIRST + 2;
	private static final int SETTING_MENU_ID = Menu.FIRST + 3;

	/**
	 * Click handler for the image buttons, chosen by view id. Add opens CategoryEditActivity with
	 * no "_id" extra, unlike the long-press EDIT, which passes one. Sort is started for a result
	 * so onActivityResult can reset the position after reordering.
	 */
	public void onMenuClick(View v) {
	    switch(v.getId()) {
	    	case R.id.AddButton:
				// リストポジションを初期化
				listPosition = 0;
				listPositionY = 0;
	    	    Intent addintent = new Intent(this, CategoryEditActivity.class);
	    	    startActivity(addintent);
	    		break;
	    	case R.id.SortButton:
				// リストポジションを保存
				listPosition = getListView().getFirstVisiblePosition();
				// The first visible child's top is 0 or negative when that row is partly scrolled
				// off.
				listPositionY = getListView().getChildAt(0).getTop();
	    		Intent sortintent = new Intent(this, CategoryListSortActivity.class);
	    	    startActivityForResult(sortintent, SORT_MENU_ID);
	    		break;
	    	case R.id.DeleteButton:
				// リストポジションを保存
				listPosition = getListView().getFirstVisiblePosition();
				listPositionY = getListView().getChildAt(0).getTop();
	    		Intent deleteintent = new Intent(this, CategoryListDeleteActivity.class);
	    	    startActivity(deleteintent);
	    		break;
	    }
	}
	@Override
	protected void onListItemClick(ListView l,
			View v,
			int position,
			long id) {

		super.onListItemClick(l, v, position, id);

		// 押したリスト項目のデータを取得
		item = (Category)adapter.getItem(position);

		// リストポジションを保存
		listPosition = getListView().getFirstVisiblePosition();
		listPositionY = getListView().getChildAt(0).getTop();

		// カテゴリごとのリスト画面へ遷移
	    Intent itemlistintent = new Intent(this, ItemListActivity.class);
	    // The row position goes as "page", followed by the category's id and name.
	    itemlistintent.putExtra("page", position);
	    // カテゴリID
	    itemlistintent.putExtra("categoryid", item.getId());
	    // カテゴリ名
	    itemlistintent.putExtra("name", item.getName());
	    startActivity(itemlistintent);
	}

	/**
	 * Opens a two-entry dialog whose which index follows the items array: 0 is EDIT and 1 is
	 * DELETE.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// 長押ししたリスト項目のデータを取得
		item = (Category)adapter.getItem(position);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("MENU");
		CharSequence[] items = {"EDIT", "DELETE"};
		builder.setItems(items, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				switch(which) {
					case 0:
								// リストのスクロール位置を保存
								listPosition = getListView().getFirstVisiblePosition();
								listPositionY = getListView().getChildAt(0).getTop();

			    	            Intent addintent = new Intent(CategoryListActivity.this, CategoryEditActivity.class);
			    	            // カテゴリIDを渡す
			    	            addintent.putExtra("_id", item.getId());
			    	            startActivity(addintent);
								break;
					case 1:
						        AlertDialog.Builder dlg = new AlertDialog.Builder(CategoryListActivity.this);
						        dlg.setTitle(getString(R.string.lbDeleteTitle));
						        dlg.setPositiveButton(getString(R.string.lbYes), new DialogInterface.OnClickListener() {
					        		@Override
						            public void onClick(DialogInterface dialog, int which) {
						            	// アイテムを削除
										CategoryUtils categoryUtils = new CategoryUtils();
										// Uses the db opened in onResume. The list and button
										// states are then rebuilt here because closing a dialog
										// does not trigger onResume.
										categoryUtils.delete(db, item.getId());

										// カテゴリリスト表示更新
										ArrayList<Category> array = categoryUtils.getListItem(CategoryListActivity.this);
										adapter = new ListAdapter(CategoryListActivity.this, array);

										// リストに設定
										ListView listView = getListView();
										listView.setAdapter(adapter);

										// ソートと削除ボタン
										ImageButton sortButton = (ImageButton)findViewById(R.id.SortButton);
										if (getListView().getCount() <= 1) {
											sortButton.setEnabled(false);
										} else {
											sortButton.setEnabled(true);
										}

										ImageButton deleteButton = (ImageButton)findViewById(R.id.DeleteButton);
										if (getListView().getCount() == 0) {
											deleteButton.setEnabled(false);
										} else {
											deleteButton.setEnabled(true);
										}
						            }
						        });
						        // The No button has an empty handler; the dialog closes itself
						        // when a button is pressed.
						        dlg.setNegativeButton(getString(R.string.lbNo), new DialogInterface.OnClickListener() {
					        		@Override
					        		public void onClick(DialogInterface dialog, int which) {
						            }
						        });
						        dlg.show();
								break;
				}
			}
		});
		builder.show();

		// Consumed, so the row's click does not also open the category.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The options menu repeats the Add, Sort and Delete buttons and adds Setting.
		menu.add(Menu.NONE, ADD_MENU_ID, Menu.NONE, getString(R.string.lbAdd));
		menu.add(Menu.NONE, SORT_MENU_ID, Menu.NONE, getString(R.string.lbSort));
		menu.add(Menu.NONE, DELETE_MENU_ID, Menu.NONE, getString(R.string.lbDelete));
		menu.add(Menu.NONE, SETTING_MENU_ID, Menu.NONE, getString(R.string.lbSetting));

		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case ADD_MENU_ID:
					// リストポジションを初期化
					listPosition = 0;
					listPositionY = 0;
					Intent addintent = new Intent(this, CategoryEditActivity.class);
					startActivity(addintent);
					return true;
			case SORT_MENU_ID:
					// リストポジションを保存
					listPosition = getListView().getFirstVisiblePosition();
					listPositionY = getListView().getChildAt(0).getTop();
					Intent sortintent = new Intent(this, CategoryListSortActivity.class);
					// Started without a result, so onActivityResult never resets the saved
					// position for a sort begun from the menu.
					startActivity(sortintent);
					return true;
			case DELETE_MENU_ID:
					// リストポジションを保存
					listPosition = getListView().getFirstVisiblePosition();
					listPositionY = getListView().getChildAt(0).getTop();
					Intent deleteintent = new Intent(this, CategoryListDeleteActivity.class);
					startActivity(deleteintent);
					return true;
			case SETTING_MENU_ID:
					Intent prefIntent = new Intent(this, PrefActivity.class);
					// onActivityResult has no case for this request code; a theme change is picked
					// up by the comparison in onResume instead.
					startActivityForResult(prefIntent, SETTING_MENU_ID);
					return true;
			default:
		        return super.onMenuItemSelected(featureId, item);
        }
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// ソートと削除ボタンの活性・非活性を制御
		MenuItem sort = menu.findItem(SORT_MENU_ID);
		// Applies the same row-count rule as the buttons in onResume each time the menu opens.
		if (getListView().getCount() <= 1) {
			sort.setEnabled(false);
		} else {
			sort.setEnabled(true);
		}
		MenuItem delete = menu.findItem(DELETE_MENU_ID);
		if (getListView().getCount() == 0) {
			delete.setEnabled(false);
		} else {
			delete.setEnabled(true);
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the sort screen sends the list back to the top; any other result
		// keeps the saved position.
		switch(requestCode) {
			case SORT_MENU_ID:
			    if(resultCode == RESULT_OK) {
					// リストポジションを初期化
					listPosition = 0;
					listPositionY = 0;
			    }
				break;
		}
	}

    /**
     * getItemId returns the category id, so the id argument of list click callbacks is the
     * category id and not the row index.
     */
    private class ListAdapter extends BaseAdapter {
        private ArrayList<Category> data = null;
        private Context context = null;
        private LayoutInflater mInflater;

	    class ViewHolder {
			View labelView;
			TextView nameView;
			TextView countView;
	    }

	    public ListAdapter(Context context, ArrayList<Category> data) {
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
    	    // A new row is inflated only when there is no view to reuse; its child views are
    	    // cached in a ViewHolder stored as the tag so recycled rows skip findViewById.
    	    if (convertView == null) {
    	        convertView = mInflater.inflate(R.layout.categoryrow, null);
    	        holder = new ViewHolder();
    	        holder.labelView = convertView.findViewById(R.id.LabelView);
    	        holder.nameView = (TextView)convertView.findViewById(R.id.TextView01);
    	        holder.countView = (TextView)convertView.findViewById(R.id.TextView02);
    	        convertView.setTag(holder);
            } else {
               holder = (ViewHolder)convertView.getTag();
            }

    	    // Every field is set on each bind because a recycled row still shows the previous
    	    // category's values.
    	    holder.labelView.setBackgroundColor(data.get(position).getColor());

    	    holder.nameView.setText(data.get(position).getName());
    	    holder.nameView.setTextSize(categoryListTextSize);

    	    holder.countView.setText(String.valueOf(data.get(position).getCount()));
    	    // With the default size of 16, the count is drawn at 14.
    	    holder.countView.setTextSize(categoryListTextSize - 2);

    	    return convertView;
    	}
	}
}
