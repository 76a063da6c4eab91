// Stand-in for Cloud Firestore (the real SDK is not served here): a document database held in
// memory for the life of the process, one store behind every getInstance(). It starts from
// firestore-seed.json in stubs/firebase/data. Writes apply at once; their tasks, and snapshot
// listeners, are answered on the main thread as the real SDK answers them.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Document data by document path, such as mode/production/analytics/orders. */
    final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final List<Query.Listener> listeners = new ArrayList<>();

    private FirebaseFirestore() {
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        try (Reader seed = new InputStreamReader(
                FirebaseFirestore.class.getResourceAsStream("/firestore-seed.json"), StandardCharsets.UTF_8)) {
            documents.putAll(gson.fromJson(seed, new TypeToken<Map<String, Map<String, Object>>>() {}.getType()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Could not read firestore-seed.json", e);
        }
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Runs the function and then its writes, with nothing in between: every call on the store is
     * made on the main thread. A function that throws writes nothing.
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        Transaction transaction = new Transaction();
        try {
            TResult result = updateFunction.apply(transaction);
            transaction.writes.forEach(Runnable::run);
            return Tasks.forResult(result);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    ListenerRegistration listen(Query.Listener listener) {
        listeners.add(listener);
        listener.update();
        return () -> {
            listener.active = false;
            listeners.remove(listener);
        };
    }

    /** Called after every write: each listener whose result changed gets those changes. */
    void changed() {
        for (Query.Listener listener : new ArrayList<>(listeners)) {
            listener.update();
        }
    }
}
