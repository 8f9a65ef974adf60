/*
 * Lists the backup files kept in the app-named folder on external storage, newest first, and lets
 * the user make a new backup, restore one, or delete one. Backups and restores run through
 * BackupTask, with this activity as its CompletionListener. Each run opens the shared
 * progressDialog before the task starts, and the matching callback dismisses it. setBackupList
 * rebuilds the list on each resume, after a backup completes and after a delete. Tapping a row
 * stores it in selecteditem, then the restore or delete dialogs act on that stored row.
 */
package net.alvatix.noootefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class BackupActivity extends Activity
    implements BackupTask.CompletionListener{
	//バックアップ一覧
	public ArrayList array;
	/**
	 * The adapter wraps the same list object held in array, so rows added to array after
	 * setAdapter still appear through getCount and getView.
	 */
	public ListAdapter adapter;
	public ListView list;
	
	/**
	 * Opened in onMenuClick or the restore confirmation just before a BackupTask starts, and
	 * dismissed in whichever completion or error callback that task fires.
	 */
	ProgressDialog progressDialog;
	
	private String theme_name = null;

	/****************************************************************************************
	* 起　動
	****************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	//共通設定からテーマを呼び出し着色
		SharedPreferences dataStore = PreferenceManager.getDefaultSharedPreferences(this);
		// Theme style name from the shared preferences, falling back to "CustomLightTheme", then
		// looked up as a style resource id in this package.
		theme_name = dataStore.getString("pref_theme", "CustomLightTheme");
		int theme = getResources().getIdentifier(theme_name, "style", this.getPackageName());
		// The theme is applied before super.onCreate and setContentView so the layout is inflated
		// with it.
		this.setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backuplist);
        
    }

	@Override
	public void onBackupComplete() {
		// Closes the progress dialog opened for the backup, confirms it, and reloads the list so
		// the new file appears at the top.
		progressDialog.dismiss();
		Toast.makeText(this, getString(R.string.tmBackupComplete), Toast.LENGTH_SHORT).show();
		setBackupList();
	}
	
	/**
	 * Rebuilds the backup list from the folder contents: it sorts the files, binds a fresh adapter
	 * and click handler, and then fills the rows.
	 */
	private void setBackupList(){
    	//バックアップ一覧を出力
		File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
	    // Creates the backup folder on first use so that listing it has a directory to read.
	    if (!dir.exists()) {
	        //フォルダが無い場合作成します。
	    	dir.mkdirs();
	    }
		
		//更新日時の新しい順
		Comparator<File> comparator = new Comparator<File>() {
			@Override
			public int compare(File file0, File file1) {
				// Compares file1 against file0, which reverses the order, so the newest file comes
				// first; with file0 at 100 and file1 at 200, the result is positive and file0
				// sorts after file1.
				return Long.valueOf(file1.lastModified()).compareTo(file0.lastModified());
			}
		};

		// A new list and adapter are made on every refresh, so rows from an earlier listing never
		// carry over.
		array = new ArrayList();
		File[] files = dir.listFiles();
		// No listing (storage not readable) shows an empty list.
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files, comparator);
		
		adapter = new ListAdapter(this, array);
		list = (ListView)findViewById( android.R.id.list );
		list.setAdapter(adapter);
		list.setOnItemClickListener( new AdapterView.OnItemClickListener(){

		@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//リストが選択された場合の処理
	    		ListView list = (ListView)parent;
	    		ListAdapter adapter = (ListAdapter)list.getAdapter();
	    		// Kept in a field because the restore and delete confirmation listeners run later
	    		// and read it from there.
	    		selecteditem = (ListItem )adapter.getItem(position);

	    		AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this);
	    		builder.setTitle(selecteditem.getName());
	    		
	    		// The item order must match the switch below: index 0 restores and index 1
	    		// deletes.
	    		CharSequence items[] = {getString(R.string.lcRestore)
								, getString(R.string.lcDelete)};
	    		
	    		builder.setItems(items, new DialogInterface.OnClickListener() {
	    		    public void onClick(DialogInterface dialog, int which) {
	    		        // The 'which' argument contains the index position
	    		        // of the selected item
	    				AlertDialog.Builder dlg;
	    		    	
	    		        switch(which){
	    		        case 0:

	    		        	//復元ダイアログ
	                    	 dlg = new AlertDialog.Builder(BackupActivity.this);
	                    	 dlg.setTitle(getString(R.string.dtRestore));
	                    	 dlg.setMessage(getString(R.string.dmRestore));
	                    	 dlg.setPositiveButton(getString(R.string.lbYes), new DialogInterface.OnClickListener() {
	                			 public void onClick(DialogInterface dialog, int which) {
	                				 //復元実行
		                	 			progressDialog = ProgressDialog.show(BackupActivity.this
		                	 					, getString(R.string.dtRestore), getString(R.string.tmWait), true);
		                	 			// Passing the file path as a second parameter makes
		                	 			// BackupTask copy that file instead of creating a new
		                	 			// timestamped name.
		                	 			BackupTask backuptask = new BackupTask(BackupActivity.this);
		                	 			backuptask.setCompletionListener(BackupActivity.this);
		                	 			backuptask.execute(BackupTask.COMMAND_RESTORE, selecteditem.file.getPath());
	                		     }
	                		});
	                		 dlg.setNegativeButton(getString(R.string.lbNo), new DialogInterface.OnClickListener() {
	                		     public void onClick(DialogInterface dialog, int which) {                              
	                		     }                              
	                		});
	                		 dlg.show();

	    		            break;
	    		        case 1://削除メニュー

	                    	 dlg = new AlertDialog.Builder(BackupActivity.this);
	                    	 dlg.setTitle(getString(R.string.dtDeleteTitle));
	                    	 dlg.setPositiveButton(getString(R.string.lbYes), new DialogInterface.OnClickListener() {
	                			 public void onClick(DialogInterface dialog, int which) {
	                				 // Deletes the backup file and then rebuilds the list, so the
	                				 // deleted row disappears.
	                				 selecteditem.getFile().delete();
	                				 setBackupList();
	                				 Toast.makeText(BackupActivity.this
	                						 , getString(R.string.tmDeleted), Toast.LENGTH_SHORT).show();
	                		     }
	                		});
	                		 dlg.setNegativeButton(getString(R.string.lbNo), new DialogInterface.OnClickListener() {
	                		     public void onClick(DialogInterface dialog, int which) {                              
	                		     }                              
	                		});
	                		 dlg.show();

	    		        }
	    		    }
	    		});
	    		builder.show();

			}});
		
			// Only regular files become rows, so subfolders are skipped. The row id is the index
			// in the sorted array, so ids skip any positions that held folders.
			for (int i = 0 ; i < files.length ; i++) {
				if (files[i].isFile()) {
					File file = files[i];
					
					// The modification time is formatted with the outdataformat pattern and stored
					// as a display string.
					String timestampString = (new SimpleDateFormat(getResources().getString(R.string.outdataformat)))
				        .format(new Date(file.lastModified()));
					
					array.add(new ListItem(i, file.getName(), timestampString, file));
				}
			}
	}

	@Override
	public void onError(int errorCode) {
		// Closes the progress dialog whatever the error code is, and shows no message.
		progressDialog.dismiss();
	}

	@Override
	public void onRestoreComplete() {
		// Dismisses the progress dialog and confirms the restore; the list is not refreshed
		// because the backup files themselves are unchanged.
		progressDialog.dismiss();
		Toast.makeText(this, getString(R.string.tmRestoreComplete), Toast.LENGTH_SHORT).show();		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every resume, so files added or removed while the activity was away show
		// up.
		setBackupList();
	}
	/****************************************************************************************
	 * バックアップ一覧行
	 ****************************************************************************************/
	private class ListAdapter extends BaseAdapter {
		private Context context;

		private LayoutInflater mInflater;
		private ArrayList<ListItem> data = null;

		public ListAdapter(Context context, ArrayList<ListItem> data) {
			super();
			this.data = data;
			this.context = context;
			mInflater = LayoutInflater.from(context);

		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			// Returns the id stored in the row, which is the file's index in the sorted listing
			// rather than the adapter position.
			return data.get(position).getId();
		}

		/**
		 * Reuses a recycled row view and its ViewHolder from the tag when one is given, so
		 * findViewById runs only when a row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				// 時点で通常のレイアウト
				convertView = mInflater.inflate(R.layout.backuprow, null);

				holder = new ViewHolder();

				holder.labelView = convertView.findViewById(R.id.LabelView);
				holder.nameView = (TextView) convertView.findViewById(R.id.TextView01);
				holder.dateView = (TextView) convertView.findViewById(R.id.TextView02);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			 
			holder.nameView.setText(data.get(position).getName());
			holder.dateView.setText(data.get(position).getUpdatetimestamp());
			
			
			
			return convertView;
		}
	}

	/**
	 * コマのView
	 *
	 */
	class ViewHolder {
		/**
		 * Caches the row's child views on the row through setTag so getView does not look them up
		 * again.
		 */
		View labelView;
		TextView dateView;
		TextView nameView;
	}

	/****************************************************************************************
	* データ保持クラス
	****************************************************************************************/
	class ListItem{
		  /**
		   * The id and name come from the listing, the timestamp is a preformatted string, and
		   * file is the backup that restore and delete act on.
		   */
		  private long id;
		  private String updatetimestamp;
		  private String name;
		  private File file;
		  public long getId() {
		        return id;
		  }
		  public void setFile(File file) {
			  this.file = file;
		  }
		  public File getFile() {
			  return file;
		  }		  
		  public void setName(String name) {
			  this.name = name;
		  }
		  public String getName() {
			  return name;
		  }
		  public void setUpdatetimestamp(String updatetimestamp) {
			  this.updatetimestamp = updatetimestamp;
		  }
		  public String getUpdatetimestamp() {
			  // Tries to read the stored string with the dbdataformat pattern and reformat it with
			  // outdataformat.
			  SimpleDateFormat	  	dbdataformat = new SimpleDateFormat(getResources().getString(R.string.dbdataformat));
			  SimpleDateFormat 		outdataformat = new SimpleDateFormat(getResources().getString(R.string.outdataformat));
			  String returntimestampString = "";
			  try {				  
				  returntimestampString = outdataformat.format(dbdataformat.parse(updatetimestamp));
		      } catch (ParseException e) {
		    	  // If the stored text does not parse under dbdataformat, it is shown exactly as
		    	  // stored.
		    	  returntimestampString = this.updatetimestamp;
		      }
			  return returntimestampString;
		  }

		  public ListItem(long id, String name, String updatetimestamp
				  , File file){
		    this.id = id;
		    this.name = name;
		    this.updatetimestamp = updatetimestamp;
		    this.file = file;
		  }
	}
	
	/**
	 * Row picked in the latest list tap; it is set before either confirmation dialog can run.
	 */
	private ListItem selecteditem;	
	
	public void onMenuClick(View view) {
	    switch (view.getId()) {
		    case R.id.BackupButton://バックアップボタン押下時
		    	
		    	// A backup starts only while external storage is mounted; otherwise the tap does
		    	// nothing and shows nothing.
		    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		    		progressDialog = ProgressDialog.show(this, getString(R.string.dtBackup), getString(R.string.tmWait), true);
		    		BackupTask backuptask = new BackupTask(this);
		    		backuptask.setCompletionListener(this);
		    		// With the command as the only parameter, the task writes to a new timestamped
		    		// file.
		    		backuptask.execute(BackupTask.COMMAND_BACKUP);
		    	}
		    	
		    	break; 
	    }
	}
}
