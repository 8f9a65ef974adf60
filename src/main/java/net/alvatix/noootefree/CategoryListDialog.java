/*
 * Dialog for picking one category from the full list. The caller gives the starting category
 * through setSelectCategoryId and setSelectCategoryName before the dialog is first shown, because
 * onCreate uses selectCategoryId to tick the matching row. Tapping a row updates the selected id
 * and name at once. OK sets isOk and dismisses the dialog, while Cancel puts back the starting
 * values and cancels it. The caller then reads isOk and the getters. The Add button opens
 * CategoryEditActivity through the context given to the constructor.
 */
package net.alvatix.noootefree;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class CategoryListDialog extends Dialog
        implements android.view.View.OnClickListener {

	private Context context = null;

	private Cursor mCursor = null;
	private ListAdapter adapter = null;

	/**
	 * defaultCategoryId and defaultCategoryName keep the values given to the setters so Cancel can
	 * restore them.
	 */
	private long defaultCategoryId = 0;
	private long selectCategoryId = 0;
	private String selectCategoryName = "";
	private String defaultCategoryName = "";
	/**
	 * Starts false and becomes true only when OK is pressed.
	 */
	public Boolean isOk = false;

	private int categoryListTextSize = 16;

	public CategoryListDialog(Context context) {
		super(context);
        this.context = context;
		// The text size is read once, when the dialog is constructed.
		categoryListTextSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_categorylist_textsize", "16"));
	}

	public CategoryListDialog(Context context, int theme) {
		super(context, theme);
        this.context = context;
		categoryListTextSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_categorylist_textsize", "16"));
	}

	public long getSelectCategoryId() {
		return selectCategoryId;
	}

	/**
	 * Sets both the current and the restore-on-cancel value; it must be called before onCreate for
	 * the matching row to be ticked.
	 */
	public void setSelectCategoryId(long selectCategoryId) {
		this.selectCategoryId = selectCategoryId;
		this.defaultCategoryId = selectCategoryId;
	}

	public String getSelectCategoryName() {
		return selectCategoryName;
	}

	public void setSelectCategoryName(String selectCategoryName) {
		this.selectCategoryName = selectCategoryName;
		this.defaultCategoryName = selectCategoryName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorylistdialog);



		// カテゴリリスト表示
		CategoryUtils categoryUtils = new CategoryUtils();
		ArrayList<Category> array = categoryUtils.getListItem(getContext());

		// リストに設定
		ListView listview = (ListView)findViewById(R.id.listViewCategoryChoice);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new ListAdapter(getContext(), array);
		listview.setAdapter(adapter);

		// 選択中のカテゴリにチェックを付ける
		listview.setItemChecked(0, true);
		for (int i=0; i<adapter.getCount(); i++) {
			Category item = (Category)adapter.getItem(i);
			if (selectCategoryId == item.getId()) {
				listview.setItemChecked(i, true);
			}
		}

		// リスト選択時のイベントを登録
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Each tap changes the selection straight away rather than waiting for OK; Cancel is
			// what undoes it.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Category item = (Category)adapter.getItem(position);
				selectCategoryId = item.getId();
				selectCategoryName = item.getName();
			}
		});


		Button addCategoryButton = (Button)findViewById(R.id.CategoryAddButton);
		Button okButton = (Button)findViewById(R.id.OkButton);
		Button cancelButton = (Button)findViewById(R.id.CancelButton);
		addCategoryButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.CategoryAddButton:
				Intent addintent = new Intent(context, CategoryEditActivity.class);
				context.startActivity(addintent);
				break;
    		case R.id.OkButton:
    			// isOk is set before dismiss so it already reads true by the time the dialog is
    			// gone.
    			isOk = true;
    			adapter = null;
	    		this.dismiss();
    			break;
    		case R.id.CancelButton:
    			adapter = null;
    			// Cancel puts the id and name back to the values given to setSelectCategoryId and
    			// setSelectCategoryName, discarding any tap made in this dialog.
    			selectCategoryId = this.defaultCategoryId;
    			selectCategoryName = this.defaultCategoryName;
	    		this.cancel();
    			break;
		}
	}

    /**
     * Same data access as the list screen's adapter, with CategoryCheckble rows sized from this
     * dialog's categoryListTextSize.
     */
    private class ListAdapter extends BaseAdapter {
        private ArrayList<Category> data = null;
        private Context context = null;
        private LayoutInflater mInflater;

	    class ViewHolder {
			View labelView;
			TextView nameView;
			TextView countView;
			CheckBox checkBox;
	    }

	    public ListAdapter(Context context, ArrayList<Category> data) {
	        this.data = data;
	        this.context = context;
	        this.mInflater = LayoutInflater.from(context);
	    }

        // データ件数を返す
		public int getCount() {
            return data.size();
        }

        // 指定された位置のデータを返す
		public Object getItem(int position) {
            return data.get(position);
        }

        // 指定された位置のIDを返す
		public long getItemId(int position) {
            return data.get(position).getId();
        }

        // 画面を生成して返す
		public View getView(int position, View convertView, ViewGroup parent) {
    	    ViewHolder holder;
    	    if (convertView == null) {
    	        CategoryCheckble categoryCheckble = new CategoryCheckble(context);
    	        convertView = categoryCheckble;

    	        holder = new ViewHolder();
    	        holder.labelView = convertView.findViewById(R.id.LabelView);
    	        holder.nameView = (TextView)convertView.findViewById(R.id.TextView01);
    	        holder.countView = (TextView)convertView.findViewById(R.id.TextView02);
    	        holder.checkBox = (CheckBox)convertView.findViewById(R.id.CheckBox01);
    	        convertView.setTag(holder);
            } else {
               holder = (ViewHolder)convertView.getTag();
            }

    	    holder.labelView.setBackgroundColor(data.get(position).getColor());

    	    holder.nameView.setText(data.get(position).getName());
    	    holder.nameView.setTextSize(categoryListTextSize);

    	    holder.countView.setText(String.valueOf(data.get(position).getCount()));
    	    holder.countView.setTextSize(categoryListTextSize - 2);

    	    return convertView;
    	}
	}
}
