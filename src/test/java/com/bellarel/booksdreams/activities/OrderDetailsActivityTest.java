package com.bellarel.booksdreams.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bellarel.booksdreams.DeviceTest;
import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.models.Customer;
import com.bellarel.booksdreams.models.Order;
import com.bellarel.booksdreams.models.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import shopapi.ShopApiStandIn;

public class OrderDetailsActivityTest extends DeviceTest {

    @Test
    public void aNewOrderIsShownMailedLabelledAndDoneOpensTheOrders() {
        Customer customer = signUp("Jo March");
        int mails = ShopApiStandIn.outbox().size();
        OrderDetailsActivity details = open(order("41", new Date(), Status.Unpaid, 2), true);

        awaitAlert("Great! You're done");
        assertEquals(mails + 1, ShopApiStandIn.outbox().size());
        String mail = ShopApiStandIn.outbox().get(mails);
        assertTrue(mail, mail.startsWith("To: " + customer.getEmail() + "\nSubject: Your order #41"));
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

        details.findViewById(R.id.order_email_button).performClick();
        awaitAlert("Great! You're done");
        assertEquals(mails + 2, ShopApiStandIn.outbox().size());

        details.findViewById(R.id.order_print_button).performClick();
        Intent[] started = new Intent[1];
        await(() -> {
            System.gc(); // as the phone may while the labels load
            return (started[0] = shadowOf(details).getNextStartedActivity()) != null;
        });
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent share = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> labels = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, labels.size());
        assertEquals("content", labels.get(0).getScheme());
        assertEquals("com.bellarel.booksdreams.provider", labels.get(0).getAuthority());
        File saved = new File(details.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shipping_label.png");
        assertTrue(saved.length() > 0);

        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.receipt_details_done_button).performClick();
        assertEquals(OrdersActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedMailShowsSomethingFailedAndDoneClosesAnOldOrder() throws Exception {
        signUp("Jo March");
        OrderDetailsActivity details = open(order("7", new Date(), Status.Unpaid, 2), false);
        ShopApiStandIn.stop();
        try {
            details.findViewById(R.id.order_email_button).performClick();
            awaitAlert("Something failed");
        } finally {
            ShopApiStandIn.start();
        }
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.receipt_details_done_button).performClick();
        assertTrue(details.isFinishing());
    }

    private static OrderDetailsActivity open(Order order, boolean orderProcessing) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra("order", order).putExtra("orderProcessing", orderProcessing);
        return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
    }

    private static void awaitAlert(String title) {
        AlertDialog alert = awaitDialog(AlertDialog.class);
        assertEquals(title, dialogText(alert, androidx.appcompat.R.id.alertTitle));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
