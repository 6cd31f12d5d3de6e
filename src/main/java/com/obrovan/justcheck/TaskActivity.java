/*
 * Shows and edits the checklist tasks of one job, keeping the tblTASK rows, the job's total and
 * completed counters in TBLJOB, and a TaskAdapter list in step. onCreate reads the job id and name
 * from the launching intent, reuses or opens the database shared through MainActivity, and loads
 * that job's tasks. The add button, long clicks and menu items stage a dialog type, action,
 * message and tag in fields, and showDialog hands them to the shared AlertDialogFragment. Its
 * callbacks then act on the staged action or on the task picked by the last long click. Leaving
 * through back, home or the back button returns the list position, total count and checked count
 * to the caller.
 */
package com.obrovan.justcheck;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public class TaskActivity extends AppCompatActivity implements NoticeDialogListener {
	
	ListView listTask;
	TaskAdapter m_adapter;
	TextView m_textJobName;
	/**
	 * Job whose tasks are shown, taken from the "jobid" extra (0 if absent) and used in the WHERE
	 * clauses that scope task rows and the TBLJOB counters.
	 */
	private int m_jobId;
	private SQLiteDatabase db;
	/**
	 * Staged dialog settings, written just before showDialog and read when the fragment is
	 * configured or a callback runs.
	 */
	private int m_dialogType;
	private String m_dialogMessage;
	private String m_dialogTag;
	/**
	 * Both are set only by a long click and later read by onDialogUpdateClick and
	 * onDialogDeleteClick to find the model item and the task row.
	 */
	private int m_selectedPosition;
	private int m_selectedTaskId;
	/**
	 * Action codes that onDialogYesClick compares against m_dialogAction; the add and detail
	 * dialogs stage 0, which onDialogYesClick does not act on.
	 */
	final static private int DIALOG_ACTION_ADD_TASK = 0;
	final static private int DIALOG_ACTION_DELETE_CHECKED_TASK = 1;
	final static private int DIALOG_ACTION_CHECK_ALL_TASK = 2;
	final static private int DIALOG_ACTION_UNCHECK_ALL_TASK = 3;
	int m_dialogAction; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_task_list);
		// ads
		AdView adView = findViewById(R.id.adViewTask);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		m_jobId = getIntent().getIntExtra("jobid", 0);
		m_textJobName = findViewById(R.id.textTaskListTitle);
		m_textJobName.setText(getIntent().getStringExtra("jobname"));      

		// Reuses MainActivity's static database; when it is absent, a helper is created if needed
		// and a writable handle is tried, with a readable one as fallback on SQLiteException,
		// while any other exception is only printed.
		db = MainActivity.db;
		if (db == null) {
			if (MainActivity.dbHelper == null)
				MainActivity.dbHelper = new DBHelper(getApplicationContext());

			try {
				db = MainActivity.dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				db = MainActivity.dbHelper.getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The adapter starts empty and is filled from the cursor; TaskAdapter casts this activity
		// to NoticeDialogListener for checkbox clicks.
		m_adapter = new TaskAdapter(TaskActivity.this, android.R.layout.simple_list_item_1, new ArrayList<Task>());
		// Sorting by checked puts rows with the lower checked value first when the list is first
		// loaded.
		Cursor c = db.rawQuery("select _id,JOB_ID,task_name,checked from tblTASK where JOB_ID = " + m_jobId + " order by checked;", null);
		while (c.moveToNext()) {
			m_adapter.add(new Task(c.getInt(0),c.getInt(1), c.getString(2),c.getInt(3)));
		}
		c.close();
		listTask = findViewById(R.id.listTask);
		listTask.setAdapter(m_adapter);
		// Flips the row icon at once from the model's current state, then lets
		// onListViewItemCheckBoxClick update the model, the row and the job counter.
		listTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView buttonCheck = view.findViewById(R.id.buttonCheckBox);
				int bChecked = Task.CHECKED_FALSE;
				if( m_adapter.getItem(position).getChecked() == Task.CHECKED_FALSE){
					buttonCheck.setImageResource(R.drawable.button_checkbox_checked);
					bChecked = Task.CHECKED_TRUE;
				}else{
					buttonCheck.setImageResource(R.drawable.button_checkbox);
				}
				TaskActivity.this.onListViewItemCheckBoxClick(position, bChecked);
			}
		});
		// The displayed name becomes the dialog tag, and the task id and position are remembered
		// so a later update or delete can act on this row; returning true consumes the long press.
		listTask.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView textName = view.findViewById(R.id.textTaskName);
				String message = textName.getText().toString();								
				
				prepareDialog(AlertDialogFragment.DIALOG_DETAIL, 0, getResources().getString(
						R.string.text_dialog_detail_message), message);
																
				m_selectedTaskId = m_adapter.getItem(position).get_id();
				m_selectedPosition = position;
				showDialog();
				return true;
			}
		});
	}
	@Override
    protected void onStart() {
         super.onStart();
    }
	
	@Override
    protected void onStop() {
         super.onStop();
    }
	public void onClickButtonBack(View v) {
		goBack();
	}
	/**
	 * Echoes the caller's "position" back so it can refresh the right job row; for 5 tasks with 2
	 * checked the result carries totalCount 5 and cpltCount 2.
	 */
	private void goBack(){
		Intent intent = new Intent();
		intent.putExtra("position", getIntent().getIntExtra("position",0));
		intent.putExtra("totalCount", listTask.getCount());
		intent.putExtra("cpltCount", m_adapter.getCheckedItemCount());
		setResult(RESULT_OK, intent);
		finish();
	}
	private void prepareDialog(int type, int action, String message, String tag){
		m_dialogType = type;
		m_dialogAction = action;
		m_dialogMessage = message;
		m_dialogTag = tag;
	}
	public void onClickButtonAddTask(View v) {
				
		prepareDialog(AlertDialogFragment.DIALOG_ADD, DIALOG_ACTION_ADD_TASK,
				getResources().getString(R.string.text_dialog_add_task_message), getResources().getString(R.string.text_dialog_add_task_title));
		
		showDialog();
		
	}
	/**
	 * A single static fragment is created once with the first staged type and reused afterwards;
	 * each call switches its kind and overwrites "sid" and "msg" in its argument bundle before
	 * showing it under the staged tag.
	 */
	public void showDialog() {
		if (MainActivity.g_dialogFragment == null) {
			MainActivity.g_dialogFragment = AlertDialogFragment
					.newInstance(m_dialogType);
		}
		Bundle bundle = MainActivity.g_dialogFragment.getArguments();
		bundle.putInt("sid", m_selectedTaskId);
		bundle.putString("msg", m_dialogMessage);
		MainActivity.g_dialogFragment.setDialogKind(m_dialogType);
		MainActivity.g_dialogFragment.show(getFragmentManager(), m_dialogTag);
	}
	@Override
	public void onDialogAddClick(DialogFragment dialog) {
		ContentValues values = new ContentValues();
		String taskName = dialog.getArguments().getString("inputname");	   		
 		values.put("TASK_NAME", taskName);
 		values.put("JOB_ID", ""+m_jobId);		
 		db.insert("TBLTASK", null, values);
 		db.execSQL("Update TBLJOB SET task_total_count = task_total_count+1 WHERE _ID ="+m_jobId);
 			
 		Cursor c = db.rawQuery("select _id,JOB_ID,task_name,checked from tblTASK order by _id desc limit 1;",null );
		while (c.moveToNext()) {
			m_adapter.insert(new Task(c.getInt(0),c.getInt(1), c.getString(2),c.getInt(3)),0);
		}
		c.close();
		m_adapter.notifyDataSetChanged();
	}

	@Override
	public void onListViewItemCheckBoxClick(int position, int bChecked) {
		m_adapter.getItem(position).setChecked(bChecked);
		ContentValues values = new ContentValues();
		values.put("checked", bChecked);
		db.update("TBLTASK", values, "JOB_ID = " + m_jobId + " and _id = " + m_adapter.getItem(position).get_id() , null );
		
		if (bChecked == Task.CHECKED_TRUE) {
			db.execSQL("Update TBLJOB SET task_cplt_count = task_cplt_count+1 WHERE _ID =" + m_jobId);
		} else if (bChecked == Task.CHECKED_FALSE) {
			db.execSQL("Update TBLJOB SET task_cplt_count = task_cplt_count-1 WHERE _ID =" + m_jobId);
		}
		m_adapter.notifyDataSetChanged();
	}
	@Override
	public void onDialogYesClick(DialogFragment dialog) {
		if (m_dialogAction == DIALOG_ACTION_DELETE_CHECKED_TASK) {
			db.delete("TBLTASK", "JOB_ID = " + m_jobId + " AND checked = 1", null);
			ContentValues values = new ContentValues();
			// Must be computed before deleteAllChecked empties the checked items from the adapter;
			// with 7 tasks of which 3 are checked the job keeps 4, and none of them is complete.
			values.put("task_total_count", m_adapter.getCount() - m_adapter.getCheckedItemCount());
			values.put("task_cplt_count", 0);
			db.update("TBLJOB", values, "_id = "+ m_jobId, null);
			m_adapter.deleteAllChecked();
			m_adapter.notifyDataSetChanged();

			Toast toast = Toast.makeText(this,
					R.string.text_toast_delete_checked_task,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if( m_dialogAction == DIALOG_ACTION_CHECK_ALL_TASK){
			checkAllItems();
			
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.text_toast_check_all,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if( m_dialogAction == DIALOG_ACTION_UNCHECK_ALL_TASK){
			unCheckAllItems();
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.text_toast_uncheck_all,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public void onDialogUpdateClick(DialogFragment dialog, int taskId) {
		ContentValues values = new ContentValues();
		String task_name = dialog.getArguments().getString("name");
		values.put("TASK_NAME",task_name);
		db.update("TBLTASK", values, "_id = " + taskId, null);
		m_adapter.getItem(m_selectedPosition).setTask_name(task_name);
		m_adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDialogDeleteClick(DialogFragment dialog, int taskId) {

		// A checked task also counts toward task_cplt_count, so both counters drop by one to keep
		// them matching the remaining rows.
		if(m_adapter.getItem(m_selectedPosition).getBChecked()){
			db.execSQL("update TBLJOB set task_total_count=task_total_count-1, task_cplt_count=task_cplt_count-1  where _ID=" + m_jobId + ";");
		}else{
			db.execSQL("update TBLJOB set task_total_count=task_total_count-1  where _ID=" + m_jobId + ";");
		}
		db.delete("TBLTASK", "_id = " + taskId, null);
		m_adapter.remove(m_adapter.getItem(m_selectedPosition));
		m_adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			goBack();
		}
		return false;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_task, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			goBack();

			return true;
		}
		// The three confirmation items set the staged fields directly with the YESNO type; their
		// branches do not return true and end in the superclass call.
		if (id == R.id.action_deleteAll_task) {
			// Confirmation dialogs use the title string as the tag.
			m_dialogType = AlertDialogFragment.DIALOG_YESNO;
			m_dialogAction = DIALOG_ACTION_DELETE_CHECKED_TASK;

			m_dialogMessage = getResources().getString(
					R.string.text_dialog_message_delete_chekced_task);
			m_dialogTag = getResources().getString(
					R.string.text_dialog_title_confirm);

			showDialog();
		}else if( id == R.id.action_uncheck_all){
			m_dialogType = AlertDialogFragment.DIALOG_YESNO;
			m_dialogAction = DIALOG_ACTION_UNCHECK_ALL_TASK;
			
			m_dialogMessage = getResources().getString(
					R.string.text_dialog_message_uncheck_all);
			m_dialogTag = getResources().getString(
					R.string.text_dialog_title_confirm);
			
			showDialog();
		}else if( id == R.id.action_check_all){
			m_dialogType = AlertDialogFragment.DIALOG_YESNO;
			m_dialogAction = DIALOG_ACTION_CHECK_ALL_TASK;
			
			m_dialogMessage = getResources().getString(
					R.string.text_dialog_message_check_all);
			m_dialogTag = getResources().getString(
					R.string.text_dialog_title_confirm);
			
			showDialog();
		}else if (id == R.id.action_settings) {
			Intent intentSettings = new Intent(TaskActivity.this, SettingsActivity.class);
			startActivity(intentSettings);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Resets every task of the job in the table, then the job's completed count, then each model
	 * item.
	 */
	private void unCheckAllItems(){
		ContentValues values = new ContentValues();
		values.put("checked", Task.CHECKED_FALSE);
		db.update("TBLTASK", values, "JOB_ID = " + m_jobId , null );
		// Clearing drops the checked key so the TBLJOB update writes only task_cplt_count.
		values.clear();
		values.put("task_cplt_count", 0);    //0값 고정
		db.update("TBLJOB", values, "_ID = " + m_jobId , null );
			
		for(Task m: m_adapter.getItems()){
			m.setChecked(Task.CHECKED_FALSE);
		}
		
		m_adapter.notifyDataSetChanged();
	}
	
	/**
	 * The completed count becomes the number of loaded tasks; for 6 tasks it is set to 6.
	 */
	private void checkAllItems(){
		ContentValues values = new ContentValues();
		values.put("checked", Task.CHECKED_TRUE);
		db.update("TBLTASK", values, "JOB_ID = " + m_jobId, null );
		values.clear();
		values.put("task_cplt_count", m_adapter.getCount());
		db.update("TBLJOB", values, "_ID = " + m_jobId , null );
		
		 
		for(Task m: m_adapter.getItems()){
			m.setChecked(Task.CHECKED_TRUE);
		}
		m_adapter.notifyDataSetChanged();
	}

	@Override
	public void onListViewItemDeleteClick(int position) {
	}
	
	/**
	 * Sets the static Task.SortAscending flag from the pressed button (other ids leave it
	 * unchanged), then sorts the adapter's backing list in place, so notifyDataSetChanged shows
	 * the new order.
	 */
	public void onClickButtonTaskSort(View v){
		switch (v.getId()){
		case R.id.buttonTaskSortasc:
			Task.SortAscending = true;
			break;
		case R.id.buttonTaskSortdesc:
			Task.SortAscending = false;
			break;
		}
		
		Collections.sort(m_adapter.getItems());
		
		m_adapter.notifyDataSetChanged();
	}
}
