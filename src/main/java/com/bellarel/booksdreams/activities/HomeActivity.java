/*
 * Runs the book-selling screen. ISBNs typed on an in-app keyboard are looked up through ApiUtils,
 * and each priced book is added to the front of the items list. The items list feeds the adapter,
 * the item count and the price label. It is replaced outright after a camera scan or New, and each
 * replacement is handed to the adapter before the totals are refreshed. Finish turns the list into
 * an Order once it reaches $10 and takes a number from a Firestore counter. It then opens order
 * details for a signed-in customer, or the profile screen otherwise.
 */
package com.bellarel.booksdreams.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.adapter.BookAdapter;
import com.bellarel.booksdreams.http.ApiUtils;
import com.bellarel.booksdreams.models.Book;
import com.bellarel.booksdreams.models.Customer;
import com.bellarel.booksdreams.models.Order;
import com.bellarel.booksdreams.models.Status;
import com.bellarel.booksdreams.response.QuoteCallback;
import com.bellarel.booksdreams.response.QuoteResponse;
import com.bellarel.booksdreams.ui.ActionBottomDialogFragment;
import com.bellarel.booksdreams.ui.CustomAlert;
import com.bellarel.booksdreams.ui.MyKeyboard;
import com.bellarel.booksdreams.ui.QuantityDialog;
import com.bellarel.booksdreams.ui.SwipeToDeleteCallback;
import com.bellarel.booksdreams.utils.Isbn;
import com.bellarel.booksdreams.utils.SharedPreferencesManager;
import com.bellarel.booksdreams.utils.Util;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements three dialog listener interfaces so the bottom menu, the quantity dialog and the
 * alert can all report back to this activity.
 */
public class HomeActivity extends AppCompatActivity implements ActionBottomDialogFragment.ItemClickListener, QuantityDialog.DialogListener, CustomAlert.DialogListener {
    private final String TAG = this.getClass().getSimpleName();

    @BindView(R.id.item_count_number)
    TextView totalItems;
    @BindView(R.id.home_activity_price)
    TextView totalPrice;
    @BindView(R.id.home_activity_insert_isbn)
    EditText insertIsbnEditText;
    @BindView(R.id.recyclerView_data)
    RecyclerView recyclerView;

    MyKeyboard mKeyboard;
    /**
     * Book totals are summed as integers and divided by 100 for display and for the $10 check, so
     * they are in hundredths of a dollar; 1250 shows as 12.50.
     */
    public ArrayList<Book> items = new ArrayList<>();
    BookAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private ProgressBar progressBar;
    private DocumentReference totalOrdersRef;
    private FirebaseFirestore db;
    /**
     * Request code passed to startActivityForResult when the scanner screen is opened.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int PERMISSION_REQUEST_CODE_CAMERA = 1;
    private ApiUtils api;
    Animation bottomUp;
    Animation bottomDown;
    /**
     * Puts the EditText's input type to TYPE_NULL just for the length of its own touch handling,
     * so the cursor and focus still work but the system soft keyboard is not raised. The saved
     * type is restored at once, so the custom keyboard can still write text.
     */
    private View.OnTouchListener noSoftInputTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int inType = insertIsbnEditText.getInputType(); // backup the input type
            insertIsbnEditText.setInputType(InputType.TYPE_NULL); // disable soft input
            insertIsbnEditText.onTouchEvent(event); // call native handler
            insertIsbnEditText.setInputType(inType); // restore input type
            return true; // consume touch event
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // custom keyboard animations
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        //keyboard
        mKeyboard = findViewById(R.id.keyboard);
        // The custom keyboard types into the EditText through this InputConnection, not through
        // the system input method.
        InputConnection ic = insertIsbnEditText.onCreateInputConnection(new EditorInfo());
        mKeyboard.setInputConnection(ic);
        insertIsbnEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        adapter = new BookAdapter(this, getApplicationContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
        // The swipe helper holds the current adapter, so it is attached again whenever the adapter
        // is replaced.
        attachSwipeToDelete();

        Intent data = getIntent();
        // When the launching intent carries scanning=true, its "items" extra replaces the empty
        // list, and the adapter and both totals are updated before the screen is shown.
        if(data.getBooleanExtra("scanning", false)) {
            items = (ArrayList<Book>) data.getSerializableExtra("items");
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            updateTotalItems();
            updateTotalPrice();
        }
        this.progressBar = findViewById(R.id.progressBar);
        this.progressBar.setVisibility(View.GONE);
        this.api = ApiUtils.getInstance(getApplicationContext());
        db = FirebaseFirestore.getInstance();
        // The watcher is added only after api and progressBar are set, because a complete ISBN
        // uses both right away.
        onChangeIsbnTextField();
        // disable default keyboard
        insertIsbnEditText.setOnTouchListener(noSoftInputTouchListener);
        // Focus drives the custom keyboard: gaining focus slides it up and losing focus slides it
        // down.
        insertIsbnEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                openKeyboard(v);
            } else {
                hideCustomKeyboard();
            }
        });
        // A click on a field that already has focus fires no focus change, so the keyboard is
        // reopened here if it is hidden.
        insertIsbnEditText.setOnClickListener(v -> {
            if (!isCustomKeyboardVisible()) openKeyboard(v);
        });
        // A touch that reaches the root view closes the keyboard and drops focus. Returning false
        // leaves the event unconsumed.
        findViewById(android.R.id.content).getRootView().setOnTouchListener((v, event) -> {
            if (isCustomKeyboardVisible()) {
                hideCustomKeyboard();
                insertIsbnEditText.clearFocus();
            }
            return false;
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard; only a press while it is hidden finishes the
        // activity.
        if (isCustomKeyboardVisible()) hideCustomKeyboard();
        else this.finish();
    }

    public boolean isCustomKeyboardVisible() {
        return mKeyboard.getVisibility() == View.VISIBLE;
    }

    /**
     * Slides the custom keyboard up and enables it. When v is given, any system soft keyboard on
     * v's window is hidden; with null, only the custom keyboard changes.
     */
    public void openKeyboard(View v) {
        mKeyboard.startAnimation(bottomUp);
        mKeyboard.setVisibility(View.VISIBLE);
        mKeyboard.setEnabled(true);
        if (v != null) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void hideCustomKeyboard() {
        mKeyboard.startAnimation(bottomDown);
        mKeyboard.setVisibility(View.GONE);
        mKeyboard.setEnabled(false);
    }


    @OnClick(R.id.home_activity_btn_new)
    public void onClickButtonNew() {
        // New swaps in a fresh adapter and a fresh items list rather than clearing the old one,
        // so swipes are handed to the new adapter too.
        adapter = new BookAdapter(this, getApplicationContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
        attachSwipeToDelete();
        // The price label falls back to its string resource and the count to 0, to match the empty
        // list set below.
        totalPrice.setText(R.string.price);
        items = new ArrayList<>();
        totalItems.setText("0");
    }

    private void attachSwipeToDelete() {
        // Detaching the previous helper first stops swipes from also reaching the old adapter.
        if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @OnClick(R.id.home_activity_btn_finish)
    public void onClickFinish() {
        // The total is in hundredths, so 999 becomes 9.99 and is rejected, while 1000 becomes 10.0
        // and passes.
        float totalAmount = (float) getOrderTotalPrice() / 100;
        if (totalAmount < 10f) {
            showAlert("Alert", "The total price must be at least $10");
            return;
        }

        // The map holds the live items list, the integer total and Unpaid status. The Order is
        // built from it before any id exists.
        Map<String, Object> orderData = new HashMap<>();
        orderData.put("date", new Date());
        orderData.put("items", this.items);
        orderData.put("total", getOrderTotalPrice());
        orderData.put("status", Status.Unpaid);
        Order order = new Order(orderData);

        progressBar.setVisibility(View.VISIBLE);

        // Counter document whose "total" field is raised once per finished order in both branches
        // below.
        totalOrdersRef = db.collection("mode")
                .document("production")
                .collection("analytics")
                .document("orders");

        // Only a signed-up customer who also has a current Firebase user gets the order saved
        // under their own orders collection. Everyone else goes to the profile screen with an
        // unsaved order.
        if (SharedPreferencesManager.getInstance(this).isSignedUp() && FirebaseAuth.getInstance().getCurrentUser() != null) {
            Customer customer = SharedPreferencesManager.getInstance(this).getCustomer();
            CollectionReference ref = db.collection("mode")
                    .document("production")
                    .collection("students")
                    .document(customer.getId())
                    .collection("orders");

            // The shared counter is read and incremented in one transaction, and the new value
            // becomes the order's id, so two orders never get the same one.
            db.runTransaction(transaction -> {
                        // If the counter reads 41, this returns 42 and writes 42, and the order
                        // later gets id "42".
                        long next = (Long) transaction.get(totalOrdersRef).getData().get("total") + 1;
                        transaction.update(totalOrdersRef, "total", next);
                        return next;
                    })
                    .addOnFailureListener(e -> {
                        progressBar.setVisibility(View.GONE);
                        showAlert("Something failed", "Please try again");
                    })
                    .addOnSuccessListener(total -> {
                        // ref.document() makes a new document id locally. The same id is stored in
                        // the order as firestoreId and used as the document name, so the order
                        // knows its own path.
                        String firestoreId = ref.document().getId();

                        // Both ids are written onto the order built earlier, so the saved document
                        // and the intent extra carry the same values.
                        Util.set(order, "id", String.valueOf(total));
                        Util.set(order, "firestoreId", firestoreId);

                        // The write is not awaited. Details open straight away, and finish removes
                        // this screen from the back stack.
                        ref.document(firestoreId).set(order, SetOptions.merge());
                        Intent intent = new Intent(this, OrderDetailsActivity.class);
                        intent.putExtra("order", order);
                        intent.putExtra("orderProcessing", true);
                        progressBar.setVisibility(View.GONE);
                        startActivity(intent);
                        finish();
                    });
        } else {
            Log.d(TAG, "not logged in");
            // Without a signed-in customer the counter is still raised atomically, but its value
            // is not read, so the order gets no id here. The profile screen opens on success and
            // on failure alike, and this activity stays open underneath.
            totalOrdersRef.update("total", FieldValue.increment(1))
                    .addOnCompleteListener(incrementTask -> {
                        Intent intent = new Intent(this, ProfileActivity.class);
                        intent.putExtra("order", order);
                        intent.putExtra("orderProcessing", true);
                        progressBar.setVisibility(View.GONE);
                        startActivity(intent);
                    });
        }
    }

    /*
     * make new queries with complete ISBN
     * */
    private void onChangeIsbnTextField() {
        // A lookup starts as soon as the text reaches full length: 13 characters when it starts
        // with 978, otherwise 10.
        insertIsbnEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String isbn = insertIsbnEditText.getText().toString();
                // A 978 code is checked for duplicates in the form Isbn.to10 returns, while a
                // 10-character code is compared as typed.
                if (isbn.startsWith("978")) {
                    if (isbn.length() == 13) {
                        // isbn is read before initScan clears the field. The setText("") inside it
                        // fires this watcher again with empty text, which matches neither length
                        // and does nothing.
                        initScan();
                        boolean scanned = Util.isbnScanned(Isbn.to10(isbn), items);
                        if (scanned) {
                            // A duplicate never reaches the API; the user is told to raise the
                            // quantity instead.
                            showAlreadyScanned();
                            return;
                        }
                        api.getProducts(isbn, resultsCallback());
                    }
                } else {
                    // Any text not starting with 978 is looked up at 10 characters, for example
                    // 0306406152.
                    if (isbn.length() == 10) {
                        initScan();
                        boolean scanned = Util.isbnScanned(isbn, items);
                        if (scanned) {
                            showAlreadyScanned();
                            return;
                        }
                        api.getProducts(isbn, resultsCallback());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Unlocks input right after showing the alert; customAlertOK resets again once the alert is
     * answered.
     */
    private void showAlreadyScanned() {
        showAlert("Already scanned", "If you have more, add it to quantity");
        resetScan();
    }

    /**
     * Locks the field and shows the spinner while a lookup is in flight; resetScan undoes each
     * step.
     */
    private void initScan() {
        hideCustomKeyboard();
        progressBar.setVisibility(View.VISIBLE);
        insertIsbnEditText.setText("");
        insertIsbnEditText.setEnabled(false);
    }

    /**
     * Reopens the custom keyboard, hides the spinner and unlocks the field so the next ISBN can be
     * entered.
     */
    private void resetScan() {
        openKeyboard(insertIsbnEditText.getRootView());
        progressBar.setVisibility(View.GONE);
        insertIsbnEditText.setEnabled(true);
        insertIsbnEditText.requestFocus();
    }

    /**
     * Only the first entry of the first non-empty list is used. Priced results are checked first,
     * then not-for-sale books, then codes not found.
     */
    private QuoteCallback resultsCallback() {
        return new QuoteCallback() {
            @Override
            public void onSuccess(QuoteResponse response) {
                if (!response.getResultsWithPrices().isEmpty()) {
                    Util.playSound(getApplicationContext(), "cash");
                    // New books go to index 0, so the latest one sits at the top of the list.
                    items.add(0, response.getResultsWithPrices().get(0));
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    updateTotalItems();
                    updateTotalPrice();
                    resetScan();
                } else if (!response.getNotForSaleFinal().isEmpty()) {
                    Util.playSound(getApplicationContext(), "error");
                    Book book = response.getNotForSaleFinal().get(0);
                    // The not-buying and not-found alerts leave the field locked until the alert
                    // calls customAlertOK.
                    showAlert(book.getIsbn(), "We are currently not buying");
                } else if (!response.getAsinsNotFoundFinal().isEmpty()) {
                    Util.playSound(getApplicationContext(), "error");
                    String asin = response.getAsinsNotFoundFinal().get(0);
                    showAlert(asin, "Not found");
                } else {
                    Log.d(TAG, "unknown response");
                    // When all three lists are empty, the field is unlocked without any alert.
                    resetScan();
                }
            }

            @Override
            public void onError() {
                showAlert("Something failed", "Please try again");
                resetScan();
                Log.d(TAG, "error error getting results");
            }
        };
    }

    public void updateTotalItems() {
        totalItems.setText(String.valueOf(items.size()));
    }

    /**
     * This callback method is invoked from the quantity dialog. |changeQuantity| method updates both the data
     * array and the recycler view list
     *
     * @param quantity The quantity that the user selected in the dialog
     * @param book     The |Book| model type
     */
    @Override
    public void changeQuantity(String quantity, Book book) {
        // Clearing focus makes the focus listener slide the custom keyboard away while the list
        // changes.
        insertIsbnEditText.clearFocus();
        // get the object
        Book item = items.stream().filter(b -> b.getIsbn("10").equals(book.getIsbn("10"))).findFirst().orElse(null);
        int index = items.indexOf(item);
        // quantity is parsed as a decimal integer and set on the list entry itself. The price
        // total is then summed again from the list.
        item.setQuantity(Integer.parseInt(quantity));
        items.set(index, item);
        adapter.setItems(items);
        updateTotalPrice();
        adapter.notifyDataSetChanged();
    }

    /**
     * @return total amount of the order
     */
    public int getOrderTotalPrice() {
        // Sums in integer hundredths; books at 450 and 725 give 1175, which shows as 11.75.
        int total = 0;
        for (Book book : this.items) {
            total = total + book.getTotalPrice();
        }
        return total;
    }

    /**
     * Total price label on the screen
     */
    public void updateTotalPrice() {
        // String.format uses the default locale, so the decimal separator follows the device, for
        // example 11,75 on some locales.
        totalPrice.setText(String.format("%.2f", (float) getOrderTotalPrice() / 100));
    }


    /**
     * Show a |BottomSheetFragment| for the user to navigate to another screens
     */
    @OnClick(R.id.more_option)
    public void onSettingsButtonClicked() {
        ActionBottomDialogFragment actionBottomDialogFragment = ActionBottomDialogFragment.newInstance();
        actionBottomDialogFragment.show(getSupportFragmentManager(), "ActionBottomDialog");
    }


    /**
     * Invoked by the |ActionBottomDialogFragment| to handle the user button actions
     *
     * @param item Can be:
     *             - Profile
     *             - Contact us
     *             - Orders
     */
    @Override
    public void onItemClick(String item) {
        // Any label other than Profile or Orders, such as Contact us, opens the help page through
        // an ACTION_VIEW intent.
        if (item.equals("Profile")) {
            Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);
        } else if (item.equals("Orders")) {
            Intent intent = new Intent(this, OrdersActivity.class);
            startActivity(intent);
        } else {
            String url = "https://shop.example/faq";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }


    /**
     * Invoked from the scan button
     */
    @OnClick(R.id.imageBtnScan)
    public void onScanButtonClicked() {
        checkCameraPermission();

    }

    /**
     * Opens the scanner at once if the camera is already granted; otherwise it only asks for the
     * permission.
     */
    public void checkCameraPermission() {
        int hasCameraPermission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        } else {
            Log.i("devtag", "checkCameraPermission: ");
            openCameraScanScreen();
        }
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
    }

    private void openCameraScanScreen() {
        Intent intent = new Intent(this, ScanCodeActivity.class);
        // The current list is sent along, and onActivityResult replaces items with the list that
        // comes back.
        intent.putExtra("items", items);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }


    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showAlert(String title, String message) {
        // The alert can't be cancelled with back or an outside tap, so the user has to answer it.
        CustomAlert customAlert = new CustomAlert(title, message);
        customAlert.setCancelable(false);
        customAlert.show(getSupportFragmentManager(), "");

    }

    @Override
    public void customAlertOK() {
        // Unlocks the ISBN field whenever an alert is answered, including after a failed lookup.
        resetScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned list replaces items outright. The adapter is given it before both totals
        // are recomputed.
        items = (ArrayList<Book>) data.getSerializableExtra("items");
        adapter.setItems(items);
        updateTotalPrice();
        updateTotalItems();
        adapter.notifyDataSetChanged();
        Log.d(TAG, "items after scan " + items.size());
    }

}
