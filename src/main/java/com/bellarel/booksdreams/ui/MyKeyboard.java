/*
 * Inflates the key layout into itself and registers itself as the click listener for every key in
 * every row, so all keys share one onClick. Text goes only to the InputConnection that
 * setInputConnection last supplied. Until one is supplied, key presses are ignored.
 */
package com.bellarel.booksdreams.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bellarel.booksdreams.R;

/**
 * In-app ISBN keyboard: keys 0 to 9 and X commit their character through the InputConnection,
 * and the delete key removes the selection, or else the character before the cursor.
 */
public class MyKeyboard extends LinearLayout implements View.OnClickListener {
	private InputConnection inputConnection;
	
	public MyKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.keyboard, this, true);
		// Each direct child is cast to a ViewGroup row of keys, so a child that is not a ViewGroup
		// would throw ClassCastException here.
		for (int row = 0; row < getChildCount(); row++) {
			ViewGroup keys = (ViewGroup) getChildAt(row);
			for (int key = 0; key < keys.getChildCount(); key++) {
				keys.getChildAt(key).setOnClickListener(this);
			}
		}
	}
	
	public void setInputConnection(InputConnection inputConnection) {
		this.inputConnection = inputConnection;
	}
	
	@Override
	public void onClick(View key) {
		if (inputConnection == null) return;
		if (key.getId() == R.id.key_delete) {
			CharSequence selected = inputConnection.getSelectedText(0);
			if (TextUtils.isEmpty(selected)) {
				inputConnection.deleteSurroundingText(1, 0);
			} else {
				// Committing an empty string replaces the selection. A fully selected "030X"
				// becomes "" in one press, as HomeActivityTest checks.
				inputConnection.commitText("", 1);
			}
		} else {
			inputConnection.commitText(((Button) key).getText(), 1);
		}
	}
}
