/*
 * Connects OrdersActivity's three bound views to its layout and routes the close button to
 * onCloseButtonClicked. unbind nulls the fields and removes the listener, and works only once per
 * binding.
 */
package com.bellarel.booksdreams.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.booksdreams.R;

public class OrdersActivity_ViewBinding implements Unbinder {
  private OrdersActivity target;

  private View closeButton;

  public OrdersActivity_ViewBinding(OrdersActivity target) {
    // Views are looked up in the window's decor view, so setContentView must run first.
    this(target, target.getWindow().getDecorView());
  }

  public OrdersActivity_ViewBinding(final OrdersActivity target, View source) {
    this.target = target;

    View view;
    target.orderForName = Utils.findRequiredViewAsType(source, R.id.receipt_for_name, "field 'orderForName'", TextView.class);
    target.orderForAddress = Utils.findRequiredViewAsType(source, R.id.receipt_street_and_country, "field 'orderForAddress'", TextView.class);
    target.ordersRecycler = Utils.findRequiredViewAsType(source, R.id.receipt_list, "field 'ordersRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.receipt_button_close, "method 'onCloseButtonClicked'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OrdersActivity target = this.target;
    // target becomes null after the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderForName = null;
    target.orderForAddress = null;
    target.ordersRecycler = null;

    // Removing the listener releases the activity it captured.
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
