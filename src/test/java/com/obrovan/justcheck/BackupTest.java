package com.obrovan.justcheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
		shadowOf(main).clickMenuItem(R.id.action_backupDB);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.text_toast_backup_db_success), Host.toast());
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? new File(Environment.getExternalStorageDirectory(), "justcheck")
				: main.getDatabasePath(DBHelper.DB_NAME).getParentFile();
		assertArrayEquals(Files.readAllBytes(main.getDatabasePath(DBHelper.DB_NAME).toPath()),
				Files.readAllBytes(new File(dir, "backupJC.db").toPath()));

		main.findViewById(R.id.buttonAddJob).performClick();
		Host.type("Added after the backup");
		Host.press(AlertDialog.BUTTON_POSITIVE);
		shadowOf(main).clickMenuItem(R.id.action_restoreDB);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.text_toast_restore_db_success), Host.toast());
		assertEquals(before, main.m_adapter.getItems().toString());
	}

	@Test
	public void restoreWithoutBackupFailsAndKeepsTheList() throws Exception {
		MainActivity main = Host.startMain();
		String before = main.m_adapter.getItems().toString();
		shadowOf(main).clickMenuItem(R.id.action_restoreDB);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.text_toast_restore_db_failure), Host.toast());
		assertEquals(before, main.m_adapter.getItems().toString());
	}
}
