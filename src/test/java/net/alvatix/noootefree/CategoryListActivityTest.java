/*
 * Robolectric tests of the category screens: the list opened from home, long-press edit and
 * delete, the edit screen, multi-delete and the choice screen. Data is seeded through TestData and
 * read back through CategoryUtils and TestData.item, so the assertions check the database as well
 * as the views. The tests show that lists are ordered by descending sort, that deleting a category
 * deletes its memos, and that the choice screen moves a memo only when its _id is passed.
 */
package net.alvatix.noootefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Category list, edit, multi-delete and choice screens. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListActivityTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The tests expect null for an id whose row was deleted.
     */
    private static Category row(long id) {
        return new CategoryUtils().getRowItem(RuntimeEnvironment.getApplication(), id);
    }

    /**
     * Opens the edit screen, types the name and presses save. The activity is returned so the
     * caller can check whether it finished.
     */
    private static CategoryEditActivity save(Intent intent, String name) {
        CategoryEditActivity edit = TestData.build(CategoryEditActivity.class, intent);
        ((TextView) edit.findViewById(R.id.editText1)).setText(name);
        TestData.press(edit, R.id.Button01);
        return edit;
    }

    @Test
    public void listFromHomeShowsCategoriesByOrderWithCountsAndOpensTheirScreens() {
        // With no categories, the delete button is disabled.
        assertFalse(TestData.build(CategoryListActivity.class, null).findViewById(R.id.DeleteButton).isEnabled());
        long work = TestData.category("Work", 1);
        TestData.memo(work, "a", 1);
        TestData.memo(work, "b", 2);
        TestData.category("Home", 2);

        Activity main = TestData.build(MainActivity.class, null);
        TestData.press(main, R.id.CategoryListButton);
        CategoryListActivity cats = TestData.open(main, CategoryListActivity.class);
        ListView l = cats.getListView();
        // Home, with sort 2, comes before Work, with sort 1; the second column is the memo count.
        assertEquals("Home 0", text(l.getChildAt(0), R.id.TextView01) + " " + text(l.getChildAt(0), R.id.TextView02));
        assertEquals("Work 2", text(l.getChildAt(1), R.id.TextView01) + " " + text(l.getChildAt(1), R.id.TextView02));
        assertTrue(cats.findViewById(R.id.SortButton).isEnabled());

        TestData.tap(l, 1);
        Intent page = shadowOf(cats).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), page.getComponent().getClassName());
        // Tapping row 1 passes that row position as the page, together with the category's id.
        assertEquals(1, page.getIntExtra("page", -1));
        assertEquals(work, page.getLongExtra("categoryid", 0));
        // Menu item FIRST + 3 opens the settings screen.
        shadowOf(cats).clickMenuItem(Menu.FIRST + 3);
        TestData.open(cats, PrefActivity.class);
        TestData.press(cats, R.id.AddButton);
        TestData.open(cats, CategoryEditActivity.class);
    }

    @Test
    public void longPressOffersEditAndDeleteWithoutOpeningTheCategory() {
        TestData.category("Keep", 1);
        long work = TestData.category("Work", 2);
        long memo = TestData.memo(work, "a", 1);
        CategoryListActivity cats = TestData.build(CategoryListActivity.class, null);
        ListView l = cats.getListView();

        // Row 0 is Work, since sort 2 is above Keep's 1. A long press starts no screen until a
        // choice is made, and choice 0 edits with the category's _id.
        TestData.longPress(l, 0);
        assertNull(shadowOf(cats).getNextStartedActivity());
        TestData.chooseInDialog(0);
        assertEquals(work, TestData.open(cats, CategoryEditActivity.class).getIntent().getLongExtra("_id", 0));

        TestData.longPress(l, 0);
        TestData.chooseInDialog(1);
        // Deleting also removes the category's memo. With one row left, sorting is disabled while
        // delete stays enabled.
        TestData.pressInDialog(AlertDialog.BUTTON_POSITIVE);
        assertNull(row(work));
        assertNull(TestData.item(memo));
        assertEquals(1, l.getCount());
        assertFalse(cats.findViewById(R.id.SortButton).isEnabled());
        assertTrue(cats.findViewById(R.id.DeleteButton).isEnabled());
    }

    @Test
    public void editAddsWithPickedColourAtNextSortRenamesAndRefusesAnEmptyName() {
        long work = TestData.category("Work", 3);
        CategoryEditActivity add = TestData.build(CategoryEditActivity.class, null);
        TestData.press(add, R.id.ColorButton);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridViewColors);
        // Palette index 3 is picked, and the stored colour is Color.parseColor of that palette
        // string.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        TestData.idle();
        ((TextView) add.findViewById(R.id.editText1)).setText("New");
        TestData.press(add, R.id.Button01);
        Intent result = shadowOf(add).getResultIntent();
        assertEquals("New", result.getStringExtra("name"));
        Category added = row(result.getLongExtra("_id", 0));
        assertEquals(Color.parseColor(ColorChoiceView.ColorPalet[3]), added.getColor());
        // The only existing sort is 3, so the new category gets 3 + 1 = 4.
        assertEquals(4, added.getSort());

        // Passing _id makes the save a rename of that row, not an add.
        assertTrue(save(new Intent().putExtra("_id", work), "Job").isFinishing());
        assertEquals("Job", row(work).getName());
        // An empty name keeps the screen open and adds nothing, leaving Job and New.
        assertFalse(save(null, "").isFinishing());
        assertEquals(2, new CategoryUtils().getListItem(RuntimeEnvironment.getApplication()).size());
    }

    @Test
    public void deleteSeveralRemovesTheCheckedCategoriesWithTheirMemos() {
        long a = TestData.category("A", 1);
        long b = TestData.category("B", 2);
        long c = TestData.category("C", 3);
        long memo = TestData.memo(a, "a", 1);
        CategoryListActivity cats = TestData.build(CategoryListActivity.class, null);
        TestData.press(cats, R.id.DeleteButton);
        CategoryListDeleteActivity del = TestData.open(cats, CategoryListDeleteActivity.class);
        // OK stays disabled until a row is checked. With the order C(3), B(2), A(1), rows 0 and 2
        // are C and A.
        assertFalse(del.findViewById(R.id.Button01).isEnabled());
        TestData.tap(del.getListView(), 0);
        TestData.tap(del.getListView(), 2);
        TestData.press(del, R.id.Button01);
        TestData.pressInDialog(AlertDialog.BUTTON_POSITIVE);

        assertTrue(del.isFinishing());
        assertNull(row(a));
        assertNull(row(c));
        assertNull(TestData.item(memo));
        assertNotNull(row(b));
    }

    @Test
    public void chooseCategoryReturnsTheTappedOrAddedOneAndMovesAGivenMemo() {
        long a = TestData.category("A", 1);
        long b = TestData.category("B", 2);
        long memo = TestData.memo(a, "m", 3);
        Intent fromA = new Intent().putExtra("categoryid", a);
        CategorySelectActivity pick = TestData.build(CategorySelectActivity.class, fromA);
        ListView l = pick.findViewById(R.id.listViewCategoryChoice);
        // The order is B then A, so the passed category A is preselected at position 1, and OK
        // returns it.
        assertEquals(1, l.getCheckedItemPosition());
        TestData.press(pick, R.id.OkButton);
        assertEquals("A", shadowOf(pick).getResultIntent().getStringExtra("categoryname"));
        TestData.tap(l, 0);
        TestData.press(pick, R.id.OkButton);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(b, shadowOf(pick).getResultIntent().getLongExtra("categoryid", 0));
        assertEquals("B", shadowOf(pick).getResultIntent().getStringExtra("categoryname"));
        // Without a memo _id, choosing B returns it but leaves the memo in A.
        assertEquals(a, TestData.item(memo).getCategoryId());

        ActivityController<CategorySelectActivity> c =
                Robolectric.buildActivity(CategorySelectActivity.class, new Intent(fromA).putExtra("_id", memo)).setup();
        TestData.press(c.get(), R.id.CategoryAddButton);
        Intent started = shadowOf(c.get()).getNextStartedActivity();
        CategoryEditActivity edit = save(started, "C");
        c.pause();
        shadowOf(c.get()).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        c.resume();
        l = c.get().findViewById(R.id.listViewCategoryChoice);
        // C, with sort 3, is listed first, and the screen checks the newly added category.
        assertEquals("3 0", l.getCount() + " " + l.getCheckedItemPosition());
        TestData.press(c.get(), R.id.OkButton);
        Intent result = shadowOf(c.get()).getResultIntent();
        assertEquals("C", result.getStringExtra("categoryname"));
        assertEquals("C", row(result.getLongExtra("categoryid", 0)).getName());
        assertEquals(result.getLongExtra("categoryid", 0), TestData.item(memo).getCategoryId());
        // The memo moved from A to C, and its sort went from 3 to 1 as the only memo in C.
        assertEquals(1, TestData.item(memo).getSort());

        CategorySelectActivity none = TestData.build(CategorySelectActivity.class, null);
        TestData.press(none, R.id.OkButton);
        // With no intent, OK returns the first row, C.
        assertEquals(result.getLongExtra("categoryid", 0), shadowOf(none).getResultIntent().getLongExtra("categoryid", 0));
        CategorySelectActivity cancel = TestData.build(CategorySelectActivity.class, null);
        TestData.press(cancel, R.id.CancelButton);
        assertTrue(cancel.isFinishing());
        // Cancel finishes without setting a result intent.
        assertNull(shadowOf(cancel).getResultIntent());
    }
}
