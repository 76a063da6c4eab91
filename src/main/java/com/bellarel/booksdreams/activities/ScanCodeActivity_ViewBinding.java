/*
 * Connects ScanCodeActivity's flash button field and the flash and done click handlers to views
 * found under the given root, using debounced listeners. unbind clears the field and both
 * listeners once and throws if called again.
 */
package com.bellarel.booksdreams.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.booksdreams.R;

public class ScanCodeActivity_ViewBinding implements Unbinder {
  private ScanCodeActivity target;

  private View flashButton;

  private View doneButton;

  @UiThread
  public ScanCodeActivity_ViewBinding(ScanCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanCodeActivity_ViewBinding(final ScanCodeActivity target, View source) {
    this.target = target;

    View view;
    // The flash button is both the flashBtn field and a click target, so it is found once and then
    // cast, with the message naming both uses.
    view = Utils.findRequiredView(source, R.id.flashBtn, "field 'flashBtn' and method 'onClickFlashBtn'");
    target.flashBtn = Utils.castView(view, R.id.flashBtn, "field 'flashBtn'", Button.class);
    flashButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFlashBtn();
      }
    });
    // The done button is only a click target, so no field is assigned for it.
    view = Utils.findRequiredView(source, R.id.scanDoneBtn, "method 'onClickScanDoneBtn'");
    doneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickScanDoneBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flashBtn = null;

    // Detaching both listeners drops their references to the activity before the stored views are
    // cleared.
    flashButton.setOnClickListener(null);
    flashButton = null;
    doneButton.setOnClickListener(null);
    doneButton = null;
  }
}
