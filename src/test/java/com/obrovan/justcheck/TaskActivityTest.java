/*
 * Opens Morning routine's task list from MainActivity and drives TaskActivity's add, toggle,
 * rename, delete, check-all, sort and settings actions. After each step it checks the adapter,
 * TBLTASK and the job's counts in TBLJOB. The @Before method taps the job and builds the activity
 * from the intent MainActivity started for a result. That lets the back test hand the result back
 * and check the job's row.
 */
package com.obrovan.justcheck;

import static com.obrovan.justcheck.MainActivityTest.count;
import static com.obrovan.justcheck.MainActivityTest.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
	/**
	 * The sample job that owns the four sample tasks; countsMatchTasks treats it as job_id 1.
	 */
	private static final String JOB = "Morning routine";
	private MainActivity main;
	private Intent opened;
	private TaskActivity tasks;
	private ListView list;

	/** A tap on the sample job with tasks opens its task list. */
	@Before
	public void openJob() throws Exception {
		main = Host.startMain();
		ListView jobs = main.findViewById(R.id.listJob);
		int position = position(main, JOB);
		jobs.performItemClick(Host.row(jobs, position), position, position);
		// Taking the intent from getNextStartedActivityForResult shows MainActivity expects an
		// answer. It is kept so the back test can deliver the result against it.
		opened = shadowOf(main).getNextStartedActivityForResult().intent;
		tasks = Robolectric.buildActivity(TaskActivity.class, opened).setup().get();
		list = tasks.findViewById(R.id.listTask);
	}

	/** Whether the job's counts in TBLJOB are total and completed. */
	private static boolean job(long total, long completed) {
		// True only when exactly one TBLJOB row has this name and both counts. Values are bound as
		// strings, e.g. job(4, 1) after one of four tasks is checked.
		return count("TBLJOB", "JOB_NAME = ? AND task_total_count = ? AND task_cplt_count = ?",
				JOB, String.valueOf(total), String.valueOf(completed)) == 1;
	}

	/** Whether the job's counts in TBLJOB match its tasks in TBLTASK. */
	private static boolean countsMatchTasks() {
		// The total counts TBLTASK rows for job_id 1, while the completed count counts checked
		// rows in the whole table. The two agree while this job owns every task.
		return job(count("TBLTASK", "job_id = ?", "1"), count("TBLTASK", "checked = ?", "1"));
	}

	private String names() {
		StringBuilder s = new StringBuilder();
		// Joins task names in adapter order as "[a, b]", the same form List.toString gives, so
		// expected lists read naturally.
		for (Task t : tasks.m_adapter.getItems()) s.append(s.length() == 0 ? "[" : ", ").append(t.getTask_name());
		return s.append("]").toString();
	}

	@Test
	public void tapOpensTheJobsTasksUnderItsName() {
		assertEquals(TaskActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(JOB, ((TextView) tasks.findViewById(R.id.textTaskListTitle)).getText().toString());
		assertEquals("[Wake up, Make the bed, Brush teeth, Have breakfast]", names());
	}

	@Test
	public void addPutsTheTaskFirstAndRaisesTheTotal() {
		tasks.findViewById(R.id.buttonAddTask).performClick();
		Host.type("Stretch");
		Host.press(AlertDialog.BUTTON_POSITIVE);
		// A new task goes to position 0, and the total rises from 4 to 5 while completed stays 0.
		assertEquals("Stretch", tasks.m_adapter.getItem(0).getTask_name());
		assertTrue(job(5, 0));
	}

	@Test
	public void tapOnRowOrIconTogglesTheTask() {
		// A tap on the row must check the task: checked icon, completed color, job at 4 and 1, and
		// the checked flag in TBLTASK.
		list.performItemClick(Host.row(list, 0), 0, 0);
		ImageView icon = Host.row(list, 0).findViewById(R.id.buttonCheckBox);
		assertEquals(R.drawable.button_checkbox_checked, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(tasks.getResources().getColor(R.color.color_job_completed),
				((ColorDrawable) Host.row(list, 0).getBackground()).getColor());
		assertTrue(job(4, 1));
		assertEquals(1, count("TBLTASK", "task_name = ? AND checked = ?", "Wake up", "1"));

		// A tap on the icon itself toggles back, returning the icon, the job counts and TBLTASK to
		// unchecked.
		Host.row(list, 0).findViewById(R.id.buttonCheckBox).performClick();
		icon = Host.row(list, 0).findViewById(R.id.buttonCheckBox);
		assertEquals(R.drawable.button_checkbox, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(job(4, 0));
		assertEquals(0, count("TBLTASK", "checked = ?", "1"));
	}

	@Test
	public void longPressUpdateRenamesTheTask() {
		Host.row(list, 1).performLongClick();
		Host.type("Make the bed neatly");
		Host.press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("Make the bed neatly", tasks.m_adapter.getItem(1).getTask_name());
		assertEquals(1, count("TBLTASK", "task_name = ?", "Make the bed neatly"));
	}

	@Test
	public void longPressDeleteLowersTheCompletedCountOnlyForACheckedTask() {
		// Wake up is checked and then deleted, leaving [Make the bed, Brush teeth, Have
		// breakfast]. The completed count drops with it, giving 3 and 0.
		list.performItemClick(Host.row(list, 0), 0, 0);
		Host.row(list, 0).performLongClick();
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(job(3, 0));
		// Make the bed, now row 0, is checked, and unchecked Brush teeth at row 1 is deleted. That
		// gives 2 and 1, so only a checked task lowers the completed count.
		list.performItemClick(Host.row(list, 0), 0, 0);
		Host.row(list, 1).performLongClick();
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(job(2, 1));
		assertEquals("[Make the bed, Have breakfast]", names());
		assertTrue(countsMatchTasks());
	}

	@Test
	public void deleteCheckedRemovesTheCheckedTasks() {
		list.performItemClick(Host.row(list, 0), 0, 0);
		// Rows 0 and 2 are Wake up and Brush teeth, so deleting the checked tasks leaves the other
		// two.
		list.performItemClick(Host.row(list, 2), 2, 2);
		Host.menu(tasks, R.id.action_deleteAll_task, AlertDialog.BUTTON_POSITIVE);
		assertEquals("[Make the bed, Have breakfast]", names());
		assertTrue(countsMatchTasks());
	}

	@Test
	public void checkAllAndUncheckAllFollowEveryTask() {
		Host.menu(tasks, R.id.action_check_all, AlertDialog.BUTTON_POSITIVE);
		// Check all marks all four, so the job reads 4 of 4; uncheck all must bring the adapter
		// and tables back to 0.
		assertEquals(4, tasks.m_adapter.getCheckedItemCount());
		assertTrue(job(4, 4));
		assertTrue(countsMatchTasks());
		Host.menu(tasks, R.id.action_uncheck_all, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, tasks.m_adapter.getCheckedItemCount());
		assertTrue(countsMatchTasks());
	}

	@Test
	public void sortButtonsOrderTasksByName() {
		tasks.findViewById(R.id.buttonTaskSortasc).performClick();
		assertEquals("[Brush teeth, Have breakfast, Make the bed, Wake up]", names());
		tasks.findViewById(R.id.buttonTaskSortdesc).performClick();
		assertEquals("[Wake up, Make the bed, Have breakfast, Brush teeth]", names());
	}

	@Test
	public void backShowsTheCountsOnTheJobsRowAndMarksItComplete() {
		list.performItemClick(Host.row(list, 0), 0, 0);
		// Both the back key and the home item return RESULT_OK, with "cpltCount" set to 1 after
		// one toggle.
		tasks.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(tasks).getResultIntent().getIntExtra("cpltCount", -1));
		shadowOf(tasks).clickMenuItem(android.R.id.home);
		assertEquals(Activity.RESULT_OK, shadowOf(tasks).getResultCode());

		Host.menu(tasks, R.id.action_check_all, AlertDialog.BUTTON_POSITIVE);
		tasks.findViewById(R.id.buttonBack).performClick();
		// The result is handed to MainActivity by hand. After check all, the job's row must read
		// (4/4), take the completed color and show the complete image.
		shadowOf(main).receiveResult(opened, shadowOf(tasks).getResultCode(), shadowOf(tasks).getResultIntent());
		View row = Host.row(main.findViewById(R.id.listJob), position(main, JOB));
		assertEquals("(4/4)", ((TextView) row.findViewById(R.id.textJobProgress)).getText().toString());
		assertEquals(main.getResources().getColor(R.color.color_job_completed),
				((ColorDrawable) row.getBackground()).getColor());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageComplete).getVisibility());
	}

	@Test
	public void settingsMenuOpensSettingsAndFontSizeSizesTaskRows() {
		shadowOf(tasks).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
		// Writing "12" straight to the preference and invalidating the views makes rows rebind.
		// Task names should then measure 12 sp, i.e. 12 times scaledDensity in pixels.
		PreferenceManager.getDefaultSharedPreferences(tasks).edit()
				.putString("flashsize", "12").commit();
		list.invalidateViews();
		TextView name = Host.row(list, 0).findViewById(R.id.textTaskName);
		assertEquals(12 * tasks.getResources().getDisplayMetrics().scaledDensity, name.getTextSize(), 0.01);
	}
}
