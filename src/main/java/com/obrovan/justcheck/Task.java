/*
 * Holds one task of a job: the row id, the owning job_id, the name, a checked flag stored as 0 or
 * 1, and a status that controls delete-button visibility and starts as invisible. Sorting by name
 * follows the static SortAscending flag, which all instances share.
 */
package com.obrovan.justcheck;

public class Task implements Comparable<Task> {
	public static final int CHECKED_FALSE = 0;
	public static final int CHECKED_TRUE = 1;
	public static final int STATUS_DELETE_BUTTON_INVISIBLE = 0;
	public static final int STATUS_DELETE_BUTTON_VISIBLE = 1;
	public static boolean SortAscending;
	private int _id;
	private int job_id;
	private String task_name;
	private int checked;
	private int status;

	public Task(int _id, int job_id, String task_name, int checked) {
		this._id = _id;
		this.job_id = job_id;
		this.task_name = task_name;
		this.checked = checked;
		this.setStatus(STATUS_DELETE_BUTTON_INVISIBLE);
	}

	public int getChecked() {
		return checked;
	}

	public boolean getBChecked() {
		if (CHECKED_TRUE == checked)
			return true;
		else
			return false;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public int getJob_id() {
		return job_id;
	}

	public void setJob_id(int job_id) {
		this.job_id = job_id;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int compareTo(Task task) {
		// The name comparison is negated when descending. For example, "apple" against "banana"
		// gives a negative result in ascending order and a positive one in descending order.
		if (SortAscending)
			return this.task_name.compareTo(task.getTask_name());
		else
			return this.task_name.compareTo(task.getTask_name()) * -1;
	}

}
