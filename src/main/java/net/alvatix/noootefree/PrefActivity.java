/*
 * Builds the app's settings screen from a preference XML resource, styled with the theme name
 * stored under the theme key, or a light theme by default. onCreate applies that theme, loads the
 * layout and preferences, then for each list preference it looks up, shows the current label as
 * the summary and routes changes to onPreferenceChange. That callback refreshes the summary of
 * whichever preference changed. When a different theme is chosen, it relaunches this activity so
 * onCreate applies the new theme. A click on the view with id BackButton finishes the activity.
 */
package net.alvatix.noootefree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

/** 
 * 設定画面用のアクティビティクラス
 */
public class PrefActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    // 設定値キー
    static final String PREF_KEY_THEME 					= "pref_theme"; 
    /**
     * Keys must match the android:key values in the preference XML, because findPreference and the
     * shared-preference lookup both reach the stored entries through them.
     */
    static final String PREF_KEY_STARTUP 				= "pref_startup"; 
    static final String PREF_KEY_CATEGORY_LIST_TEXTSIZE = "pref_categorylist_textsize";
    static final String PREF_KEY_ITEM_LIST_TEXTSIZE 	= "pref_itemlist_textsize";
    static final String PREF_KEY_ITEM_LIST_PAGENAVI 	= "pref_itemlist_pagenavi";
    static final String PREF_KEY_ITEM_PREVIEW_TEXTSIZE 	= "pref_itempreview_textsize";
    static final String PREF_KEY_ITEM_PREVIEW_BGLINE 	= "pref_itempreview_bgline";
    static final String PREF_KEY_ITEM_PREVIEW_PAGENAVI 	= "pref_itempreview_pagenavi";
    static final String PREF_KEY_ITEM_EDIT_TEXTSIZE 	= "pref_itemedit_textsize";
    static final String PREF_KEY_ITEM_EDIT_BGLINE 		= "pref_itemedit_bgline";
    static final String PREF_KEY_DATA_EXPORT 			= "pref_dataexport";
    
    /**
     * References to the list preferences. Each is filled in onCreate and looked up again in
     * onPreferenceChange before its summary is updated.
     */
    private ListPreference pref_theme = null; 
    private ListPreference pref_startup = null; 
    /**
     * Theme style name read when this instance was created. onPreferenceChange compares the newly
     * chosen value against it to decide whether a relaunch is needed.
     */
    private String theme_name = null; 
    private ListPreference pref_categorylist_textsize = null;
    private ListPreference pref_itemlist_textsize = null;
    private ListPreference pref_itemlist_pagenavi = null;
    private ListPreference pref_itempreview_textsize = null;
    private ListPreference pref_itempreview_pagenavi = null;
    private ListPreference pref_itempreview_bgline = null;
    private ListPreference pref_itemedit_textsize = null;
    private ListPreference pref_itemedit_bgline = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // テーマの準備
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With nothing stored yet, the default name is used, so the first launch gets the light
        // theme.
        this.theme_name = prefs.getString(PrefActivity.PREF_KEY_THEME, "CustomLightTheme");
        // The stored string is a style resource name, turned into a resource id by looking it up
        // among this package's style resources.
        int theme_id = this.getResources().getIdentifier(theme_name, "style", getPackageName());
        // setTheme runs before super.onCreate and setContentView, because views inflated
        // afterwards take their attributes from the theme active at that moment.
        this.setTheme(theme_id);
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.preference);
        // The layout is set first so that the preferences fill the list it provides.
        // addPreferencesFromResource then inflates the XML hierarchy into that list.
        addPreferencesFromResource(R.xml.preference);
        
        // 背景を透明にする
        getListView().setBackgroundColor(Color.TRANSPARENT);
        // Clearing both the background and the cache color hint lets the theme's window background
        // show behind the list, including while it scrolls, when a cache hint color would
        // otherwise be painted.
        getListView().setCacheColorHint(Color.TRANSPARENT);
        
        // 色々な設定
        this.pref_theme = (ListPreference)findPreference(PrefActivity.PREF_KEY_THEME);
        // getEntry returns the readable label of the stored value rather than the raw value, so
        // the summary shows what the user picked. The same three steps repeat for each list
        // preference below.
        this.pref_theme.setSummary(this.pref_theme.getEntry());
        this.pref_theme.setOnPreferenceChangeListener(this);
        
        this.pref_startup = (ListPreference)findPreference(PrefActivity.PREF_KEY_STARTUP);
        this.pref_startup.setSummary(this.pref_startup.getEntry());
        this.pref_startup.setOnPreferenceChangeListener(this);
        
        this.pref_categorylist_textsize = (ListPreference)findPreference(PrefActivity.PREF_KEY_CATEGORY_LIST_TEXTSIZE);
        this.pref_categorylist_textsize.setSummary(this.pref_categorylist_textsize.getEntry());
        this.pref_categorylist_textsize.setOnPreferenceChangeListener(this);
        
        this.pref_itemlist_textsize = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_LIST_TEXTSIZE);
        this.pref_itemlist_textsize.setSummary(this.pref_itemlist_textsize.getEntry());
        this.pref_itemlist_textsize.setOnPreferenceChangeListener(this);
        
        this.pref_itemlist_pagenavi = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_LIST_PAGENAVI);
        this.pref_itemlist_pagenavi.setSummary(this.pref_itemlist_pagenavi.getEntry());
        this.pref_itemlist_pagenavi.setOnPreferenceChangeListener(this);
        
        this.pref_itempreview_textsize = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_PREVIEW_TEXTSIZE);
        this.pref_itempreview_textsize.setSummary(this.pref_itempreview_textsize.getEntry());
        this.pref_itempreview_textsize.setOnPreferenceChangeListener(this);
        
        this.pref_itempreview_bgline = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_PREVIEW_BGLINE);
        this.pref_itempreview_bgline.setSummary(this.pref_itempreview_bgline.getEntry());
        this.pref_itempreview_bgline.setOnPreferenceChangeListener(this);
        
        this.pref_itempreview_pagenavi = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_PREVIEW_PAGENAVI);
        this.pref_itempreview_pagenavi.setSummary(this.pref_itempreview_pagenavi.getEntry());
        this.pref_itempreview_pagenavi.setOnPreferenceChangeListener(this);
        
        this.pref_itemedit_textsize = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_EDIT_TEXTSIZE);
        this.pref_itemedit_textsize.setSummary(this.pref_itemedit_textsize.getEntry());
        this.pref_itemedit_textsize.setOnPreferenceChangeListener(this);

        this.pref_itemedit_bgline = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_EDIT_BGLINE);
        this.pref_itemedit_bgline.setSummary(this.pref_itemedit_bgline.getEntry());
        this.pref_itemedit_bgline.setOnPreferenceChangeListener(this);
        
    }
    
    /**
     * Only delegates to the superclass, so nothing extra is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }
    
    // 設定の変更を検知
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Called before the new value is stored. The true returned at the end lets the change be
        // saved. The key is tested against each constant in separate if blocks, and because the
        // keys are distinct, at most one block runs per call.
        if (preference.getKey().equals(PrefActivity.PREF_KEY_THEME)) {
            // 選択されたテーマで設定画面をリロード
            this.pref_theme = (ListPreference)findPreference(PrefActivity.PREF_KEY_THEME);
            this.pref_theme.setSummary(pref_theme.getEntry());
            
            // Choosing the theme already in use does nothing more. Any other name triggers a
            // restart, since the theme is only applied while an activity is being created.
            if (!newValue.toString().equals(theme_name)) {
        	    // A fresh instance of this same class is started, and its onCreate reads the
        	    // stored theme again. overridePendingTransition(0, 0) suppresses the switch
        	    // animation, so the reload looks like an in-place restyle.
        	    startActivity(new Intent(this, this.getClass()));
        	    overridePendingTransition(0, 0);
                // Finishing the old instance keeps back navigation from returning to the screen
                // drawn with the previous theme.
                finish();	
            }
        }
        
        // 起動時動作
        if (preference.getKey().equals(PrefActivity.PREF_KEY_STARTUP)) { 	
            this.pref_startup = (ListPreference)findPreference(PrefActivity.PREF_KEY_STARTUP);
            // findIndexOfValue maps the new value to its position in the entry-values array, and
            // that position picks the matching label from the entries array. For example, if the
            // entry values are {"0","1","2"} and newValue is "1", listId is 1 and the summary
            // becomes the second entry. The value has to be one of the entry values for the index
            // to be valid.
            int listId = pref_startup.findIndexOfValue(newValue.toString());
            CharSequence[] entries = pref_startup.getEntries();
            // The label is derived from newValue rather than from getEntry, because the preference
            // still holds its old value until this method returns.
            pref_startup.setSummary(entries[listId]);
        }
        
        // カテゴリリスト文字サイズ
        if (preference.getKey().equals(PrefActivity.PREF_KEY_CATEGORY_LIST_TEXTSIZE)) {
            this.pref_categorylist_textsize = (ListPreference)findPreference(PrefActivity.PREF_KEY_CATEGORY_LIST_TEXTSIZE);
            // This is the same lookup as for the startup setting: the index of the new value in
            // the entry values selects the label shown as the summary. The remaining blocks repeat
            // this pattern, each for its own key.
            int listId = pref_categorylist_textsize.findIndexOfValue(newValue.toString());
            CharSequence[] entries = pref_categorylist_textsize.getEntries();
            pref_categorylist_textsize.setSummary(entries[listId]);
        }
        
        // アイテムリスト文字サイズ
        if (preference.getKey().equals(PrefActivity.PREF_KEY_ITEM_LIST_TEXTSIZE)) {
            this.pref_itemlist_textsize = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_LIST_TEXTSIZE);
            int listId = pref_itemlist_textsize.findIndexOfValue(newValue.toString());
            CharSequence[] entries = pref_itemlist_textsize.getEntries();
            pref_itemlist_textsize.setSummary(entries[listId]);
        }      
        
        // アイテムリストページナビ
        if (preference.getKey().equals(PrefActivity.PREF_KEY_ITEM_LIST_PAGENAVI)) {
            this.pref_itemlist_pagenavi = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_LIST_PAGENAVI);
            int listId = pref_itemlist_pagenavi.findIndexOfValue(newValue.toString());
            CharSequence[] entries = pref_itemlist_pagenavi.getEntries();
            pref_itemlist_pagenavi.setSummary(entries[listId]);
        }       
        
        // アイテムプレビュー文字サイズ
        if (preference.getKey().equals(PrefActivity.PREF_KEY_ITEM_PREVIEW_TEXTSIZE)) {
            this.pref_itempreview_textsize = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_PREVIEW_TEXTSIZE);
            int listId = pref_itempreview_textsize.findIndexOfValue(newValue.toString());
            CharSequence[] entries = pref_itempreview_textsize.getEntries();
            pref_itempreview_textsize.setSummary(entries[listId]);
        }
        
        // アイテムプレビューガイドライン
        if (preference.getKey().equals(PrefActivity.PREF_KEY_ITEM_PREVIEW_BGLINE)) {
            this.pref_itempreview_bgline = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_PREVIEW_BGLINE);
            int listId = pref_itempreview_bgline.findIndexOfValue(newValue.toString());
            CharSequence[] entries = pref_itempreview_bgline.getEntries();
            pref_itempreview_bgline.setSummary(entries[listId]);
        }
        
        // アイテムプレビューページナビ
        if (preference.getKey().equals(PrefActivity.PREF_KEY_ITEM_PREVIEW_PAGENAVI)) {
            this.pref_itempreview_pagenavi = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_PREVIEW_PAGENAVI);
            int listId = pref_itempreview_pagenavi.findIndexOfValue(newValue.toString());
            CharSequence[] entries = pref_itempreview_pagenavi.getEntries();
            pref_itempreview_pagenavi.setSummary(entries[listId]);
        }       
        
        // アイテム編集文字サイズ
        if (preference.getKey().equals(PrefActivity.PREF_KEY_ITEM_EDIT_TEXTSIZE)) {
            this.pref_itemedit_textsize = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_EDIT_TEXTSIZE);
            int listId = pref_itemedit_textsize.findIndexOfValue(newValue.toString());
            CharSequence[] entries = pref_itemedit_textsize.getEntries();
            pref_itemedit_textsize.setSummary(entries[listId]);
        }  
        
        // アイテム編集ガイドライン
        if (preference.getKey().equals(PrefActivity.PREF_KEY_ITEM_EDIT_BGLINE)) {
            this.pref_itemedit_bgline = (ListPreference)findPreference(PrefActivity.PREF_KEY_ITEM_EDIT_BGLINE);
            int listId = pref_itemedit_bgline.findIndexOfValue(newValue.toString());
            CharSequence[] entries = pref_itemedit_bgline.getEntries();
            pref_itemedit_bgline.setSummary(entries[listId]);
        }       
        
        // Returning false would keep the old value. True is returned for every key, including keys
        // with no block above.
        return true;
    }
    
    /**
     * Takes the clicked View so that it can serve as a click handler. It switches on the view id,
     * and only BackButton has a case, which closes this settings screen. Clicks from any other id
     * are ignored.
     */
    public void onClickButton(View v) {
        switch (v.getId()) {
            case R.id.BackButton:
                finish();
                break;
        }
    }
    
}
