package net.alvatix.noootefree;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class ColorChoiceView extends GridView {

	/**
	 * Each entry must be a #AARRGGBB string accepted by Color.parseColor, because ColorTipsView
	 * parses it on every draw. The array length sets the number of grid cells.
	 */
	static final String[] ColorPalet = {
		"#FFFFFFFF","#FFFFDFDF","#FFFFBFBF","#FFFF9F9F","#FFFF7F7F","#FFFF5F5F","#FFFF3F3F", 
	};


    public ColorChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ColorChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorChoiceView(Context context) {
        super(context);
        init(context);
    }


    /**
     * Every constructor calls this, so the grid has an adapter whether it is built in code or from
     * XML.
     */
    public void init(Context context){
        mAdapter = new ColorAdapter(context);
        setAdapter(mAdapter);
    }

	class ColorAdapter extends BaseAdapter {
		Context mContext;

		public ColorAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return ColorPalet.length;
		}

		public String getItem(int position) {
			return ColorPalet[position];
		}

		/**
		 * The id is the palette index.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
	            LayoutInflater factory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = factory.inflate(R.layout.colorchoicerow, null);
	            
			}
			// The row layout must contain ColorTipsView01. Recycled rows are recoloured on every
			// call.
			ColorTipsView ctv = (ColorTipsView) convertView.findViewById(R.id.ColorTipsView01);
			ctv.setPalettecolor(ColorPalet[position]);

			Log.d("getView",ctv.getPalettecolor());
			
	        return convertView;
		}
	}

    ColorAdapter mAdapter;
}
