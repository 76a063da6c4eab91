/*
 * Wires ProfileActivity's views and click handlers. The constructor looks up each bound view by id
 * under the given root, assigns it to the activity's field, then attaches debounced listeners that
 * forward the cancel and save buttons to cancelScreen and saveCredentials. unbind reverses this,
 * clearing the activity's fields and the listeners. It can run once, since a second call finds
 * target null and throws.
 */
package com.bellarel.booksdreams.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.booksdreams.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks this binding as released.
   */
  private ProfileActivity target;

  /**
   * Held only so unbind can remove the listener again; saveButton below is kept for the same
   * reason.
   */
  private View cancelButton;

  private View saveButton;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found or the view has another type, naming
    // the quoted field in the message.
    target.spinnerPaymentMethod = Utils.findRequiredViewAsType(source, R.id.spinner_payment_method, "field 'spinnerPaymentMethod'", Spinner.class);
    target.paymentUsernameTextField = Utils.findRequiredViewAsType(source, R.id.editTextPaymentUsername, "field 'paymentUsernameTextField'", EditText.class);
    target.fullNameTextField = Utils.findRequiredViewAsType(source, R.id.editTextFullName, "field 'fullNameTextField'", EditText.class);
    target.emailTextField = Utils.findRequiredViewAsType(source, R.id.editTextEmail, "field 'emailTextField'", EditText.class);
    target.streetTextField = Utils.findRequiredViewAsType(source, R.id.editTextStreet, "field 'streetTextField'", EditText.class);
    target.cityTextField = Utils.findRequiredViewAsType(source, R.id.editTextCity, "field 'cityTextField'", EditText.class);
    target.stateTextField = Utils.findRequiredViewAsType(source, R.id.editTextState, "field 'stateTextField'", EditText.class);
    target.zipTextField = Utils.findRequiredViewAsType(source, R.id.editTextZip, "field 'zipTextField'", EditText.class);
    target.phoneTextField = Utils.findRequiredViewAsType(source, R.id.editTextPhone, "field 'phoneTextField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_cancel_user_info, "method 'cancelScreen'");
    cancelButton = view;
    // DebouncingOnClickListener ignores a click that arrives right after one it has just handled,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_save_user_info, "method 'saveCredentials'");
    saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveCredentials();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // Guards against a second unbind; the target is then cleared first, so any later call also
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerPaymentMethod = null;
    target.paymentUsernameTextField = null;
    target.fullNameTextField = null;
    target.emailTextField = null;
    target.streetTextField = null;
    target.cityTextField = null;
    target.stateTextField = null;
    target.zipTextField = null;
    target.phoneTextField = null;

    // Removing the listeners drops their references to the activity before the view fields are
    // released.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}
