/*
 * Robolectric tests for BackupActivity opened from the settings entry. A backup needs mounted
 * external storage, and writes a copy of noootefree.db into a folder named after the app under
 * external storage. Backups are listed newest first, and one can be restored over later changes or
 * deleted. The second test replaces that folder with a plain file, so listing shows nothing, and
 * checks that a failed backup still closes its progress dialog. Backup and restore finish off the
 * main thread, so await polls for their results.
 */
package net.alvatix.noootefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Backup, restore and delete of backups, opened from the settings entry. */
@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Idles the main looper until the AsyncTask's result has arrived, at most 5 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 tries of 25 ms, about 5 s. The sleep lets the worker run, and idle delivers
        // its posted result on the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            TestData.idle();
        }
        // A timeout becomes a test failure instead of a silent pass.
        assertTrue(done.getAsBoolean());
    }

    private static ListView backup(BackupActivity b, int rows) throws InterruptedException {
        b.findViewById(R.id.BackupButton).performClick();
        ListView list = b.findViewById(android.R.id.list);
        // The list count serves as the signal that the backup finished and the list was refreshed.
        await(() -> list.getCount() == rows);
        return list;
    }

    private File[] files() {
        return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)).listFiles();
    }

    @Test
    public void backupNeedsStorageListsNewestFirstRestoresAndDeletes() throws Exception {
        long memo = TestData.memo(TestData.category("Work", 1), "keep me", 1);
        PrefActivity p = TestData.build(PrefActivity.class, null);
        BackupActivity b = TestData.build(BackupActivity.class, p.findPreference("pref_dataexport").getIntent());
        b.findViewById(R.id.BackupButton).performClick();
        // While storage is not mounted, no dialog appears and no file is written.
        TestData.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, files().length);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backup(b, 1);
        File first = files()[0];
        // The backup is a byte copy, so its length equals the database file's length.
        assertEquals(context.getDatabasePath("noootefree.db").length(), first.length());
        // Backdating the first file by a minute gives the two backups distinct times, so the newer
        // one lists at row 0 and this one at row 1.
        first.setLastModified(first.lastModified() - 60000);
        ListView list = backup(b, 2);
        assertEquals(first.getName(), ((TextView) list.getChildAt(1).findViewById(R.id.TextView01)).getText().toString());

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // The memo is deleted after the backup, so only a restore can bring it back.
        new ItemUtils().delete(db, memo);
        db.close();
        TestData.tap(list, 0);
        // In the row's dialog, choice 0 restores and choice 1 deletes.
        TestData.chooseInDialog(0);
        TestData.pressInDialog(AlertDialog.BUTTON_POSITIVE);
        await(() -> context.getString(R.string.tmRestoreComplete).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("keep me", TestData.item(memo).getName());

        TestData.tap(list, 1);
        TestData.chooseInDialog(1);
        TestData.pressInDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(first.exists());
        // Deleting removes both the file and its row.
        assertEquals(1, list.getCount());
    }

    @Test
    public void unlistableFolderShowsNoBackupsAndAFailedBackupClosesItsProgress() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        // A file where the folder should be makes listing fail, so the list is empty.
        assertTrue(folder.createNewFile());
        BackupActivity b = TestData.build(BackupActivity.class, null);
        assertEquals(0, ((ListView) b.findViewById(android.R.id.list)).getCount());
        b.findViewById(R.id.BackupButton).performClick();
        // The progress dialog is read directly, and the wait ends only once it is dismissed.
        await(() -> !b.progressDialog.isShowing());
    }
}
