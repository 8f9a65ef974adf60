/*
 * Lets the user write a new memo or edit an existing one, with its text, color and category, and
 * stores it in the database. onCreate reads the launch extras: an "_id" loads a stored row,
 * otherwise an ACTION_SEND share fills the text from its subject, title and body. It then picks a
 * category, creating a default one when none exist. The field selection carries the caret position
 * from taps to the soft-keyboard listener, which restores it once each time the keyboard opens.
 * The Save button, or "yes" in the back-key dialog, runs onSaved, which writes the row and
 * finishes; a category change comes back through onActivityResult.
 */
package net.alvatix.noootefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ItemEditActivity extends Activity {
	/**
	 * Request code for the category picker, matched again in onActivityResult.
	 */
	private static final int CATEGORY_SELECTED_MENU_ID=(Menu.FIRST);

    private DatabaseHelper helper = null;
    private SQLiteDatabase db=null;
    /**
     * 0 means a new memo; any other value is the row id loaded in onCreate and updated by onSaved.
     */
    private long mId = 0;
    private String mDetailText="";
    /**
     * Text as loaded, which dispatchKeyEvent compares against; it stays "" for new and shared
     * memos, so any non-empty text there triggers the close prompt.
     */
    private String mOrgDetailText="";
    private int mColor = Color.parseColor("#1F1F1F");
    /**
     * Category the memo is saved under; it starts as the calling page's category and is replaced
     * by a stored memo's own category or the picker's result.
     */
    private long mSelectCategoryId = 0;
    private long mPageCategoryId = 0;
    /**
     * Category the memo had when the caller opened it; onSaved compares it with mSelectCategoryId
     * to decide whether to keep or reassign the sort value.
     */
    private long mOldCategoryId = 0;
    /**
     * Sort value written back unchanged when the category was not changed.
     */
    private int mPageSortId = 0;
    /**
     * Caret position to restore when the keyboard appears; -1 means it has already been applied.
     */
    private int selection = 0;
    /**
     * Keeps the caret restore to one time per keyboard showing.
     */
    private boolean isSoftKeyShow = false;
    private DetectableSoftKeyLayout layout;
    private int itemEditTextSize = 18;
    private boolean itemBgLine = true;
    /**
     * テーマを設定し、画面を初期化するメソッドです。
     * @return public void 当メソッドからは値を返しません。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		int resId;
    	SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(this);
    	String theme = pref.getString("pref_theme", "CustomLightTheme");
    	// The theme preference holds a style name, resolved here to a resource id and applied
    	// before the layout is inflated.
    	resId = getResources().getIdentifier(theme, "style", getPackageName());
    	setTheme(resId);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.itemedit);
        helper = new DatabaseHelper(this);
        db = helper.getWritableDatabase();
        ItemUtils itemUtils = new ItemUtils();
        Intent intent = getIntent();
        if (intent != null) {
        	if(intent.hasExtra("pagecategory")){
            	mPageCategoryId = intent.getLongExtra("pagecategory", 0);
            	mSelectCategoryId = intent.getLongExtra("pagecategory", 0);
        	}
        	if(intent.hasExtra("oldcategory")){
            	mOldCategoryId = intent.getLongExtra("oldcategory", 0);
        	}
        	if(intent.hasExtra("_id")){
        		mId=intent.getLongExtra("_id", 0);
        	}
        	if(intent.hasExtra("sort")){
        		mPageSortId=intent.getIntExtra("sort", 0);
        	}
        	if(intent.hasExtra("selection")){
        		// A caller passing -1 gets 0, the start of the text.
        		selection = intent.getIntExtra("selection", 0)!=-1 ? intent.getIntExtra("selection", 0) : 0;
        	}
    		// A stored memo takes priority, so share extras are ignored whenever "_id" is
    		// non-zero.
    		if(mId!=0){
    			Item item = itemUtils.getRowItem(this, mId);
    	        mSelectCategoryId = item.getCategoryId();
    			mDetailText = item.getDetailText();
    			mOrgDetailText = item.getDetailText();
    			mColor = item.getColor();
    		}else if (Intent.ACTION_SEND.equals(intent.getAction())) {
    			if(intent.hasExtra(Intent.EXTRA_SUBJECT)
    					&& !intent.getStringExtra(Intent.EXTRA_SUBJECT).equals("")){
        			mDetailText += intent.getStringExtra(Intent.EXTRA_SUBJECT) + "\n\n";
    			}
    			// The title is used only when no subject was added; e.g. subject "News" and title
    			// "Page" give "News\n\n" followed by the text.
    			if(intent.hasExtra(Intent.EXTRA_TITLE)
    					&& mDetailText.equals("")
    					&& !intent.getStringExtra(Intent.EXTRA_TITLE).equals("")){
        			mDetailText += intent.getStringExtra(Intent.EXTRA_TITLE) + "\n\n";
    			}
    			if(intent.hasExtra(Intent.EXTRA_TEXT)){
        			mDetailText += intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
    			}
            }
        }

		//プリファレンスの読み込み

		String pref_bgline = pref.getString("pref_itemedit_bgline", "true");
		itemBgLine = pref_bgline.equals("true");
    	// The size preference is stored as a string; a value that is not a whole number makes
    	// parseInt throw here.
    	itemEditTextSize = Integer.parseInt(pref.getString("pref_itemedit_textsize", "18"));

        LinedEditText txtname = (LinedEditText)findViewById(R.id.editText1);
        txtname.setText(mDetailText);
        txtname.setLine(itemBgLine);
        txtname.setTextSize(itemEditTextSize);

        ImageButton colorButton = (ImageButton)findViewById(R.id.ColorButton);
        colorButton.setBackgroundColor(mColor);

        Button categoryButton = (Button)findViewById(R.id.CategoryButton);
        Category selectCategory;
        CategoryUtils categoryUtils = new CategoryUtils();
        // Category lookup order: the chosen id, else the first listed category, else a new default
        // category inserted through the writable db opened above with the next sort id.
        if(mSelectCategoryId!=0){
            selectCategory = categoryUtils.getRowItem(this, mSelectCategoryId);
        }else{
        	ArrayList<Category> array = categoryUtils.getListItem(this);
        	if(array.size()!=0){
                selectCategory = array.get(0);
        		mSelectCategoryId = selectCategory.getId();
        	}else{
        		ContentValues values = new ContentValues();
        		values.put("name", "未分類");
        		values.put("color", Color.parseColor("#1F1F1F"));
        		values.put("sort", categoryUtils.getNextSortID(this));

        		long newCategoryId =categoryUtils.insert(db, values);
                selectCategory = categoryUtils.getRowItem(this, newCategoryId);
        		mSelectCategoryId = selectCategory.getId();
        	}
        }
		categoryButton.setText(selectCategory.getName());

		// The header is shown only when a page category was passed, labelled as add or edit
		// depending on mId.
		if(mPageCategoryId!=0){
        	Category pageCategory = categoryUtils.getRowItem(this, mPageCategoryId);
			View categoryLabelView = findViewById(R.id.CategoryLabelView);
			categoryLabelView.setBackgroundColor(pageCategory.getColor());
	        TextView categoryNameView = (TextView)findViewById(R.id.CategoryNameTextView);
	        if(mId!=0){
	        	categoryNameView.setText(pageCategory.getName().replace("\n", "") + " - " + getString(R.string.atMemoEdit));
	        }else{
	        	categoryNameView.setText(pageCategory.getName().replace("\n", "") + " - " + getString(R.string.atMemoAdd));
	        }
		}
		layout = (DetectableSoftKeyLayout) findViewById(R.id.detectable_layout);
		layout.setListener(listner);


		// Each tap records the caret so the keyboard listener can restore it; -1 from
		// getSelectionStart becomes 0.
		txtname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText txtname = (EditText)v;
				selection = txtname.getSelectionStart()!=-1 ? txtname.getSelectionStart() : 0;
			}
		});
    }

	/**
	 * Called by the layout when the soft keyboard opens or closes; the footer buttons are hidden
	 * while it is open.
	 */
	DetectableSoftKeyLayout.OnSoftKeyShownListener listner = new DetectableSoftKeyLayout.OnSoftKeyShownListener() {
		public void onSoftKeyShown(boolean isShown) {
	        LinearLayout footer = (LinearLayout)findViewById(R.id.FooterLayout);
	        EditText txtname = (EditText)findViewById(R.id.editText1);
	        if(isShown){
	    		footer.setVisibility(View.GONE);
	        	// Applies the stored caret once and marks it used; closing the keyboard resets
	        	// isSoftKeyShow, but selection stays -1 until the next tap.
	        	if(selection!=-1 && !isSoftKeyShow){
					txtname.setSelection(selection);
					selection = -1;
					isSoftKeyShow = true;
	        	}
	        }else{
	    		footer.setVisibility(View.VISIBLE);
	    		isSoftKeyShow = false;
	        }
		}
	};

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the connection opened in onCreate; onSaved opens its own.
        db.close();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        // Only the back key's down event is handled here and is consumed by returning true; every
        // other event goes to the default dispatch.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
        	LinedEditText txtcontent = (LinedEditText)findViewById(R.id.editText1);
        	String detailtext = txtcontent.getText().toString();
			// Unchanged text closes at once; changed text asks first, where "yes" saves and "no"
			// discards.
			if(!detailtext.equals(mOrgDetailText)){
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setTitle(getString(R.string.dtClose));
				dlg.setPositiveButton(getString(R.string.lbYes),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onSaved();
					}
				});
				dlg.setNegativeButton(getString(R.string.lbNo),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
				  	}
				});
				dlg.show();
			}else{
				finish();
			}
        }else{
        	ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }
    /**
     * Saves the editor text and finishes; empty text saves nothing and the screen stays open.
     */
    public void onSaved(){
    	EditText txtcontent = (EditText)findViewById(R.id.editText1);
    	String detailtext = txtcontent.getText().toString();
		if(!detailtext.equals("")){
			// The name is the first non-empty line, e.g. "\n\nShopping\nmilk" gives "Shopping";
			// text made only of newlines leaves the name "".
			String[] nameStrings = detailtext.split("\n",-1);
			String name = "";
			for (int i=0;i < nameStrings.length;i++){
				if(!nameStrings[i].equals("")){
					name = nameStrings[i];
					break;
				}
			}

			ContentValues values = new ContentValues();
			// A separate connection for this save, closed right after the write.
			DatabaseHelper helper = new DatabaseHelper(this);
			SQLiteDatabase db = helper.getWritableDatabase();
			SimpleDateFormat sdfOrg = new SimpleDateFormat(getResources().getString(R.string.dbdataformat));
			ItemUtils itemUtils = new ItemUtils();

	   		if(mId!=0){
	   			values.put("categoryid", mSelectCategoryId);
	   			values.put("name", name);
	   			values.put("detailtext", detailtext);
	   			values.put("color", mColor);
	    		int sort;
	    		// A memo moved to another category gets the next sort value there, so it goes to
	    		// that category's end; otherwise it keeps its old position.
	    		if(mSelectCategoryId!=mOldCategoryId){
	    			sort = itemUtils.getNextSortID(this, mSelectCategoryId);
	    		}else{
	    			sort = mPageSortId;
	    		}
	   			values.put("sort", sort);
	    		values.put("updatetimestamp", sdfOrg.format(new Date()));
				itemUtils.update(db, values, mId);
	    	}else{
	    		int sort = itemUtils.getNextSortID(this, mSelectCategoryId);
	    		values.put("categoryid", mSelectCategoryId);
	   			values.put("name", name);
	   			values.put("detailtext", detailtext);
		   		values.put("color", mColor);
	    		values.put("sort", sort);
	    		// A new row gets the same current time, in the database format, for both input and
	    		// update timestamps.
	    		values.put("inputtimestamp", sdfOrg.format(new Date()));
	    		values.put("updatetimestamp", sdfOrg.format(new Date()));
	    		itemUtils.insert(db, values);
	    	}
			db.close();
			helper.close();
			Toast.makeText(this,getResources().getString(R.string.tmSaved), Toast.LENGTH_SHORT).show();
			finish();
		}
    }
    // ボタンを押したときの処理
    public void onClickButton(View view) {
    	EditText txtcontent = (EditText)findViewById(R.id.editText1);
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(txtcontent.getWindowToken(), 0);
	    switch (view.getId()) {
	        case R.id.ColorButton:
	            final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this);
	            colorPickerDialog.setSelectColor(mColor);
	            // The color is read when the dialog closes, however it was closed, and shown on
	            // the button.
	            colorPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	                public void onDismiss(DialogInterface dialog) {
	                	mColor = colorPickerDialog.getSelectColor();
	                    ImageButton colorButton = (ImageButton)findViewById(R.id.ColorButton);
	                    colorButton.setBackgroundColor(mColor);
	                }
	            });
	            colorPickerDialog.show();
	            break;
	        case R.id.Button01:
	    		onSaved();
	            break;
	        case R.id.Button02:
	    		finish();
	            break;
	        case R.id.CategoryButton:
	    		//カテゴリ選択画面の表示
				Intent selectCategoryintent = new Intent(this,CategorySelectActivity.class);
				selectCategoryintent.putExtra("title", getString(R.string.atCategorySelect));
				selectCategoryintent.putExtra("categoryid", mSelectCategoryId);

				// The picked category comes back through onActivityResult with this request code.
				startActivityForResult(selectCategoryintent, CATEGORY_SELECTED_MENU_ID);
	            break;
	    }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CATEGORY_SELECTED_MENU_ID:
                if (resultCode == RESULT_OK) {
        			// Only RESULT_OK changes the category; a cancelled picker keeps the previous
        			// one.
        			mSelectCategoryId = data.getLongExtra("categoryid", 0);

                    Button categoryButton = (Button)findViewById(R.id.CategoryButton);
                    categoryButton.setText(data.getStringExtra("categoryname"));
                }
                break;
        }
    }
}
