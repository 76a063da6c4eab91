package com.bellarel.booksdreams.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.adapter.OrderDetailsAdapter;
import com.bellarel.booksdreams.http.ApiUtils;
import com.bellarel.booksdreams.http.OrderConfirmationBody;
import com.bellarel.booksdreams.models.Customer;
import com.bellarel.booksdreams.models.Order;
import com.bellarel.booksdreams.response.ShippingLabelCallback;
import com.bellarel.booksdreams.ui.CustomAlert;
import com.bellarel.booksdreams.utils.SharedPreferencesManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The type Order details activity is where the customer sees the details of one of his orders.
 * It also give the customer options to share the shipping labels or email the order, and to leave the screen.
 */
public class OrderDetailsActivity extends AppCompatActivity implements CustomAlert.DialogListener {

    /**
     * The Tag.
     */
    String TAG = this.getClass().getName();
    /**
     * Indicate whether the customer has just placed an order.
     */
    boolean orderProcessing = false;
    @BindView(R.id.receipt_details_name)
    TextView fullNameTextView;
    @BindView(R.id.receipt_street_country)
    TextView addressTextView;
    @BindView(R.id.receipts_details_date)
    TextView orderDate;
    @BindView(R.id.receipts_details_list_items)
    RecyclerView itemList;
    @BindView(R.id.receipt_detail_sum_price)
    TextView totalPrice;
    @BindView(R.id.order_number)
    TextView orderIdTextView;
    ApiUtils api;
    Order order;
    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
    ProgressDialog progress;
    ArrayList<Target> labelTargets = new ArrayList<>();
    Customer customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_details_new);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, since it writes to the bound views. It needs neither api
        // nor progress, so it can run before they are set.
        initOrderDetails();
        api = ApiUtils.getInstance(getApplicationContext());
        progress = new ProgressDialog(OrderDetailsActivity.this);

        // With this extra the confirmation mail goes out at once, without a button press, but not
        // again when the screen is recreated, as after a rotation. The done button later opens
        // OrdersActivity instead of finishing.
        if (getIntent().getBooleanExtra("orderProcessing", false)) {
            orderProcessing = true;
            if (savedInstanceState == null) sendOrderToCustomer();
        }
    }

    private void initOrderDetails() {
        // The intent must carry the order as a Serializable under "order". Without it the next
        // line throws NullPointerException.
        order = (Order) getIntent().getSerializableExtra("order");
        Log.d(TAG, "initOrderDetails: firestoreId " + order.getFirestoreId());
        totalPrice.setText(order.formattedTotal());
        OrderDetailsAdapter adapter = new OrderDetailsAdapter(order.getItems(), this);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        itemList.setAdapter(adapter);
        Calendar calendar = Calendar.getInstance();
        // Shows the order's date, formatted by sdf.
        calendar.setTime(order.getDate());
        orderDate.setText(sdf.format(calendar.getTime()));
        // The customer is kept in a field because the label and mail requests both send it
        // together with the order.
        customer = SharedPreferencesManager.getInstance(this).getCustomer();
        String name = customer.getFullName();
        fullNameTextView.setText(name);

        String street = customer.getStreet();
        String city = customer.getCity();
        String state = customer.getState();
        orderIdTextView.setText(order.getId());

        // Joins the three parts with a comma and a space. A null part appears as the text "null".
        String address = street + ", " + city + ", " + state;
        addressTextView.setText(address);
    }

    /**
     * On done button clicked in UI, depending if this is a new order or not. This method will send the customer to the
     * OrderActivity or to the previous activity respectively.
     */
    @OnClick(R.id.receipt_details_done_button)
    public void onDoneButtonClicked() {
        // This activity stays on the back stack under OrdersActivity. Only the old-order path
        // finishes it.
        if (orderProcessing) {
            // An order was just placed, go to receipts screen
            Intent orderActivityIntent = new Intent(this, OrdersActivity.class);
            startActivity(orderActivityIntent);
        } else {
            // This is an old order.
            finish();
        }
    }

    /**
     * On order print button clicked in UI the shipping labels of the order are shared.
     * If the order has no labels yet, they are requested from the server first.
     */
    @OnClick(R.id.order_print_button)
    public void onOrderPrintClicked() {
        // Shown for both branches. Only shareItem's share or failure, or onError, removes it.
        showSpinner();
        // Generate the labels, then share them
        if (order.getLabels() == null || order.getLabels().isEmpty()) {
            // Fetched labels go straight to shareItem. This callback does not store them on order.
            api.getShippingLabels(new OrderConfirmationBody(customer, order), new ShippingLabelCallback() {
                @Override
                public void onSuccess(ArrayList<String> labels) {
                    shareItem(labels);
                }

                @Override
                public void onError() {
                    showFailure();
                }
            });
        } else {
            // This label was previously generated, share it again
            shareItem(order.getLabels());
        }
    }

    /**
     * Share item.
     *
     * @param labelUrls the label image urls
     */
    public void shareItem(ArrayList<String> labelUrls) {
        // Loads run asynchronously. The share starts once every label has loaded; a label that
        // fails, or an empty list, ends in the failure alert instead.
        if (labelUrls.isEmpty()) {
            showFailure();
        }
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (int i = 0; i < labelUrls.size(); i++) {
            // Copied to a final local so the anonymous Target can read the loop index.
            final int index = i;
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // we load all images as Bitmaps
                    imageUris.add(getLocalBitmapUri(bitmap, index));
                    if (imageUris.size() == labelUrls.size()) {
                        // Once every label is loaded, share the collected images
                        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        share.setType("image/*");
                        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        removeSpinner();
                        startActivity(Intent.createChooser(share, "Share Image"));
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    showFailure();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Picasso holds a Target only weakly; without this reference it may be collected
            // before its label loads, and the share never starts.
            labelTargets.add(target);
            Picasso.with(getApplicationContext()).load(labelUrls.get(i)).into(target);
        }
    }

    /**
     * Saves the Bitmap as a PNG file and returns a content URI to it.
     *
     * @param bmp the bmp
     * @param index the label's index in the order, which names its file
     * @return the local bitmap uri, or null if the file could not be written
     */
    public Uri getLocalBitmapUri(Bitmap bmp, int index) {
        Uri bmpUri = null;
        try {
            // Each label of the order has its own file in the app's own Pictures directory; a
            // later share replaces it.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shipping_label_" + index + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // getUriForFile throws IllegalArgumentException unless a FileProvider with authority
            // package name plus ".provider" covers this path. That exception is not caught here.
            bmpUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when writing fails. The caller adds it to the share list as is.
        return bmpUri;
    }

    /**
     * On order email button clicked in UI the order will be sent and the customer will get an email confirmation.
     */
    @OnClick(R.id.order_email_button)
    public void onOrderEmailClicked() {
        sendOrderToCustomer();
    }

    private void sendOrderToCustomer() {
        showSpinner();
        Log.d(TAG, "onOrderEmailClicked: ");
        api.sendConfirmationMailToCustomer(new OrderConfirmationBody(customer, order), new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Retrofit calls this for any HTTP status, so an error status shows the failure
                // alert as onFailure does.
                if (response.isSuccessful()) {
                    removeSpinner();
                    showAlert("Great! You're done", "Check your email for your free shipping label");
                } else {
                    showFailure();
                }
                Log.d(TAG, "onOrderEmailClicked " + response.body());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                showFailure();
            }
        });
    }


    private void showSpinner() {
        progress.setTitle("Loading");
        // The same text is shown while the confirmation mail is sent.
        progress.setMessage("Creating your free shipping label..."); // Setting Message
        // Back press cannot close it; only removeSpinner does. Every path after showSpinner must
        // reach it.
        progress.setCancelable(false);
        progress.show();
    }

    private void removeSpinner() {
        progress.dismiss();
    }

    /** Every failed request or label load ends here: the spinner goes and the alert says so. */
    private void showFailure() {
        removeSpinner();
        showAlert("Something failed", "Please try again");
    }


    private void showAlert(String title, String message) {
        CustomAlert customAlert = new CustomAlert(title, message);
        // The alert can only be closed through its own controls.
        customAlert.setCancelable(false);
        customAlert.show(getSupportFragmentManager(), "");
    }

    @Override
    public void customAlertOK() {

    }
}
