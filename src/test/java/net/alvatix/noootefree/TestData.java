/*
 * Static helpers that tests share. Each database write opens a fresh DatabaseHelper, inserts or
 * deletes through CategoryUtils or ItemUtils, and closes the database. Activities are built with
 * Robolectric and followed by idle, which runs queued main-looper work so later checks see its
 * results. Dialog helpers act on the latest AlertDialog that ShadowAlertDialog recorded. Touch
 * helpers send whole gestures to a ListView. open must follow the action that started the activity
 * it expects.
 */
package net.alvatix.noootefree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Rows written through the app's own CategoryUtils and ItemUtils, and a user's gestures. */
final class TestData {

    /**
     * Only static helpers; no instances.
     */
    private TestData() {
    }

    private static SQLiteDatabase db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static long category(String name, int sort) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // The colour is opaque with the sort value in its low bits: sort 3 gives 0xFF000003.
        values.put("color", 0xFF000000 | sort);
        values.put("sort", sort);
        SQLiteDatabase db = db();
        long id = new CategoryUtils().insert(db, values);
        db.close();
        return id;
    }

    static long memo(long categoryId, String text, int sort) {
        // The day digit is sort % 9 + 1, so sort 3 gives day 4 and sort 9 gives day 1; the days
        // repeat every nine sort values.
        return memo(categoryId, text, sort, "2024-01-0" + (sort % 9 + 1) + " 10:00:00");
    }

    static long memo(long categoryId, String text, int sort, String inputTime) {
        ContentValues values = new ContentValues();
        values.put("categoryid", categoryId);
        // The name is the text's first line: "a\nb" stores name "a" and the full text as detail.
        values.put("name", text.split("\n")[0]);
        values.put("detailtext", text);
        values.put("color", 0xFF112233);
        values.put("sort", sort);
        // Both timestamps are set to the same value.
        values.put("inputtimestamp", inputTime);
        values.put("updatetimestamp", inputTime);
        SQLiteDatabase db = db();
        long id = new ItemUtils().insert(db, values);
        db.close();
        return id;
    }

    static void deleteCategory(long id) {
        SQLiteDatabase db = db();
        new CategoryUtils().delete(db, id);
        db.close();
    }

    static Item item(long id) {
        return new ItemUtils().getRowItem(RuntimeEnvironment.getApplication(), id);
    }

    static void pref(String key, String value) {
        // commit writes at once, so a screen built right after reads the value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    static <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume; idle then runs what it posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Clicks the view {@code id} of {@code activity}. */
    static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // Idling first lets a dialog shown by posted work exist before the lookup; the result is
        // null if none was shown.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps entry {@code index} of the latest list dialog. */
    static void chooseInDialog(int index) {
        shadowOf(dialog()).clickOnItem(index);
        idle();
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE, ...) of the latest dialog. */
    static void pressInDialog(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** A finger held on row {@code position} past the long-press time, then lifted. */
    static void longPress(ListView list, int position) {
        // Converts an adapter position to a child index: position 5 with the first visible
        // position 3 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the looper clock past the tap and long-press timeouts plus 100 ms, so
        // long-press handling runs while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A tap on row {@code position}, as the list hands it on. */
    static void tap(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Calls the list's item-click handling directly, with no touch events.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Opens the screen that {@code from} started last, as Android would. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent reports "started null"; a different class reports the intent that was
        // started.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        // The started intent is passed on, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
