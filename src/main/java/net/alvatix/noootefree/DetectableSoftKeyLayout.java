package net.alvatix.noootefree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of the edit screen. The activity resizes with the keyboard, so this layout
 * shrinks by the keyboard's height when it shows and grows back when it hides; each change is
 * told to the listener.
 */
public class DetectableSoftKeyLayout extends LinearLayout {

	/** A height change of at least this many dp is taken as the keyboard. */
	private static final int KEYBOARD_MIN_DP = 100;

	public interface OnSoftKeyShownListener {
		public void onSoftKeyShown(boolean isShown);
	}

	private OnSoftKeyShownListener listener = null;

	public DetectableSoftKeyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(OnSoftKeyShownListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old height 0) and width changes such as rotation are no keyboard.
		if (listener == null || oldh == 0 || w != oldw) {
			return;
		}
		int keyboard = (int) (KEYBOARD_MIN_DP * getResources().getDisplayMetrics().density);
		if (oldh - h >= keyboard) {
			listener.onSoftKeyShown(true);
		} else if (h - oldh >= keyboard) {
			listener.onSoftKeyShown(false);
		}
	}
}
