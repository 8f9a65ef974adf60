/*
 * Provides a list row view whose checked state lives in a checkbox from an inflated row layout.
 * The Checkable methods delegate to that checkbox, so a list can set or read the row's state
 * through the view itself.
 */
package net.alvatix.noootefree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class ItemCheckble extends LinearLayout implements Checkable {

    private CheckBox _checkbox;
    
    public ItemCheckble(Context context)
    {
        super(context);

        // Inflates with attachToRoot set to false and then calls addView, so the row is attached
        // exactly once.
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.itemselectedrow,this,false);

        _checkbox = (CheckBox) v.findViewById(R.id.CheckBox01);
        addView(v);
    }

	@Override
	public boolean isChecked() {
		return _checkbox.isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		_checkbox.setChecked(checked);
	}

	@Override
	public void toggle() {
		// Goes through setChecked, so toggling ends in the same checkbox update as a direct set.
		setChecked(!isChecked());
	}
}
