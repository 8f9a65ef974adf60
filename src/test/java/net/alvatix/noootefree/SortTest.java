/*
 * Robolectric tests that reorder three categories or three memos on their sort screens, opened
 * from the list's SortButton. Each test drags the last row to the top with one touch gesture of
 * down, move and up events sent to the ListView, then presses a button. Button01 saves the new
 * order and Button02 leaves the old one. The order is read back by joining names from
 * CategoryUtils or ItemUtils, so "CAB" means C was stored first. Each test builds its own rows
 * before opening the sorter.
 */
package net.alvatix.noootefree;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reordering categories and memos by dragging a row's handle on a SortableListView. */
@RunWith(RobolectricTestRunner.class)
public class SortTest {

    /**
     * Category id of the memos, set by memoSorter; memos() must run after it.
     */
    private long work;

    private static String categories() {
        StringBuilder b = new StringBuilder();
        for (Category c : new CategoryUtils().getListItem(RuntimeEnvironment.getApplication())) {
            b.append(c.getName());
        }
        return b.toString();
    }

    private String memos() {
        StringBuilder b = new StringBuilder();
        for (Item i : new ItemUtils().getListItem(RuntimeEnvironment.getApplication(), work, "", 0)) {
            b.append(i.getName());
        }
        return b.toString();
    }

    private static <T extends Activity> T openSorter(Class<? extends Activity> from, Class<T> sorter) {
        // Built with no intent; the SortButton click must start the sorter, or open throws.
        Activity list = TestData.build(from, null);
        list.findViewById(R.id.SortButton).performClick();
        T sort = TestData.open(list, sorter);
        // Runs work the sorter posted while starting, before its rows are read by index.
        TestData.idle();
        return sort;
    }

    /**
     * Sort values 3, 2 and 1 on A, B and C; the tests expect them read back as "ABC" when nothing
     * moves.
     */
    private static CategoryListSortActivity categorySorter() {
        TestData.category("A", 3);
        TestData.category("B", 2);
        TestData.category("C", 1);
        return openSorter(CategoryListActivity.class, CategoryListSortActivity.class);
    }

    private ItemListSortActivity memoSorter() {
        work = TestData.category("Work", 1);
        TestData.memo(work, "a", 3);
        TestData.memo(work, "b", 2);
        TestData.memo(work, "c", 1);
        return openSorter(ItemListActivity.class, ItemListSortActivity.class);
    }

    /** Presses the last row on its view {@code grip}, moves to the first row, lifts, presses {@code button}. */
    private static void dragLastToTop(ListActivity sorter, int grip, int button) {
        ListView list = sorter.getListView();
        View first = list.getChildAt(0);
        // The grip view is looked up inside the last child, which is C or c when all three rows
        // are laid out.
        View handle = list.getChildAt(list.getChildCount() - 1).findViewById(grip);
        Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
        // Converts the grip's bounds from its own coordinates to the list's, since the events are
        // sent to the list.
        list.offsetDescendantRectToMyCoords(handle, r);
        // One down time for all three events makes them a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        // Moves to the first row's vertical centre, its top plus half its height, keeping x on the
        // grip's column.
        touch(list, down, MotionEvent.ACTION_MOVE, r.centerX(), first.getTop() + first.getHeight() / 2);
        touch(list, down, MotionEvent.ACTION_UP, r.centerX(), first.getTop() + first.getHeight() / 2);
        // The button is pressed after the drop; Button01 is the one that stores the order.
        sorter.findViewById(button).performClick();
        TestData.idle();
    }

    private static void touch(ListView list, long down, int action, int x, int y) {
        // Idling after each event runs any work the list posted in response before the next event
        // arrives.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        TestData.idle();
    }

    @Test
    public void categoryDraggedByItsHandleToTheTopIsSavedFirst() {
        CategoryListSortActivity sorter = categorySorter();
        // Three children means every row is laid out, so the last child is C.
        assertEquals(3, sorter.getListView().getChildCount());
        dragLastToTop(sorter, R.id.sortHandle, R.id.Button01);
        assertEquals("CAB", categories());
    }

    @Test
    public void pressOutsideTheHandleDoesNotDrag() {
        // The press lands on the row's text instead of its grip, so even after saving the order
        // stays "ABC".
        dragLastToTop(categorySorter(), R.id.TextView01, R.id.Button01);
        assertEquals("ABC", categories());
    }

    @Test
    public void memoDraggedByItsHandleToTheTopIsSavedFirst() {
        dragLastToTop(memoSorter(), R.id.sortHandle, R.id.Button01);
        assertEquals("cab", memos());
    }

    @Test
    public void cancelAfterADragKeepsTheOldOrder() {
        // Button02 after a successful drag leaves "abc" stored.
        dragLastToTop(memoSorter(), R.id.sortHandle, R.id.Button02);
        assertEquals("abc", memos());
    }
}
