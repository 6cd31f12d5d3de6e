/*
 * Adapts a list of Task to task rows, keeping a reference to the same list it gives ArrayAdapter
 * so callers can sort or iterate what is displayed. It counts and removes checked tasks and builds
 * each row with a preference-set font size, a checkbox icon and a background colour chosen by
 * checked state. A tap on the checkbox is passed to the hosting context, which must implement
 * NoticeDialogListener, through onListViewItemCheckBoxClick.
 */
package com.obrovan.justcheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class TaskAdapter extends ArrayAdapter<Task> {

	/**
	 * The same list object handed to the superclass, so removals made through remove() show up
	 * here too.
	 */
	private ArrayList<Task> items;
	public NoticeDialogListener m_listener;
	private ImageView buttonCheck;
	public TaskAdapter(Context context, int textViewResourceId,
			ArrayList<Task> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		// Throws ClassCastException if the context does not implement NoticeDialogListener.
		m_listener = (NoticeDialogListener) context;
	}

	public ArrayList<Task> getItems() {
		return items;
	}

	/**
	 * Adds up getChecked over all items, which gives the checked count as long as checked is
	 * stored as 1 and unchecked as 0.
	 */
	public int getCheckedItemCount() {
		int total = 0;
		for (int i = 0; i < items.size(); i++) {
			total += items.get(i).getChecked();
		}
		return total;
	}

	public void deleteAllChecked() {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getChecked() == Task.CHECKED_TRUE) {
				remove(items.get(i));
				// Removal shifts the next item into index i, so the index is stepped back; with
				// checked items at 2 and 3, removing 2 moves the other to 2 and it is checked
				// again.
				i--;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_task, null);
		}
		Task task = items.get(position);
		if (task != null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
			// The font size preference is stored as a string with default "15"; a non-numeric
			// value makes parseInt throw NumberFormatException.
			int fontSize = Integer.parseInt(pref.getString("flashsize","15"));
			TextView textTaskName = v.findViewById(R.id.textTaskName);
			textTaskName.setTextSize(fontSize);
			textTaskName.setText(task.getTask_name());
		}
		if (task != null) {
			buttonCheck = v.findViewById(R.id.buttonCheckBox);
			if (task.getBChecked() == true) {
				buttonCheck
						.setImageResource(R.drawable.button_checkbox_checked);
				v.setBackgroundColor(getContext().getResources().getColor(
						R.color.color_job_completed));
			} else {
				buttonCheck.setImageResource(R.drawable.button_checkbox);
				v.setBackgroundColor(getContext().getResources().getColor(
						R.color.color_listViewItem));
			}
			// Position and checked state are stored in the view's tag at bind time, so a recycled
			// row's listener reads its current binding rather than the shared buttonCheck field.
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putInt("checked", task.getChecked());
			buttonCheck.setTag(bundle);
			buttonCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = (Bundle) v.getTag();
					int position = b.getInt("position");
					int bChecked = Task.CHECKED_FALSE;
					// Toggles from the state captured at bind time and updates the icon before the
					// listener writes the change.
					if (b.getInt("checked") == Task.CHECKED_FALSE) {
						((ImageView) v)
								.setImageResource(R.drawable.button_checkbox_checked);
						bChecked = Task.CHECKED_TRUE;
					} else {
						((ImageView) v)
								.setImageResource(R.drawable.button_checkbox);
					}
					m_listener.onListViewItemCheckBoxClick(position, bChecked);
				}
			});
		}
		return v;
	}
}
