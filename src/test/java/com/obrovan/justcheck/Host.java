package com.obrovan.justcheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The host's part in the tests: Android's data layout, where <data dir>/data/<package> is the
 * app's data dir (DBHelper.DB_FILE relies on it), the statics of a new app process, the main
 * looper, and what a user sees and touches on a dialog or list.
 */
final class Host {
	static MainActivity startMain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Path link = new File(Environment.getDataDirectory(), "data/" + app.getPackageName()).toPath();
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, Paths.get(app.getApplicationInfo().dataDir));
		MainActivity.g_dialogFragment = null;
		MainActivity.db = null;
		MainActivity.dbHelper = null;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		idle();
		return (AlertDialog) MainActivity.g_dialogFragment.getDialog();
	}

	static void type(String text) {
		((EditText) dialog().findViewById(R.id.editDialogInput)).setText(text);
	}

	static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	/** Chooses a menu item and answers its dialog with the given button. */
	static void menu(Activity activity, int item, int button) {
		shadowOf(activity).clickMenuItem(item);
		press(button);
	}

	/** Adds a job with the add button and the dialog's Add. */
	static void addJob(MainActivity main, String name) {
		main.findViewById(R.id.buttonAddJob).performClick();
		type(name);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	static View row(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	static String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}
}
