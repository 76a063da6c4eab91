// Stand-in for Cloud Firestore's QuerySnapshot (the real SDK is not served here): the changes
// since the listener's previous snapshot, in the order in which they apply.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {
    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentChange> changes) {
        this.changes = changes;
    }

    public List<DocumentChange> getDocumentChanges(MetadataChanges metadataChanges) {
        return changes;
    }
}
