/*
 * A grid view that fills itself with a ColorPickerAdapter however it is created.
 */
package net.alvatix.noootefree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ColorChoiceView extends GridView {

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
     * All three constructors call init, so the grid has an adapter whether it is inflated from a
     * layout or built in code; mAdapter keeps a reference to that adapter.
     */
    public void init(Context context){
        mAdapter = new ColorPickerAdapter(context);
        setAdapter(mAdapter);
    }

    ColorPickerAdapter mAdapter;
}
