/*
 * Opens OrderDetailsActivity directly with an order extra and checks what it shows, mails and
 * shares. With orderProcessing set, the activity mails a confirmation and shows "Great! You're
 * done" by itself, and Done opens OrdersActivity; without the flag, Done closes the screen. Mails
 * are read from the server's outbox. Label addresses come from the same API through ApiUtils, so
 * the shared files can be compared with what the server produced.
 */
package com.bellarel.booksdreams.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bellarel.booksdreams.DeviceTest;
import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.http.ApiUtils;
import com.bellarel.booksdreams.http.OrderConfirmationBody;
import com.bellarel.booksdreams.models.Customer;
import com.bellarel.booksdreams.models.Order;
import com.bellarel.booksdreams.models.Status;
import com.bellarel.booksdreams.response.ShippingLabelCallback;
import com.bellarel.booksdreams.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import shopapi.ShopApiStandIn;

public class OrderDetailsActivityTest extends DeviceTest {

    @Test
    public void aNewOrderIsShownMailedLabelledAndDoneOpensTheOrders() {
        Customer customer = signUp("Jo March");
        // Counting first places this test's mail at index mails, whatever earlier sends left in
        // the outbox.
        int mails = ShopApiStandIn.outbox().size();
        OrderDetailsActivity details = open(order("41", new Date(), Status.Unpaid, 2), true);

        pressOk(awaitAlert("Great! You're done"));
        assertEquals(mails + 1, ShopApiStandIn.outbox().size());
        String mail = ShopApiStandIn.outbox().get(mails);
        assertTrue(mail, mail.startsWith("To: " + customer.getEmail() + "\nSubject: Your order #41"));
        // Quantity 2 at 12.50 gives both the 25.00 line and the 25.00 total.
        assertTrue(mail, mail.contains("2 x Measuring Signals (0306406152) $25.00\nTotal: $25.00"));
        assertEquals("Jo March", text(details, R.id.receipt_details_name));
        assertEquals("12 Elm Street, Springfield, OR", text(details, R.id.receipt_street_country));
        assertEquals(new SimpleDateFormat("MMM dd yyyy").format(new Date()), text(details, R.id.receipts_details_date));
        assertEquals("41", text(details, R.id.order_number));
        assertEquals("25.00", text(details, R.id.receipt_detail_sum_price));
        RecyclerView books = details.findViewById(R.id.receipts_details_list_items);
        View row = books.getLayoutManager().findViewByPosition(0);
        assertEquals("0306406152", text(row, R.id.receipt_detail_num));
        assertEquals("Measuring Signals", text(row, R.id.receipt_detail_title_book));
        assertEquals("2", text(row, R.id.receipt_detail_quntity));
        assertEquals("$25.00", text(row, R.id.receipt_detail_total_price));

        // A manual resend shows the same alert and adds a second mail.
        details.findViewById(R.id.order_email_button).performClick();
        pressOk(awaitAlert("Great! You're done"));
        assertEquals(mails + 2, ShopApiStandIn.outbox().size());

        details.findViewById(R.id.order_print_button).performClick();
        List<Uri> labels = awaitSharedLabels(details);
        assertEquals(1, labels.size());
        assertEquals("content", labels.get(0).getScheme());
        assertEquals("com.bellarel.booksdreams.provider", labels.get(0).getAuthority());
        // Labels are written as numbered PNGs under the app's external pictures directory, then
        // shared as content URIs through the FileProvider authority.
        File saved = new File(details.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shipping_label_0.png");
        assertTrue(saved.length() > 0);

        // Done is bound through ButterKnife, so the looper has to run the pending debounce from
        // the Print tap before this click registers.
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.receipt_details_done_button).performClick();
        assertEquals(OrdersActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachOfAnOrdersLabelsIsSharedFromItsOwnFile() {
        Customer customer = signUp("Jo March");
        Order order = order("44", new Date(), Status.Paid, 1);
        ArrayList<String> labels = new ArrayList<>();
        // Labels for two different orders give different images. Files of unequal size then show
        // that each was written from its own download, not overwritten by the other.
        labels.add(label(customer, order));
        labels.add(label(customer, order("45", new Date(), Status.Paid, 1)));
        // Attaches both label addresses to the order before the activity reads it.
        Util.set(order, "labels", labels);

        OrderDetailsActivity details = open(order, false);
        details.findViewById(R.id.order_print_button).performClick();

        // A set of the URIs must still hold two entries, which means no two labels were shared
        // under one address.
        assertEquals(2, new HashSet<>(awaitSharedLabels(details)).size());
        File pictures = details.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        assertTrue(new File(pictures, "shipping_label_0.png").length() != new File(pictures, "shipping_label_1.png").length());
    }

    @Test
    public void failuresShowSomethingFailedAndDoneClosesAnOldOrder() throws Exception {
        Customer customer = signUp("Jo March");
        Order order = order("7", new Date(), Status.Unpaid, 2);
        OrderDetailsActivity details = open(order, false);
        // A stopped server is a connection failure, while the 500 block below is a reply with an
        // error status; both have to end in the same alert.
        ShopApiStandIn.stop();
        try {
            details.findViewById(R.id.order_email_button).performClick();
            pressOk(awaitAlert("Something failed"));
        } finally {
            ShopApiStandIn.start();
        }
        whileTheServerAnswers(500, () -> {
            details.findViewById(R.id.order_email_button).performClick();
            pressOk(awaitAlert("Something failed"));
            details.findViewById(R.id.order_print_button).performClick();
            pressOk(awaitAlert("Something failed"));
        });
        ArrayList<String> labels = new ArrayList<>();
        // This address names a label the server does not have. One failed download out of two must
        // still give the alert and open no share chooser.
        labels.add(System.getProperty(ShopApiStandIn.URL_PROPERTY) + "/labels/none.png");
        labels.add(label(customer, order));
        Util.set(order, "labels", labels);
        OrderDetailsActivity labelled = open(order, false);
        labelled.findViewById(R.id.order_print_button).performClick();
        pressOk(awaitAlert("Something failed"));
        assertNull(shadowOf(labelled).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.receipt_details_done_button).performClick();
        assertTrue(details.isFinishing());
    }

    /**
     * Builds the activity with the same two extras that HomeActivity passes on Finish.
     */
    private static OrderDetailsActivity open(Order order, boolean orderProcessing) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra("order", order).putExtra("orderProcessing", orderProcessing);
        return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
    }

    /** The address of the label that the shop's server makes for the order. */
    private static String label(Customer customer, Order order) {
        ArrayList<String> labels = new ArrayList<>();
        // Asks the app's own API client for the order's labels. The callback arrives on the main
        // looper, which await keeps running.
        ApiUtils.getInstance(RuntimeEnvironment.getApplication()).getShippingLabels(new OrderConfirmationBody(customer, order), new ShippingLabelCallback() {
            @Override
            public void onSuccess(ArrayList<String> urls) {
                labels.addAll(urls);
            }

            @Override
            public void onError() {
                // An error fails the test immediately instead of waiting out await's ten-second
                // timeout.
                throw new AssertionError("no label");
            }
        });
        await(() -> !labels.isEmpty());
        return labels.get(0);
    }

    /** The labels handed to the share chooser, once every label has loaded. */
    private static List<Uri> awaitSharedLabels(OrderDetailsActivity details) {
        Intent[] started = new Intent[1];
        await(() -> {
            // Collecting garbage during the wait means a load that nothing keeps referenced can be
            // lost, and then the chooser never opens.
            System.gc(); // as the phone may while the labels load
            return (started[0] = shadowOf(details).getNextStartedActivity()) != null;
        });
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent share = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Without the read grant, the receiving app could not open the content URIs.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // EXTRA_STREAM carries one URI per label; an order with a single label still uses
        // ACTION_SEND_MULTIPLE.
        return share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }
}
