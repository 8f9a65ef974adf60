/*
 * Tests ItemListActivity, a pager of category pages, and ItemListDeleteActivity, which deletes
 * several memos at once. Helpers read the page in view through its tag, so its name, its count and
 * the n / N footer text can be checked as one string. The cases cover page order by category sort
 * descending, the footer navigation preference, the long-press menu on a page's list, and deleting
 * several memos from a page or from an All memos search.
 */
package net.alvatix.noootefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Category pages, their long-press menu, deleting several memos. */
@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {

    /** As CategoryListActivity opens it: the row's position, the category's id and name. */
    static ItemListActivity open(int page, long categoryId) {
        // The asserted names are Work and Home from the database, never the name extra given here.
        Intent intent = new Intent().putExtra("page", page).putExtra("categoryid", categoryId).putExtra("name", "?");
        return TestData.build(ItemListActivity.class, intent);
    }

    private static View page(ItemListActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Each page view is found by a tag equal to its position, boxed from getCurrentItem.
        return pager.findViewWithTag(pager.getCurrentItem());
    }

    /** Name and count of the page in view, and "n / N". */
    private static String shown(ItemListActivity activity) {
        return ((TextView) page(activity).findViewById(R.id.CategoryNameTextView)).getText() + " "
                + ((TextView) page(activity).findViewById(R.id.CountTextView)).getText() + " "
                + ((TextView) activity.findViewById(R.id.PageTextView)).getText();
    }

    /**
     * The memo list of the page in view; ItemDetailActivityTest also uses it to tap rows.
     */
    static ListView list(ItemListActivity activity) {
        return page(activity).findViewById(android.R.id.list);
    }

    @Test
    public void pagesFollowCategorySortDescendingWithFooterOnlyWhenSetAndAddUsesThePage() {
        long work = TestData.category("Work", 1);
        long home = TestData.category("Home", 2);
        TestData.memo(work, "w", 1);
        TestData.memo(home, "h1", 1);
        TestData.memo(home, "h2", 2);
        // Work (sort 1) is page 1 of 2, behind Home (sort 2), and holds one memo.
        ItemListActivity activity = open(1, work);
        assertEquals("Work 1 2 / 2", shown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.FooterLayout).getVisibility());
        // The sort button is expected disabled on Work's one-memo page and enabled on Home's
        // two-memo page.
        assertFalse(activity.findViewById(R.id.SortButton).isEnabled());
        activity.findViewById(R.id.AddButton).performClick();
        assertEquals(work, TestData.open(activity, ItemEditActivity.class).getIntent().getLongExtra("pagecategory", 0));

        // With page navigation on, the footer shows and Next and Prev move between the two pages.
        TestData.pref("pref_itemlist_pagenavi", "true");
        activity = open(0, home);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.FooterLayout).getVisibility());
        assertEquals("Home 2 1 / 2", shown(activity));
        assertTrue(activity.findViewById(R.id.SortButton).isEnabled());
        activity.findViewById(R.id.NextButton).performClick();
        TestData.idle();
        assertEquals("Work 1 2 / 2", shown(activity));
        activity.findViewById(R.id.PrevButton).performClick();
        TestData.idle();
        assertEquals("Home 2 1 / 2", shown(activity));
    }

    @Test
    public void longPressMenuSharesMovesDuplicatesAndDeletes() {
        // Work has the higher sort, so it is page 0, and its list shows b (sort 2) then a.
        long work = TestData.category("Work", 2);
        long home = TestData.category("Home", 1);
        long a = TestData.memo(work, "a\nfirst", 1);
        long b = TestData.memo(work, "b\nsecond", 2);
        ItemListActivity activity = open(0, work);

        // Menu entries used: 0 share, 1 move, 3 duplicate, 4 delete.
        MainActivityTest.menu(list(activity), 0, 0);
        MainActivityTest.assertShared(activity, "b\nsecond");

        MainActivityTest.menu(list(activity), 0, 1);
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategorySelectActivity.class.getName(), select.getComponent().getClassName());
        // The move result is passed back by hand with Home's id, which moves b and leaves Work
        // with one memo.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("categoryid", home));
        TestData.idle();
        assertEquals(home, TestData.item(b).getCategoryId());
        assertEquals("Work 1 1 / 2", shown(activity));

        MainActivityTest.menu(list(activity), 0, 3);
        // Duplicating row 0, now a, brings Work back to two memos.
        assertEquals("Work 2 1 / 2", shown(activity));

        MainActivityTest.menu(list(activity), 1, 4);
        TestData.pressInDialog(AlertDialog.BUTTON_POSITIVE);
        // Deleting row 1 removes the original a, so the copy lists above it.
        assertNull(TestData.item(a));
        assertEquals("Work 1 1 / 2", shown(activity));
    }

    @Test
    public void deleteSeveralRemovesTheCheckedMemosOfThePageOrTheSearch() {
        long work = TestData.category("Work", 1);
        long home = TestData.category("Home", 2);
        long[] memos = new long[4];
        // w0 to w3 get sorts 1 to 4, so a Work page lists w3 first.
        for (int i = 0; i < 4; i++) {
            memos[i] = TestData.memo(work, "w" + i + "\nplan", i + 1);
        }
        // h matches the search but is not on the Work page; other matches neither.
        TestData.memo(home, "h\nplan", 9);
        TestData.memo(home, "other", 2);

        MainActivity main = MainActivityTest.launch("1");
        MainActivityTest.search(main, "plan").findViewById(R.id.DeleteButton).performClick();
        ItemListDeleteActivity fromSearch = TestData.open(main, ItemListDeleteActivity.class);
        // From a search, the delete list holds every match across categories: the four w memos and
        // h.
        assertEquals("w3,w2,w1,w0,h", MainActivityTest.names(fromSearch.getListView()));

        ItemListActivity activity = open(1, work);
        activity.findViewById(R.id.DeleteButton).performClick();
        ItemListDeleteActivity delete = TestData.open(activity, ItemListDeleteActivity.class);
        ListView list = delete.getListView();
        View button = delete.findViewById(R.id.Button01);
        assertEquals("w3,w2,w1,w0", MainActivityTest.names(list));
        // Delete stays disabled until a row is checked, and a second tap unchecks it.
        assertFalse(button.isEnabled());
        TestData.tap(list, 0);
        assertTrue(button.isEnabled());
        TestData.tap(list, 0);
        assertFalse(button.isEnabled());
        TestData.tap(list, 1);
        // Rows 1 and 3 are w2 and w0.
        TestData.tap(list, 3);
        assertTrue(((ItemCheckble) list.getChildAt(3)).isChecked());
        button.performClick();
        TestData.pressInDialog(AlertDialog.BUTTON_POSITIVE);
        assertNull(TestData.item(memos[2]));
        assertNull(TestData.item(memos[0]));
        // Two of the six memos are deleted, so w3, w1, h and other remain.
        assertEquals(4, new ItemUtils().getListItem(delete, 0, "", 0).size());
    }
}
