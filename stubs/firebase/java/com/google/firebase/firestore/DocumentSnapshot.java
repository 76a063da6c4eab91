// Stand-in for Cloud Firestore's DocumentSnapshot (the real SDK is not served here): a copy of
// one document's data as it was read, null where the document does not exist.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : DocumentData.toObject(data, valueType);
    }
}
