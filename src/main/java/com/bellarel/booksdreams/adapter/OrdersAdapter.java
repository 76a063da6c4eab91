/*
 * Binds a live Firestore query of Order documents to rows showing order id, date, status and
 * total, with the row colour chosen by status. Each bind copies the snapshot's document id into
 * the Order. The row's status spinner can then write the chosen status back to that customer's
 * order document with a merge. Tapping a row opens OrderDetailsActivity with the order and
 * finishes the current Activity. The Customer given to the constructor is passed to every bind
 * because its id forms part of the document path.
 */
package com.bellarel.booksdreams.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.activities.OrderDetailsActivity;
import com.bellarel.booksdreams.models.Customer;
import com.bellarel.booksdreams.models.Order;
import com.bellarel.booksdreams.models.Status;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * A class that acts as an adapter for the Orders Activity Items
 */
public class OrdersAdapter extends FirestoreRecyclerAdapter<Order, OrdersAdapter.OrdersViewHolder>{

    private String TAG = getClass().getName();
    private Activity context;
    Customer customer;

    /**
     * Constructor
     * @param options the options for this adapter
     * @param context the current Order Activity
     * @param customer the current customer
     */
    public OrdersAdapter(@NonNull FirestoreRecyclerOptions<Order> options, Activity context, Customer customer) {
        super(options);
        this.context = context;
        this.customer = customer;
    }

    @Override
    protected void onBindViewHolder(@NonNull OrdersViewHolder holder, int position, @NonNull Order order) {

        // The Firestore document id is stored separately from the order's displayed id because
        // changeStatus addresses the document by it.
        DocumentSnapshot orderItem = getSnapshots().getSnapshot(position);
        order.setFirestoreId(orderItem.getId());

        holder.init(order, customer);

    }

    @NonNull
    @Override
    public OrdersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_receipt_item_row, parent, false);
        // The holder receives the Activity rather than the parent's context because onClick needs
        // to start an activity and call finish.
        return new OrdersViewHolder(itemRow, context);

    }

    public Context getContext() {
        return context;
    }

    /**
     * A class that represents a single order Item in the Orders Activity
     */
    public static class OrdersViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemSelectedListener, View.OnClickListener {

        private String TAG = getClass().getName();
        private TextView statusTextView, orderIdTextView, dateTextView, totalPriceTextView;
        private Spinner statusSpinner;
        private View orderItemView;
        private Activity context;
        private Order order;
        private Customer customer;
        DateFormat dateFormat;
        Status status;
        /**
         * Counts every selection event this holder receives. Only events after the first trigger a
         * Firestore write, which skips the one fired while the row is first set up.
         */
        int check = 0;

        /**
         * Constructor
         * @param itemView the view of this recycler item
         * @param context the current Order Activity
         */
        public OrdersViewHolder(@NonNull View itemView, Activity context) {
            super(itemView);

            this.context = context;
            orderItemView = itemView.findViewById(R.id.linearLayout_order_item);
            orderItemView.setOnClickListener(this);
            this.statusTextView = itemView.findViewById(R.id.paid_status);
            this.orderIdTextView = itemView.findViewById(R.id.number_receipt);
            this.dateTextView = itemView.findViewById(R.id.date_of_receipt);
            this.totalPriceTextView = itemView.findViewById(R.id.total_to_pay);
            this.statusSpinner = itemView.findViewById(R.id.paing_option);
            statusSpinner.setOnItemSelectedListener(this);

            // Formats dates as a four-digit year, month and day separated by slashes, using the
            // default locale and time zone.
            dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        }

        public void init(Order order, Customer customer) {

            // The spinner position is taken from the enum ordinal, so the spinner entries must be
            // listed in the same order as the Status constants.
            statusSpinner.setSelection(order.getStatus().ordinal(), true);
            // Unpaid orders are red, Paid orders are green, and any other status, such as Void, is
            // silver.
            switch (order.getStatus()) {
                case Unpaid:
                    orderItemView.setBackgroundResource(R.color.paid_option_red);
                    break;
                case Paid:
                    orderItemView.setBackgroundResource(R.color.paid_option_green);
                    break;
                default:
                    orderItemView.setBackgroundResource(R.color.paid_option_silver);
            }

            orderIdTextView.setText("#" + order.getId());
            dateTextView.setText(dateFormat.format(order.getDate()));
            statusTextView.setText(order.getStatus().toString());
            totalPriceTextView.setText("$" + order.formattedTotal());
            // Stored for the later selection and click listeners, which act on whatever was bound
            // last.
            this.order = order;
            this.customer = customer;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            // Ignore the first selection event fired while the view is being set up
            if (++check > 1) {
                // Each spinner entry's text must exactly match a Status constant name; any other
                // text makes valueOf throw IllegalArgumentException.
                status = Status.valueOf(String.valueOf(adapterView.getItemAtPosition(i)));
                Log.d(TAG, "onItemSelected: status " + status.toString());
                switch (status) {
                    case Unpaid:
                        changeStatus(order.getFirestoreId(), customer, Status.Unpaid);
                        break;
                    case Paid:
                        changeStatus(order.getFirestoreId(), customer, Status.Paid);
                        break;
                    case Void:
                        changeStatus(order.getFirestoreId(), customer, Status.Void);
                        break;
                }

            }
        }

        // --- Update the order's status in firestore ---
        private void changeStatus(String orderId, Customer customer, Status status) {
            // The path is mode/production/students/{customer id}/orders/{Firestore order id}, so
            // init must have run before a selection is handled.
            DocumentReference documentReference = FirebaseFirestore.getInstance()
                    .collection("mode")
                    .document("production")
                    .collection("students")
                    .document(customer.getId())
                    .collection("orders")
                    .document(orderId);

            Map<String, String> data = new HashMap<>();
            data.put("status", status.toString());

            // The merge writes only the status field and leaves the document's other fields as
            // they are. The returned task is not observed here.
            documentReference.set(data, SetOptions.merge());


        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, OrderDetailsActivity.class);
            // This putExtra overload requires Order to be Serializable or Parcelable.
            intent.putExtra("order", order);
            context.startActivity(intent);
            // Finishing removes the orders list from the back stack, so going back from the
            // details screen does not return here.
            context.finish();
        }
    }

}
