/*
 * Checks that the manifest's launch intent names MainActivity, and that a fresh start lists as
 * many jobs as the sample resource holds. The first sample job must show no tasks done out of its
 * task count.
 */
package com.obrovan.justcheck;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchListsSampleJobsAndTheFirstJobsTasks() throws Exception {
		assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obrovan.justcheck").getComponent().getClassName());
		MainActivity main = Host.startMain();
		Resources res = main.getResources();
		String[] jobs = res.getStringArray(R.array.text_sample_job);
		int tasks = res.getStringArray(R.array.text_sample_task_1).length;
		ListView list = main.findViewById(R.id.listJob);
		assertEquals(jobs.length, list.getCount());
		for (int i = 0; i < list.getCount(); i++) {
			TextView name = Host.row(list, i).findViewById(R.id.textJobName);
			TextView progress = Host.row(list, i).findViewById(R.id.textJobProgress);
			// Only the row named like the first sample job is checked. Its progress reads "(0/n)",
			// where n is the length of text_sample_task_1, e.g. "(0/4)" for four tasks.
			if (name.getText().toString().equals(jobs[0]))
				assertEquals("(0/" + tasks + ")", progress.getText().toString());
		}
	}
}
