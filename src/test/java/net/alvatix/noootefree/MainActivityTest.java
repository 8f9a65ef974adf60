/*
 * Tests MainActivity, whose pager includes the All memos page (MainItemListAll) with a search box,
 * a memo list and a count. Its static helpers are shared with the other activity tests: launch
 * resets MainConfig and the startup preference before building, search types and presses Search,
 * menu picks a long-press entry, and names and assertShared read results. The cases cover the
 * startup page, the category and setting buttons, the three ways a search runs and entries 0 to 4
 * of the long-press menu.
 */
package net.alvatix.noootefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher, the All memos search and its long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher at setting page {@code startup}, MainConfig as in a new process. */
    static MainActivity launch(String startup) {
        // Page, search word and list positions are zeroed, so none left in the shared instance by
        // an earlier test decides where the launcher opens.
        MainConfig config = MainConfig.getInstance();
        config.setPage(0);
        config.setSearchKeyWord("");
        config.setItemListPosition(0);
        config.setItemlistPositionY(0);
        TestData.pref("pref_startup", startup);
        return TestData.build(MainActivity.class, null);
    }

    static MainItemListAll allMemos(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Only attached children are scanned, and ViewPager keeps just the current page and its
        // neighbours, so the launcher must be at or next to All memos.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof MainItemListAll) {
                return (MainItemListAll) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no All memos page");
    }

    /** Types {@code words} and presses Search. */
    static MainItemListAll search(MainActivity activity, String words) {
        MainItemListAll all = allMemos(activity);
        ((EditText) all.findViewById(R.id.editText1)).setText(words);
        all.findViewById(R.id.SearchButton).performClick();
        TestData.idle();
        return all;
    }

    /** Long-press menu entry {@code entry} of row {@code row}. */
    static void menu(ListView list, int row, int entry) {
        TestData.longPress(list, row);
        TestData.chooseInDialog(entry);
    }

    static void assertShared(Activity activity, String text) {
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Action, type and text are compared as one string, so a failure shows all three.
        assertEquals(Intent.ACTION_SEND + " text/plain " + text, share.getAction() + " " + share.getType() + " " + share.getStringExtra(Intent.EXTRA_TEXT));
    }

    static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        // Reads the adapter rather than the child views, so rows scrolled out of view still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(i == 0 ? "" : ",").append(((Item) list.getAdapter().getItem(i)).getName());
        }
        return b.toString();
    }

    private static String shown(MainItemListAll all) {
        return names((ListView) all.findViewById(android.R.id.list)) + " ("
                + ((TextView) all.findViewById(R.id.CountTextView)).getText() + ")";
    }

    @Test
    public void opensAtTheStartupPageAndHomeOpensCategoriesAndSettings() {
        MainActivity activity = launch("1");
        // Startup value 1 opens the pager at item 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        activity.findViewById(R.id.CategoryListButton).performClick();
        TestData.open(activity, CategoryListActivity.class);
        activity.findViewById(R.id.SettingButton).performClick();
        TestData.open(activity, PrefActivity.class);
    }

    @Test
    public void searchRunsFromTheButtonTheKeyboardAndLeavingTheBox() {
        long work = TestData.category("Work", 1);
        TestData.memo(work, "a\nplan budget", 1);
        TestData.memo(work, "b\nplan garden", 2);
        TestData.memo(work, "c\nother", 3);
        MainActivity activity = launch("1");
        MainItemListAll all = allMemos(activity);
        // With no search yet, all three list by sort descending, with the count in parentheses.
        assertEquals("c,b,a (3)", shown(all));

        search(activity, "plan");
        assertEquals("b,a (2)", shown(all));

        EditText box = all.findViewById(R.id.editText1);
        box.setText("garden");
        // The keyboard's search action runs the search without the button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("b (1)", shown(all));

        box.setText("budget plan");
        box.requestFocus();
        // Losing focus also runs the search, and budget plan finds a even though its text has the
        // words in the other order.
        box.clearFocus();
        assertEquals("a (1)", shown(all));
    }

    @Test
    public void longPressMenuSharesMovesEditsDuplicatesAndDeletes() {
        long work = TestData.category("Work", 1);
        long a = TestData.memo(work, "a\nfirst text", 1);
        long b = TestData.memo(work, "b\nsecond text", 2);
        MainActivity activity = launch("1");
        ListView list = allMemos(activity).findViewById(android.R.id.list);

        // The list shows b then a. Entries used: 0 share, 1 move (opens CategorySelectActivity
        // with the memo id), 2 edit, 3 duplicate, 4 delete.
        menu(list, 0, 0);
        assertShared(activity, "b\nsecond text");
        menu(list, 1, 1);
        assertEquals(a, TestData.open(activity, CategorySelectActivity.class).getIntent().getLongExtra("_id", 0));
        menu(list, 1, 2);
        ItemEditActivity edit = TestData.open(activity, ItemEditActivity.class);
        assertEquals(a, edit.getIntent().getLongExtra("_id", 0));
        ((EditText) edit.findViewById(R.id.editText1)).setText("a\nnew text");
        TestData.press(edit, R.id.Button01);
        // Saving an edit keeps a's sort at 1.
        assertEquals(1, TestData.item(a).getSort());

        menu(list, 1, 3);
        MainItemListAll all = allMemos(activity);
        assertEquals("a,b,a (3)", shown(all));
        menu((ListView) all.findViewById(android.R.id.list), 1, 4);
        TestData.pressInDialog(AlertDialog.BUTTON_POSITIVE);
        assertNull(TestData.item(b));
        // Deleting row 1, b, leaves the two memos named a.
        assertEquals("a,a (2)", shown(allMemos(activity)));
    }
}
