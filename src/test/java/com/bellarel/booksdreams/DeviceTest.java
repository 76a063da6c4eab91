package com.bellarel.booksdreams;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToastPresenter;

import com.bellarel.booksdreams.models.Book;
import com.bellarel.booksdreams.models.Customer;
import com.bellarel.booksdreams.models.Order;
import com.bellarel.booksdreams.models.Status;
import com.bellarel.booksdreams.utils.SharedPreferencesManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.sun.net.httpserver.HttpServer;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shopapi.ShopApiStandIn;

/**
 * Sets the Robolectric host up as a phone, for the tests and the start: the screen is a phone's,
 * Retrofit answers on the main looper as on Android, the sounds play, a text toast has its view as
 * Android gives it to apps that target API 29, and the shop's API stand-in is up with the app
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = DeviceTest.TextToastShadow.class)
public abstract class DeviceTest {
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUpDevice() throws IOException {
        System.setProperty("java.vm.name", "Dalvik");
        ShopApiStandIn.start();
        players.clear();
        for (int sound : new int[]{R.raw.cash, R.raw.error}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + BuildConfig.APPLICATION_ID + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(150, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Each test has its own files directory, which FileProvider must not have cached.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // A new phone: nobody has signed up on it yet.
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        preferences.setIsSignedUp(false);
        preferences.setCustomer(null);
    }

    /** Lets the phone run what it queued: ButterKnife takes no tap until its posted debounce has run. */
    @After
    public void finishQueuedWork() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a customer up, as a first save of the profile does. */
    protected static Customer signUp(String name) {
        FirebaseAuth.getInstance().signInAnonymously();
        HashMap<String, String> fields = new HashMap<>();
        fields.put("id", FirebaseAuth.getInstance().getUid());
        fields.put("fullName", name);
        fields.put("email", name.toLowerCase().replace(' ', '.') + "@mail.example");
        fields.put("street", "12 Elm Street");
        fields.put("city", "Springfield");
        fields.put("state", "OR");
        fields.put("zip", "97477");
        fields.put("phone", "5415550100");
        fields.put("paymentUsername", "@" + name.replace(" ", ""));
        fields.put("paymentMethod", "Venmo");
        Customer customer = new Customer(fields);
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        preferences.setCustomer(customer);
        preferences.setIsSignedUp(true);
        return customer;
    }

    /** A book of the stand-in's catalog, as the API hands it over. */
    protected static Book measuringSignals(int quantity) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("isbn", "0306406152");
        fields.put("title", "Measuring Signals");
        fields.put("rank", 1520);
        fields.put("price", 1250);
        fields.put("weight", 1.4f);
        fields.put("quantity", quantity);
        return new Book(fields);
    }

    /** An order of that book, as Finish makes it. */
    protected static Order order(String id, Date date, Status status, int quantity) {
        ArrayList<Book> items = new ArrayList<>();
        items.add(measuringSignals(quantity));
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", id);
        fields.put("date", date);
        fields.put("items", items);
        fields.put("total", 1250 * quantity);
        fields.put("status", status);
        return new Order(fields);
    }

    /** Runs the steps while the shop's server answers every request with this HTTP error status. */
    protected static void whileTheServerAnswers(int status, Runnable steps) throws IOException {
        URI api = URI.create(System.getProperty(ShopApiStandIn.URL_PROPERTY));
        ShopApiStandIn.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        failing.start();
        try {
            steps.run();
        } finally {
            failing.stop(0);
            ShopApiStandIn.start();
        }
    }

    protected static CollectionReference students() {
        return FirebaseFirestore.getInstance().collection("mode").document("production").collection("students");
    }

    protected static CollectionReference ordersOf(Customer customer) {
        return students().document(customer.getId()).collection("orders");
    }

    /** The shared order counter's value. */
    protected static long ordersCounter() {
        return (Long) FirebaseFirestore.getInstance().collection("mode").document("production")
                .collection("analytics").document("orders").get().getResult().getData().get("total");
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog of that type in front, once it has come up. */
    protected static <T extends Dialog> T awaitDialog(Class<T> type) {
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    protected static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The app's alert in front, once it has come up, with that title. */
    protected static AlertDialog awaitAlert(String title) {
        AlertDialog alert = awaitDialog(AlertDialog.class);
        assertEquals(title, dialogText(alert, androidx.appcompat.R.id.alertTitle));
        return alert;
    }

    /** Presses the dialog's OK and lets the app act on it. */
    protected static void pressOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The raw resource of the sound that the app played last, or 0 when it played none. */
    protected static int lastSound() {
        return players.isEmpty() ? 0 : players.get(players.size() - 1).getSourceResId();
    }

    /** Whether each player that the app made has been released, once its sound has played. */
    protected static boolean playersReleased() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return players.stream().allMatch(player -> player.getState() == ShadowMediaPlayer.State.END);
    }

    /**
     * Runs the main looper and lets the clock go on, as on the phone, until the condition holds:
     * network answers arrive on the main looper, and background loopers wait for the clock.
     */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The row's view once the list has laid it out. */
    protected static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Drags the row to the left across most of its width, as a finger does. */
    protected static void swipeLeft(RecyclerView list, int position) {
        View row = row(list, position);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE, x - step * row.getWidth() * 0.08f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x - row.getWidth() * 0.8f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Gives a text toast the view that Android gives it in apps targeting API 29 or lower. */
    @Implements(Toast.class)
    public static class TextToastShadow extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            if (context.getApplicationInfo().targetSdkVersion <= 29) {
                toast.setView(ToastPresenter.getTextToastView(context, text));
            }
            return toast;
        }
    }
}
