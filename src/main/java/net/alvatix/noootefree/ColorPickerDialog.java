/*
 * A dialog that shows a grid of colours and records the one tapped. onCreate installs a
 * ColorPickerAdapter on the grid. A tap sets isOk, parses the tapped item's colour string into
 * selectColor and dismisses the dialog, so a caller reads isOk and getSelectColor after it closes.
 */
package net.alvatix.noootefree;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

public class ColorPickerDialog extends Dialog{

    //****************************************
    // 変数
    //****************************************
    /** 選択色 */
    private int selectColor = 0;

    //****************************************
    // Getter / Setter
    //****************************************
    /**
     * @return selectColor
     */
    public int getSelectColor() {
        return selectColor;
    }

    /**
     * @param selectColor セットする selectColor
     */
    public void setSelectColor(int selectColor) {
        // Presets the value getSelectColor returns; it stays as set when the dialog closes without
        // a tap.
        this.selectColor = selectColor;
    }

    /** OKフラグ */
    public Boolean isOk = false;

    //****************************************
    // コンストラクタ
    //****************************************
    public ColorPickerDialog(Context context) {
        super(context);
        setTitle(context.getResources().getString(R.string.dtColorSelect));
    }

    //****************************************
    // Activity
    //****************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colorpicker);
		GridView gridView = (GridView)findViewById(R.id.gridViewColors);
		gridView.setAdapter(new ColorPickerAdapter(getContext()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		    @Override
		    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
		    {
                // Closing without a tap, such as with the back key, leaves isOk false.
                isOk = true;

                Adapter adapter = parent.getAdapter();
                // The grid's items are colour strings; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                String item = (String)adapter.getItem(position);

                selectColor = Color.parseColor(item);

                dismiss();
		    }
		});
	}

}
