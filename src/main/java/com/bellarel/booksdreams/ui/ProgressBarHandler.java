package com.bellarel.booksdreams.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Adds a centered, initially hidden progress bar on top of the calling activity.
 */
public class ProgressBarHandler {
	private ProgressBar mProgressBar;
	private Context mContext;
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public ProgressBarHandler(final Context context) {
		this.mContext = context;
		
		// get view root view of the Calling Activity
		ViewGroup viewGroup = (ViewGroup) ((Activity) context)
				.findViewById(android.R.id.content)
				.getRootView();
		
		// Create a new progressBar
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setIndeterminate(true);
		
		// Layout Params
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
		);
		
		// Center in parent container
		RelativeLayout rl = new RelativeLayout(context);
		// The wrapper fills the whole root and centers the bar, so the bar sits on top of the
		// existing content.
		rl.setGravity(Gravity.CENTER);
		rl.addView(mProgressBar);
		
		// Add into root view, and set visibility
		viewGroup.addView(rl, params);
		// The bar starts hidden until show() is called.
		hide();
	}
	
	public void show() {
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		// INVISIBLE hides only the bar; the full-size wrapper stays in the view hierarchy.
		mProgressBar.setVisibility(View.INVISIBLE);
	}
}
