/*
 * Shows the main_home layout as a page and passes data-update notices on to the listener given by
 * setListener; while none is set, or after removeListener, onPageDataUpdate does nothing.
 */
package net.alvatix.noootefree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Home画面
 */
public class MainHomeView extends PageLinearLayout {

	/**
	 * リスナー
	 */
	private PageDataUpdateListenerInterface listener = null;

	/**
	 * コンストラクタ
	 * @param context
	 */
	public MainHomeView(Context context) {
		super(context);

		// HomeView
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false and then added, so the layout root gets layout params
		// generated for this view and becomes its child.
		View v = inflater.inflate(R.layout.main_home, this, false);
		this.addView(v);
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

}
