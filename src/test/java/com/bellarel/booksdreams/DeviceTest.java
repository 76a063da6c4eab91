package com.bellarel.booksdreams;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopapi.ShopApiStandIn;

/**
 * Sets the Robolectric host up as a phone, for the tests and the start: Retrofit answers on the
 * main looper as on Android, the sounds play, a text toast has its view as Android gives it to
 * apps that target API 29, and the shop's API stand-in is up and the app points at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceTest.TextToastShadow.class)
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
    }

    /** The raw resource of the sound that the app played last, or 0 when it played none. */
    protected static int lastSound() {
        return players.isEmpty() ? 0 : players.get(players.size() - 1).getSourceResId();
    }

    /** Runs the main looper, as the phone would, until the condition holds; network answers arrive on it. */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
