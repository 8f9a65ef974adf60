/*
 * Text field that draws horizontal ruled lines across its full width behind the text, one line
 * height apart from the top padding down; setLine turns them on or off and redraws. The color
 * comes from the theme attribute linecolor in the attribute constructor, otherwise a fixed
 * default.
 */
package net.alvatix.noootefree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class LinedEditText extends EditText {
    private boolean isLine = true;
    private int lineColor = Color.parseColor("#FFEFEFEF");

    public LinedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinedEditText(Context context) {
        super(context);
    }

    public LinedEditText(Context context, AttributeSet attrs) {

        super(context, attrs);

        // context must be an Activity and the attribute must coerce to a color string that
        // Color.parseColor accepts, or construction throws.
        TypedValue typedValue = new TypedValue();
        ((Activity)context).getTheme().resolveAttribute(R.attr.linecolor, typedValue, true);
        lineColor  = Color.parseColor(typedValue.coerceToString().toString());

    }

    public boolean isLine() {
        return isLine;
    }

    public void setLine(boolean isLine) {
        this.isLine = isLine;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isLine) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();

            int start = getExtendedPaddingTop();
            int spaceing = getLineHeight();

            // Height 300 with spacing 30 gives 10, four text lines leave it at 10, and the extra
            // one makes 11 lines from start to start + 300.
            int count = Math.max((height / spaceing), getLineCount()) + 1;
            // Four floats per line, start x and y then end x and y, hence count shifted left by 2.
            int length = count << 2;
            float[] linePts = new float[length];

            for (int i = 0; i < count; i++) {
                int p = i << 2;
                linePts[p + 0] = 0;
                linePts[p + 1] = i * spaceing + start;
                linePts[p + 2] = width;
                linePts[p + 3] = i * spaceing + start;
            }

            Paint linePaint = getPaint();
            linePaint.setColor(lineColor);
            canvas.drawLines(linePts, linePaint);
        }
        super.onDraw(canvas);
    }

}
