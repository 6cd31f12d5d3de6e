/*
 * Callbacks that a dialog or list row sends to its host activity: add, update, delete, Yes
 * confirmation, row delete and checkbox clicks.
 */
package com.obrovan.justcheck;

import android.app.DialogFragment;

public interface NoticeDialogListener {
	public void onDialogAddClick(DialogFragment dialog);

	public void onDialogUpdateClick(DialogFragment dialog, int id);

	public void onDialogDeleteClick(DialogFragment dialog, int id);

	public void onDialogYesClick(DialogFragment dialog);

	public void onListViewItemDeleteClick(int pos);

	public void onListViewItemCheckBoxClick(int position, int check);
}
