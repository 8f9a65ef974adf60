package net.alvatix.noootefree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered by dragging.
 *
 * A drag starts when the finger goes down on a row's handle view (the child view with the id
 * given to {@link #setSortHandleId(int)}) while sorting is on and a {@link DragListener} is set.
 * A picture of the row then follows the finger vertically, and the list scrolls when the finger
 * is near its top or bottom edge. The view itself does not touch the adapter: it only reports
 * the positions to the listener, which moves the data and hides the dragged row.
 */
public class SortableListView extends ListView {

    /** Part of the height, at the top and at the bottom, in which a drag scrolls the list. */
    private static final int SCROLL_AREA_DIVISOR = 4;
    /** Largest scroll per move event, in dp, reached at the very edge. */
    private static final int MAX_SCROLL_STEP_DP = 16;
    /** Duration of each small scroll, in milliseconds. */
    private static final int SCROLL_DURATION = 50;

    private boolean mSortable = false;
    private int mSortHandleId = 0;
    private DragListener mDragListener = null;

    /** True from the press on a handle until ACTION_UP or ACTION_CANCEL. */
    private boolean mDragging = false;
    /** Position at which the drag started. */
    private int mStartPosition = INVALID_POSITION;
    /** Position of the dragged element, as last returned by the listener. */
    private int mCurrentPosition = INVALID_POSITION;

    /** Picture of the dragged row, drawn in dispatchDraw; null when there is none. */
    private Bitmap mDragBitmap = null;
    /** Left edge of the picture, the dragged row's left. */
    private int mDragBitmapLeft = 0;
    /** Distance from the row's top to the finger when the drag started. */
    private int mGrabOffsetY = 0;
    /** Last finger y, in this view's coordinates. */
    private int mTouchY = 0;

    private final Rect mTempRect = new Rect();

    public SortableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //****************************************
    // Settings
    //****************************************

    /** Turns dragging on or off. When off, every touch is an ordinary list touch. */
    public void setSortable(boolean sortable) {
        mSortable = sortable;
    }

    /** Sets the id of the view inside each row that starts a drag when pressed. */
    public void setSortHandleId(int sortHandleId) {
        mSortHandleId = sortHandleId;
    }

    /** Sets the listener that is told about the drag and moves the data. */
    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    //****************************************
    // Touch
    //****************************************

    /**
     * Takes a press on a handle away from the row's children, so that the following events come
     * to {@link #onTouchEvent(MotionEvent)}.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragging) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            // The press normally starts the drag in onInterceptTouchEvent; this covers a press
            // that reaches this view without going through it.
            if (ev.getActionMasked() != MotionEvent.ACTION_DOWN || !startDrag(ev)) {
                return super.onTouchEvent(ev);
            }
            return true;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                // Other events (the DOWN that started the drag, other pointers) are consumed.
        }
        return true;
    }

    /**
     * Starts a drag if the event is on the handle of a row and dragging is possible.
     *
     * @return true if a drag was started
     */
    private boolean startDrag(MotionEvent ev) {
        if (!mSortable || mDragListener == null || mSortHandleId == 0) {
            return false;
        }

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        View handle = row.findViewById(mSortHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The handle's bounds in this view's coordinates.
        mTempRect.set(0, 0, handle.getWidth(), handle.getHeight());
        offsetDescendantRectToMyCoords(handle, mTempRect);
        if (!mTempRect.contains(x, y)) {
            return false;
        }

        // The picture is taken before the listener hides the row.
        mDragBitmap = createRowBitmap(row);
        mDragBitmapLeft = row.getLeft();
        mGrabOffsetY = y - row.getTop();
        mTouchY = y;

        mDragging = true;
        mStartPosition = position;
        mCurrentPosition = mDragListener.onStartDrag(position);

        // Keeps parents such as a ViewPager from taking the following events.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    /** Moves the picture to the finger, scrolls near the edges and reports a new row under it. */
    private void dragTo(int x, int y) {
        mTouchY = y;

        int height = getHeight();
        int scrollArea = height / SCROLL_AREA_DIVISOR;
        if (scrollArea > 0) {
            int maxStep = (int) (MAX_SCROLL_STEP_DP * getResources().getDisplayMetrics().density + 0.5f);
            if (y < scrollArea) {
                // Faster the closer the finger is to the edge.
                int step = Math.max(1, (scrollArea - Math.max(y, 0)) * maxStep / scrollArea);
                smoothScrollBy(-step, SCROLL_DURATION);
            } else if (y > height - scrollArea) {
                int step = Math.max(1, (Math.min(y, height) - (height - scrollArea)) * maxStep / scrollArea);
                smoothScrollBy(step, SCROLL_DURATION);
            }
        }

        int position = pointToPosition(x, y);
        if (position != INVALID_POSITION && position != mCurrentPosition) {
            mCurrentPosition = mDragListener.onDuringDrag(mCurrentPosition, position);
        }
        invalidate();
    }

    /** Ends the drag: tells the listener where the element went and removes the picture. */
    private void stopDrag() {
        int from = mStartPosition;
        int to = mCurrentPosition;

        mDragging = false;
        mStartPosition = INVALID_POSITION;
        mCurrentPosition = INVALID_POSITION;
        if (mDragBitmap != null) {
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        invalidate();

        mDragListener.onStopDrag(from, to);
    }

    //****************************************
    // Drawing
    //****************************************

    /** Draws the row into a new bitmap, or returns null if the row has no size yet. */
    private static Bitmap createRowBitmap(View row) {
        if (row.getWidth() <= 0 || row.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the rows, then the dragged row's picture at the finger, kept inside the list. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mDragging && mDragBitmap != null) {
            int top = mTouchY - mGrabOffsetY;
            top = Math.min(top, getHeight() - mDragBitmap.getHeight());
            top = Math.max(top, 0);
            canvas.drawBitmap(mDragBitmap, mDragBitmapLeft, top, null);
        }
    }

    //****************************************
    // Listener
    //****************************************

    /** Receives the steps of a drag. Positions are adapter positions. */
    public interface DragListener {

        /**
         * Called when a drag starts on the row at position.
         *
         * @return the position the dragged element is at now
         */
        int onStartDrag(int position);

        /**
         * Called when the finger moves over another row while dragging.
         *
         * @param positionFrom the position last returned by this listener
         * @param positionTo the position of the row under the finger
         * @return the position the dragged element is at now (positionFrom if it was not moved)
         */
        int onDuringDrag(int positionFrom, int positionTo);

        /**
         * Called when the finger is lifted or the touch is cancelled.
         *
         * @param positionFrom the position at which the drag started
         * @param positionTo the position the dragged element is at now
         * @return true if the listener handled the drop; the view does not use the result
         */
        boolean onStopDrag(int positionFrom, int positionTo);
    }

    /** A DragListener that moves nothing; extend it and override what is needed. */
    public static class SimpleDragListener implements DragListener {

        @Override
        public int onStartDrag(int position) {
            return position;
        }

        @Override
        public int onDuringDrag(int positionFrom, int positionTo) {
            return positionTo;
        }

        @Override
        public boolean onStopDrag(int positionFrom, int positionTo) {
            return false;
        }
    }
}
