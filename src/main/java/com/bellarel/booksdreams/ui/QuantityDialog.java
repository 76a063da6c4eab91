/*
 * Asks for a new quantity for one book. The dialog shows a custom layout whose text field starts
 * at the book's current quantity. Pressing OK passes the entered text and the same book to the
 * host, which onAttach has already stored as the DialogListener.
 */
package com.bellarel.booksdreams.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.models.Book;

import java.util.Objects;
import java.util.regex.Pattern;

public class QuantityDialog extends AppCompatDialogFragment {
	/**
	 * Accepts an optional minus sign, then digits, then an optional decimal part, so "-2" and
	 * "2.5" match while "" and "2a" do not.
	 */
	private Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");
	private EditText quantityEditText;
	private DialogListener listener;
	private Book book;
	
	public QuantityDialog(final Book book) {
		this.book = book;
	}
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = Objects.requireNonNull(getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View view = getActivity().getLayoutInflater().inflate(R.layout.custom_alertdialog, null);
		
		builder.setView(view)
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					String value = quantityEditText.getText().toString();
					Log.d("value", "onCreateDialog: value " + value);
					// Input that does not match, such as an empty field, falls back to "1".
					// Negative or decimal text is passed on unchanged for the listener to handle.
					if (!isNumeric(value)) {
						value = "1";
					}
					listener.changeQuantity(value, book);
				});
		
		quantityEditText = view.findViewById(R.id.alert_value);
		quantityEditText.setText(String.valueOf(book.getQuantity()));
		
		return builder.create();
	}
	
	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		try {
			listener = (DialogListener) context;
		} catch (ClassCastException error) {
			throw new ClassCastException(context.toString() + " must implement QuantityDialog.DialogListener");
		}
	}
	
	public boolean isNumeric(String strNum) {
		if (strNum == null) return false;
		return pattern.matcher(strNum).matches();
	}
	
	public interface DialogListener {
		void changeQuantity(String value, Book book);
	}
}
