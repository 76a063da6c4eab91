/*
 * Binds the logo view, then posts one delayed task to the main looper; when that task runs, it
 * starts HomeActivity and finishes this activity, so Back cannot return here.
 */
package com.bellarel.booksdreams;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellarel.booksdreams.activities.HomeActivity;

/**
 * Launcher screen: shows the logo for a moment, then opens HomeActivity and leaves the back stack.
 */
public class SplashScreenActivity extends AppCompatActivity {
    /**
     * StartTest idles the looper for two seconds, so this delay has to stay under that.
     */
    private static final long SPLASH_DELAY_MS = 1500;

    @BindView(R.id.logo_splash_screen)
    ImageView logoSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }, SPLASH_DELAY_MS);
    }
}
