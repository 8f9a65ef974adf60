/*
 * Shows every item filtered by the search keyword kept in MainConfig, and lets the user open,
 * share, recategorize, edit, duplicate or delete items. The constructor loads the rows through
 * ItemUtils, wires the list, search field and buttons, and restores the scroll position that the
 * scroll listener saves to MainConfig. onItemSearch reloads the rows for the current text and
 * resets the scroll to the top. After writing to the database, duplicate and delete call
 * onPageDataUpdate, which forwards the notice to the registered listener; the list itself is not
 * reloaded here.
 */
package net.alvatix.noootefree;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One object serves as the click, text-change, editor-action and focus listener, so each callback
 * tells its source apart by view id.
 */
public class MainItemListAll extends PageLinearLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, View.OnFocusChangeListener{

	/**
	 * リスナー
	 */
	private PageDataUpdateListenerInterface listener = null;

	/**
	 * Context
	 */
	private Context context = null;

	/**
	 * アダプタ
	 */
	private ListAdapter adapter = null;

	/**
	 * containerview
	 */
	private View container;

	/**
	 * itemListTextSize
	 */
	private int itemListTextSize = 16;

	/**
	 * 検索キーワード
	 */
	private String searchKeyWord = "";

	/**
	 * MainConfig
	 */
	private MainConfig mainConfig;

	/**
	 * MainItemListAll
	 * @param con
	 */
	public MainItemListAll(final Context con) {
		super(con);

		context = con;

		// Main画面レイアウト
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = inflater.inflate(R.layout.main_itemlistall, this, false);
		addView(container);

		// TextSize
		itemListTextSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_itemlist_textsize", "16"));

		//MainConfigインスタンス
		mainConfig=MainConfig.getInstance();

		//リストアイテムを表示する
		ItemUtils itemUtils = new ItemUtils();
		// The arguments 0L, the stored keyword and 2 are the same ones onItemSearch uses, so both
		// paths build the same list.
		ArrayList<Item> array = itemUtils.getListItem(context,0L,mainConfig.getSearchKeyWord(),2);
		adapter = new ListAdapter(context,array);
		final ListView list = (ListView) container.findViewById(android.R.id.list);
		list.setAdapter(adapter);

		// Saves the position only when the scroll state changes, not on every onScroll. For
		// example, if row 12 is first and its top is at -35 px, 12 and -35 are stored, and
		// setSelectionFromTop(12, -35) restores that view when the page is rebuilt; with no child
		// the offset is stored as 0.
		list.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView av, int ScrollState) {
				if(av!=null){
					mainConfig.setItemListPosition(av.getFirstVisiblePosition());
					if (av.getChildAt(0) != null) {
						mainConfig.setItemlistPositionY(av.getChildAt(0).getTop());
					}
					else{
						mainConfig.setItemlistPositionY(0);
					}
				}

			}
			@Override
			public void onScroll(AbsListView view, int firstItem, int visibleItem, int toatlItemCount) {
			}
		});
		//リストビューのスクロール位置を復元する
		list.setSelectionFromTop(mainConfig.getItemListPosition(),mainConfig.getItemlistPositionY());

		//リスト行をクリックした時
		list.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// The detail screen receives the tapped index as page, plus the keyword and
				// orderby 2 that match the query that built this list.
				Item item = (Item) adapter.getItem(position);
				Intent detailintent = new Intent(context, ItemDetailActivity.class);
				detailintent.putExtra("page", position);
				detailintent.putExtra("_id", item.getId());
				detailintent.putExtra("categoryid", item.getCategoryId());
				detailintent.putExtra("sort", item.getSort());
				detailintent.putExtra("searchkeyword", mainConfig.getSearchKeyWord());
				detailintent.putExtra("orderby", 2);
				context.startActivity(detailintent);
			}
		});
		//リスト行を長押しした時
		list.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
				Item item = (Item) adapter.getItem(position);
				ListView listView = (ListView)parent;
				ListAdapter listAdapter = (ListAdapter)listView.getAdapter();
				// Kept in a field because the menu and confirm-dialog callbacks run later and read
				// it; the item from the list's own adapter is used for the action, and the item
				// from the adapter field is used for the title.
				selecteditem = (Item)listAdapter.getItem(position);
				//メニューのオプション
				AlertDialog.Builder builder=new AlertDialog.Builder(context);
				builder.setTitle(item.getName());
				// The order of these labels fixes the which index, 0 to 4, handled in the switch
				// below, so the two must change together.
				final CharSequence[] items = {
						context.getString(R.string.lcShare),
						context.getString(R.string.lcChangeCategory),
						context.getString(R.string.lcEdit),
						context.getString(R.string.lcDuplicate),
						context.getString(R.string.lcDelete),
				};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ItemUtils itemUtils = new ItemUtils();
						  switch (which){
						  	case 0:
								Intent shareintent = new Intent(Intent.ACTION_SEND);
								// Re-reads the row by id; the category name becomes the title and
								// subject, and the detail text becomes the shared body.
								Item shareItem= itemUtils.getRowItem(context, selecteditem.getId());
								shareintent.putExtra(Intent.EXTRA_TITLE, shareItem.getCategoryName());
								shareintent.putExtra(Intent.EXTRA_SUBJECT, shareItem.getCategoryName());
								shareintent.putExtra(Intent.EXTRA_TEXT, shareItem.getDetailText());
								shareintent.setType("text/plain");
								context.startActivity(shareintent);
						  		break;
						  	case 1:
						    	Intent selectCategoryintent = new Intent(context, CategorySelectActivity.class);
						    	selectCategoryintent.putExtra("title",context.getString(R.string.atCategoryChange));
						    	selectCategoryintent.putExtra("_id",selecteditem.getId() );
						    	selectCategoryintent.putExtra("categoryid",selecteditem.getCategoryId());
								context.startActivity(selectCategoryintent);
						    	break;
						    case 2:
						    	Intent editintent = new Intent(context, ItemEditActivity.class);
						    	editintent.putExtra("_id", selecteditem.getId());
						    	// pagecategory is sent as 0, and the current category and sort are
						    	// passed along with the id.
						    	editintent.putExtra("pagecategory", 0);
						    	editintent.putExtra("oldcategory", selecteditem.getCategoryId());
						    	editintent.putExtra("sort",selecteditem.getSort());
						    	context.startActivity(editintent);
						    	break;
						  	case 3:
								DatabaseHelper helper = new DatabaseHelper(context);
								SQLiteDatabase db = helper.getWritableDatabase();
								SimpleDateFormat sdfOrg = new SimpleDateFormat(getResources().getString(R.string.dbdataformat));
								ContentValues values = new ContentValues();
								// Copies the stored row into the same category at the next sort
								// number from getNextSortID; both timestamps use the dbdataformat
								// pattern and the current time.
								Item copyItem= itemUtils.getRowItem(context, selecteditem.getId());
								int sortId=itemUtils.getNextSortID(context,copyItem.getCategoryId());
								values.put("categoryid", copyItem.getCategoryId());
								values.put("name", copyItem.getName());
								values.put("detailtext", copyItem.getDetailText());
								values.put("color",copyItem.getColor());
								values.put("sort", sortId);
								values.put("inputtimestamp",sdfOrg.format(new Date()));
								values.put("updatetimestamp",sdfOrg.format(new Date()));
								itemUtils.insert(db,values);
								db.close();
								// Passes true as onScrollTop, while delete passes false.
								onPageDataUpdate(true);
								Toast.makeText( context, context.getString(R.string.tmDuplicated), Toast.LENGTH_SHORT ).show();
						  		break;
						    case 4:
							  	// Delete asks for confirmation first; No does nothing.
							  	AlertDialog.Builder dlg=new AlertDialog.Builder(context);
							  	dlg.setTitle(context.getString(R.string.dtDeleteTitle));
						  		dlg.setPositiveButton(context.getString(R.string.lbYes), new DialogInterface.OnClickListener() {
						  			@Override
						  			public void onClick(DialogInterface dialog, int which) {
										DatabaseHelper helper = new DatabaseHelper(context);
										SQLiteDatabase db = helper.getWritableDatabase();
										ItemUtils itemUtils = new ItemUtils();
						  				itemUtils.delete(db,selecteditem.getId());
						  				db.close();
						  				onPageDataUpdate(false);
						  	        	Toast.makeText( context, context.getString(R.string.tmDeleted), Toast.LENGTH_SHORT ).show();
						  			}
						  		});
						  		dlg.setNegativeButton(context.getString(R.string.lbNo), new DialogInterface.OnClickListener() {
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
				return true;
			}
		});

		// Looked up from this view; it is found because container is a child of it.
		TextView countView = (TextView)findViewById(R.id.CountTextView);
		countView.setText(String.valueOf(adapter.getCount()));

		//検索キーワードを設定する
		searchKeyWord = mainConfig.getSearchKeyWord();
		EditText searchText = (EditText)container.findViewById(R.id.editText1);
		// The text is set before the watcher is attached, so restoring it does not call
		// onTextChanged.
		searchText.setText(searchKeyWord);
		searchText.addTextChangedListener(this);
		searchText.setOnEditorActionListener(this);
		searchText.setOnFocusChangeListener(this);
		// 検索ボタン
		ImageButton searchButton = (ImageButton) container.findViewById(R.id.SearchButton);
		searchButton.setOnClickListener(this);
		// 追加ボタン
		ImageButton addButton = (ImageButton) container.findViewById(R.id.AddButton);
		addButton.setOnClickListener(this);
		// 削除ボタン
		ImageButton deleteButton = (ImageButton) container.findViewById(R.id.DeleteButton);
		deleteButton.setOnClickListener(this);
		// The delete-list button is disabled when there are no rows to delete.
		if(list.getCount()==0){deleteButton.setEnabled(false);}
		else{deleteButton.setEnabled(true);};

	}

	/**
	 * Itemリスナー
	 */
	@Override
	public void onPageDataUpdate(boolean onScrollTop) {
		// リスナー
		if (listener != null) {
			listener.onPageDataUpdate(onScrollTop);
			}
	}

	/**
	 * setListener
	 * @param listener
	 */
	@Override
	public void setListener(PageDataUpdateListenerInterface listener) {
		this.listener = listener;
	}
	/**
	 * removeListener
	 */
	@Override
	public void removeListener() {
		this.listener = null;
	}

	/**
	 * 選択されたItem
	 */
	private Item selecteditem;

	/**
	 * android:imeOptionsのActionGoがクリックされると追加実行される処理を記述します。
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		//IMEを閉じる
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs for any action id: it hides the keyboard, searches, and returns true to consume the
		// event.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		onItemSearch();
		return true;
	}

	@Override
	public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void onTextChanged (CharSequence s, int start, int before, int count) {
        // Every edit saves the keyword to MainConfig right away, but the rows are reloaded only by
        // onItemSearch.
        mainConfig.setSearchKeyWord(s.toString());
	}

	@Override
	public void onFocusChange(View view, boolean isFocus) {
		switch (view.getId()) {
		case R.id.editText1:
	        // Leaving the search field, for example by tapping elsewhere, runs the search as well.
	        if (!isFocus ) {
	        	onItemSearch();
	        }
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.AddButton :
			// 追加ボタン
	    	Intent addintent = new Intent(context, ItemEditActivity.class);
	    	context.startActivity(addintent);
			// The saved scroll is reset, so a list rebuilt from MainConfig after the add screen
			// starts at the top.
			mainConfig.setItemListPosition(0);
			mainConfig.setItemlistPositionY(0);
			break;
		case R.id.DeleteButton :
			// 削除ボタン
	    	Intent deleteintent = new Intent(context, ItemListDeleteActivity.class);
	    	// The bulk-delete screen gets the same keyword and orderby 2 as this list.
	    	deleteintent.putExtra("searchkeyword", mainConfig.getSearchKeyWord());
			deleteintent.putExtra("orderby", 2);
	    	context.startActivity(deleteintent);
			break;
		case R.id.SearchButton:
			//IMEを閉じる
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			onItemSearch();
			break;
		}
	}

	/**
	 * onItemSearch
	 */
	public void onItemSearch(){
		// The keyword is read again from the field, not only taken from onTextChanged, so the
		// query always matches the shown text.
		EditText searchText = (EditText)container.findViewById(R.id.editText1);
        mainConfig.setSearchKeyWord(searchText.getText().toString());
		// リストアイテムを表示する
        ItemUtils itemUtils = new ItemUtils();
		ArrayList<Item> array = itemUtils.getListItem(context,0L,mainConfig.getSearchKeyWord(),2);
		adapter = new ListAdapter(context,array);
		final ListView list = (ListView) container.findViewById(android.R.id.list);
		//イベントを一時キャンセル
        final long eventTime = SystemClock.uptimeMillis();
        // A cancel event is sent before the adapter is swapped, so any touch in progress on the
        // old rows ends instead of carrying over to new ones.
        final MotionEvent motionEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
        list.dispatchTouchEvent(motionEvent);
        motionEvent.recycle();

        list.setAdapter(adapter);
		// A new search always starts at the first row with zero offset, and that position is also
		// saved for later rebuilds.
		mainConfig.setItemListPosition(0);
		mainConfig.setItemlistPositionY(0);
		list.setSelectionFromTop(mainConfig.getItemListPosition(),mainConfig.getItemlistPositionY());
		TextView countView = (TextView)findViewById(R.id.CountTextView);
		countView.setText(String.valueOf(adapter.getCount()));
		// 削除ボタン
		ImageButton deleteButton = (ImageButton) container.findViewById(R.id.DeleteButton);
		deleteButton.setOnClickListener(this);
		// The delete button is enabled again or disabled to match the new row count.
		if(list.getCount()==0){deleteButton.setEnabled(false);}
		else{deleteButton.setEnabled(true);};
	}

	/**
	 * カスタマイズＡｄｐｔｅｒ
	 */
	private class ListAdapter extends BaseAdapter {
		/**
		 * Wraps the loaded item list for display: getItem returns the Item at a position, and
		 * getItemId returns the item's database id.
		 */
		private LayoutInflater mInflater;
		private ArrayList<Item> data = null;
		private Context context = null;

		public ListAdapter(Context context, ArrayList<Item> data) {
			super();
			this.data = data;
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return (this.data.size());
		}

		@Override
		public Object getItem(int position) {
			return (this.data.get(position));
		}

		@Override
		public long getItemId(int position) {
			return (this.data.get(position).getId());
		}

		/**
	     * リスト項目の1行単位の要素を構成して返す
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no view to reuse; the holder in the view's
			// tag saves repeated findViewById calls.
			if (convertView == null) {

	            //再利用できるビューがないときに新しく生成する
				convertView = mInflater.inflate(R.layout.main_itemlistallrow, null);

				//行内のビューを保持する
				holder = new ViewHolder();
				holder.labelView = convertView.findViewById(R.id.LabelView);
				holder.categoryTextView = (TextView) convertView.findViewById(R.id.TextView03);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.TextView01);
				holder.updateTextView = (TextView) convertView.findViewById(R.id.TextView02);

				//キャッシュを設定
				convertView.setTag(holder);
			} else {

				//キャッシュが働く場合、キャッシュデータを取り出す
				holder = (ViewHolder) convertView.getTag();
			}

			//リストの要素のデータをビューに反映します
			holder.labelView.setBackgroundColor(this.data.get(position).getColor());
			// Line breaks are removed so the category name stays on one line.
			holder.categoryTextView.setText(this.data.get(position).getCategoryName().replace("\n", ""));
			holder.categoryTextView.setTextColor(this.data.get(position).getCategoryColor());
			holder.nameTextView.setText(this.data.get(position).getName());
			// The size comes from the pref_itemlist_textsize string read once in the constructor
			// (default 16), so a change shows only in a newly built page.
			holder.nameTextView.setTextSize(itemListTextSize);
			// Input and update times are both formatted with the outdataformat pattern and joined
			// by three spaces.
			holder.updateTextView.setText(this.data.get(position).getInputtimestamp(context.getResources().getString(R.string.outdataformat)) + "   " + this.data.get(position).getUpdatetimestamp(context.getResources().getString(R.string.outdataformat)));

			//setup処理が終わった段階でビューを返す
			return (convertView);
		}

		/**
		 * ListItem項目クラス
		 * リスト項目となる要素を構造体で表す。
		 */
		class ViewHolder {
			/**
			 * Caches the four row views for one row layout.
			 */
			View labelView;
			TextView categoryTextView;
			TextView nameTextView;
			TextView updateTextView;
		}
	}

}
