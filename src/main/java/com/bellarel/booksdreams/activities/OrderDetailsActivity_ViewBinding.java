/*
 * Connects OrderDetailsActivity's bound fields and click handlers to the views of its layout, and
 * undoes that on unbind. The one-argument constructor passes the activity's window decor view to
 * the two-argument one, which fills six view fields and routes the done, print and email buttons
 * to the activity's methods. unbind clears all of it and may run only once per binding.
 */
package com.bellarel.booksdreams.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.booksdreams.R;

public class OrderDetailsActivity_ViewBinding implements Unbinder {
  private OrderDetailsActivity target;

  /**
   * The button views are kept only so that unbind can remove their listeners.
   */
  private View doneButton;

  private View printButton;

  private View emailButton;

  public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target) {
    // The lookup covers the whole window, so the activity's content view must already be set;
    // OrderDetailsActivity calls ButterKnife.bind right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public OrderDetailsActivity_ViewBinding(final OrderDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class; the quoted name goes into that error.
    target.fullNameTextView = Utils.findRequiredViewAsType(source, R.id.receipt_details_name, "field 'fullNameTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.receipt_street_country, "field 'addressTextView'", TextView.class);
    target.orderDate = Utils.findRequiredViewAsType(source, R.id.receipts_details_date, "field 'orderDate'", TextView.class);
    target.itemList = Utils.findRequiredViewAsType(source, R.id.receipts_details_list_items, "field 'itemList'", RecyclerView.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.receipt_detail_sum_price, "field 'totalPrice'", TextView.class);
    target.orderIdTextView = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'orderIdTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.receipt_details_done_button, "method 'onDoneButtonClicked'");
    doneButton = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_print_button, "method 'onOrderPrintClicked'");
    printButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrderPrintClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_email_button, "method 'onOrderEmailClicked'");
    emailButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrderEmailClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OrderDetailsActivity target = this.target;
    // The first unbind nulls target, so any second call stops here with the exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullNameTextView = null;
    target.addressTextView = null;
    target.orderDate = null;
    target.itemList = null;
    target.totalPrice = null;
    target.orderIdTextView = null;

    // Clearing each listener drops its hold on the activity through the captured target.
    doneButton.setOnClickListener(null);
    doneButton = null;
    printButton.setOnClickListener(null);
    printButton = null;
    emailButton.setOnClickListener(null);
    emailButton = null;
  }
}
