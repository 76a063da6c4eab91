// Stand-in for Cloud Firestore's Transaction (the real SDK is not served here): reads the store
// as it is, and keeps the writes until the whole function has run.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
    final List<Runnable> writes = new ArrayList<>();

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return documentRef.get().getResult();
    }

    public Transaction update(DocumentReference documentRef, String field, Object value) {
        writes.add(() -> documentRef.update(field, value));
        return this;
    }
}
