/*
 * Handles left swipes on the rows of either an orders list or a book list. For an order it asks
 * for confirmation, then deletes the matching Firestore document under the current customer's
 * orders. For a book it deletes the row at once through the adapter. While a row moves, it paints
 * a red background and a delete icon in the space the row leaves.
 */
package com.bellarel.booksdreams.ui;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.adapter.BookAdapter;
import com.bellarel.booksdreams.adapter.OrdersAdapter;
import com.bellarel.booksdreams.models.Customer;
import com.bellarel.booksdreams.models.Order;
import com.bellarel.booksdreams.utils.SharedPreferencesManager;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
	
	private BookAdapter bookAdapter;
	private OrdersAdapter ordersAdapter;
	private final ColorDrawable background;
	private Drawable icon;
	private Customer customer;
	private FirebaseFirestore db = FirebaseFirestore.getInstance();
	
	/**
	 * Any adapter that is not an OrdersAdapter is cast to BookAdapter, so exactly one of the two
	 * fields is set. The rest of the class branches on whether ordersAdapter is null.
	 */
	public SwipeToDeleteCallback(final Object adapter) {
		super(0, ItemTouchHelper.LEFT);
		if (adapter instanceof OrdersAdapter) {
			this.ordersAdapter = (OrdersAdapter) adapter;
		} else {
			this.bookAdapter = (BookAdapter) adapter;
		}
		
		if (ordersAdapter != null) {
			// The customer is read once here; its id later forms the Firestore path used for
			// deletions.
			this.customer = SharedPreferencesManager.getInstance(ordersAdapter.getContext()).getCustomer();
			this.icon = ContextCompat.getDrawable(this.ordersAdapter.getContext(), R.drawable.delete);
		} else {
			this.customer = SharedPreferencesManager.getInstance(bookAdapter.getContext()).getCustomer();
			this.icon = ContextCompat.getDrawable(this.bookAdapter.getContext(), R.drawable.delete);
		}
		this.background = new ColorDrawable(Color.RED);
	}
	
	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		// The drag flags are zero, so dragging is disabled and a move is never accepted.
		return false;
	}
	
	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		int position = viewHolder.getAdapterPosition();
		if (this.ordersAdapter != null) {
			// The snapshot is taken before the dialog opens, so the document deleted is the one
			// that was swiped even if positions change while the dialog is open.
			DocumentSnapshot snapshot = this.ordersAdapter.getSnapshots().getSnapshot(position);
			Order order = this.ordersAdapter.getItem(position);
			// Answering No or dismissing the dialog calls notifyItemChanged, which rebinds the row
			// so the swiped-away view returns to its place.
			new AlertDialog.Builder(this.ordersAdapter.getContext())
					.setMessage("Are you sure you want to permanently delete order #" + order.getId())
					.setPositiveButton("Yes", (dialog, which) -> {
						// Yes only sends the Firestore delete; success and failure are just
						// logged, and the row is not removed from the adapter here.
						this.db.collection("mode").document("production")
									.collection("students").document(this.customer.getId())
									.collection("orders").document(snapshot.getId()).delete()
									.addOnSuccessListener(o -> Log.d("SwipeToDeleteCallback", "onSuccess: Removed list item"))
									.addOnFailureListener(e -> Log.d("SwipeToDeleteCallback", "onFailure: " + e.getLocalizedMessage()));
					})
					.setNegativeButton("No", (dialog, which) -> this.ordersAdapter.notifyItemChanged(viewHolder.getAdapterPosition()))
					.setOnCancelListener(dialog -> this.ordersAdapter.notifyItemChanged(viewHolder.getAdapterPosition())).show();
		} else {
			this.bookAdapter.deleteItem(position);
		}
	}
	
	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		
		View itemView = viewHolder.itemView;
		int backgroundCornerOffset = 20;
		// Centers the icon vertically: for a 100 px row and a 24 px icon the margin is 38, so the
		// icon spans top+38 to top+62. The same margin also sets the horizontal inset.
		int iconMargin = (itemView.getHeight() - this.icon.getIntrinsicHeight()) / 2;
		int iconTop = itemView.getTop() + (itemView.getHeight() - this.icon.getIntrinsicHeight()) / 2;
		int iconBottom = iconTop + this.icon.getIntrinsicHeight();
		
		if (dX > 0) { // Swiping to the right
			int iconLeft = itemView.getLeft() + iconMargin + this.icon.getIntrinsicWidth();
			int iconRight = itemView.getLeft() + iconMargin;
			this.icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
			
			this.background.setBounds(itemView.getLeft(), itemView.getTop(),
					itemView.getLeft() + ((int) dX) + backgroundCornerOffset, itemView.getBottom());
		} else if (dX < 0) { // Swiping to the left
			// On a left swipe the icon sits one margin in from the row's right edge. The red area
			// starts 20 px (backgroundCornerOffset) beyond the exposed gap, so with dX -150 and a
			// right edge at 1080 it starts at 910.
			int iconLeft = itemView.getRight() - iconMargin - this.icon.getIntrinsicWidth();
			int iconRight = itemView.getRight() - iconMargin;
			this.icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
			
			this.background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
					itemView.getTop(), itemView.getRight(), itemView.getBottom());
		} else { // view is unSwiped
			// With no horizontal offset the background gets zero-size bounds, so nothing is
			// painted.
			this.background.setBounds(0, 0, 0, 0);
		}
		
		// The background is drawn before the icon so that the icon shows on top of it.
		this.background.draw(c);
		this.icon.draw(c);
	}
}
