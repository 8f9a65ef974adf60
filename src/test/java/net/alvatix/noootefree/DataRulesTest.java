/*
 * Checks the query rules behind the memo and category lists on the Robolectric application
 * context. It seeds rows through TestData and reads them back with ItemUtils and CategoryUtils,
 * and it expects each test to start from an empty database. In getListItem, category 0 means every
 * category and the last argument picks the order: 0 sorts by sort value descending, 2 puts the
 * newest date first.
 */
package net.alvatix.noootefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the lists rest on, through CategoryUtils and ItemUtils on a real database. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ItemUtils items = new ItemUtils();
    private final CategoryUtils categories = new CategoryUtils();

    /**
     * Joins names with commas in list order and gives an empty string for an empty list, so one
     * string assertion checks both membership and order.
     */
    private static String names(ArrayList<Item> list) {
        StringBuilder b = new StringBuilder();
        for (Item item : list) {
            b.append(b.length() == 0 ? "" : ",").append(item.getName());
        }
        return b.toString();
    }

    @Test
    public void searchNeedsEveryWordInCategoryNameOrTextAndMatchesWildcardsLiterally() {
        long work = TestData.category("Work", 1);
        long home = TestData.category("Home", 2);
        TestData.memo(work, "a\nplan budget", 1);
        TestData.memo(home, "b\nplan garden", 2);
        TestData.memo(home, "c\n100% sure", 3);
        TestData.memo(home, "d\n100 sure", 4);
        TestData.memo(home, "e\nsnake_case", 5);
        TestData.memo(home, "f\nsnakeXcase", 6);
        TestData.memo(home, "g\nit's", 7);

        // Memo names are their first lines; order 0 expects b (sort 2) before a (sort 1).
        assertEquals("b,a", names(items.getListItem(context, 0, "plan", 0)));
        // words joined by AND, over category name and text; a full-width space separates too
        assertEquals("a", names(items.getListItem(context, 0, "work\u3000plan", 0)));
        assertEquals("", names(items.getListItem(context, 0, "work garden", 0)));
        // Only c holds the literal text 0%; d would match too if % acted as a LIKE wildcard.
        assertEquals("c", names(items.getListItem(context, 0, "0%", 0)));
        // The same check for underscore: snakeXcase must not match e_c.
        assertEquals("e", names(items.getListItem(context, 0, "e_c", 0)));
        // An apostrophe in the search word must still find its memo.
        assertEquals("g", names(items.getListItem(context, 0, "it's", 0)));
        // A search of only spaces holds no words and filters nothing.
        assertEquals(7, items.getListItem(context, 0, "  ", 0).size());
    }

    @Test
    public void listsFilterByCategoryInManualOrderOrNewestFirst() {
        long work = TestData.category("Work", 1);
        long home = TestData.category("Home", 2);
        TestData.memo(work, "old", 2, "2020-01-01 00:00:00");
        TestData.memo(work, "new", 1, "2021-01-01 00:00:00");
        TestData.memo(home, "other", 5, "2019-01-01 00:00:00");

        // In Work, order 0 puts old (sort 2) before new (sort 1) whatever their dates; order 2
        // ranks by date across all categories.
        assertEquals("old,new", names(items.getListItem(context, work, "", 0)));
        assertEquals("new,old,other", names(items.getListItem(context, 0, "", 2)));
        assertEquals("other", names(items.getListItem(context, home, "", 2)));
    }

    @Test
    public void nextSortIdFollowsTheLargestInTheCategory() {
        assertEquals(1, categories.getNextSortID(context));
        long work = TestData.category("Work", 1);
        assertEquals(1, items.getNextSortID(context, work));
        TestData.memo(work, "x", 7);
        // The next value is the category's largest sort plus one, so 7 gives 8.
        assertEquals(8, items.getNextSortID(context, work));
        TestData.category("Home", 4);
        // Categories with sorts 1 and 4 give 5, the largest plus one, not the count plus one.
        assertEquals(5, categories.getNextSortID(context));
    }

    @Test
    public void categoriesCountTheirMemosAndDeletingOneDeletesItsMemos() {
        long work = TestData.category("Work", 1);
        long empty = TestData.category("Empty", 2);
        TestData.memo(work, "a", 1);
        TestData.memo(work, "b", 2);

        assertEquals(2, categories.getRowItem(context, work).getCount());
        assertEquals(0, categories.getRowItem(context, empty).getCount());
        ArrayList<Category> list = categories.getListItem(context);
        // Categories come back sort descending, so Empty (2) lists before Work (1).
        assertEquals("Empty", list.get(0).getName());

        TestData.deleteCategory(work);
        // Deleting the category also removes its two memos, leaving no memos in any category.
        assertNull(categories.getRowItem(context, work));
        assertEquals(0, items.getListItem(context, 0, "", 0).size());
    }
}
