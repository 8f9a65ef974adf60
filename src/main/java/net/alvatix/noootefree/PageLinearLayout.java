/*
 * Base page view: a LinearLayout with over-scroll always on, whose PageLayoutInterface methods do
 * nothing until a subclass overrides them.
 */
package net.alvatix.noootefree;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class PageLinearLayout extends LinearLayout implements PageLayoutInterface{

	public PageLinearLayout(Context context) {
		super(context);
		this.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
	}

	//setListener
	@Override
	public void setListener(PageDataUpdateListenerInterface listener) {}
	//removeListener
	@Override
	public void removeListener() {}
	//onPageDataUpdate データ更新のリスナー
	@Override
	public void onPageDataUpdate(boolean onScrollTop) {}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
									int scrollRangeX, int scrollRangeY, int maxOverScrollX,
									int maxOverScrollY, boolean isTouchEvent) {

		Log.d("myapp001","overScrollBy koko?");
		// The caller's maxOverScrollX is replaced by 80, so the view may scroll up to 80 px past
		// either horizontal edge; all other arguments pass through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, 80, maxOverScrollY, isTouchEvent);

	}
}
