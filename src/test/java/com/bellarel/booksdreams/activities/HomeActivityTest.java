/*
 * Exercises HomeActivity through its own keyboard, rows and buttons: ISBN lookups against the shop
 * API server, the alerts for lookups that add nothing, quantity edits, swipe removal, the New
 * reset, Finish and its Firestore save, and the bottom-sheet menu. Each test gets a freshly set-up
 * activity from openHome. The helpers press keys by their labels, then poll the main looper with
 * await until the list grows, a dialog shows or an activity starts. A book priced 1250 shows as
 * 12.50.
 */
package com.bellarel.booksdreams.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bellarel.booksdreams.DeviceTest;
import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.models.Customer;
import com.bellarel.booksdreams.models.Order;
import com.bellarel.booksdreams.models.Status;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Map;

import shopapi.ShopApiStandIn;

public class HomeActivityTest extends DeviceTest {
    private HomeActivity home;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void typedIsbnsAreQuotedAndAddedAtTheTop() {
        type("0306406152");
        type("9780262033848");

        assertEquals(2, home.items.size());
        // The second lookup sits at position 0 because new books go on top; 12.50 plus 8.50 gives
        // the 21.00 total.
        View top = row(0);
        assertEquals("Algorithms in Practice", text(top, R.id.title));
        assertEquals("9780262033848", text(top, R.id.isbn13));
        assertEquals("0262033844", text(top, R.id.isbn10));
        assertEquals("1", text(top, R.id.quantity));
        assertEquals("8.50", text(top, R.id.bookTotalPrice));
        assertEquals("Measuring Signals", text(row(1), R.id.title));
        assertEquals("2", text(home, R.id.item_count_number));
        assertEquals("21.00", text(home, R.id.home_activity_price));
        // cash is the success sound. playersReleased waits a second so that each MediaPlayer can
        // finish and be released.
        assertEquals(R.raw.cash, lastSound());
        assertTrue(playersReleased());
    }

    @Test
    public void lookupsThatAddNothingShowTheirAlertAndOkGivesTheFieldBack() throws Exception {
        type("0306406152");
        // This is the 13-digit form of the book already in the list, so it counts as a duplicate,
        // not a new item.
        typeExpectingAlert("9780306406157", "Already scanned", "If you have more, add it to quantity");
        // For a known book the shop does not buy, and for an unknown one, the alert title is the
        // ISBN itself.
        typeExpectingAlert("0131103628", "0131103628", "We are currently not buying");
        assertEquals(R.raw.error, lastSound());
        typeExpectingAlert("1234567890", "1234567890", "Not found");
        // A stopped server makes the request fail outright, which must still give the generic
        // alert. The server is restarted in finally so that the rest of the test and the teardown
        // find it running.
        ShopApiStandIn.stop();
        try {
            typeExpectingAlert("0596007124", "Something failed", "Please try again");
        } finally {
            ShopApiStandIn.start();
        }
        assertEquals(1, home.items.size());
    }

    @Test
    public void theDeleteKeyRemovesTheCharacterBeforeTheCursorOrTheSelection() {
        EditText field = home.findViewById(R.id.home_activity_insert_isbn);
        // Pressing X shows that the keyboard accepts the ISBN-10 check character. Four keys are
        // too few to start a lookup.
        pressKeys("030X");
        home.findViewById(R.id.key_delete).performClick();
        assertEquals("030", field.getText().toString());
        // selectAll makes getSelectedText non-empty, so the delete key commits an empty string
        // over the whole selection.
        field.selectAll();
        home.findViewById(R.id.key_delete).performClick();
        assertEquals("", field.getText().toString());
    }

    @Test
    public void okInTheQuantityDialogSetsTheQuantityAndAnEmptyFieldGivesOne() {
        type("0306406152");

        // Three copies at 12.50 each give 37.50, both for the row and for the overall total.
        setQuantity("3");
        assertEquals("3", text(row(0), R.id.quantity));
        assertEquals("37.50", text(row(0), R.id.bookTotalPrice));
        assertEquals("37.50", text(home, R.id.home_activity_price));

        // An empty field falls back to quantity 1, which brings the total back to 12.50.
        setQuantity("");
        assertEquals("1", text(row(0), R.id.quantity));
        assertEquals("12.50", text(home, R.id.home_activity_price));
    }

    @Test
    public void swipingARowLeftRemovesItsBook() {
        type("0306406152");
        type("0262033844");

        // Row 0 holds the book typed last, Algorithms in Practice, so Measuring Signals is what
        // remains.
        swipeLeft(list(), 0);

        assertEquals(1, home.items.size());
        assertEquals("Measuring Signals", text(row(0), R.id.title));
        assertEquals("1", text(home, R.id.item_count_number));
        assertEquals("12.50", text(home, R.id.home_activity_price));
    }

    @Test
    public void newEmptiesTheListAndSwipesThenRemoveFromTheNewList() {
        type("0306406152");

        home.findViewById(R.id.home_activity_btn_new).performClick();
        assertEquals("0", text(home, R.id.item_count_number));
        assertEquals("0.00", text(home, R.id.home_activity_price));
        assertEquals(0, list().getAdapter().getItemCount());

        type("0262033844");
        type("080442957X");
        // After New, the swipe has to act on the fresh list. Row 0 is 080442957X, typed last, so
        // Algorithms in Practice at 8.50 remains.
        swipeLeft(list(), 0);
        assertEquals(1, home.items.size());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Algorithms in Practice", text(row(0), R.id.title));
        assertEquals("8.50", text(home, R.id.home_activity_price));
    }

    @Test
    public void finishUnderTenDollarsIsRefused() {
        // 8.50 alone is under the ten-dollar minimum, so Finish shows an alert and starts no
        // activity.
        type("0262033844");

        home.findViewById(R.id.home_activity_btn_finish).performClick();

        AlertDialog alert = awaitDialog(AlertDialog.class);
        assertEquals("The total price must be at least $10", dialogText(alert, android.R.id.message));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void finishSavesTheOrderUnderTheSignedUpCustomerWithTheNextNumber() {
        Customer customer = signUp("Rosa Diaz");
        // The counter is read before anything is typed, so the assertions can expect exactly one
        // increment from this Finish.
        long before = ordersCounter();
        type("0306406152");

        home.findViewById(R.id.home_activity_btn_finish).performClick();

        // The order travels as a serializable extra. Its shown id is the counter value plus one,
        // while getFirestoreId names the saved document.
        Intent details = awaitStarted(OrderDetailsActivity.class);
        Order order = (Order) details.getSerializableExtra("order");
        assertTrue(details.getBooleanExtra("orderProcessing", false));
        assertEquals(String.valueOf(before + 1), order.getId());
        assertEquals(before + 1, ordersCounter());
        Map<String, Object> saved = ordersOf(customer).document(order.getFirestoreId()).get().getResult().getData();
        // The total is compared as a long through Number, so the check does not depend on which
        // boxed integer type comes back.
        assertEquals(1250L, ((Number) saved.get("total")).longValue());
        assertEquals(Status.Unpaid.name(), saved.get("status"));
        assertEquals(order.getId(), saved.get("id"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void ordersFinishedAtOnceOnTwoPhonesGetTheirOwnNumbers() {
        signUp("Rosa Diaz");
        long before = ordersCounter();
        type("0306406152");
        // A second HomeActivity, built with the same items and the scanning extra, acts as another
        // phone finishing the same basket.
        HomeActivity other = Robolectric.buildActivity(HomeActivity.class, new Intent(home, HomeActivity.class)
                .putExtra("scanning", true).putExtra("items", new ArrayList<>(home.items))).setup().get();

        // Both Finish calls are made before the looper runs, so the two counter updates overlap.
        // Distinct ids and a counter raised by two show that neither update overwrote the other.
        home.onClickFinish();
        other.onClickFinish();

        Order first = (Order) awaitStarted(OrderDetailsActivity.class).getSerializableExtra("order");
        Order second = (Order) shadowOf(other).getNextStartedActivity().getSerializableExtra("order");
        assertNotEquals(first.getId(), second.getId());
        assertEquals(before + 2, ordersCounter());
    }

    @Test
    public void finishWithoutACustomerOpensTheProfileWithTheOrder() {
        type("0306406152");

        home.findViewById(R.id.home_activity_btn_finish).performClick();

        // With no signed-up customer, Finish hands the unsaved order to ProfileActivity and leaves
        // Home unfinished.
        Intent profile = awaitStarted(ProfileActivity.class);
        assertTrue(profile.getBooleanExtra("orderProcessing", false));
        assertEquals(1250, (int) ((Order) profile.getSerializableExtra("order")).getTotal());
        assertFalse(home.isFinishing());
    }

    @Test
    public void theMenuOpensProfileOrdersAndTheHelpPage() {
        chooseInMenu("Profile");
        assertEquals(ProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        chooseInMenu("Orders");
        assertEquals(OrdersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        chooseInMenu("Contact us");
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/faq", browser.getDataString());
    }

    /**
     * Opens the sheet, clicks the entry whose label equals the item and idles so that the dismiss
     * takes effect. A label that matches no entry leaves the sheet showing, and the final
     * assertion then fails.
     */
    private void chooseInMenu(String item) {
        home.findViewById(R.id.more_option).performClick();
        Dialog sheet = awaitDialog(BottomSheetDialog.class);
        for (int id : new int[]{R.id.bottom_sheet_profile, R.id.bottom_sheet_contact_us, R.id.bottom_sheet_orders}) {
            TextView view = sheet.findViewById(id);
            if (view.getText().toString().equals(item)) view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }

    /** Presses the keys on the in-app keyboard and waits for the lookup that the tenth or thirteenth key starts. */
    private void type(String isbn) {
        // Counting first lets await recognise the lookup's result as a longer list. A lookup that
        // adds nothing would time out after ten seconds.
        int books = home.items.size();
        pressKeys(isbn);
        await(() -> home.items.size() > books);
    }

    private void typeExpectingAlert(String isbn, String title, String message) {
        pressKeys(isbn);
        AlertDialog alert = awaitAlert(title);
        assertEquals(message, dialogText(alert, android.R.id.message));
        EditText field = home.findViewById(R.id.home_activity_insert_isbn);
        pressOk(alert);
        assertTrue(field.isEnabled());
        assertEquals("", field.getText().toString());
    }

    private void pressKeys(String keys) {
        View keyboard = home.findViewById(R.id.keyboard);
        for (char key : keys.toCharArray()) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches any label containing the text, ignoring case, so only a
            // view whose label equals the key exactly is clicked.
            keyboard.findViewsWithText(found, String.valueOf(key), View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (((Button) view).getText().toString().equals(String.valueOf(key))) view.performClick();
            }
        }
    }

    private void setQuantity(String quantity) {
        row(0).findViewById(R.id.txtquantity).performClick();
        AlertDialog dialog = awaitDialog(AlertDialog.class);
        EditText value = dialog.findViewById(R.id.alert_value);
        assertEquals(text(row(0), R.id.quantity), value.getText().toString());
        value.setText(quantity);
        pressOk(dialog);
    }

    private Intent awaitStarted(Class<?> activity) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes that intent from the queue, so a second call would not return it.
        await(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(activity.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private RecyclerView list() {
        return home.findViewById(R.id.recyclerView_data);
    }

    private View row(int position) {
        return row(list(), position);
    }
}
