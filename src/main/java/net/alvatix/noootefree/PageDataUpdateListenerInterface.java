package net.alvatix.noootefree;

import java.util.EventListener;

/**
 *
 * ページのデータ更新を通知するリスナー
 *
 */
public interface PageDataUpdateListenerInterface extends EventListener {

	// データ更新のリスナー
	public void onPageDataUpdate(boolean onScrollTop);

}
