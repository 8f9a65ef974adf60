/*
 * Robolectric tests of the settings screen: one opens PrefActivity from the home screen's settings
 * button and checks list summaries, a stored value and the export entry's target; one stores
 * preferences first and checks that each list or edit screen built afterwards applies them; one
 * switches themes and checks which screens finish and start again. The choose helper applies a
 * pick the way a ListPreference does, so the activity's change listener can refuse a value before
 * it is stored. Preferences and rows are written through TestData before the screens that read
 * them are built.
 */
package net.alvatix.noootefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings: each choice shown, stored and read by its screen; theme changes. */
@RunWith(RobolectricTestRunner.class)
public class PrefActivityTest {

    /** Picks {@code value} as ListPreference does: the listener, then the stored value. */
    private static String choose(PrefActivity p, String key, String value) {
        // The cast assumes every key passed in names a ListPreference on this screen.
        ListPreference pref = (ListPreference) p.findPreference(key);
        // A null value changes nothing and only reads the current summary. A false return from the
        // listener skips setValue, so a refused value is never stored.
        if (value != null && p.onPreferenceChange(pref, value)) {
            pref.setValue(value);
        }
        // The summary is the label shown to the user, so "1" for pref_startup comes back as "All
        // memos".
        return pref.getSummary().toString();
    }

    /**
     * Reads the text size of the first laid-out row, in pixels as TextView reports it. It needs at
     * least one child in the list, or getChildAt(0) is null.
     */
    private static float rowTextSize(Activity a) {
        ListView l = a.findViewById(android.R.id.list);
        return ((TextView) l.getChildAt(0).findViewById(R.id.TextView01)).getTextSize();
    }

    @Test
    public void settingsFromHomeShowEachCurrentChoiceAndStoreChanges() {
        // Stored before MainActivity is built, so the settings screen opened from it starts with
        // this value.
        TestData.pref("pref_itemlist_pagenavi", "true");
        Activity main = TestData.build(MainActivity.class, null);
        // The click must start PrefActivity; TestData.open throws an AssertionError if it started
        // anything else or nothing.
        main.findViewById(R.id.SettingButton).performClick();
        PrefActivity p = TestData.open(main, PrefActivity.class);
        assertEquals("On", choose(p, "pref_itemlist_pagenavi", null));
        assertEquals("All memos", choose(p, "pref_startup", "1"));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(p).getString("pref_startup", ""));
        // The export entry carries an explicit intent naming BackupActivity.
        assertEquals(BackupActivity.class.getName(), p.findPreference("pref_dataexport").getIntent().getComponent().getClassName());
    }

    @Test
    public void eachSettingIsReadByTheScreenItNames() {
        TestData.pref("pref_itemlist_textsize", "20");
        TestData.pref("pref_categorylist_textsize", "24");
        TestData.pref("pref_itemedit_textsize", "12");
        TestData.pref("pref_itemedit_bgline", "false");
        TestData.pref("pref_itemlist_pagenavi", "true");
        // Clears the keyword on the shared MainConfig instance before any list is built.
        MainConfig.getInstance().setSearchKeyWord("");
        // One category holding one memo gives the lists a first row for rowTextSize, and gives
        // ItemListActivity a category id to open.
        long work = TestData.category("Work", 1);
        TestData.memo(work, "a", 1);

        assertEquals(20f, rowTextSize(TestData.build(MainActivity.class, null)), 0.01);
        assertEquals(24f, rowTextSize(TestData.build(CategoryListActivity.class, null)), 0.01);
        // Built with no intent; the stored "false" for pref_itemedit_bgline must show as isLine()
        // false, and "12" as a text size of 12.
        LinedEditText text = TestData.build(ItemEditActivity.class, null).findViewById(R.id.editText1);
        assertFalse(text.isLine());
        assertEquals(12f, text.getTextSize(), 0.01);
        Activity pages = TestData.build(ItemListActivity.class, new Intent().putExtra("categoryid", work));
        // The footer is visible because pref_itemlist_pagenavi is "true".
        assertEquals(View.VISIBLE, pages.findViewById(R.id.FooterLayout).getVisibility());
    }

    @Test
    public void aNewThemeRestartsSettingsAndOpenScreensInIt() {
        // Built through a controller so the same screen can be paused and resumed after each theme
        // pick.
        ActivityController<CategoryListActivity> cats = Robolectric.buildActivity(CategoryListActivity.class).setup();
        PrefActivity p = TestData.build(PrefActivity.class, null);
        // Picking CustomLightTheme starts no activity, and the list screen keeps running through a
        // pause and resume.
        choose(p, "pref_theme", "CustomLightTheme");
        assertNull(shadowOf(p).getNextStartedActivity());
        cats.pause().resume();
        assertFalse(cats.get().isFinishing());
        // Picking CustomDarkTheme finishes the settings screen and starts PrefActivity again,
        // which open confirms.
        choose(p, "pref_theme", "CustomDarkTheme");
        assertTrue(p.isFinishing());
        PrefActivity dark = TestData.open(p, PrefActivity.class);
        TypedValue line = new TypedValue();
        dark.getTheme().resolveAttribute(R.attr.linecolor, line, true);
        // The restarted screen resolves linecolor from the new theme to the value expected for it.
        assertEquals(0xFF3A3A3A, line.data);

        // Only when the list screen resumes after the change does it finish and start itself
        // again.
        cats.pause().resume();
        assertTrue(cats.get().isFinishing());
        TestData.open(cats.get(), CategoryListActivity.class);
    }
}
