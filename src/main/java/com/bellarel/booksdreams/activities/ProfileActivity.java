/*
 * Collects the customer's payment and contact details, checks that none is empty, and stores them
 * both in shared preferences and in a Firestore document under mode/production/students keyed by
 * the Firebase user id. onCreate reads any stored customer to prefill the form and notes whether
 * it was opened with an order to process. saveCredentials then takes one of two paths. A customer
 * already marked signed up, with a current Firebase user, is written at once and the screen
 * closes. Otherwise an anonymous sign-in runs first; on success the customer is saved, the
 * signed-up flag is set, and a pending order is written under the user's orders subcollection
 * before OrderDetailsActivity opens.
 */
package com.bellarel.booksdreams.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.models.Book;
import com.bellarel.booksdreams.models.Customer;
import com.bellarel.booksdreams.models.Order;
import com.bellarel.booksdreams.ui.ProgressBarHandler;
import com.bellarel.booksdreams.utils.SharedPreferencesManager;
import com.bellarel.booksdreams.utils.Util;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * When order processing, we save the profile information, along with the desired order.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * These views are assigned by ButterKnife.bind in onCreate; saveCredentials reads each of them
     * as a string and validateInputs checks it.
     */
    @BindView(R.id.spinner_payment_method) Spinner spinnerPaymentMethod;
    @BindView(R.id.editTextPaymentUsername) EditText paymentUsernameTextField;
    @BindView(R.id.editTextFullName) EditText fullNameTextField;
    @BindView(R.id.editTextEmail) EditText emailTextField;
    @BindView(R.id.editTextStreet) EditText streetTextField;
    @BindView(R.id.editTextCity) EditText cityTextField;
    @BindView(R.id.editTextState) EditText stateTextField;
    @BindView(R.id.editTextZip) EditText zipTextField;
    @BindView(R.id.editTextPhone) EditText phoneTextField;

    private FirebaseFirestore db;
    private FirebaseAuth mAuth;
    private String TAG = this.getClass().getName();
    /**
     * Set in onCreate from the "orderProcessing" intent extra; when true, a successful anonymous
     * sign-in also stores order and moves on to OrderDetailsActivity instead of just closing.
     */
    private boolean orderProcessing = false;
    /**
     * Read from the "order" extra only when orderProcessing is set; otherwise it stays null.
     */
    private Order order;
    private ArrayList<Book> items;
    /**
     * onCreate picks the spinner row by this list's index of the stored payment method, so its
     * order has to line up with the rows of R.array.payment_methods.
     */
    List<String> PAYMENT_METHODS = Arrays.asList("PayPal", "CashApp", "Venmo");
    Source source = Source.CACHE;
    /**
     * Loaded from shared preferences in onCreate and may be null; saveCredentials replaces it with
     * a new Customer when the user has not signed up yet.
     */
    private Customer customer;
    private SharedPreferencesManager sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        db = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();
        sharedPreferences = SharedPreferencesManager.getInstance(this);
        customer = sharedPreferences.getCustomer();
        // if this screen was redirected because of order processing
        // then handle accordingly
        Intent intent = getIntent();
        // getBooleanExtra defaults to false, so an intent without the extra opens a plain profile
        // edit.
        if (intent.getBooleanExtra("orderProcessing", false)) {
            this.orderProcessing = true;
            this.order = (Order) intent.getSerializableExtra("order");
        }

        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.payment_methods, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerPaymentMethod.setAdapter(spinnerAdapter);

        // Prefills only when a customer was stored; a first-time user sees an empty form.
        if (customer != null) {
            fullNameTextField.setText(customer.getFullName());
            emailTextField.setText(customer.getEmail());
            streetTextField.setText(customer.getStreet());
            cityTextField.setText(customer.getCity());
            stateTextField.setText(customer.getState());
            zipTextField.setText(customer.getZip());
            paymentUsernameTextField.setText(customer.getPaymentUsername());
            phoneTextField.setText(customer.getPhone());
            spinnerPaymentMethod.setSelection(PAYMENT_METHODS.indexOf(customer.getPaymentMethod()));
        }
    }

    @OnClick(R.id.button_cancel_user_info)
    public void cancelScreen() {
        finish();
    }

    /**
     * Runs on the save button. Validation stops at the first empty field. After that a progress
     * bar is shown, and each path below hides it when it ends.
     */
    @OnClick(R.id.button_save_user_info)
    public void saveCredentials() {

        String paymentMethod = spinnerPaymentMethod.getSelectedItem().toString();
        String paymentUsername = paymentUsernameTextField.getText().toString();
        String fullName = fullNameTextField.getText().toString();
        String email = emailTextField.getText().toString();
        String street = streetTextField.getText().toString();
        String city = cityTextField.getText().toString();
        String state = stateTextField.getText().toString();
        String zip = zipTextField.getText().toString();
        String phone = phoneTextField.getText().toString();

        boolean success = validateInputs(paymentUsername, fullName, email, street, city, state, zip, phone);
        if (!success) {
            return;
        }

        ProgressBarHandler progressBarHandler = new ProgressBarHandler(this);
        progressBarHandler.show();

        // A user who has not signed up gets a fresh Customer, so every value comes from this form
        // alone.
        if (!sharedPreferences.isSignedUp()) { // new customer
            customer = new Customer();
        }

        // Util.set assigns each named field on customer; all nine form values are copied before
        // either save path runs.
        Util.set(customer, "paymentUsername", paymentUsername);
        Util.set(customer, "paymentMethod", paymentMethod);
        Util.set(customer, "fullName", fullName);
        Util.set(customer, "email", email);
        Util.set(customer, "street", street);
        Util.set(customer, "state", state);
        Util.set(customer, "city", city);
        Util.set(customer, "zip", zip);
        Util.set(customer, "phone", phone);

        CollectionReference students = db.collection("mode").document("production").collection("students");

        // Both the stored flag and a live Firebase user are needed; if either is missing, the
        // anonymous sign-in path below runs even for a customer stored earlier.
        if (sharedPreferences.isSignedUp() && mAuth.getCurrentUser() != null) {
            // already signed in, so just store the updated customer
            String id = customer.getId();
            // Falls back to the Firebase uid when the stored customer has no id, so the document
            // key and the customer's id field match.
            if (id == null) {
                id = mAuth.getUid();
            }
            Util.set(customer, "id", id);
            // SetOptions.merge writes the customer's fields and keeps any other fields already in
            // the document. The returned task is not awaited; the screen closes right after.
            students.document(id).set(customer, SetOptions.merge());
            sharedPreferences.setCustomer(customer);

            Toast toast = Toast.makeText(getApplicationContext(), "Your info has been saved", Toast.LENGTH_SHORT);
            progressBarHandler.hide();
            toast.show();
            finish();
            return;
        }

        mAuth.signInAnonymously()
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInAnonymously:success");
                        // After a successful sign-in the current user is the anonymous one just
                        // created, and its uid keys the student document.
                        FirebaseUser user = mAuth.getCurrentUser();
                        String id = user.getUid();
                        Util.set(customer, "id", id);
                        students.document(id).set(customer, SetOptions.merge());
                        // With this flag set, the next save takes the direct path above as long as
                        // a Firebase user is still signed in.
                        sharedPreferences.setIsSignedUp(true);
                        sharedPreferences.setCustomer(customer);
                        if (this.orderProcessing) {
                            CollectionReference orders = db.collection("mode").document("production").collection("students").document(id).collection("orders");
                            // document() with no path makes a new random id locally without
                            // writing anything; the order is stored under that id and also carries
                            // it in firestoreId.
                            String firestoreId = orders.document().getId();
                            Util.set(order, "firestoreId", firestoreId);
                            // The "total" field of the document passed back becomes the order's id
                            // as a string; for example a total of 41 gives id "41". The order is
                            // written and the next screen opened only inside this callback.
                            Util.getTotalOrders(count -> {
                                long totalOrders = (long) count.getData().get("total");
                                Util.set(order, "id", String.valueOf(totalOrders));
                                orders.document(firestoreId).set(order, SetOptions.merge());
                                // The order and the flag are handed on to OrderDetailsActivity,
                                // and finish removes this form from the back stack.
                                Intent intent = new Intent(this, OrderDetailsActivity.class);
                                intent.putExtra("order", order);
                                intent.putExtra("orderProcessing", true);
                                this.startActivity(intent);
                                finish();
                            });
                        } else {
                            Log.d(TAG, "Your info has been saved");

                            Toast toast = Toast.makeText(getApplicationContext(), "Your info has been saved", Toast.LENGTH_SHORT);
                            progressBarHandler.hide();
                            toast.show();

                            finish();
                        }

                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(TAG, "signInAnonymously:failure", task.getException());
                        // Hides the progress bar and stays on the form so the user can try again.
                        progressBarHandler.hide();
                        Toast.makeText(this, "Authentication failed.",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Checks the fields in form order and stops at the first empty one, putting an error on that
     * field and focusing it. Only an empty string fails, so a value made of spaces passes. Returns
     * true when all eight are non-empty.
     */
    private boolean validateInputs(String paymentUsername, String fullName, String email, String street, String city, String state, String zip, String phone) {

        if (paymentUsername.isEmpty()) {
            paymentUsernameTextField.setError("Payment Username required");
            paymentUsernameTextField.requestFocus();
            return false;
        }

        if (fullName.isEmpty()) {
            fullNameTextField.setError("Full Name required");
            fullNameTextField.requestFocus();
            return false;
        }

        if (email.isEmpty()) {
            emailTextField.setError("Email required");
            emailTextField.requestFocus();
            return false;
        }

        if (street.isEmpty()) {
            streetTextField.setError("Street name required");
            streetTextField.requestFocus();
            return false;
        }

        if (city.isEmpty()) {
            cityTextField.setError("City name required");
            cityTextField.requestFocus();
            return false;
        }

        if (state.isEmpty()) {
            stateTextField.setError("State required");
            stateTextField.requestFocus();
            return false;
        }

        if (zip.isEmpty()) {
            zipTextField.setError("Zip code required");
            zipTextField.requestFocus();
            return false;
        }

        if (phone.isEmpty()) {
            phoneTextField.setError("Phone number required");
            phoneTextField.requestFocus();
            return false;
        }

        return true;
    }
}
