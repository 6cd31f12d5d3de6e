/*
 * Builds one of three alert dialogs for the host activity and reports button presses back to it
 * through NoticeDialogListener. The dialog kind is kept in the arguments bundle under the key
 * "title", and onCreateDialog switches on it. The fragment tag supplies the title text. The same
 * bundle carries "msg" and "sid" in and "name" or "inputname" out, so the listener reads the
 * entered text back from this fragment's arguments.
 */
package com.obrovan.justcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public class AlertDialogFragment extends DialogFragment {

	/**
	 * Host activity cast in onAttach; the update, delete, add and yes buttons each call one of its
	 * methods, while cancel and no only dismiss.
	 */
	NoticeDialogListener m_Listener;
	public static final int DIALOG_YESNO = 0;
	public static final int DIALOG_ADD = 1;
	public static final int DIALOG_DETAIL = 3;
	
	private EditText editName;

	
	/**
	 * The kind (DIALOG_YESNO, DIALOG_ADD or DIALOG_DETAIL) goes under "title", and the dialog's
	 * buttons read and write further keys in this same bundle.
	 */
	public static AlertDialogFragment newInstance(int action) {
		AlertDialogFragment f = new AlertDialogFragment();
		
		Bundle args = new Bundle();
		args.putInt("title", action);
		f.setArguments(args);

		return f;
	}
	
	/**
	 * Needs the bundle made by newInstance, and only affects a dialog created after the call.
	 */
	public void setDialogKind(int action) {
		getArguments().putInt("title", action);
	}

	/**
	 * A host that does not implement NoticeDialogListener fails here with a ClassCastException
	 * naming the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			m_Listener = (NoticeDialogListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement NoticeDialog Listener");
		}

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getInt gives 0, which is DIALOG_YESNO, when no kind was stored.
		int action = getArguments().getInt("title");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		switch (action) {
		case DIALOG_DETAIL:
			View detailView = inflater.inflate(R.layout.layout_dialog_input, null);
			builder.setView(detailView);
			editName = detailView.findViewById(R.id.editDialogInput);
			// The field starts with the tag, so the detail dialog opens with the current name
			// ready to edit.
			editName.setText(this.getTag());
			builder.setTitle(this.getTag()+":"+getActivity().getResources().getString(R.string.text_dialog_detail_title))
			       .setMessage(getArguments().getString("msg"))
			       .setNeutralButton(R.string.text_dialog_button_update,
			    		   new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The edited name is stored under "name" before the listener runs,
								// so the listener can read it from this fragment along with the
								// "sid" it is passed.
								Bundle args = getArguments();
								args.putString("name", editName.getText().toString());
								m_Listener.onDialogUpdateClick(AlertDialogFragment.this, args.getInt("sid"));
								dismiss();
							}
			    		   })
			       .setPositiveButton(R.string.text_dialog_button_delete,
			    		   new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								m_Listener.onDialogDeleteClick(AlertDialogFragment.this, getArguments().getInt("sid"));
								dismiss();
							}
			    		   })
			       .setNegativeButton(R.string.text_dialog_button_cancel,
			    		   new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dismiss();
							}
			    		   });
			
			break;
		case DIALOG_ADD:
			View v = inflater.inflate(R.layout.layout_dialog_input, null);
			builder.setView(v);
			editName = v.findViewById(R.id.editDialogInput);
			builder.setTitle(this.getTag())
			       .setMessage(getArguments().getString("msg"))	       
			       .setPositiveButton(getActivity().getResources().getString(R.string.text_dialog_button_add),
			    		   new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The typed text is stored under "inputname" first, because
								// onDialogAddClick receives only the fragment.
								getArguments().putString("inputname", editName.getText().toString());
								m_Listener.onDialogAddClick(AlertDialogFragment.this);
								dismiss();
							}
			    		   })
			       .setNegativeButton(getActivity().getResources().getString(R.string.text_dialog_button_cancel),
			    		   new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dismiss();
							}
			    		   });
			break;
		case DIALOG_YESNO:
			// Only this kind has no input view; an action matching none of the three cases yields
			// a dialog from the bare builder.
			builder.setTitle(this.getTag())
			       .setMessage(getArguments().getString("msg"))
			       .setCancelable(false)
			       .setPositiveButton(getActivity().getResources().getString(R.string.text_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_Listener.onDialogYesClick(AlertDialogFragment.this);
						dismiss();
					}
				})
			       .setNegativeButton(R.string.text_no, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dismiss();
					}
				});
			break;
		}


		return builder.create();
	}
}
