/*
 * Keeps main-screen UI state in one eagerly created, process-wide instance: the page number, the
 * search keyword and, for the category list and the item list, the first visible row with its
 * pixel offset. Views read and write it through getInstance, so these values outlive any single
 * view and let a rebuilt list restore its filter and scroll position.
 */
package net.alvatix.noootefree;

/**
 *
 * メイン画面の状態を保持するシングルトン
 *
 */
public class MainConfig {

	//Main画面
	private int page = 0;

	/**
	 * Pageを取得しする
	 * @return int
	 */
	public int getPage() {
		return page;
	}

	/**
	 * Pageをセットする
	 * @param page
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * search文字列も保持する
	 */
	private String _SearchKeyWord="";

	/**
	 * SearchKeyWordをセットする
	 * @param searchKeyWord
	 */
	public void setSearchKeyWord(String searchKeyWord) {
		_SearchKeyWord = searchKeyWord;
	}

	/**
	 * SearchKeyWordをゲットする
	 * @return String
	 */
	public String getSearchKeyWord() {
		return _SearchKeyWord;
	}

	// categorylist ポジション
	private int _categoryListPosition=0;
	public int getCategoryListPosition() {
		return _categoryListPosition;
	}
	public void setCategoryListPosition(int _categoryListPosition) {
		this._categoryListPosition = _categoryListPosition;
	}

	// categorylist Y
	private int _categorylistPositionY=0;
	public int getCategorylistPositionY() {
		return _categorylistPositionY;
	}
	public void setCategorylistPositionY(int _categorylistPositionY) {
		this._categorylistPositionY = _categorylistPositionY;
	}

	// itemlist ポジション
	private int _itemListPosition=0;
	public int getItemListPosition() {
		return _itemListPosition;
	}
	public void setItemListPosition(int _itemListPosition) {
		this._itemListPosition = _itemListPosition;
	}

	// itemlist Y
	private int _itemlistPositionY=0;
	public int getItemlistPositionY() {
		return _itemlistPositionY;
	}
	public void setItemlistPositionY(int _itemlistPositionY) {
		this._itemlistPositionY = _itemlistPositionY;
	}


	/**
	 * Created when the class loads; because the constructor is private, getInstance always returns
	 * this one object.
	 */
	private static MainConfig instance = new MainConfig();

	private MainConfig() {
	}

	public static MainConfig getInstance() {
		return instance;
	}

}
