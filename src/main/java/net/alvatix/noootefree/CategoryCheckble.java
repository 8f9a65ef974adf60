/*
 * Row view that inflates a layout containing a checkbox and passes the Checkable calls on to that
 * checkbox. This lets whatever checks or unchecks the row drive the checkbox directly.
 */
package net.alvatix.noootefree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CategoryCheckble extends LinearLayout implements Checkable {
	 private CheckBox _checkbox;
	 
	 public CategoryCheckble(Context context) {
		 super(context);
	    
		 View v = ((LayoutInflater) context
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	                    .inflate(R.layout.categoryselectedrow, this, false);
	    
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
		 // Toggle reads the checkbox state and writes back its opposite.
		 setChecked(!isChecked());
	 }

}
