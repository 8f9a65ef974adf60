/*
 * Shows one pager page per category, and each page lists that category's items loaded from the
 * database. onCreate applies the theme and preferences and collects the category ids into
 * arrayPageItems. onResume builds a PageAdapter over that same list and selects the remembered
 * page. onPageSetting then copies the current category into mCategoryId and mCategoryName and
 * enables the buttons. Long-pressing an item offers share, change category, edit, duplicate and
 * delete. Any action that changes rows rebuilds the pager with onSetPager, setCurrentItem(page)
 * and onPageSetting, in that order.
 */
package net.alvatix.noootefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//---------------------------メイン---------------------------
public class ItemListActivity extends Activity{
	/**
	 * Created once in onCreate; every database step opens its own writable database from it and
	 * closes that database when done.
	 */
	private DatabaseHelper helper = null;

	/**
	 * Zero-based index of the shown pager page. It is kept in step by onPageSelected and the
	 * Prev/Next buttons, and it is used as the index for arrayPageItems.set and the "n / total"
	 * label.
	 */
	private int page = 0;
	/**
	 * Seeded from the intent, but onPageSetting overwrites it in onResume. From then on it is the
	 * category of the visible page, which the add, sort, delete and edit screens receive.
	 */
	private long mCategoryId = 0L;
	private String mCategoryName = "";
	private int mSortId          = 0;
	private int mColor           = 0;
	private int mCount           = 0;

	// リストテキストサイズ
	private int itemListTextSize = 16;
	// ページャーボタン有無
	private boolean isPageNavi = true;

	//メニュー
	private static final int ADD_MENU_ID      = Menu.FIRST;
	/**
	 * Consecutive ids starting at Menu.FIRST. CATEGORY_SELECTED_MENU_ID is never added to the
	 * menu; it only serves as the request code for the category picker.
	 */
	private static final int SORT_MENU_ID     = Menu.FIRST + 1;
	private static final int DELETE_MENU_ID   = Menu.FIRST + 2;
	private static final int CATEGORY_SELECTED_MENU_ID = Menu.FIRST + 3;

	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// テーマ設定
		int theme = this.getResources().getIdentifier(
				PreferenceManager.getDefaultSharedPreferences(this).getString("pref_theme","CustomLightTheme")
				,"style", this.getPackageName() );
		// The theme is looked up by its style name from preferences and set before super.onCreate
		// and setContentView, so the layout inflates with it. The page-navigation preference is
		// stored as a string, so only the exact text "true" turns it on.
		this.setTheme(theme);

		// ページャーボタン有無
		isPageNavi = PreferenceManager.
			getDefaultSharedPreferences(this).
			getString("pref_itemlist_pagenavi", "false").equals("true");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemlist);

		// AdMob
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// The request lists test devices and is loaded once for each activity creation.
		AdRequest adRequest = new AdRequest.Builder()
    		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
    		.addTestDevice("292F3047ECA21AD3EFF01744AF409160")
    		.build();
		adView.loadAd(adRequest);

		// 前画面からのデータを取得
		Intent intent = getIntent();
		// Each extra is optional. A missing key leaves the field default of 0, 0L or "".
		if (intent != null){
			if( intent.hasExtra("page") ){
				page = intent.getIntExtra("page", 0);
			}
			if( intent.hasExtra("categoryid") ){
				mCategoryId = intent.getLongExtra("categoryid", 0L);
			}
			if( intent.hasExtra("name") ){
				mCategoryName = intent.getStringExtra("name");
			}
		}

		// DB、Cursor初期化
		helper = new DatabaseHelper(ItemListActivity.this);
		// This connection only feeds the category cursor and is closed once the page list is
		// built.
		SQLiteDatabase db = helper.getWritableDatabase();
		CategoryUtils categoryUtils = new CategoryUtils(); 
		Cursor mCursor = categoryUtils.getListCursor(db);
		mCursor.moveToFirst();

		// Cursorからカテゴリ一覧を作成
		arrayPageItems = new ArrayList<PageItem>();
		// Starts at 1 and is incremented before use, so PageItem page numbers are one-based while
		// pager positions are zero-based. For example, three categories give pages 1, 2 and 3 at
		// positions 0, 1 and 2.
		int counter = 0;
		// An empty cursor is already after last once moved to first, so with no categories the
		// list stays empty.
		while (!mCursor.isAfterLast()) {
			counter++;
			arrayPageItems.add(
				new PageItem(
					counter,
					mCursor.getLong(mCursor.getColumnIndex("_id"))
				)
			);
			mCursor.moveToNext();
		}

		// Cursor,DB close
		mCursor.close();
		db.close();
	}

	protected void onResume(){
		// The text size is read here, before the adapter is rebuilt below, so new rows pick up a
		// changed preference. Rebuilding in every onResume also reloads item lists after returning
		// from the edit, sort or delete screens. Scroll positions survive because the same
		// arrayPageItems list is passed in.
		super.onResume();

		// リストテキストサイズ
		itemListTextSize = Integer.parseInt(
			PreferenceManager.
				getDefaultSharedPreferences(this).
				getString("pref_itemlist_textsize", "16")
		);

		// ページナビボタン表示切り替え
		LinearLayout footerlayout = (LinearLayout)findViewById(R.id.FooterLayout);
		// The footer holding Prev, the page label and Next appears only when the page-navigation
		// preference is on.
		if( isPageNavi ){
			footerlayout.setVisibility(View.VISIBLE);
		}else{
			footerlayout.setVisibility(View.GONE);
		}

		// ViewPager
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mPageAdapter = new PageAdapter(this, arrayPageItems);
		mViewPager.setAdapter(mPageAdapter);
		// Returns to the page from the intent or to the last selected page.
		mViewPager.setCurrentItem(page);
		PagerTitleStrip mTitleStrip = (PagerTitleStrip) findViewById(R.id.title_strip);
		// Every page title is the same fixed character from getPageTitle. The strip draws titles
		// at 12dp and dims the neighbouring titles to 60% opacity.
		mTitleStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mTitleStrip.setNonPrimaryAlpha(0.6f);

		// ViewPagerのページ変更時のリスナー設定
		onPageSetting();
		// onPageSetting was called directly just above, because the listener is attached after
		// setCurrentItem and so receives no onPageSelected for the first page.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position){
				// メニューに選択ページを表示
				page = position;
				onPageSetting();
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageScrollStateChanged(int state){}
		});
	}

	protected void onPause(){
		super.onPause();
	}

	//ViewPager
	//ViewPager用リスト一覧
	ArrayList<PageItem> arrayPageItems;
	ViewPager mViewPager;
	PageAdapter mPageAdapter;

	//ViewPagerのセッティング
	public void onSetPager(){
		// A new adapter over the same arrayPageItems makes every page inflate and query again.
		// Callers follow this with setCurrentItem(page) and onPageSetting to return to the page
		// being viewed.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mPageAdapter = new PageAdapter(this, arrayPageItems);
		mViewPager.setAdapter(mPageAdapter);
	}

	//ViewPagerのページ変更時
	public void onPageSetting(){
		// Needs mPageAdapter and mViewPager from onResume and at least one category, because
		// getItem indexes the list directly. The category is read fresh from the database, so its
		// item count is current.
		PageItem item = ((PageItem)mPageAdapter.getItem(mViewPager.getCurrentItem()));

		// categoryリストからidでカテゴリ取得
		CategoryUtils categoryUtils = new CategoryUtils();
		Category category = categoryUtils.getRowItem(this, item.getId());

		// フィールド保持項目にデータを格納
		mCategoryId = category.getId();
		mCategoryName = category.getName();

		// ベージテキストを設定
		TextView pageNameView = (TextView)findViewById(R.id.PageTextView);
		// For example, position 0 out of 5 categories shows "1 / 5".
		pageNameView.setText(String.valueOf(page + 1) + " / " + String.valueOf(mPageAdapter.getCount()));

		// Prevボタンの制御
		Button prevbutton = (Button)findViewById(R.id.PrevButton);
		// Prev is disabled on the first page and Next on the last. For example, with 5 pages Next
		// is enabled only on positions 0 to 3. This keeps the --page and ++page steps in
		// onClickButton inside the range.
		if( page != 0 ){
			prevbutton.setEnabled(true);
		}else{
			prevbutton.setEnabled(false);
		}

		// Nextボタンの制御
		Button nextbutton = (Button)findViewById(R.id.NextButton);
		if( page < (mPageAdapter.getCount() - 1) ){
			nextbutton.setEnabled(true);
		}else{
			nextbutton.setEnabled(false);
		}

		// ソートボタンの制御
		ImageButton sortButton = (ImageButton)findViewById(R.id.SortButton);
		// Sorting needs at least two items, and deleting needs at least one.
		if( category.getCount() <= 1){
			sortButton.setEnabled(false);
		}else{
			sortButton.setEnabled(true);
		}

		// 削除ボタンの制御
		ImageButton deleteButton = (ImageButton)findViewById(R.id.DeleteButton);
		if( category.getCount() == 0){
			deleteButton.setEnabled(false);
		}else{
			deleteButton.setEnabled(true);
		}
	}

	// リスナー------------------------------------------------
	//アイコンメニュー
	public void onMenuClick(View view){
		// Handles the footer icon buttons by view id. Each branch matches the corresponding
		// option-menu branch in onMenuItemSelected.
		switch (view.getId()){
			case R.id.AddButton:
				//Addボタンが押されたら、ItemEditAvtivityへ選択しているカテゴリIDを付け切り替える
				// 選択位置をリセット
				PageItem item = ((PageItem)mPageAdapter.getItem(mViewPager.getCurrentItem()));
				// Clears the saved scroll so the page reopens at its top after the edit screen
				// returns.
				item.setListPosition(0);
				item.setListPositionY(0);
				arrayPageItems.set(page, item);

				Intent addintent = new Intent(this,ItemEditActivity.class);
				addintent.putExtra("_id", 0); // 追加なので0
				addintent.putExtra("pagecategory", mCategoryId);
				// For a new item, the page category and the old category are both the category
				// currently shown.
				addintent.putExtra("oldcategory", mCategoryId);
				addintent.putExtra("name", "");
				startActivity(addintent);
				break;
			case R.id.SortButton:
				//SortボタンがタップされたらItemListSortActivityへ
				Intent sortintent = new Intent(this,ItemListSortActivity.class);
				// The sort screen gets only the current category id, with an empty name.
				sortintent.putExtra("categoryid", mCategoryId);
				sortintent.putExtra("name", "");
				startActivity(sortintent);
				break;
			case R.id.DeleteButton:
				//DeleteボタンがタップされたらItemListDeleteActivityへ
				Intent deleteintent = new Intent(this,ItemListDeleteActivity.class);
				deleteintent.putExtra("categoryid", mCategoryId);
				deleteintent.putExtra("name", mCategoryName);
				// The delete screen opens on the current category with no search keyword and order
				// 0.
				deleteintent.putExtra("searchkeyword", "");
				deleteintent.putExtra("orderby", 0);
				startActivity(deleteintent);
				break;
		}
	}

	//PrevButton、BackButton、NextButton
	public void onClickButton(View view){
		switch (view.getId()){
			case R.id.PrevButton:
				//PrevButtonが押されたら前のページへ
				mViewPager.setCurrentItem(--page);
				break;
			case R.id.BackButton:
				// Closes this screen and returns to the previous one.
				this.finish();
				break;
			case R.id.NextButton:
				//NextButtonが押されたら次のページへ
				mViewPager.setCurrentItem(++page);
				break;
		}
	}

	//メニュー
	//メニューの設定
	@Override
    public boolean onCreateOptionsMenu(Menu menu){
    	// All three items sit in group 0 with order 0, so they appear in the order they are added.
    	// Their enabled state is set in onMenuOpened.
    	super.onCreateOptionsMenu(menu);
        menu.add(0,ADD_MENU_ID, 0, this.getString(R.string.lbAdd));
    	menu.add(0,SORT_MENU_ID, 0, this.getString(R.string.lbSort));
    	menu.add(0,DELETE_MENU_ID, 0, this.getString(R.string.lbDelete));
    	return true;
	}

	// メニュー選択時の処理
	@Override
	public boolean onMenuItemSelected(int featureId ,MenuItem menuItem){
		// Stays true for the three items handled here. Any other id is passed to the superclass.
		boolean ret = true;
		switch (menuItem.getItemId()){
			case ADD_MENU_ID:
				//追加メニュー選択時
				//追加なので0
				// 選択位置をリセット
				PageItem item = ((PageItem)mPageAdapter.getItem(mViewPager.getCurrentItem()));
				item.setListPosition(0);
				item.setListPositionY(0);
				arrayPageItems.set(page, item);

				Intent addintent = new Intent(this,ItemEditActivity.class);
				addintent.putExtra("_id", 0);
				addintent.putExtra("pagecategory", mCategoryId);
				addintent.putExtra("oldcategory", mCategoryId);
				addintent.putExtra("name", "");
				startActivity(addintent);
				break;
			case SORT_MENU_ID:
				//ソートメニュー選択時
				Intent sortintent = new Intent(this,ItemListSortActivity.class);
				sortintent.putExtra("categoryid", mCategoryId);
				sortintent.putExtra("name", "");
				startActivity(sortintent);
				break;
			case DELETE_MENU_ID:
				//削除メニュー選択時
				Intent deleteintent = new Intent(this,ItemListDeleteActivity.class);
				deleteintent.putExtra("categoryid", mCategoryId);
				deleteintent.putExtra("name", mCategoryName);
				deleteintent.putExtra("searchkeyword", "");
				deleteintent.putExtra("orderby", 0);
				startActivity(deleteintent);
				break;
			default:
				ret = super.onMenuItemSelected(featureId, menuItem);
				break;
		}
		return ret;
	}

	// オプションメニュー開く時のイベント
	public boolean onMenuOpened(int featureId, Menu menu) {
		// categoryリストからidでカテゴリ取得
		PageItem item = ((PageItem)mPageAdapter.getItem(mViewPager.getCurrentItem()));
		CategoryUtils categoryUtils = new CategoryUtils();
		Category category = categoryUtils.getRowItem(this, item.getId());

		// 並べ替えメニュー
		MenuItem sortItem = menu.findItem(SORT_MENU_ID);
		if( category.getCount() <= 1){
			sortItem.setEnabled(false);
		}else{
			sortItem.setEnabled(true);
		}

		// 削除メニュー
		MenuItem deleteItem = menu.findItem(DELETE_MENU_ID);
		if( category.getCount() == 0){
			deleteItem.setEnabled(false);
		}else{
			deleteItem.setEnabled(true);
		}

		return super.onMenuOpened(featureId, menu);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// The only request code handled here is the one used by the change-category choice in the
		// long-press dialog.
		switch (requestCode) {
			case CATEGORY_SELECTED_MENU_ID:
				//カテゴリ選択から戻った時
				if( resultCode == Activity.RESULT_OK ){
					// 0L is used if the picker returns no id.
					long returnid = data.getLongExtra("categoryid", 0L);

					// 変更があれば
					if( returnid != this.selecteditem.getCategoryId() ){

						SQLiteDatabase db = helper.getWritableDatabase();

						// カテゴリリストの最後に移動する仕様
						ItemUtils itemUtils = new ItemUtils();
						// Only the category, the sort number and the update time are written. The
						// name, text and color of the row stay unchanged.
						int sortId = itemUtils.getNextSortID(this, returnid);
						ContentValues values = new ContentValues();
						values.put("categoryid",              returnid);
						values.put("sort",                    sortId);
						SimpleDateFormat sdfOrg  = new SimpleDateFormat(this.getResources().getString(R.string.dbdataformat));
						// Uses the same dbdataformat pattern that getInputtimestamp and
						// getUpdatetimestamp parse back.
						values.put("updatetimestamp", sdfOrg.format(new Date()));
						itemUtils.update( db, values, this.selecteditem.getId());

						// Closed before the pager rebuild, which opens its own connections in
						// getCurrentItemList for each page.
						db.close();

						// ページリスト更新
						onSetPager();
						mViewPager.setCurrentItem(page);
						onPageSetting();

						Toast.makeText(
							this,
							this.getResources().getString(R.string.tmChangedCategory),
							Toast.LENGTH_SHORT
						).show();
					}
				}
				break;
		}
	}

	// 一覧用データ
	private ListItem selecteditem;
	/**
	 * Builds the list for one page. It queries the category's items with an empty keyword and
	 * order 0, wraps each row in a ListItem, and returns a new ListAdapter. It runs on every page
	 * instantiation, so pager rebuilds always show current rows.
	 */
	private ListAdapter getCurrentItemList(long _categoryId ){
		SQLiteDatabase db = helper.getWritableDatabase(); //ここでDB作成及びアップグレード
		ItemUtils itemUtils = new ItemUtils();
		Cursor cursor = itemUtils.getListCursor(db, _categoryId, "", 0);
		cursor.moveToFirst();

		// Cursorからリスト作成
		ArrayList<ListItem> array = new ArrayList<ListItem>();
		// A zero-based row index stored as the ListItem page and sent as the "page" extra to the
		// detail screen. For example, the third row gets 2.
		int counter = 0;
		while (!cursor.isAfterLast()) {
			array.add(
				new ListItem(
					counter,
					cursor.getLong(cursor.getColumnIndex("_id")),
					cursor.getLong(cursor.getColumnIndex("categoryid")),
					cursor.getString(cursor.getColumnIndex("categoryname")),
					cursor.getInt(cursor.getColumnIndex("categorycolor")),
					cursor.getString(cursor.getColumnIndex("name")),
					cursor.getInt(cursor.getColumnIndex("color")),
					cursor.getInt(cursor.getColumnIndex("sort")),
					cursor.getString(cursor.getColumnIndex("inputtimestamp")),
					cursor.getString(cursor.getColumnIndex("updatetimestamp"))
				)
			);
			counter++;
			cursor.moveToNext();
		}

		cursor.close();
		db.close();

		// リストへ表示
		ListAdapter adapter = new ListAdapter(this, array);
		return adapter;
	}
	//--------------------Adapterクラス----------------------
	private class ListAdapter extends BaseAdapter{
		/**
		 * Row adapter for one page's ListView. It holds the ListItem array built by
		 * getCurrentItemList and uses the activity's itemListTextSize.
		 */
		private LayoutInflater mInflater;
		private ArrayList<ListItem> data = null;
		private Context context = null;

		public ListAdapter(Context context, ArrayList<ListItem> data){
			this.data = data;
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			// The row _id, so the id that click listeners receive is the database id.
			return data.get(position).getId();
		}

		public View getView(int position,View convertView,ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in the tag, so only fresh rows are
			// inflated and searched for their child views.
			if( convertView == null ){
				convertView = mInflater.inflate(R.layout.itemrow,null);

				holder = new ViewHolder();
				holder.labelView = convertView.findViewById(R.id.LabelView);
				holder.nameTextView = (TextView)convertView.findViewById(R.id.TextView01);
				holder.updateTextView = (TextView)convertView.findViewById(R.id.TextView02);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// データの設定
			holder.labelView.setBackgroundColor(data.get(position).getColor());

			holder.nameTextView.setText(data.get(position).getName());
			// setTextSize with a bare number uses scaled pixels, so the preference value is in sp.
			holder.nameTextView.setTextSize(itemListTextSize);

			// Shows the created time and then the updated time, separated by three spaces, each
			// one reformatted by the getters below.
			holder.updateTextView.setText(data.get(position).getInputtimestamp() + "   " + data.get(position).getUpdatetimestamp());

			return convertView;
		}

		class ViewHolder{
			View labelView;
			TextView nameTextView;
			TextView updateTextView;
		}
	}//ListAdapterクラス

	//一覧用アイテム
	class ListItem{
		/**
		 * page here is the row's index within its list, not a pager page.
		 */
		private int page = 0;
		private long id = 0;
		private long categoryid = 0;
		private String name = null;
		private String categoryname = null;
		private int categorycolor = 0;
		private int color = 0;
		private int sort = 0;
		private String inputtimestamp = null;
		private String updatetimestamp = null;

		/**
		 * Note that categoryname comes before name in the parameter order. Callers must pass the
		 * arguments in this order.
		 */
		public ListItem(int page,
			long id,
			long categoryid,
			String categoryname,
			int categorycolor,
			String name,
			int color,
			int sort,
			String inputtimestamp,
			String updatetimestamp){
			this.page             = page;
			this.id               = id;
			this.categoryid       = categoryid;
			this.categoryname     = categoryname;
			this.categorycolor    = categorycolor;
			this.name             = name;
			this.color            = color;
			this.sort             = sort;
			this.inputtimestamp   = inputtimestamp;
			this.updatetimestamp  = updatetimestamp;
		}

		public int getPage() {
			return page;
		}
		public long getId() {
			return id;
		}
		public long getCategoryId() {
			return categoryid;
		}
		public String getCategoryname() {
			return categoryname;
		}
		public void setCategoryname(String categoryname) {
			this.categoryname = categoryname;
		}
		public int getCategoryColor() {
			return categorycolor;
		}
		public void setCategoryColor(int categorycolor) {
			this.categorycolor = categorycolor;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getColor() {
			return color;
		}
		public void setColor(int color) {
			this.color = color;
		}
		public int getSort() {
			return sort;
		}
		public void setSort(int sort) {
			this.sort = sort;
		}
		public void setInputtimestamp(String inputtimestamp) {
			this.inputtimestamp = inputtimestamp;
		}
		public String getInputtimestamp() {
			// Parses the stored text with the database pattern and formats it with the output
			// pattern. If parsing fails, the raw stored text is returned unchanged. getResources
			// resolves to the enclosing activity.
			SimpleDateFormat sdfOrg    = new SimpleDateFormat(getResources().getString(R.string.dbdataformat));
			SimpleDateFormat sdfOutput = new SimpleDateFormat(getResources().getString(R.string.outdataformat));
			Date date  = new Date();
			String returntimestampString = "";
			try{
				date = sdfOrg.parse(inputtimestamp);
				returntimestampString = sdfOutput.format(date);
			}catch(ParseException e ){
				returntimestampString = inputtimestamp;
			}
			return returntimestampString;
		}
		public void setUpdatetimestamp(String updatetimestamp) {
			this.updatetimestamp = updatetimestamp;
		}
		public String getUpdatetimestamp() {
			// Same parse-and-reformat rule as getInputtimestamp, falling back to the raw text.
			SimpleDateFormat sdfOrg    = new SimpleDateFormat(getResources().getString(R.string.dbdataformat));
			SimpleDateFormat sdfOutput = new SimpleDateFormat(getResources().getString(R.string.outdataformat));
			Date date  = new Date();
			String returntimestampString = "";
			try{
				date = sdfOrg.parse(updatetimestamp);
				returntimestampString = sdfOutput.format(date);
			}catch(ParseException e ){
				returntimestampString = updatetimestamp;
			}
			return returntimestampString;
		}
	}// ListItemクラスここまで

	//ページアダプタ
	private class PageAdapter extends PagerAdapter{
		/**
		 * This is the activity's arrayPageItems itself, so scroll positions written through
		 * arrayPageItems.set are seen by getItem and instantiateItem.
		 */
		private ArrayList<PageItem> data = null;
		private final Context context;
		LayoutInflater mInflater;

		public PageAdapter(Context context,
			ArrayList<PageItem> data ) {
			this.data = data;
			this.context = context;
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		//アイテムを取得する処理
		public Object getItem(int position) {
			return data.get(position);
		}

		//アイテムを更新する処理
		public void updateItem(int position, PageItem item) {
			data.set(position, item);
		}

		//アイテムの数をかえす処理
		public int getCount() {
			return data.size();
		}

		//新しくキャッシュするページを初期化する
		public Object instantiateItem(View container, int position) {
			ViewPager pager = ((ViewPager) container);
			View view = mInflater.inflate(R.layout.itemlistpage, pager, false);

			// The position tag lets findViewWithTag(page) find this page's view later, both to
			// save its scroll and to reset it after a duplicate.
			view.setTag(position);
			PageItem item = (PageItem)getItem(position);

			// ページの生成
			// categoryリストからidでカテゴリ取得
			CategoryUtils categoryUtils = new CategoryUtils();
			// Category color, name and count are read from the database each time the page is
			// created.
			Category category = categoryUtils.getRowItem(context, item.getId());

			// カテゴリ色ラベル
			View categoryLabelView = view.findViewById(R.id.CategoryLabelView);
			categoryLabelView.setBackgroundColor(category.getColor());
			// カテゴリ名
			TextView categoryNameView = (TextView)view.findViewById(R.id.CategoryNameTextView);
			// Line breaks are removed so the name shows on one line.
			categoryNameView.setText(category.getName().replace("\n", ""));
			// 項目数
			TextView countTextView = (TextView)view.findViewById(R.id.CountTextView);
			countTextView.setText(String.valueOf(category.getCount()));

			// カテゴリリスト表示
			ListAdapter adapter = getCurrentItemList(category.getId());
			ListView list = (ListView)view.findViewById(android.R.id.list);
			list.setAdapter(adapter);
			// Restores the saved first row and its pixel offset. Both are 0 for a page that has
			// not been scrolled yet.
			list.setSelectionFromTop(item.getListPosition(), item.getListPositionY());

			//アイテムリストリスナー
			//アイテムリストクリック時
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent,View view,int position,long id){
					ListView list = (ListView)parent;
					ListAdapter adapter = (ListAdapter) list.getAdapter();
					//選択したアイテムの情報
					ListItem listitem = (ListItem)adapter.getItem(position);
					//詳細画面へ飛ぶ
					Intent detailintent = new Intent(ItemListActivity.this ,ItemDetailActivity.class);
					// The row index, the item id, its own category (sent both as categoryid and
					// pagecategory), its sort number and order 0 let the detail screen locate the
					// item.
					detailintent.putExtra("page", listitem.getPage());
					detailintent.putExtra("_id", listitem.getId());
					// 選択したアイテムが属するカテゴリID
					detailintent.putExtra("categoryid", listitem.getCategoryId());
					// 現在表示中のカテゴリID
					detailintent.putExtra("pagecategory", listitem.getCategoryId());
					// 選択したアイテムが属するカテゴリ内の表示順
					detailintent.putExtra("sort", listitem.getSort());
					// 選択したアイテムが属するカテゴリ内の項目並び順
					detailintent.putExtra("orderby", 0);
					startActivity(detailintent);
				}
			});
			//アイテムリスト長押しクリック時
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id){
					ListView list = (ListView)parent;
					ListAdapter adapter = (ListAdapter) list.getAdapter();
					//選択したアイテムの情報
					selecteditem = (ListItem)adapter.getItem(position);

					AlertDialog.Builder builder = new AlertDialog.Builder(ItemListActivity.this);
					builder.setTitle(selecteditem.getName());
					// The order of these labels fixes the which values 0 to 4 used in the switch
					// below.
					final CharSequence[] items = {
						ItemListActivity.this.getString(R.string.lcShare),
						ItemListActivity.this.getString(R.string.lcChangeCategory),//カテゴリ変更
						ItemListActivity.this.getString(R.string.lcEdit),
						ItemListActivity.this.getString(R.string.lcDuplicate),
						ItemListActivity.this.getString(R.string.lcDelete)
					};
					builder.setItems(items,new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){
							ItemUtils itemUtils = new ItemUtils();

							Intent intent;
							switch(which){
								case 0:
									//共有
									intent = new Intent(android.content.Intent.ACTION_SEND);
									// Loads the full row so the share text is the item's detail
									// text, with its category name as title and subject.
									Item showitem = itemUtils.getRowItem(context, selecteditem.getId());
									intent.putExtra(Intent.EXTRA_TITLE, showitem.getCategoryName());
									intent.putExtra(Intent.EXTRA_SUBJECT, showitem.getCategoryName());
									intent.putExtra(Intent.EXTRA_TEXT, showitem.getDetailText());
									intent.setType("text/plain");
									startActivity(intent);
									break;
								case 1:
									//カテゴリ変更
									Intent selectCategoryintent = new Intent(context,CategorySelectActivity.class);
									selectCategoryintent.putExtra("title", context.getString(R.string.atCategoryChange));
									selectCategoryintent.putExtra("categoryid", selecteditem.getCategoryId());
									// The chosen category comes back through onActivityResult
									// under CATEGORY_SELECTED_MENU_ID.
									startActivityForResult(selectCategoryintent,CATEGORY_SELECTED_MENU_ID);
									break;
								case 2:
									//編集
									intent = new Intent(ItemListActivity.this ,ItemEditActivity.class);
									intent.putExtra("_id",selecteditem.getId());
									// Edit passes the category of the visible page as both the
									// page category and the old category, plus the item's sort
									// number.
									intent.putExtra("pagecategory", mCategoryId);
									intent.putExtra("oldcategory", mCategoryId);
									intent.putExtra("sort", selecteditem.getSort());
									startActivity(intent);
									break;
								case 3:
									//複製
									SQLiteDatabase db = helper.getWritableDatabase();
									SimpleDateFormat sdfOrg = new SimpleDateFormat( getResources().getString(R.string.dbdataformat) );
									ContentValues values = new ContentValues();

									Item copyitem = itemUtils.getRowItem(context, selecteditem.getId());

									// The copy goes to the next sort number in the item's own
									// category and gets the current time as both its created and
									// updated time.
									int sortId = itemUtils.getNextSortID(ItemListActivity.this, copyitem.getCategoryId());

									values.put("categoryid",              copyitem.getCategoryId());
									values.put("name",                    copyitem.getName());
									values.put("detailtext",              copyitem.getDetailText());
									values.put("color",                   copyitem.getColor());
									values.put("sort",                    sortId);
									values.put("inputtimestamp",          sdfOrg.format( new Date() ));
									values.put("updatetimestamp",         sdfOrg.format( new Date() ));
									itemUtils.insert( db, values);
									db.close();

									// ListView展開されている場合位置をリセット
									View viewPage = mViewPager.findViewWithTag(page);
									if( viewPage != null ){
										ListView listView = (ListView)viewPage.findViewById(android.R.id.list);
										if( listView != null ){
											// 選択位置をリセット
											PageItem item = ((PageItem)mPageAdapter.getItem(mViewPager.getCurrentItem()));
											item.setListPosition(0);
											item.setListPositionY(0);
											arrayPageItems.set(page, item);
										}
									}

									// Rebuilds so the new row appears, then returns to the same
									// page and refreshes the count-based buttons.
									onSetPager();
									mViewPager.setCurrentItem(page);
									onPageSetting();

									Toast.makeText(
										ItemListActivity.this,
										getString(R.string.tmDuplicated),
										Toast.LENGTH_SHORT
									).show();
									break;
								case 4:
									// Deletion happens only on the Yes button. No just dismisses
									// the dialog.
									AlertDialog.Builder dlg = new AlertDialog.Builder(ItemListActivity.this);
									dlg.setTitle(getString(R.string.dtDeleteTitle));
									dlg.setPositiveButton(
										getString(R.string.lbYes),
										new DialogInterface.OnClickListener(){
											public void onClick(DialogInterface dialog, int which){
												SQLiteDatabase db = helper.getWritableDatabase();
												ItemUtils itemUtils = new ItemUtils();
												itemUtils.delete( db, selecteditem.getId());
												db.close();

												// Same rebuild order as after a duplicate, so the
												// counts and buttons reflect the removed row.
												onSetPager();
												mViewPager.setCurrentItem(page);
												onPageSetting();

												Toast.makeText(
														ItemListActivity.this,
														getString(R.string.tmDeleted),
														Toast.LENGTH_SHORT
												).show();
											}
										}
									);
									dlg.setNegativeButton(
										getString(R.string.lbNo),
										new DialogInterface.OnClickListener(){
											public void onClick(DialogInterface dialog,int which){
												//ボタンクリック時の処理
											}
										}
									);
									dlg.show();
									break;
							}
						}
					});
					builder.show();
					// Returning true consumes the long-press, so no item click follows.
					return true;
				};
			});
			//リスナーはインスタンスごとに設定する
			list.setOnScrollListener(new AbsListView.OnScrollListener(){
				public void onScroll(AbsListView absListView,int firstVisibleItem,int visibleItemCount,int totalItemCount){}
				public void onScrollStateChanged(AbsListView absListView,int scrollState){
					// 選択位置を保存
					View viewPage = mViewPager.findViewWithTag(page);
					if( viewPage != null ){
						ListView listView = (ListView)viewPage.findViewById(android.R.id.list);
						if( listView != null ){
							PageItem item = ((PageItem)mPageAdapter.getItem(mViewPager.getCurrentItem()));
							item.setListPosition(listView.getFirstVisiblePosition());
							// Stores the first visible row and the top offset of its view, so
							// setSelectionFromTop can restore the exact pixel spot. For example, 4
							// and -20 put row 4 twenty pixels above the top.
							item.setListPositionY(listView.getChildAt(0).getTop());
							arrayPageItems.set(page, item);
						}
					}
				}
			});

			((ViewPager)container).addView(view);
			return view;
		}

		//不要なキャッシュ画面を削除する処理
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView((View) view);
		}

		//Objectオブジェクトが View であるかどうか判断する
		public boolean isViewFromObject(View view, Object object) {
			// Matches because instantiateItem returns the inflated view as its key.
			return view == object;
		}

		/**
		 * No pager state is saved or restored. Scroll state lives in arrayPageItems instead.
		 */
		public void restoreState(Parcelable p, ClassLoader c) {}
		public Parcelable saveState() {return null;}
		public void startUpdate(View v) {}
		public void finishUpdate(View v) {}
		public int getItemPosition (Object object){return super.getItemPosition(object);}

		//ページのタイトルを設定する処理
		public CharSequence getPageTitle(int position){ return "\uff65";}
	}

	//ページアダプタ用一覧
	private class PageItem {
		/**
		 * One entry per category: a one-based page number, the category id, and the saved first
		 * visible row and its pixel offset.
		 */
		private int page = 0;
		private long id = 0;
		private int listPosition = 0;
		private int listPositionY = 0;

		public PageItem(int page,long id){
			this.page = page;
			this.id = id;
		}

		public int getPage() {
			return page;
		}
		public long getId() {
			return id;
		}
		// 表示位置
		public int getListPosition(){
			return listPosition;
		}
		public void setListPosition(int positon){
			listPosition = positon;
		}
		public int getListPositionY(){
			return listPositionY;
		}
		public void setListPositionY(int positon){
			listPositionY = positon;
		}
	}
}
