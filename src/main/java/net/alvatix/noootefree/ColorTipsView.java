/*
 * A colour swatch that draws its palette colour inset by 2 pixels on a frame that is white when
 * checked and black otherwise. Each setter stores its value and calls invalidate so onDraw
 * repaints with it.
 */
package net.alvatix.noootefree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ColorTipsView extends View {

    /** <<constructor>> */
    public ColorTipsView(Context context) {
        super(context);
    }

    /** <<constructor>> */
    public ColorTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** <<constructor>> */
    public ColorTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	/**
	 * Parsed with Color.parseColor on every draw, so it must be a colour string that method
	 * accepts.
	 */
	private String palettecolor = "#FF000000";
	private boolean checked = false;

	public String getPalettecolor() {
		return palettecolor;
	}

	public void setPalettecolor(String palettecolor) {
		this.palettecolor = palettecolor;
		Log.d("ColorTipsView", "setPalettecolor Start");
		invalidate();
		Log.d("ColorTipsView", "setPalettecolor End");
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

    @Override
    protected void onDraw(Canvas canvas) {
    	Log.d("onDraw", "start");
    	super.onDraw(canvas);
        // The frame colour fills the whole view first, and the colour rectangle then covers all
        // but a 2-pixel border, which is the only part showing the checked state.
        if (checked) {
        	canvas.drawColor(Color.WHITE);
        } else {
        	canvas.drawColor(Color.BLACK);
        }

       	Paint paint = new Paint();
       	paint.setColor(Color.parseColor(palettecolor));
    	// For a 40 by 40 view the rectangle spans 2 to 38 on each axis.
    	Rect rect = new Rect(2,2, this.getWidth()-2, this.getHeight()-2);
    	canvas.drawRect(rect, paint);
    	Log.d("onDraw", "width : " + this.getWidth() + " height : " + this.getHeight() );
    	Log.d("onDraw", "end");
    }

}
