// Stand-in for Cloud Firestore's DocumentReference (the real SDK is not served here): reads and
// writes one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    /** Writes the object's values over the document's, creating the document where it is missing. */
    public Task<Void> set(Object data, SetOptions options) {
        firestore.documents.computeIfAbsent(path, key -> new HashMap<>()).putAll(DocumentData.fromObject(data));
        firestore.changed();
        return Tasks.forResult(null);
    }

    /** Fails where the document does not exist; a FieldValue.increment adds to the stored number. */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> document = firestore.documents.get(path);
        if (document == null) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        if (value instanceof FieldValue) {
            Object old = document.get(field);
            long increment = ((FieldValue) value).increment;
            if (old instanceof Double) {
                value = (Double) old + increment;
            } else {
                value = old instanceof Long ? (Long) old + increment : increment;
            }
        }
        Map<String, Object> change = new HashMap<>();
        change.put(field, value);
        document.putAll(DocumentData.fromObject(change));
        firestore.changed();
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data = firestore.documents.get(path);
        return Tasks.forResult(new DocumentSnapshot(getId(), data == null ? null : new HashMap<>(data)));
    }

    public Task<Void> delete() {
        firestore.documents.remove(path);
        firestore.changed();
        return Tasks.forResult(null);
    }
}
