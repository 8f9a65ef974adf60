/*
 * Serves the palette array as list rows: count and items follow ColorPalet, ids are positions, and
 * each row's ColorTipsView gets the colour string at its position.
 */
package net.alvatix.noootefree;

import static net.alvatix.noootefree.ColorChoiceView.ColorPalet;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Serves the palette ColorChoiceView.ColorPalet as colour strings, one colorchoicerow a colour,
 * for ColorChoiceView and the grid of ColorPickerDialog.
 */
public class ColorPickerAdapter extends BaseAdapter {
	Context mContext;

	public ColorPickerAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return ColorPalet.length;
	}

	public String getItem(int position) {
		return ColorPalet[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its colour is set again below, so every row must
		// hold ColorTipsView01.
		if (convertView == null) {
            LayoutInflater factory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = factory.inflate(R.layout.colorchoicerow, null);
            
		}
		ColorTipsView ctv = (ColorTipsView) convertView.findViewById(R.id.ColorTipsView01);
		ctv.setPalettecolor(ColorPalet[position]);

		// Logs the bound colour once for each getView call.
		Log.d("getView",ctv.getPalettecolor());
		
        return convertView;
	}
}

