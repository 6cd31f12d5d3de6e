/*
 * Main screen that lists jobs from the TBLJOB table and lets the user add, rename, delete, sort,
 * back up and restore them, both to a local file and through Drive. onCreate opens the database
 * into the static dbHelper and db fields, and loadJobList fills JobAdapter from it. Menu items and
 * long clicks first record a dialog type, action, message and title, then showDialog displays the
 * single shared AlertDialogFragment. Its buttons call back through the NoticeDialogListener
 * methods here, which act on m_dialogAction, m_selectedJobId and m_selectedPosition as they were
 * set before the dialog was shown. Results from TaskActivity and LoadFileInDriveActivity return
 * through onActivityResult.
 */
package com.obrovan.justcheck;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends AppCompatActivity implements NoticeDialogListener {
	public static final int REQUEST_CODE_JOB_CLICK = 0;
	public static final int REQUEST_CODE_LOAD_FROM_DRIVE = 1;
	// constants used for dialogs
	private static final int DIALOG_ACTION_DELETE_ALL = 0;
	/**
	 * Each action code selects a branch in onDialogYesClick, except ADD_JOB, which showDialog
	 * checks so that it does not attach a job name.
	 */
	private static final int DIALOG_ACTION_ADD_JOB = 1;
	private static final int DIALOG_ACTION_BACKUP = 2;
	private static final int DIALOG_ACTION_RESTORE = 3;
	private static final int DIALOG_ACTION_GOOGLE_BACKUP = 4;
	private static final int DIALOG_ACTION_GOOGLE_RESTORE = 5;
	// variables for dialog
	int m_dialogAction;
	/**
	 * The dialog fields are written by prepareDialog or the menu handler and read by showDialog
	 * and the dialog callbacks, so they describe the most recently shown dialog.
	 */
	int m_dialogType;
	String m_dialogTag;
	private String m_dialogMessage;
	// DB variables
	public static DBHelper dbHelper;
	/**
	 * The helper and database handle are static and are replaced on each reopen. Any code that
	 * reaches them through MainActivity sees the handle that was opened last.
	 */
	public static SQLiteDatabase db;
	// variables for listview data management
	JobAdapter m_adapter;
	/**
	 * These two fields are set only by a long click. The update and delete callbacks use them to
	 * find the database row and the adapter item.
	 */
	int m_selectedJobId;
	int m_selectedPosition;
	ListView listJob;
	/**
	 * This fragment is static and is created once with the first dialog type. Later dialogs reuse
	 * it and change its kind through setDialogKind.
	 */
	public static AlertDialogFragment g_dialogFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Build and load ad.
		AdView adView = findViewById(R.id.adViewJob);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// open and load database to the application
		dbHelper = new DBHelper(this);
		try {
			// If a writable handle cannot be opened, a read-only one is used instead. Any other
			// exception is only printed, and db keeps whatever value it already had.
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException se) {
			db = dbHelper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_adapter = new JobAdapter(this, android.R.layout.simple_list_item_1,
				new ArrayList<Job>());
		loadJobList();
		// load adapter to listVew to display on screen
		listJob = findViewById(R.id.listJob);
		listJob.setAdapter(m_adapter);
		// LISTVIEW WIDGET EVENTS
		//
		// On clicking listview item
		listJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,
									long id) {
				Intent intent = new Intent(getApplicationContext(),
						TaskActivity.class);
				// TaskActivity gets the job's id, its list position and its name. The position is
				// echoed back so onActivityResult can update the same item.
				intent.putExtra("jobid", m_adapter.getItem(position).get_id());
				intent.putExtra("position", position);
				intent.putExtra("jobname", m_adapter.getItem(position).getJobName());
				startActivityForResult(intent, REQUEST_CODE_JOB_CLICK);
			}
		});
		// A long click on a job opens a dialog for managing the selected job.
		listJob.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
										   int position, long id) {
				// The dialog is filled with the detail message and the job name, and the chosen
				// row is remembered before the dialog is shown.
				prepareDialog(AlertDialogFragment.DIALOG_DETAIL, 0, getResources()
						.getString(R.string.text_dialog_detail_message), m_adapter
						.getItem(position).getJobName());
				m_selectedJobId = m_adapter.getItem(position).get_id();
				m_selectedPosition = position;
				showDialog();
				return true;
			}
		});
	}

	// load job lists from database(tbljob) to the application
	private void loadJobList() {
		// This only appends to the adapter, so callers that reload clear it first. Rows are
		// ordered by completed count divided by total count, times ten. When the total is zero,
		// SQLite evaluates the division to NULL, and NULL sorts first in ascending order.
		Cursor c = db.rawQuery("select _id,JOB_NAME,task_total_count,task_cplt_count from tbljob order by task_cplt_count/task_total_count*10;", null);
		while (c.moveToNext()){
			m_adapter.add(new Job(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3)));
		}
		c.close();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Redraws the list on return, for example after task counts were changed on an item.
		m_adapter.notifyDataSetChanged();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_JOB_CLICK:
				// Finds the item by the position that TaskActivity returns and copies the new
				// total and completed counts into it, so the list shows progress without querying
				// the database again.
				m_adapter.getItem(data.getIntExtra("position", 0))
						.setTaskCount(data.getIntExtra("totalCount", 0));
				m_adapter.getItem(data.getIntExtra("position", 0))
						.setTaskCpltCount(data.getIntExtra("cpltCount", 0));
				m_adapter.notifyDataSetChanged();
				break;
			case REQUEST_CODE_LOAD_FROM_DRIVE:
				if (resultCode == Activity.RESULT_OK) {
					// The restored file replaced the database on disk, so the old handle is closed
					// and a new one is opened before the list is rebuilt from the new file.
					db.close();
					try {
						db = dbHelper.getWritableDatabase();
					} catch (SQLiteException se) {
						db = dbHelper.getReadableDatabase();
					} catch (Exception e) {
						e.printStackTrace();
					}

					m_adapter.clear();
					loadJobList();
					m_adapter.notifyDataSetChanged();


				}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Missing storage and account permissions are requested on every menu selection when the
		// API level is 23 or higher, before the item is handled.
		permissionCheck();
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			return true;
		} else if (id == R.id.action_deleteAll) {
			// The confirming menu items only set the dialog state and show it. The work happens in
			// onDialogYesClick after the user answers Yes.
			m_dialogType = AlertDialogFragment.DIALOG_YESNO;
			m_dialogAction = DIALOG_ACTION_DELETE_ALL;
			m_dialogMessage = getResources().getString(
					R.string.text_dialog_message_delete_all);
			m_dialogTag = getResources().getString(R.string.text_dialog_title_confirm);
			showDialog();
			return true;
		} else if (id == R.id.action_backupDB) {
			m_dialogType = AlertDialogFragment.DIALOG_YESNO;
			m_dialogAction = DIALOG_ACTION_BACKUP;
			m_dialogMessage = getResources().getString(
					R.string.text_dialog_message_backup);
			m_dialogTag = getResources().getString(R.string.text_dialog_title_confirm);
			showDialog();
			return true;
		} else if (id == R.id.action_restoreDB) {
			m_dialogType = AlertDialogFragment.DIALOG_YESNO;
			m_dialogAction = DIALOG_ACTION_RESTORE;
			m_dialogMessage = getResources().getString(
					R.string.text_dialog_message_restore);
			m_dialogTag = getResources().getString(R.string.text_dialog_title_confirm);
			showDialog();
			return true;
		} else if (id == R.id.action_drive_save) {
			m_dialogType = AlertDialogFragment.DIALOG_YESNO;
			m_dialogAction = DIALOG_ACTION_GOOGLE_BACKUP;
			m_dialogMessage = getResources().getString(
					R.string.text_dialog_drive_save);
			m_dialogTag = getResources().getString(R.string.option_drive_save);
			showDialog();
		} else if (id == R.id.action_drive_load) {
			m_dialogType = AlertDialogFragment.DIALOG_YESNO;
			m_dialogAction = DIALOG_ACTION_GOOGLE_RESTORE;
			m_dialogMessage = getResources().getString(
					R.string.text_dialog_drive_load);
			m_dialogTag = getResources().getString(R.string.option_drive_load);
			showDialog();
		} else if (id == R.id.action_privacy_policy) {
			// Opens the privacy policy page in whatever app handles a view intent for that
			// address.
			Intent browse = new Intent( android.content.Intent.ACTION_VIEW , Uri.parse("http://policy.example/privacy-policy.html") );
			startActivity(browse);
		}
		return super.onOptionsItemSelected(item);
	}
	public void onClickButtonAddJob(View v) {
		// Triggered by the add button; opens the dialog for entering a new job name.
		prepareDialog(AlertDialogFragment.DIALOG_ADD,
				MainActivity.DIALOG_ACTION_ADD_JOB, getResources().getString(
						R.string.text_dialog_add_job_message),
				getResources().getString(R.string.text_dialog_add_job_title));
		showDialog();
	}
	public void onClickButtonSort(View v) {
		switch (v.getId()) {
			case R.id.buttonSortasc:
				Job.SortAscending = true;
				break;
			case R.id.buttonSortdesc:
				Job.SortAscending = false;
				break;
		}
		// Sorts the adapter's backing list in place using Job's compareTo, after the static
		// SortAscending flag has been set, then redraws.
		Collections.sort(m_adapter.getItems());
		m_adapter.notifyDataSetChanged();
	}
	protected Dialog onCreateDialog(int id) {
		// Returns null, so no dialogs are managed through this legacy hook. All dialogs go through
		// showDialog and the fragment.
		return null;
	}
	private void prepareDialog(int dialogType, int actionType,
							   String dialogMessage, String dialogTitle) {
		m_dialogType = dialogType;
		m_dialogAction = actionType;
		m_dialogMessage = dialogMessage;
		m_dialogTag = dialogTitle;
	}
	public void showDialog() {
		if(null == g_dialogFragment){
			g_dialogFragment = AlertDialogFragment.newInstance(m_dialogType);
		}
		// This relies on the fragment already having an arguments bundle. Each call overwrites sid
		// and msg with the current selection and message.
		Bundle args = g_dialogFragment.getArguments();
		args.putInt("sid", m_selectedJobId);
		args.putString("msg", m_dialogMessage);
		if (m_dialogAction != MainActivity.DIALOG_ACTION_ADD_JOB &&! m_adapter.isEmpty()){
			// A stale position is guarded here. For example, with three items and
			// m_selectedPosition 3, the name becomes "no job".
			if(m_selectedPosition < m_adapter.getCount()) {
				args.putString("jobname", m_adapter.getItem(m_selectedPosition).getJobName());
			} else
				args.putString("jobname", "no job");
		}
		g_dialogFragment.setDialogKind(m_dialogType);
		g_dialogFragment.show(getFragmentManager(), m_dialogTag);
	}


	// AlertDialogFragment 인터페이스 메쏘드와 연결 (Add 버튼)
	@Override
	public void onDialogAddClick(DialogFragment dialog) {
		// User touched the dialog's Add button
		ContentValues values = new ContentValues();
		values.put("JOB_NAME",
				dialog.getArguments().getString("inputname"));
		// The job is inserted with only its name set. The row is then read back, newest _id first
		// with limit 1, so the new item gets its generated id and the table's stored counts.
		db.insert("TBLJOB", null, values);
		// need to load added job and show it to the listView.
		Cursor c = db.rawQuery("select _id,JOB_NAME,task_total_count,task_cplt_count from tbljob order by _id desc limit 1;", null);
		while (c.moveToNext()){
			m_adapter.add(new Job(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3)));
		}
		c.close();
		m_adapter.notifyDataSetChanged();
	}

	@Override
	public void onListViewItemDeleteClick(int position) {
		Job job = m_adapter.getItem(position);
		db.delete("TBLJOB", "_id = " + job.get_id(), null);
		m_adapter.remove(job);
	}

	@Override
	public void onListViewItemCheckBoxClick(int position, int check){
	}

	@Override
	public void onDialogUpdateClick(DialogFragment dialog, int id) {
		ContentValues cv = new ContentValues();
		String updateName = dialog.getArguments().getString("name");
		cv.put("JOB_NAME",updateName);
		// The row is updated by the id passed in, and the adapter item is updated at
		// m_selectedPosition. Both must refer to the job chosen by the last long click.
		db.update("TBLJOB", cv, "_id = " + id, null);
		m_adapter.getItem(m_selectedPosition).setJobName(updateName);
		m_adapter.notifyDataSetChanged();
	}

	@Override
	public void onDialogDeleteClick(DialogFragment dialog, int id) {
		// The job row and all TBLTASK rows that carry its job_id are deleted. Then the item at
		// m_selectedPosition is removed from the list.
		db.delete("TBLJOB", "_id = " + id,
				null);
		db.delete("TBLTASK", "job_id = " + id,
				null);
		m_adapter.remove(m_adapter.getItem(m_selectedPosition));
		m_adapter.notifyDataSetChanged();
	}
	@Override
	public void onDialogYesClick(DialogFragment dialog) {
		// User touched the dialog's Yes button
		if (m_dialogAction == DIALOG_ACTION_DELETE_ALL) {
			// Both tables are emptied completely, and the list is cleared to match.
			db.delete("TBLJOB", null, null);
			db.delete("TBLTASK", null, null);
			m_adapter.clear();
			m_adapter.notifyDataSetChanged();
			Toast toast = Toast.makeText(this,
					R.string.text_toast_delete_all, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (m_dialogAction == DIALOG_ACTION_BACKUP) {
			if (DBHelper.backupDb(true))
			{
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.text_toast_backup_db_success, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else
			{
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.text_toast_backup_db_failure, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else if (m_dialogAction == DIALOG_ACTION_RESTORE) {
			// The handle is closed before the restore overwrites the database. It is reopened and
			// the list is reloaded whether or not the restore succeeded.
			db.close();
			if (DBHelper.restoreFromBackupDB(true))
			{
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.text_toast_restore_db_success,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else
			{
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.text_toast_restore_db_failure,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException se) {
				db = dbHelper.getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_adapter.clear();
			loadJobList();
			m_adapter.notifyDataSetChanged();
		} else if (m_dialogAction == DIALOG_ACTION_GOOGLE_BACKUP) {
			// Drive backup is started without waiting for a result, because the local database
			// does not change.
			startActivity(new Intent(getApplicationContext(),
					CreateFileInDriveActivity.class));
		} else if (m_dialogAction == DIALOG_ACTION_GOOGLE_RESTORE) {
			// Drive restore uses a request code so that a RESULT_OK answer reopens the database
			// and reloads the list.
			startActivityForResult(new Intent(getApplicationContext(),
					LoadFileInDriveActivity.class), REQUEST_CODE_LOAD_FROM_DRIVE);
		}
	}
	private void permissionCheck(){
		if(Build.VERSION.SDK_INT >= 23){

			// Each permission is checked on its own, and a separate request is made for each one
			// still missing.
			if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

			if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

			if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
				ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.GET_ACCOUNTS}, 1);
		}
	}


}
