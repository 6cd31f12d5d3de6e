/*
 * Holds one job's id, name and task counts, plus a status for its delete button. Jobs sort by name
 * through compareTo, in the direction given by the static SortAscending flag. All instances share
 * that flag, so it has to be set before sorting.
 */
package com.obrovan.justcheck;

/**
 * 하나의 업무<BR>
 * 작업확인항목에 대해서 관리하는 업무.
 */
public class Job implements Comparable<Job> {
	private int m_id;
	private String m_jobName;
	private int m_task_total_count;
	private int m_task_cplt_count;

	/**
	 * 오름차순 내림차순 정렬에 활용한다.<BR>
	 * ascend and descend sorting 
	 * {@link Job#compareTo(Job)}을 참조할 것.
	 */
	public static boolean SortAscending;

	/**
	 * 상태를 가지는 변수.<BR>
	 * STATUS_DELETE_BUTTON_INVISIBLE[0]/STATUS_DELETE_BUTTON_VISIBLE[1]
	 */
	private int m_status;
	public static final int STATUS_DELETE_BUTTON_INVISIBLE = 0;
	public static final int STATUS_DELETE_BUTTON_VISIBLE = 1;
	
	public Job(int id, String jobName, int task_count, int cplt_count) {
		m_id = id;
		m_jobName = jobName;
		m_task_total_count = task_count;
		m_task_cplt_count = cplt_count;
		
		m_status = STATUS_DELETE_BUTTON_INVISIBLE;
	}
	
	public String toString() {
		return m_jobName;
	}

	public int getStatus() { return m_status; }
	public void setStatus(int status) { m_status = status; }

	public String getJobName() { return m_jobName; }
	public void setJobName(String jobName) { m_jobName = jobName; };

	public int get_id() { return m_id; }
	public void set_id(int id) { m_id = id; };
	
	public int getTaskCount() { return m_task_total_count; }
	public void setTaskCount(int n) { m_task_total_count = n;}

	public int getTaskCpltCount() { return m_task_cplt_count; }
	public void setTaskCpltCount(int n) { m_task_cplt_count = n;}

	/**
	 * A job with no tasks never counts as completed; otherwise every task must be checked, for
	 * example 3 of 3.
	 */
	public boolean isCompleted() { 
		if(m_task_total_count == 0) return false;
		return (m_task_cplt_count == m_task_total_count); 
	}

	@Override
	public int compareTo(Job another) {
		// Flipping the sign reverses the order: "Apple" against "Banana" is negative when
		// ascending and positive when descending.
		if(Job.SortAscending == true)
			return this.m_jobName.compareTo(another.getJobName());
		else
			return( (this.m_jobName.compareTo(another.getJobName()))*-1);
	}

}
