/*
 * Fills in the profile form under Robolectric and checks what a save does in each situation it
 * meets. A first save signs in, stores the customer under the sign-in uid, marks the app as signed
 * up and closes the screen; a later save from a new screen updates that same customer. When the
 * screen was opened with an order to process, the first save also numbers the order from the
 * shared counter, stores it and opens its details. A save with empty fields is refused with an
 * error on the first empty one. FIELDS and VALUES feed every test through fill.
 */
package com.bellarel.booksdreams.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.bellarel.booksdreams.DeviceTest;
import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.models.Customer;
import com.bellarel.booksdreams.models.Order;
import com.bellarel.booksdreams.models.Status;
import com.bellarel.booksdreams.utils.SharedPreferencesManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.Map;

public class ProfileActivityTest extends DeviceTest {
    /**
     * FIELDS and VALUES are parallel arrays: VALUES[i] is typed into FIELDS[i], so index 2 is the
     * email and index 6 the zip code.
     */
    private static final int[] FIELDS = {R.id.editTextPaymentUsername, R.id.editTextFullName, R.id.editTextEmail,
            R.id.editTextStreet, R.id.editTextCity, R.id.editTextState, R.id.editTextZip, R.id.editTextPhone};
    private static final String[] VALUES = {"@amyw", "Amy Wong", "amy@mail.example", "3 Pine Road", "Eugene", "OR", "97401", "5415550111"};

    @Test
    public void aFirstSaveSignsUpAndALaterSaveUpdatesTheSameCustomer() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        fill(profile, VALUES);
        ((Spinner) profile.findViewById(R.id.spinner_payment_method)).setSelection(2);
        profile.findViewById(R.id.button_save_user_info).performClick();
        // The first save is asynchronous (sign-in, then the write), so the test waits until the
        // screen finishes.
        await(profile::isFinishing);

        assertEquals("Your info has been saved", ShadowToast.getTextOfLatestToast());
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(preferences.isSignedUp());
        String uid = FirebaseAuth.getInstance().getUid();
        assertEquals(uid, preferences.getCustomer().getId());
        // The customer document is keyed by the sign-in uid.
        Map<String, Object> stored = students().document(uid).get().getResult().getData();
        assertEquals("Amy Wong", stored.get("fullName"));
        // The third spinner entry (index 2) is expected to be stored as the name "Venmo".
        assertEquals("Venmo", stored.get("paymentMethod"));
        // The uid lives only in the document path, never as a stored field.
        assertFalse(stored.containsKey("id"));

        // A fresh screen must be pre-filled from the customer kept in preferences.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Amy Wong", ((EditText) again.findViewById(R.id.editTextFullName)).getText().toString());
        assertEquals("Venmo", ((Spinner) again.findViewById(R.id.spinner_payment_method)).getSelectedItem());
        ((EditText) again.findViewById(R.id.editTextCity)).setText("Salem");
        again.findViewById(R.id.button_save_user_info).performClick();
        // The update closes the screen at once, without a wait.
        assertTrue(again.isFinishing());
        // In the test's FirebaseAuth every anonymous sign-in makes a new random uid, so an
        // unchanged uid shows that the update did not sign in again.
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
        assertEquals("Salem", students().document(uid).get().getResult().getData().get("city"));
        assertEquals("Salem", preferences.getCustomer().getCity());
    }

    @Test
    public void aFirstSaveWithAnOrderNumbersItSavesItAndOpensItsDetails() {
        // The counter is read before the save; the new order is expected to take exactly this
        // value as its number, e.g. counter 41 gives order "41".
        long counter = ordersCounter();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("order", order(null, new Date(), Status.Unpaid, 1)).putExtra("orderProcessing", true);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        fill(profile, VALUES);

        profile.findViewById(R.id.button_save_user_info).performClick();
        await(profile::isFinishing);

        Intent details = shadowOf(profile).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The order handed to the details screen must carry both its new number and its Firestore
        // id, which is used next to read the stored copy.
        Order order = (Order) details.getSerializableExtra("order");
        assertEquals(String.valueOf(counter), order.getId());
        Customer customer = SharedPreferencesManager.getInstance(profile).getCustomer();
        Order saved = ordersOf(customer).document(order.getFirestoreId()).get().getResult().toObject(Order.class);
        assertEquals(order.getId(), saved.getId());
        // The book title comes from the order the test passed in, showing that the items were
        // stored with it.
        assertEquals("Measuring Signals", saved.getItems().get(0).getTitle());
        assertEquals(Status.Unpaid, saved.getStatus());
    }

    @Test
    public void saveMarksTheFirstEmptyFieldAndCancelCloses() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Cloned so that blanking entries does not change the shared VALUES used by the other
        // tests.
        String[] values = VALUES.clone();
        values[2] = "";
        // Both email and zip are blank, but only the first empty field in form order (email)
        // should get an error.
        values[6] = "";
        fill(profile, values);

        profile.findViewById(R.id.button_save_user_info).performClick();

        EditText email = profile.findViewById(R.id.editTextEmail);
        assertEquals("Email required", email.getError().toString());
        assertTrue(email.isFocused());
        assertNull(((EditText) profile.findViewById(R.id.editTextZip)).getError());
        assertFalse(profile.isFinishing());
        // A refused save must leave the app not signed up and the screen open.
        assertFalse(SharedPreferencesManager.getInstance(profile).isSignedUp());

        // Runs any queued main-thread work before Cancel is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.button_cancel_user_info).performClick();
        assertTrue(profile.isFinishing());
    }

    private static void fill(ProfileActivity profile, String[] values) {
        // The loop runs over FIELDS, so values must have at least as many entries as FIELDS.
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) profile.findViewById(FIELDS[i])).setText(values[i]);
        }
    }
}
