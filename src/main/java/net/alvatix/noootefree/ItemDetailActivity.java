/*
 * Reloads the caller's memo list in onResume from the category, search words and order passed in
 * the intent, and gives the pager a new adapter each time. The field page is shared by the pager's
 * listener, the Prev and Next buttons and onResume. onPageSetting derives the counter and button
 * states from it. Each page reads its memo in full, records the character offset of each press on
 * the text, and on a click passes that offset with the memo's id, category and sort to
 * ItemEditActivity.
 */
package net.alvatix.noootefree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the memos of the list that the caller showed, one per page, opening at the tapped one.
 * A tap on the text opens the memo in ItemEditActivity at the tapped place.
 */
public class ItemDetailActivity extends Activity {

	// 表示中のページ
	private int page = 0;
	// 一覧の条件 (the caller's list: category, 0 for all; search words; index into ORDER_LIST)
	private long mPageCategoryId = 0;
	private String searchKeyWord = "";
	private int orderby = 0;

	private int itemPreviewTextSize = 18;
	private boolean itemPreviewBgLine = true;
	private boolean isPageNavi = false;

	private ArrayList<Item> array;
	private ViewPager mViewPager;
	// where the text was last touched
	private int selection = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// テーマ設定
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The theme name stored in preferences is looked up as a style resource. It is set before
		// super.onCreate and setContentView so the inflated views use it.
		setTheme(getResources().getIdentifier(pref.getString("pref_theme", "CustomLightTheme"), "style", getPackageName()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemdetail);

		Intent intent = getIntent();
		// The position must index the same list that getListItem returns for these three
		// conditions.
		page = intent.getIntExtra("page", 0);
		mPageCategoryId = intent.getLongExtra("pagecategory", 0);
		// The field is read only when the extra is present, so without it the field keeps its
		// initial value.
		if (intent.hasExtra("searchkeyword")) {
			searchKeyWord = intent.getStringExtra("searchkeyword");
		}
		orderby = intent.getIntExtra("orderby", 0);

		// The preference is stored as a string; a value that is not a number makes parseInt throw.
		itemPreviewTextSize = Integer.parseInt(pref.getString("pref_itempreview_textsize", "18"));
		// Any value other than the exact string "true" turns the option off.
		itemPreviewBgLine = pref.getString("pref_itempreview_bgline", "true").equals("true");
		isPageNavi = pref.getString("pref_itempreview_pagenavi", "false").equals("true");

		findViewById(R.id.FooterLayout).setVisibility(isPageNavi ? View.VISIBLE : View.GONE);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Both swipes and the Prev and Next buttons end here, so page and the counter stay
				// in step.
				page = position;
				onPageSetting();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again, so an edit shows on return.
		array = new ItemUtils().getListItem(this, mPageCategoryId, searchKeyWord, orderby);
		// The position is copied before the adapter is replaced, so it can be restored on the new
		// one.
		int current = page;
		mViewPager.setAdapter(new PageAdapter());
		mViewPager.setCurrentItem(current);
		// It is read back because ViewPager clamps to the new count. If the memo at page 4 was
		// deleted and 3 memos remain, index 2 is shown and labelled "3 / 3".
		page = mViewPager.getCurrentItem();
		onPageSetting();
	}

	// "n / N" and the Prev and Next buttons
	private void onPageSetting() {
		TextView pageTextView = (TextView) findViewById(R.id.PageTextView);
		// For example, page 0 of 5 shows "1 / 5" with Prev disabled, and page 4 disables Next.
		// This keeps the button handlers inside 0 to size - 1.
		pageTextView.setText(String.valueOf(page + 1) + " / " + String.valueOf(array.size()));
		((Button) findViewById(R.id.PrevButton)).setEnabled(page != 0);
		((Button) findViewById(R.id.NextButton)).setEnabled(page < array.size() - 1);
	}

	//PrevButton、BackButton、NextButton
	public void onClickButton(View view) {
		switch (view.getId()) {
			case R.id.PrevButton:
				// setCurrentItem fires onPageSelected, which updates page and the buttons.
				mViewPager.setCurrentItem(page - 1);
				break;
			case R.id.BackButton:
				finish();
				break;
			case R.id.NextButton:
				mViewPager.setCurrentItem(page + 1);
				break;
		}
	}

	//ページアダプタ
	private class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Each onResume gives the pager a new adapter over the reloaded array, so the count
			// matches the current list.
			return array.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(ItemDetailActivity.this).inflate(R.layout.itemdetailpage, container, false);
			// The list has no detail text: the memo is read whole.
			final Item item = new ItemUtils().getRowItem(ItemDetailActivity.this, array.get(position).getId());

			// Line breaks in the category name are removed before it is shown in the header.
			view.findViewById(R.id.CategoryLabelView).setBackgroundColor(item.getCategoryColor());
			((TextView) view.findViewById(R.id.CategoryNameTextView)).setText(item.getCategoryName().replace("\n", ""));

			LinedEditText text = (LinedEditText) view.findViewById(R.id.editText1);
			text.setText(item.getDetailText());
			text.setLine(itemPreviewBgLine);
			text.setTextSize(itemPreviewTextSize);
			// Shown, not edited here.
			text.setFocusable(false);
			text.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Only the press position is stored. Returning false lets the click
						// listener still fire. selection is one activity field shared by all
						// pages, and each press overwrites it.
						selection = ((TextView) v).getOffsetForPosition(event.getX(), event.getY());
					}
					return false;
				}
			});
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent editintent = new Intent(ItemDetailActivity.this, ItemEditActivity.class);
					editintent.putExtra("_id", item.getId());
					editintent.putExtra("pagecategory", mPageCategoryId);
					editintent.putExtra("oldcategory", item.getCategoryId());
					editintent.putExtra("sort", item.getSort());
					editintent.putExtra("selection", selection);
					startActivity(editintent);
				}
			});

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages that are removed are built again by instantiateItem, which reads the memo from
			// the database again.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the inflated view itself as the key.
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title comes from the list row, not from the fully read memo.
			return array.get(position).getName();
		}
	}
}
