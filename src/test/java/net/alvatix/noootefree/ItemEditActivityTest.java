/*
 * Tests ItemEditActivity when it is opened from a category page, from the launcher, with a
 * CategorySelectActivity result and from shared text. Each case checks what the save button
 * (Button01) stores. A memo's name is expected to be its first non-empty line. Its category comes
 * from the page, from the selection or from a category created on save. The tests also cover the
 * back-key prompt for unsaved changes and a footer that hides as the layout height shrinks.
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
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Adding and editing a memo in ItemEditActivity. */
@RunWith(RobolectricTestRunner.class)
public class ItemEditActivityTest {

    /**
     * Every memo in every category, in order 0.
     */
    private static ArrayList<Item> memos() {
        return new ItemUtils().getListItem(RuntimeEnvironment.getApplication(), 0, "", 0);
    }

    private static String text(Activity a) {
        return ((TextView) a.findViewById(R.id.editText1)).getText().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, String text) {
        ((TextView) a.findViewById(R.id.editText1)).setText(text);
    }

    /**
     * Only a key-down back event is sent.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestData.idle();
    }

    @Test
    public void addFromCategoryPageSavesFirstLineAsNameWithPickedColourInThatCategory() {
        TestData.category("Home", 2);
        long work = TestData.category("Work", 1);
        // Home (sort 2) is page 0 and Work (sort 1) is page 1, so the add button here targets
        // Work.
        Activity page = TestData.build(ItemListActivity.class, new Intent().putExtra("page", 1));
        TestData.press(page, R.id.AddButton);
        ItemEditActivity edit = TestData.open(page, ItemEditActivity.class);

        // Saving empty text stores nothing and keeps the screen open.
        TestData.press(edit, R.id.Button01);
        assertTrue(memos().isEmpty());
        assertFalse(edit.isFinishing());

        // Leading blank lines are skipped, so the name becomes Title line.
        type(edit, "\n\nTitle line\nbody");
        TestData.press(edit, R.id.ColorButton);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        GridView grid = picker.findViewById(R.id.gridViewColors);
        // The picker grid shows one cell per palette entry.
        assertEquals(ColorChoiceView.ColorPalet.length, grid.getCount());
        // Picking cell 3 closes the picker and must store palette entry 3 as the memo colour.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        TestData.idle();
        assertFalse(picker.isShowing());
        TestData.press(edit, R.id.Button01);

        assertEquals(1, memos().size());
        Item memo = memos().get(0);
        assertEquals("Title line", memo.getName());
        assertEquals(Color.parseColor(ColorChoiceView.ColorPalet[3]), memo.getColor());
        assertEquals(work, memo.getCategoryId());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void addWithNoCategoryMakesUnclassified() {
        // The search word lives in MainConfig's shared instance, so it is cleared before the
        // launcher is built.
        MainConfig.getInstance().setSearchKeyWord("");
        Activity main = TestData.build(MainActivity.class, null);
        TestData.press(main, R.id.AddButton);
        ItemEditActivity edit = TestData.open(main, ItemEditActivity.class);
        type(edit, "x");
        TestData.press(edit, R.id.Button01);

        ArrayList<Category> categories = new CategoryUtils().getListItem(edit);
        assertEquals(1, categories.size());
        // With no category yet, saving creates exactly one category with this name and files the
        // memo under it.
        assertEquals("未分類", categories.get(0).getName());
        assertEquals(categories.get(0).getId(), memos().get(0).getCategoryId());
    }

    @Test
    public void categoryChosenInCategorySelectIsWhereTheMemoIsSaved() {
        TestData.category("First", 2);
        long other = TestData.category("Other", 1);
        ItemEditActivity edit = TestData.build(ItemEditActivity.class, new Intent());
        TestData.press(edit, R.id.CategoryButton);
        CategorySelectActivity select = TestData.open(edit, CategorySelectActivity.class);
        // Row 1 is expected to be Other, listed after First, which has the higher sort.
        TestData.tap((ListView) select.findViewById(R.id.listViewCategoryChoice), 1);
        TestData.press(select, R.id.OkButton);
        // Robolectric does not deliver activity results on its own, so the select screen's result
        // is passed back to the edit screen by hand.
        shadowOf(edit).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Other", ((TextView) edit.findViewById(R.id.CategoryButton)).getText().toString());

        type(edit, "memo");
        TestData.press(edit, R.id.Button01);
        assertEquals(other, memos().get(0).getCategoryId());
    }

    /**
     * Opens an existing memo as a category page would, with the same page and old category and a
     * sort of 5.
     */
    private static ItemEditActivity edit(long id, long category) {
        return TestData.build(ItemEditActivity.class, new Intent().putExtra("_id", id).putExtra("pagecategory", category)
                .putExtra("oldcategory", category).putExtra("sort", 5));
    }

    @Test
    public void backAsksOnlyForChangedTextYesSavesNoDiscards() {
        long work = TestData.category("Work", 1);
        long id = TestData.memo(work, "old\ntext", 5);
        // Backing out with untouched text finishes without any dialog.
        ItemEditActivity edit = edit(id, work);
        back(edit);
        assertTrue(edit.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        edit = edit(id, work);
        type(edit, "discarded");
        back(edit);
        // A negative answer finishes and leaves the stored text as it was.
        TestData.pressInDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(edit.isFinishing());
        assertEquals("old\ntext", TestData.item(id).getDetailText());

        edit = edit(id, work);
        type(edit, "\nnew\ntext");
        back(edit);
        TestData.pressInDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        Item memo = TestData.item(id);
        // A positive answer saves: the leading newline is skipped for the name, and the category
        // and sort 5 stay as they were.
        assertEquals("new", memo.getName());
        assertEquals(work, memo.getCategoryId());
        assertEquals(5, memo.getSort());
    }

    @Test
    public void sharedTextIsRoutedHereAndSavedNamedBySubject() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Subj").putExtra(Intent.EXTRA_TEXT, "Body");
        List<android.content.pm.ResolveInfo> found =
                RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0);
        // Exactly one activity handles a plain-text ACTION_SEND, and it is this one.
        assertEquals(1, found.size());
        assertEquals(ItemEditActivity.class.getName(), found.get(0).activityInfo.name);

        ItemEditActivity edit = TestData.build(ItemEditActivity.class, send);
        // Subject and body are joined with a blank line, so the subject becomes the first line and
        // thus the name.
        assertEquals("Subj\n\nBody", text(edit));
        TestData.press(edit, R.id.Button01);
        assertEquals("Subj", memos().get(0).getName());
    }

    @Test
    public void footerHidesWhileTheKeyboardTakesHeight() {
        ItemEditActivity edit = TestData.build(ItemEditActivity.class, new Intent());
        View root = edit.findViewById(R.id.detectable_layout);
        View footer = edit.findViewById(R.id.FooterLayout);
        // Heights run 1000, 980, 580, 600, 1000 at width 480. A 20-pixel drop keeps the footer,
        // drops of 420 and 400 hide it, and a return to 1000 shows it again.
        int[] heights = {1000, 980, 580, 600, 1000};
        int[] shown = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE};
        for (int i = 0; i < heights.length; i++) {
            root.layout(0, 0, 480, heights[i]);
            assertEquals("height " + heights[i], shown[i], footer.getVisibility());
        }
    }
}
