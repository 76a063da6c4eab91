/*
 * Walks the barcode scanning flow under Robolectric, from the home screen's scan button to a scan
 * result coming back to home. OneCameraShadow replaces the Camera shadow and keeps a static count
 * of open cameras, so each test resets it and then checks that scanning never holds more than one
 * camera. The first test covers the camera permission request, flash, a scan that adds a book with
 * its toast and sound, and handing the list back. The second feeds a book that is already in the
 * list and checks that OK resumes scanning on the same preview. cameraPreview digs the preview out
 * of the scanner view for these checks.
 */
package com.bellarel.booksdreams.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bellarel.booksdreams.DeviceTest;
import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.models.Book;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Installs the counting Camera shadow for every test in this class.
 */
@Config(shadows = ScanCodeActivityTest.OneCameraShadow.class)
public class ScanCodeActivityTest extends DeviceTest {

    @Test
    public void scannedBooksJoinTheListAndDoneHandsItToHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imageBtnScan).performClick();
        // Without permission the scan button must ask for the camera only.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Robolectric records a permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(Looper.getMainLooper()).idle();
        // With the permission granted, the same button now opens the scanner and passes home's
        // current list as the "items" extra.
        home.findViewById(R.id.imageBtnScan).performClick();
        Intent scanning = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), scanning.getComponent().getClassName());
        assertEquals(home.items, scanning.getSerializableExtra("items"));
        // The count is static and shared across tests, so it is reset before the scanner opens.
        OneCameraShadow.open = 0;
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, scanning).setup().get();
        awaitCameraPreview(scan);
        assertEquals(1, OneCameraShadow.open);
        scan.findViewById(R.id.flashBtn).performClick();
        assertTrue(scan.scannerView.getFlash());
        shadowOf(Looper.getMainLooper()).idle();

        // Feeds an EAN-13 result directly, as the scanner view would; the book lookup is
        // asynchronous, hence the wait for the list to grow.
        scan.handleResult(new Result("9780306406157", null, null, BarcodeFormat.EAN_13));
        await(() -> scan.items.size() == 1);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(" added: $12.50 ", ShadowToast.getTextOfLatestToast());
        // A successful add shows a green toast and plays the cash sound.
        assertEquals(scan.getColor(R.color.green), ((ColorDrawable) toast.getView().getBackground()).getColor());
        assertEquals(R.raw.cash, lastSound());
        // Still one open camera: carrying on after a hit must not open the camera a second time.
        assertEquals(1, OneCameraShadow.open);

        scan.findViewById(R.id.scanDoneBtn).performClick();
        assertTrue(scan.isFinishing());
        // Robolectric does not hand the result back by itself, so the scanner's result code and
        // intent are passed to home by hand.
        shadowOf(home).receiveResult(scanning, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // Home shows the count and the total, the total without a dollar sign (12.50 for the one
        // book).
        assertEquals("1", text(home, R.id.item_count_number));
        assertEquals("12.50", text(home, R.id.home_activity_price));
    }

    @Test
    public void aBookAlreadyInTheListIsNotAddedAgainAndOkResumesScanning() {
        ArrayList<Book> items = new ArrayList<>();
        // The list already holds the book whose EAN-13 is scanned next.
        items.add(measuringSignals(1));
        Intent scanning = new Intent(RuntimeEnvironment.getApplication(), ScanCodeActivity.class).putExtra("items", items);
        OneCameraShadow.open = 0;
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, scanning).setup().get();
        // The preview is kept so that it can later be shown to be the very same object.
        CameraPreview before = awaitCameraPreview(scan);

        scan.scannerView.setResultHandler(null); // as the scanner does when it hands a result over
        scan.handleResult(new Result("9780306406157", null, null, BarcodeFormat.EAN_13));

        // A duplicate raises an "Already scanned" alert instead of adding the book.
        AlertDialog alert = awaitAlert("Already scanned");
        assertEquals(1, scan.items.size());
        pressOk(alert);
        // Pressing OK must hand the scanner back to this activity as its result handler.
        assertSame(scan, ReflectionHelpers.getField(scan.scannerView, "mResultHandler"));
        // Same preview and one camera: scanning resumes without restarting the camera.
        assertSame(before, cameraPreview(scan));
        assertEquals(1, OneCameraShadow.open);
    }

    /** Counts the open cameras: the phone has one, and opening it again fails there. */
    @Implements(Camera.class)
    public static class OneCameraShadow extends ShadowCamera {
        /**
         * Static, so it counts across all Camera instances; each test resets it before use.
         */
        static int open;

        @Implementation
        protected static Camera open() {
            // Each open adds one before delegating to Robolectric's own camera shadow.
            open++;
            return ShadowCamera.open();
        }

        @Implementation
        protected void release() {
            // Each release takes one off, so the count is the number of cameras open right now.
            open--;
            super.release();
        }
    }

    private static CameraPreview awaitCameraPreview(ScanCodeActivity scan) {
        // The preview is added only once the camera is up, so this polls until one is found and
        // then returns it.
        await(() -> cameraPreview(scan) != null);
        return cameraPreview(scan);
    }

    private static CameraPreview cameraPreview(ScanCodeActivity scan) {
        ViewGroup container = scan.findViewById(R.id.relative_scan_take_single);
        // The scanner view is expected to be the first child of the container.
        ZXingScannerView scanner = (ZXingScannerView) container.getChildAt(0);
        for (int i = 0; i < scanner.getChildCount(); i++) {
            View child = scanner.getChildAt(i);
            // The preview may sit one level down inside a wrapper view group or directly under the
            // scanner; the first match is returned, or null when the camera is not up yet.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0
                    && ((ViewGroup) child).getChildAt(0) instanceof CameraPreview) {
                return (CameraPreview) ((ViewGroup) child).getChildAt(0);
            }
            if (child instanceof CameraPreview) return (CameraPreview) child;
        }
        return null;
    }
}
