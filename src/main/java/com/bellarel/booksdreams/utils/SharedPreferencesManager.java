/*
 * Persists a signed-up flag and the current Customer in one private SharedPreferences file, with
 * the customer stored as Gson JSON. A single process-wide instance is created lazily from the
 * application context. Callers fetch it through getInstance and then read or write through it.
 */
package com.bellarel.booksdreams.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellarel.booksdreams.models.Customer;
import com.google.gson.Gson;

public class SharedPreferencesManager {
    private static final String SHARED_PREF_NAME = "BOOKS_AND_DREAMS_PREF";
    private static final String LOGGED_IN_KEY = "LOGGED_IN";
    private static final String CUSTOMER_KEY = "CUSTOMER";
    private static SharedPreferencesManager instance = null;
    private SharedPreferences sharedPreferences;

    private SharedPreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an Activity alive, and any
            // later call's context argument is ignored.
            instance = new SharedPreferencesManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isSignedUp() {
        return sharedPreferences.getBoolean(LOGGED_IN_KEY, false);
    }

    public void setIsSignedUp(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(LOGGED_IN_KEY, value);
        // apply writes to disk in the background, while reads through this instance see the new
        // value at once.
        editor.apply();
    }

    public void setCustomer(Customer customer) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        editor.putString(CUSTOMER_KEY, gson.toJson(customer));
        editor.apply();
    }

    public Customer getCustomer() {
        Gson gson = new Gson();
        String jsonStr = sharedPreferences.getString(CUSTOMER_KEY, "");
        return gson.fromJson(jsonStr, Customer.class);
    }
}
