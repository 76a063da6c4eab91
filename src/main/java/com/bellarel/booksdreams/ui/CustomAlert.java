/*
 * Builds a plain AlertDialog from the title and message given to the constructor. Its OK button
 * calls customAlertOK on the host activity captured in onAttach, and a host without DialogListener
 * fails as soon as the fragment is attached.
 */
package com.bellarel.booksdreams.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.bellarel.booksdreams.R;

import java.util.Objects;

/**
 * An alert with a title, a message and an OK button that reports back to the activity.
 */
public class CustomAlert extends AppCompatDialogFragment {
	private final String title;
	private final String message;
	private DialogListener listener;
	
	public CustomAlert(final String title, final String message) {
		this.title = title;
		this.message = message;
	}
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// requireNonNull turns a detached fragment into an immediate NullPointerException, instead
		// of handing the builder a null context.
		Context context = Objects.requireNonNull(getActivity());
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, (dialog, which) -> listener.customAlertOK())
				.create();
	}
	
	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		try {
			listener = (DialogListener) context;
		} catch (ClassCastException error) {
			throw new ClassCastException(context.toString() + " must implement CustomAlert.DialogListener");
		}
	}
	
	public interface DialogListener {
		void customAlertOK();
	}
}
