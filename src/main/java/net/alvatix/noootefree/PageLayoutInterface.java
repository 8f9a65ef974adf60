package net.alvatix.noootefree;

/**
 *
 * ページのレイアウトview とメインレイアウトをつなぐリスナー
 *
 */
public interface PageLayoutInterface {

	//setListener
	public void setListener(PageDataUpdateListenerInterface listener);

	//removeListener
	public void removeListener();

	//onPageDataUpdate データ更新のリスナー
	public void onPageDataUpdate(boolean onScrollTop);

}
