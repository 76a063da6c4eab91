/*
 * Drives the orders screen under Robolectric against orders written straight into the signed-up
 * customer's order collection, then checks both what the list shows and what ends up stored. Each
 * test builds the activity and waits with await for the RecyclerView, which fills asynchronously.
 * It then acts on rows: picking a status in a row's spinner, swiping a row left to reach a delete
 * confirmation, tapping a row, or pressing close. Results are read from row texts, row background
 * colours, started intents and the documents read back. One test opens the screen before any
 * sign-up and returns to it after one.
 */
package com.bellarel.booksdreams.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.bellarel.booksdreams.DeviceTest;
import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.models.Order;
import com.bellarel.booksdreams.models.Status;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.SetOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class OrdersActivityTest extends DeviceTest {
    /**
     * Two fixed instants, with NEWER the later one, so the expected order of the rows (NEWER
     * first) and the expected formatted date do not depend on when the test runs.
     */
    private static final Date OLDER = new Date(1_780_000_000_000L);
    private static final Date NEWER = new Date(1_790_000_000_000L);

    @Test
    public void theCustomersOrdersAreListedNewestFirstAndCanBeChangedOpenedAndDeleted() {
        CollectionReference saved = ordersOf(signUp("Ann Lee"));
        save(saved, "5", OLDER, Status.Paid);
        // The Firestore document id is kept apart from the order number "6" because the later
        // reads go by document id.
        String newestId = save(saved, "6", NEWER, Status.Unpaid);
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.receipt_list);
        // The adapter is filled after an asynchronous read, so the test polls until both saved
        // orders have arrived before touching any row.
        await(() -> list.getAdapter().getItemCount() == 2);

        assertEquals("Ann Lee", text(orders, R.id.receipt_for_name));
        assertEquals("12 Elm Street, Springfield, OR", text(orders, R.id.receipt_street_and_country));
        View newest = row(list, 0);
        assertEquals("#6", text(newest, R.id.number_receipt));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(NEWER), text(newest, R.id.date_of_receipt));
        // The order was saved with quantity 1, so the total is one book at 12.50; ApiUtilsTest
        // shows quantity 2 giving $25.00.
        assertEquals("$12.50", text(newest, R.id.total_to_pay));
        assertEquals("Unpaid", text(newest, R.id.paid_status));
        // Row backgrounds follow the status: Unpaid is expected red here, Paid green on the next
        // row, and Void silver further down.
        assertEquals(orders.getColor(R.color.paid_option_red), ((ColorDrawable) newest.getBackground()).getColor());
        assertEquals("#5", text(row(list, 1), R.id.number_receipt));
        assertEquals(orders.getColor(R.color.paid_option_green), ((ColorDrawable) row(list, 1).getBackground()).getColor());

        ((Spinner) newest.findViewById(R.id.paing_option)).setSelection(Status.Void.ordinal());
        // Choosing Void in the row's spinner must both rebind the row and write the new status;
        // the write is asynchronous, hence the wait.
        await(() -> "Void".equals(text(row(list, 0), R.id.paid_status)));
        // The status comes back as the plain string "Void" because enums are stored by their name.
        assertEquals("Void", saved.document(newestId).get().getResult().getData().get("status"));
        assertEquals(orders.getColor(R.color.paid_option_silver), ((ColorDrawable) row(list, 0).getBackground()).getColor());

        swipeLeft(list, 0);
        AlertDialog ask = awaitDialog(AlertDialog.class);
        // The confirmation names the order number, not the Firestore id, and has no closing
        // punctuation.
        assertEquals("Are you sure you want to permanently delete order #6", dialogText(ask, android.R.id.message));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        // A read of a deleted document yields null data, which shows that confirming removed the
        // document as well as the row.
        assertNull(saved.document(newestId).get().getResult().getData());

        row(list, 0).performClick();
        Intent details = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the whole Order as a Serializable extra; only order "5" is
        // left after the delete.
        assertEquals("5", ((Order) details.getSerializableExtra("order")).getId());
        assertTrue(orders.isFinishing());
    }

    @Test
    public void noKeepsTheSwipedOrderAndCloseReturnsHome() {
        CollectionReference saved = ordersOf(signUp("Ann Lee"));
        String id = save(saved, "8", NEWER, Status.Unpaid);
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.receipt_list);
        await(() -> list.getAdapter().getItemCount() == 1);

        swipeLeft(list, 0);
        awaitDialog(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Moves the main looper on by a second so the swiped row has time to settle back before
        // its offset is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(saved.document(id).get().getResult().getData());
        // A translation of 0 means the row slid back into place after the delete was refused.
        assertEquals(0f, row(list, 0).getTranslationX(), 0f);

        orders.findViewById(R.id.receipt_button_close).performClick();
        Intent home = shadowOf(orders).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home must be opened with CLEAR_TOP, so the existing home screen is reused.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void withoutASignedUpCustomerNoListIsReadUntilTheCustomerSignsUpAndComesBack() {
        ActivityController<OrdersActivity> controller = Robolectric.buildActivity(OrdersActivity.class).setup();
        OrdersActivity orders = controller.get();
        RecyclerView list = orders.findViewById(R.id.receipt_list);
        // With no signed-up customer no adapter is ever attached and the progress bar is not left
        // spinning.
        assertNull(list.getAdapter());
        assertFalse(spinning(orders));

        // The customer signs up while the screen is stopped; going back to it must then read the
        // list, which the wait below proves.
        controller.pause().stop();
        save(ordersOf(signUp("Ann Lee")), "9", NEWER, Status.Unpaid);
        controller.restart().start().resume();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("#9", text(row(list, 0), R.id.number_receipt));
        assertEquals("12 Elm Street, Springfield, OR", text(orders, R.id.receipt_street_and_country));
    }

    @Test
    public void aCustomerWithoutOrdersIsNotLeftWaiting() {
        signUp("Ann Lee");
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        // With no orders saved the progress bar must still be hidden, and the adapter must exist
        // with zero rows.
        await(() -> !spinning(orders));
        assertEquals(0, ((RecyclerView) orders.findViewById(R.id.receipt_list)).getAdapter().getItemCount());
    }

    private static boolean spinning(OrdersActivity orders) {
        // Reads the handler's private progress bar by reflection; a VISIBLE bar counts as
        // spinning.
        ProgressBar bar = ReflectionHelpers.getField(orders.progressBarHandler, "mProgressBar");
        return bar.getVisibility() == View.VISIBLE;
    }

    /** Saves the order as the app does, and answers its Firestore id. */
    private static String save(CollectionReference orders, String id, Date date, Status status) {
        // A document reference with a fresh random id; nothing is stored until set is called.
        DocumentReference document = orders.document();
        // Merge write of an order with quantity 1.
        document.set(order(id, date, status, 1), SetOptions.merge());
        return document.getId();
    }
}
