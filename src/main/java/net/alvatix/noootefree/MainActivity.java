package net.alvatix.noootefree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Launcher: a pager of the Home page (MainHomeView) and the All memos page (MainItemListAll).
 * The shown page is kept in MainConfig.
 */
public class MainActivity extends Activity implements PageDataUpdateListenerInterface {

	private String theme_name = null;
	private MainConfig mainConfig;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// テーマ設定 (before super.onCreate and setContentView, as the other screens do)
		theme_name = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_theme", "CustomLightTheme");
		setTheme(getResources().getIdentifier(theme_name, "style", getPackageName()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mainConfig = MainConfig.getInstance();
		// On start the page comes from the setting; when recreated, MainConfig keeps it.
		if (savedInstanceState == null) {
			mainConfig.setPage(Integer.parseInt(
					PreferenceManager.getDefaultSharedPreferences(this).getString("pref_startup", "0")));
		}

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mainConfig.setPage(position);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// テーマが変わったので、画面をやり直す。
		if (!theme_name.equals(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_theme", "CustomLightTheme"))) {
			startActivity(new Intent(this, this.getClass()));
			finish();
			return;
		}
		// Built anew so that memos changed in other screens show.
		setPages();
	}

	/** Rebuilds both pages and shows the page kept in MainConfig. */
	private void setPages() {
		int page = mainConfig.getPage();
		mViewPager.setAdapter(new PageAdapter());
		mViewPager.setCurrentItem(page);
	}

	/** Called by the All memos page after a duplicate (true: back to the top) or a delete. */
	@Override
	public void onPageDataUpdate(boolean onScrollTop) {
		if (onScrollTop) {
			mainConfig.setItemListPosition(0);
			mainConfig.setItemlistPositionY(0);
		}
		setPages();
	}

	// Home page buttons
	public void onMenuClick(View view) {
		switch (view.getId()) {
			case R.id.CategoryListButton:
				startActivity(new Intent(this, CategoryListActivity.class));
				break;
			case R.id.SettingButton:
				startActivity(new Intent(this, PrefActivity.class));
				break;
		}
	}

	/** Page 0 Home, page 1 All memos. */
	private class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PageLinearLayout view = position == 0 ? new MainHomeView(MainActivity.this) : new MainItemListAll(MainActivity.this);
			view.setListener(MainActivity.this);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((PageLayoutInterface) object).removeListener();
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(position == 0 ? R.string.atHome : R.string.atAllMemos);
		}
	}
}
