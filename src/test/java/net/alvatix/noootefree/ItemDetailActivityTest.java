/*
 * Drives the memo detail screen from the two lists that open it. The tests check which memos it
 * pages through, where it starts, and how the footer counts pages. From a category page the pager
 * holds only that category's memos; from the All memos search it holds only the matches. A tap on
 * the shown text must open ItemEditActivity with the memo id, its category and a caret offset near
 * the tap.
 */
package net.alvatix.noootefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail pages through the list it was opened from; a tap on the text edits. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {

    /** The text of the page in view. */
    private static LinedEditText shownText(ViewPager pager) {
        // ViewPager keeps neighbouring pages as children too, so the page in view is the one whose
        // left edge equals the pager's scroll offset; children without the text view are skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() && page.findViewById(R.id.editText1) != null) {
                return page.findViewById(R.id.editText1);
            }
        }
        throw new AssertionError("no page in view");
    }

    @Test
    public void fromACategoryPageItOpensAtTheTappedMemoAndATapOnTheTextEditsIt() {
        long work = TestData.category("Work", 2);
        // Home holds a memo that must not appear among Work's pages.
        TestData.memo(TestData.category("Home", 1), "x", 9);
        TestData.memo(work, "a\nfirst", 1);
        long b = TestData.memo(work, "b\nsecond line\nthird line", 2);
        TestData.memo(work, "c\nlast", 3);
        ItemListActivity list = ItemListActivityTest.open(0, work);
        // Work lists c, b, a by sort descending, so row 1 is b.
        TestData.tap(ItemListActivityTest.list(list), 1);

        ItemDetailActivity detail = TestData.open(list, ItemDetailActivity.class);
        TestData.idle();
        ViewPager pager = detail.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // A count of 3 leaves out Home's memo, and page 1 is b, the tapped row.
        assertEquals(1, pager.getCurrentItem());
        // The footer stays hidden because this test sets no page navigation preference.
        assertEquals(View.GONE, detail.findViewById(R.id.FooterLayout).getVisibility());
        LinedEditText text = shownText(pager);
        assertEquals("b\nsecond line\nthird line", text.getText().toString());

        float x = text.getTotalPaddingLeft() + 3;
        // Aims 3 pixels into the text area and 5 pixels below the top of line index 2, the third
        // line.
        float y = text.getTotalPaddingTop() + text.getLayout().getLineTop(2) + 5;
        long down = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestData.idle();
        Intent edit = TestData.open(detail, ItemEditActivity.class).getIntent();
        assertEquals(b, edit.getLongExtra("_id", 0));
        assertEquals(work, edit.getLongExtra("oldcategory", 0));
        int selection = edit.getIntExtra("selection", -1);
        assertTrue("selection " + selection, selection >= 14 && selection <= 24);
    }

    @Test
    public void fromAllMemosWithASearchWordOnlyMatchesPageAndTheFooterMovesOn() {
        long work = TestData.category("Work", 1);
        TestData.memo(work, "a\nplan one", 1);
        TestData.memo(work, "b\nother", 2);
        TestData.memo(work, "c\nplan two", 3);
        TestData.memo(work, "d\nplan three", 4);
        TestData.pref("pref_itempreview_pagenavi", "true");
        MainActivity main = MainActivityTest.launch("1");
        // The search word plan matches a, c and d, and row 1 opens c.
        TestData.tap((ListView) MainActivityTest.search(main, "plan").findViewById(android.R.id.list), 1);

        ItemDetailActivity detail = TestData.open(main, ItemDetailActivity.class);
        TestData.idle();
        ViewPager pager = detail.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("c\nplan two", shownText(pager).getText().toString());
        TextView pageText = detail.findViewById(R.id.PageTextView);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.FooterLayout).getVisibility());
        // c is the second of three matching pages, hence 2 / 3.
        assertEquals("2 / 3", pageText.getText().toString());

        detail.findViewById(R.id.NextButton).performClick();
        TestData.idle();
        // Next moves to the last match.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 / 3", pageText.getText().toString());
    }
}
