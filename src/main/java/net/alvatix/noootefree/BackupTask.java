/*
 * Copies the app's SQLite database file to and from the app-named folder on external storage, off
 * the UI thread. The first parameter picks backup or restore, and an optional second parameter
 * names the backup file. doInBackground returns one of the result codes, and onPostExecute turns
 * it into a callback on the registered CompletionListener.
 */
package net.alvatix.noootefree;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/****************************************************************************************
 * バックアップタスク
 *****************************************************************************************/
public class BackupTask extends AsyncTask<String, Void, Integer> {

	public static final String COMMAND_BACKUP = "backupDatabase";

	public static final String COMMAND_RESTORE = "restoreDatabase";

	/**
	 * Codes 1 to 5 carry the outcome from doInBackground to onPostExecute; error codes are passed
	 * on unchanged to onError.
	 */
	public static final int BACKUP_SUCCESS = 1;

	public static final int RESTORE_SUCCESS = 2;

	public static final int BACKUP_ERROR = 3;

	public static final int RESTORE_ERROR = 4;
	
	public static final int RESTORE_NOFILEERROR = 5;
	
	public interface CompletionListener {
		void onBackupComplete();
		
		void onRestoreComplete();
		
		void onError(int errorcode);
	}

	private Context mContext;

	private CompletionListener listener;// 完了通知リスナ

	public BackupTask(Context context) {
		mContext = context;
	}

	/**
	 * Must be set before execute for the caller to hear the result; with no listener, the outcome
	 * is dropped.
	 */
	public void setCompletionListener(CompletionListener listener) {
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		Integer reutrn_code;
		
		File file = mContext.getDatabasePath("noootefree.db");
	     
        File dir = new File(Environment.getExternalStorageDirectory()
        		, mContext.getString(R.string.app_name));
        if (!dir.exists()) {
        	dir.mkdirs();
        }
        
        File exportFile = new File(dir, file.getName());

		String command = params[0];
		File fn;
		
		// Exactly two parameters means the caller chose the file. Otherwise a name is built from
		// the current time to the millisecond, 17 digits followed by "_BackupData", so the names
		// sort in time order.
		if(params.length == 2){
			fn = new File(params[1]);
		}else{
		    // SDカードのパスを指定し、フォーマットを指定してファイルを生成
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS") ;
			
			fn = new File(dir, sdf.format(new Date())
					+ "_BackupData");
		}
		
		if (command.equals(COMMAND_BACKUP)) {
			try {
				 fn.createNewFile();
				 // Backup copies the database file onto the new backup file.
				 fileCopy(file, fn);
				 reutrn_code = BACKUP_SUCCESS;
			} catch (IOException e) {
				
				 reutrn_code = BACKUP_ERROR;
			}
		} else if (command.equals(COMMAND_RESTORE)) {
			try {
				// ファイルの存在確認
				if (fn.exists()) {
					// コピー
					// データベースパスに新規ファイル生成
					file.createNewFile();

					// ファイルコピー
					fileCopy(fn, file);
					reutrn_code = RESTORE_SUCCESS;
				} 
				else {
					reutrn_code = RESTORE_NOFILEERROR;
				}
			} catch (IOException e) {
				
				reutrn_code = RESTORE_ERROR;
			}
		} else {
			
			// An unknown command is reported as a backup error.
			reutrn_code = BACKUP_ERROR;
		}
		return reutrn_code;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Runs on the UI thread, so listeners may touch views; any unrecognised code is reported
		// as BACKUP_ERROR.
		switch (result) {
		case BACKUP_SUCCESS:
			if (listener != null)
				listener.onBackupComplete();
			break;
		case RESTORE_SUCCESS:
			if (listener != null)
				listener.onRestoreComplete();
			break;
		case BACKUP_ERROR:
			if (listener != null)
				listener.onError(BACKUP_ERROR);
			break;
		case RESTORE_ERROR:
			if (listener != null)
				listener.onError(RESTORE_ERROR);
			break;
		case RESTORE_NOFILEERROR:
			if (listener != null)
				listener.onError(RESTORE_NOFILEERROR);
			break;
		default:
			if (listener != null)
				listener.onError(BACKUP_ERROR);
			break;
		}
	}

	private void fileCopy(File src, File dst) throws IOException {
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = new FileOutputStream(dst).getChannel();
		try {
			// Copies the source from offset 0 for its full size into the destination channel; both
			// channels are closed in finally, even when the copy throws.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}
}
