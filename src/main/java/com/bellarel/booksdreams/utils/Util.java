/*
 * Static helpers that fetch the orders analytics document from Firestore, check a book list for an
 * ISBN, set a field by reflection and play a feedback sound. The Firestore client is taken once
 * when the class loads and shared by every call.
 */
package com.bellarel.booksdreams.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.models.Book;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class Util {
    private static final FirebaseFirestore db = FirebaseFirestore.getInstance();

    public static void getTotalOrders(OnSuccessListener<DocumentSnapshot> onSuccessListener) {
        // The snapshot arrives asynchronously in the given listener, and only a success listener
        // is attached.
        DocumentReference docRef = db.collection(Constants.FirestorePath.ROOT)
                .document(Constants.FirestorePath.ENVIRONMENT)
                .collection(Constants.FirestorePath.ANALYTICS)
                .document(Constants.FirestorePath.ORDERS);
        docRef.get().addOnSuccessListener(onSuccessListener);
    }

    public static boolean isbnScanned(String isbn, ArrayList<Book> books) {
        // Each book is compared through getIsbn("10"), so a match needs the argument in that same
        // form.
        List<Book> temp = books.stream().filter(b -> b.getIsbn("10").equals(isbn)).collect(Collectors.toList());
        return !temp.isEmpty();
    }

    public static void set(Object object, String fieldName, Object fieldValue) {
        Class<?> clazz = object.getClass();
        // Walks up the superclass chain so inherited private fields are found; if no class
        // declares fieldName, the loop ends at null and nothing is set.
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(object, fieldValue);
                return;
            }
            catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
            catch (Exception e) {
                // Access or type errors, such as a String put into an int field, are rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    public static void playSound(Context context, String soundType) {
        // Any soundType other than "cash" plays the error sound.
        MediaPlayer player = MediaPlayer.create(context, soundType.equals("cash") ? R.raw.cash : R.raw.error);
        // Each call has its own player, released once the sound has played.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
