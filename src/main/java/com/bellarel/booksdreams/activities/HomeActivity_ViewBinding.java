/*
 * Binds HomeActivity's four views into its fields and its four buttons to its click handlers. Each
 * button keeps a field so unbind can detach its listener. The one-argument constructor searches
 * the activity window's decor view, so it only works after the layout is set. unbind clears the
 * fields and listeners, and a second call throws.
 */
package com.bellarel.booksdreams.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.booksdreams.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View newButton;

  private View finishButton;

  private View moreOption;

  private View scanButton;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    // The single view variable is reused for each button and saved in that button's field before
    // its listener is set.
    View view;
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.home_activity_price, "field 'totalPrice'", TextView.class);
    target.insertIsbnEditText = Utils.findRequiredViewAsType(source, R.id.home_activity_insert_isbn, "field 'insertIsbnEditText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_data, "field 'recyclerView'", RecyclerView.class);
    target.totalItems = Utils.findRequiredViewAsType(source, R.id.item_count_number, "field 'totalItems'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_activity_btn_new, "method 'onClickButtonNew'");
    newButton = view;
    // DebouncingOnClickListener ignores a repeat click that arrives in the same main-thread pass,
    // so a quick double tap on New runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonNew();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_activity_btn_finish, "method 'onClickFinish'");
    finishButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_option, "method 'onSettingsButtonClicked'");
    moreOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageBtnScan, "method 'onScanButtonClicked'");
    scanButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalPrice = null;
    target.insertIsbnEditText = null;
    target.recyclerView = null;
    target.totalItems = null;

    // Listeners are removed before the stored views are dropped, so the buttons stop calling into
    // the released activity.
    newButton.setOnClickListener(null);
    newButton = null;
    finishButton.setOnClickListener(null);
    finishButton = null;
    moreOption.setOnClickListener(null);
    moreOption = null;
    scanButton.setOnClickListener(null);
    scanButton = null;
  }
}
