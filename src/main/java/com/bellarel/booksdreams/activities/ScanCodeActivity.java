/*
 * Scans book barcodes with the camera and builds a list of priced books that is handed back to the
 * caller. Each decoded code is first checked against the list in its ISBN-10 form. A repeat shows
 * an alert; otherwise the code is looked up through ApiUtils and the first priced result goes to
 * the front of the list. The scanner pauses after each result and resumes its preview after a book
 * is added or an alert's OK is pressed. The done button and back both return the list as an
 * "items" extra with RESULT_CANCELED.
 */
package com.bellarel.booksdreams.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.http.ApiUtils;
import com.bellarel.booksdreams.models.Book;
import com.bellarel.booksdreams.response.QuoteCallback;
import com.bellarel.booksdreams.response.QuoteResponse;
import com.bellarel.booksdreams.ui.CustomAlert;
import com.bellarel.booksdreams.utils.Isbn;
import com.bellarel.booksdreams.utils.Util;
import com.google.zxing.Result;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Activity which opens camera and uses ZXingScannerView to display the camera and manage the scanning process
 */
public class ScanCodeActivity extends AppCompatActivity
        implements ZXingScannerView.ResultHandler, CustomAlert.DialogListener {

    @BindView(R.id.flashBtn) Button flashBtn;
    private final String TAG = this.getClass().getName();
    /**
     * Passed in as the "items" extra and grown in place; onCreate casts it without a check, so the
     * caller has to send an ArrayList of Book.
     */
    ArrayList<Book> items;
    ZXingScannerView scannerView;
    ApiUtils api;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scan_code);
        ButterKnife.bind(this);
        // init runs before items is read, but no scan can arrive until onResume starts the camera.
        init();

        items = (ArrayList<Book>) getIntent().getSerializableExtra("items");

        api = ApiUtils.getInstance(getApplicationContext());
    }

    private void init() {
        // The scanner view is built in code and added to the layout's RelativeLayout.
        scannerView = new ZXingScannerView(this);
        RelativeLayout relative = findViewById(
                R.id.relative_scan_take_single);
        relative.addView(scannerView);

        // The camera itself is started in onResume, which follows.
        scannerView.setResultHandler(this);

        scannerView.setAutoFocus(true);

    }

    @OnClick(R.id.scanDoneBtn)
    public void onClickScanDoneBtn() {
        // done, so return the scanned items
        Intent i = new Intent();
        i.putExtra("items", this.items);
        // The result is RESULT_CANCELED, so the caller has to read the items without checking for
        // RESULT_OK.
        setResult(RESULT_CANCELED, i);
        // Calls the superclass's onBackPressed, skipping this class's override, which would set
        // the same result again.
        super.onBackPressed();
    }

    @OnClick(R.id.flashBtn)
    public void onClickFlashBtn() {
        Log.d(TAG, "onClickFlashBtn: flash btn clicked");
        scannerView.toggleFlash();
    }

    /**
     * After delivering a result the scanner does not report another until its preview is resumed.
     * That happens after a price is added or an alert is dismissed.
     */
    @Override
    public void handleResult(Result rawResult) {
        String code = rawResult.toString();
        Log.d(TAG, "handleResult: code " + Isbn.to10(code));

        // The duplicate check uses the ISBN-10 form, while the raw code is what goes to the API.
        if (Util.isbnScanned(Isbn.to10(code), items)) {
            showAlreadyScanned();
        } else {
            api.getProducts(code, resultsCallback());
        }
    }

    private QuoteCallback resultsCallback() {
        return new QuoteCallback() {
            @Override
            public void onSuccess(QuoteResponse quoteResponse) {
                // Cases are checked in order: priced results before not-for-sale ones, then
                // not-found ones, and only the first entry of the chosen list is used.
                if (!quoteResponse.getResultsWithPrices().isEmpty()) {
                    Util.playSound(getApplicationContext(), "cash"); // there is a price
                    Book book = quoteResponse.getResultsWithPrices().get(0);
                    // Inserting at index 0 keeps the newest scan first in the list returned to the
                    // caller.
                    items.add(0, book);

                    Toast toast = Toast.makeText(getApplicationContext(), " added: $" + book.formattedPrice() + " ", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    // Colours the toast green to mark an added book.
                    toast.getView().setBackgroundColor(getResources().getColor(R.color.green));
                    toast.show();

                    // The camera is still open, so only its preview is resumed for the next scan.
                    scannerView.resumeCameraPreview(ScanCodeActivity.this); // restart scanning

                }

                else if (!quoteResponse.getNotForSaleFinal().isEmpty()) {
                    Util.playSound(getApplicationContext(), "error");
                    Book book = quoteResponse.getNotForSaleFinal().get(0);
                    // The preview stays paused while the alert is shown, until customAlertOK
                    // resumes it.
                    showAlert(book.getIsbn(), "We are currently not buying");
                } else if (!quoteResponse.getAsinsNotFoundFinal().isEmpty()) {
                    Util.playSound(getApplicationContext(), "error");
                    String asin = quoteResponse.getAsinsNotFoundFinal().get(0);
                    showAlert(asin, "Not found");
                }

                else {
                    Log.d(TAG, "unknown response");
                }
            }

            @Override
            public void onError() {
                showAlert("Something failed", "Please try again");
                Log.d(TAG, "error error getting results");

            }
        };
    }

    private void showAlert(String title, String body) {
        CustomAlert alert = new CustomAlert(title, body);
        // The dialog cannot be dismissed by tapping outside it or pressing back.
        alert.setCancelable(false);
        alert.show(getSupportFragmentManager(), "Dialog");
    }

    @Override
    public void onBackPressed() {
        // done, so return the scanned items
        Intent i = new Intent();
        i.putExtra("items", this.items);
        // Same result as the done button, so the list reaches the caller whichever way the screen
        // is left.
        setResult(RESULT_CANCELED, i);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the activity is hidden; onResume opens it again.
        scannerView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again before startCamera, since the scanner reports results only to
        // the handler it holds.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void customAlertOK() {
        Log.d(TAG, "on dialog result");
        // Called when the alert's OK is pressed; resuming the preview lets the next code be
        // reported.
        scannerView.resumeCameraPreview(this);
    }

    private void showAlreadyScanned() {
        showAlert("Already scanned", "If you have more, add it to quantity");

    }
}
