/*
 * Drives the backup and restore menu items through their confirm dialogs, then checks the toast,
 * the backup file's bytes and the job list. The second test restores with no backup file present.
 */
package com.obrovan.justcheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	@Test
	public void backupThenRestoreBringsTheBackedUpJobsBack() throws Exception {
		MainActivity main = Host.startMain();
		String before = main.m_adapter.getItems().toString();
		Host.menu(main, R.id.action_backupDB, AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.text_toast_backup_db_success), Host.toast());
		// The backup folder depends on storage state: a "justcheck" folder on mounted external
		// storage, otherwise the database's own folder. The test checks whichever folder applies.
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? new File(Environment.getExternalStorageDirectory(), "justcheck")
				: main.getDatabasePath(DBHelper.DB_NAME).getParentFile();
		assertArrayEquals(Files.readAllBytes(main.getDatabasePath(DBHelper.DB_NAME).toPath()),
				Files.readAllBytes(new File(dir, "backupJC.db").toPath()));

		// The added job makes the live list differ from the backup, so the final equality holds
		// only if restore replaced the database with the backed-up one.
		Host.addJob(main, "Added after the backup");
		Host.menu(main, R.id.action_restoreDB, AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.text_toast_restore_db_success), Host.toast());
		assertEquals(before, main.m_adapter.getItems().toString());
	}

	@Test
	public void restoreWithoutBackupFailsAndKeepsTheList() throws Exception {
		MainActivity main = Host.startMain();
		String before = main.m_adapter.getItems().toString();
		Host.menu(main, R.id.action_restoreDB, AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.text_toast_restore_db_failure), Host.toast());
		assertEquals(before, main.m_adapter.getItems().toString());
	}
}
