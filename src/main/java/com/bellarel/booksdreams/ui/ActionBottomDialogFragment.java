/*
 * Inflates a three-item bottom sheet and sends every tap through one onClick. That method passes
 * the tapped TextView's label to the host activity and then dismisses the sheet. The host is
 * captured as the listener in onAttach, which runs before any view exists. A host that does not
 * implement ItemClickListener therefore fails when the sheet is attached, not on the first tap.
 */
package com.bellarel.booksdreams.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bellarel.booksdreams.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet menu with Profile, Contact us and Orders; a tap hands the item's text to the
 * activity's ItemClickListener and closes the sheet.
 */
public class ActionBottomDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
	private ItemClickListener listener;
	
	public static ActionBottomDialogFragment newInstance() {
		return new ActionBottomDialogFragment();
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bottom_sheet, container, false);
		view.findViewById(R.id.bottom_sheet_profile).setOnClickListener(this);
		view.findViewById(R.id.bottom_sheet_contact_us).setOnClickListener(this);
		view.findViewById(R.id.bottom_sheet_orders).setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		try {
			listener = (ItemClickListener) context;
		} catch (ClassCastException error) {
			// The exception is rethrown with a message that names the host, so a crash shows which
			// activity lacks the interface.
			throw new ClassCastException(context.toString() + " must implement ActionBottomDialogFragment.ItemClickListener");
		}
	}
	
	@Override
	public void onClick(View view) {
		// The shown label, not the view id, identifies the item, so the host has to compare
		// against the displayed strings such as "Profile".
		listener.onItemClick(((TextView) view).getText().toString());
		dismiss();
	}
	
	public interface ItemClickListener {
		void onItemClick(String item);
	}
}
