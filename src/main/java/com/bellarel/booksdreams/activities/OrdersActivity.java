package com.bellarel.booksdreams.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.adapter.OrdersAdapter;
import com.bellarel.booksdreams.models.Customer;
import com.bellarel.booksdreams.models.Order;
import com.bellarel.booksdreams.ui.ProgressBarHandler;
import com.bellarel.booksdreams.ui.SwipeToDeleteCallback;
import com.bellarel.booksdreams.utils.SharedPreferencesManager;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

/**
 * The type Orders activity displays a list of the user's orders.
 * The customer can also delete his orders from this screen by swiping them.
 */
public class OrdersActivity extends AppCompatActivity {

    @BindView(R.id.receipt_for_name)
    TextView orderForName;
    @BindView(R.id.receipt_street_and_country)
    TextView orderForAddress;
    @BindView(R.id.receipt_list)
    RecyclerView ordersRecycler;
    Customer customer;
    ProgressBarHandler progressBarHandler;
    private OrdersAdapter adapter;
    // The root for database access
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipts_new);
        ButterKnife.bind(this);
        progressBarHandler = new ProgressBarHandler(this);
        // Hidden when the orders have been read, or at once when not signed up.
        progressBarHandler.show();
        // Must run before setupRecyclerView, which reads customer.getId() for the query.
        initOrders();
        // The adapter exists only when signed up. onStart and onStop check the same flag before
        // touching it, and onStart sets it up for a customer who signed up meanwhile.
        if (SharedPreferencesManager.getInstance(this).isSignedUp()) {
            setupRecyclerView();
        } else {
            progressBarHandler.hide();
        }
    }


    @OnClick(R.id.receipt_button_close)
    public void onCloseButtonClicked() {
        Intent homeActivityIntent = new Intent(this, HomeActivity.class);
        // If HomeActivity is already in the task, the activities above it, this one included, are
        // finished.
        homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeActivityIntent);
    }

    // Show the customer's name and address, or "not registered" when not signed up
    private void initOrders() {
        customer = SharedPreferencesManager.getInstance(this).getCustomer();
        if (null != customer) {
            String name = customer.getFullName();
            orderForName.setText(name);

            String street = customer.getStreet();
            String city = customer.getCity();
            String state = customer.getState();

            String address = street + ", " + city + ", " + state;
            // When not signed up, this replaces the built address, though the name is still shown.
            if (!SharedPreferencesManager.getInstance(this).isSignedUp()) {
                address = "not registered";
            }
            orderForAddress.setText(address);
        }
    }

    private void setupRecyclerView() {

        // Reads students/{customer id}/orders under mode/production, newest date first.
        Query query = db.collection("mode").document("production")
                .collection("students")
                .document(customer.getId())
                .collection("orders")
                .orderBy("date", Query.Direction.DESCENDING);
        // Each document in the query result is converted to an Order.
        FirestoreRecyclerOptions<Order> options = new FirestoreRecyclerOptions.Builder<Order>()
                .setQuery(query, Order.class)
                .build();

        adapter = new OrdersAdapter(options, this, customer) {
            @Override
            public void onDataChanged() {
                // Also reached when the customer has no orders, so no row attaches.
                progressBarHandler.hide();
            }
        };

        ordersRecycler.setLayoutManager(new LinearLayoutManager(this));
        ordersRecycler.setAdapter(adapter);

        ordersRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                progressBarHandler.hide();
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        // Swipes on rows go to SwipeToDeleteCallback, which gets the same adapter.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(adapter));
        itemTouchHelper.attachToRecyclerView(ordersRecycler);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (SharedPreferencesManager.getInstance(this).isSignedUp()) {
            if (adapter == null) {
                initOrders();
                setupRecyclerView();
            }
            // Listening starts in onStart and stops in onStop, so the Firestore listener is live
            // only while the screen is visible.
            adapter.startListening();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (SharedPreferencesManager.getInstance(this).isSignedUp()) {
            adapter.stopListening();
        }
    }
}
