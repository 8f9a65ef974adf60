/*
 * Screen for adding or editing a category's name and colour. A non-zero "_id" extra loads that
 * category through CategoryUtils, and a missing or zero id means a new category. Saving writes to
 * the database through DatabaseHelper and CategoryUtils. The colour picker only changes the
 * in-memory colour until Save is pressed.
 */
package net.alvatix.noootefree;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class CategoryEditActivity extends Activity {
	
	private long mId = 0;
	private String mName= "";
	/**
	 * Colour shown and saved for a new category until the picker changes it.
	 */
	private int mColor = Color.parseColor("#1F1F1F");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		//共通設定からテーマを呼び出し着色
		SharedPreferences dataStore = PreferenceManager.getDefaultSharedPreferences(this);
		int theme = getResources().getIdentifier(dataStore.getString("pref_theme", "CustomLightTheme"), "style", this.getPackageName());
		this.setTheme(theme); 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categoryedit);
		
		Intent intent = getIntent();
		 if (intent != null) {
			 if(intent.hasExtra("_id")){
				 mId = intent.getLongExtra("_id", 0);
				 // An id of 0 counts as "new", both here and when choosing update or insert on
				 // save.
				 if(mId != 0){
				    CategoryUtils categoryUtils = new CategoryUtils();
				    Category item = categoryUtils.getRowItem(this, mId);
	
				    mName = item.getName();
				    mColor = item.getColor();
				 }
			 }
			 
			 EditText txtname = (EditText)findViewById(R.id.editText1);
			 txtname.setText(mName);
			 // Puts the cursor after the existing name.
			 txtname.setSelection(mName.length());
			 
			 ImageButton colorButton = (ImageButton)findViewById(R.id.ColorButton);
			 colorButton.setBackgroundColor(mColor);
			 
			 TextView categoryNameView = (TextView)findViewById(R.id.CategoryNameTextView);
			 if(mId != 0){
				 categoryNameView.setText(getString(R.string.atCategoryEdit));
			 }
			 else
			 {
				 categoryNameView.setText(getString(R.string.atCategoryAdd)); 
			 }
		 }
	}
	
	public void onClickButton(View view) {
	    switch (view.getId()) {
	    case R.id.Button01://保存
	       //データベース更新→閉じる

    		EditText txtcontent = (EditText)findViewById(R.id.editText1);
    		String name = txtcontent.getText().toString();
    		
    		// An empty name does nothing: nothing is saved and the screen stays open.
    		if(!name.equals("")){
    			//値チェックOK
    			
    			//DB保存処理
    			ContentValues values = new ContentValues();
   				values.put("name", name);
   				values.put("color", mColor);
   				
   				DatabaseHelper dbHelper = new DatabaseHelper(this);
    			SQLiteDatabase db;
    			db = dbHelper.getWritableDatabase();
    			CategoryUtils categoryUtils = new CategoryUtils();
    			
    			if(mId != 0){
	   				categoryUtils.update(db, values, mId);
    			}else{
	   				// A new category gets the next sort value from CategoryUtils, so it is placed
	   				// after the existing ones.
	   				values.put("sort",categoryUtils.getNextSortID(this));
	   				
	   				mId = categoryUtils.insert(db, values);
	   				Intent returnIntent = new Intent();
	   				// Only an insert returns RESULT_OK with the new id and name; after an edit no
	   				// result is set, so the caller gets the default RESULT_CANCELED.
	   				returnIntent.putExtra("_id", mId);
	   				returnIntent.putExtra("name", name);
	   				
	   				setResult(RESULT_OK, returnIntent);
    			}
  				// The database is closed before the activity finishes.
  				db.close();
    			Toast.makeText(this, getResources().getString(R.string.tmSaved), Toast.LENGTH_SHORT).show();
    			finish();
    		}
			break;
        case R.id.Button02://キャンセル
			// finish
        	finish();
			break;
    	case R.id.ColorButton://カラー
			// カラーピッカー呼び出し
        	final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this);
        	colorPickerDialog.setSelectColor(mColor);
        	// The picker reports through its dismiss listener, so isOk separates a confirmed
        	// choice from a cancel; only a confirmed choice updates mColor and the button.
        	colorPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        		@Override
        		public void onDismiss(DialogInterface dialog) {
        		// ダイアログを閉じたときの処理
        			
        			if(colorPickerDialog.isOk)
        			{
	        			//OKの場合
	        			mColor = colorPickerDialog.getSelectColor();
	        			ImageButton colorButton = (ImageButton)findViewById(R.id.ColorButton);
						 colorButton.setBackgroundColor(mColor);
        			
        			}
        		}
        		});
        	colorPickerDialog.show();
			break;
	    }
	}

}
